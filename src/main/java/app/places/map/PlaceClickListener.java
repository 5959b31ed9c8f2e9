/*
 * Container click listener that forwards the tapped view and its place to the adapter's click
 * callback, and does nothing while none is set.
 */
package app.places.map;

import android.view.View;

import com.drabedex.sportstracker.data.places.PlaceDb;

public class PlaceClickListener implements View.OnClickListener {
  public final PlacesAdapter adapter;
  public final PlaceDb place;

  public PlaceClickListener(PlacesAdapter adapter, PlaceDb place) {
    this.adapter = adapter;
    this.place = place;
  }

  @Override
  public void onClick(View v) {
    if (adapter.clickCallback != null) {
      adapter.clickCallback.onPlaceClick(v, place);
    }
  }
}
