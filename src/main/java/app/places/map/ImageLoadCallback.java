package app.places.map;

import android.view.View;

import image.loader.LoadTask;

/**
 * Load callback that holds the row holder. The adapter argument is not kept. The row's spinner
 * shows while the image loads and hides when it is done.
 */
public class ImageLoadCallback implements LoadTask.LoadCallback {
  public final PlacesAdapter.PlaceViewHolder holder;

  public ImageLoadCallback(PlacesAdapter adapter, PlacesAdapter.PlaceViewHolder holder) {
    this.holder = holder;
  }

  public void onLoadStarted() {
    holder.progressBar.setVisibility(View.VISIBLE);
  }

  public void onLoadComplete() {
    holder.progressBar.setVisibility(View.GONE);
  }
}
