package app.places.map;

import android.view.View;

import com.drabedex.sportstracker.data.places.PlaceDb;

/**
 * Container click forwarded to the adapter's callback together with the clicked view and place.
 */
public class PlaceClickListener implements View.OnClickListener {
  public final PlacesAdapter adapter;
  public final PlaceDb place;

  public PlaceClickListener(PlacesAdapter adapter, PlaceDb place) {
    this.adapter = adapter;
    this.place = place;
  }

  @Override
  public void onClick(View v) {
    // Same cast rule as the photo click: the callback must be a PlacesFragment.PlacesCallback.
    if (adapter.clickCallback != null) {
      ((PlacesFragment.PlacesCallback) adapter.clickCallback).onPlaceClick(v, place);
    }
  }
}
