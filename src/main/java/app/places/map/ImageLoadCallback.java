package app.places.map;

import image.loader.LoadTask;

/**
 * Load callback that holds the row holder. The adapter argument is not kept, and completion
 * performs no action.
 */
public class ImageLoadCallback implements LoadTask.LoadCallback {
  public final PlacesAdapter.PlaceViewHolder holder;

  public ImageLoadCallback(PlacesAdapter adapter, PlacesAdapter.PlaceViewHolder holder) {
    this.holder = holder;
  }

  public void onLoadComplete() {
  }
}
