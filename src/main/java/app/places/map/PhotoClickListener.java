/*
 * Item-view click listener for one place that opens the photo screen with the place's photo. It
 * only does so while the adapter has a click callback set, and that callback is not called.
 */
package app.places.map;

import android.view.View;

import com.drabedex.sportstracker.data.places.PlaceDb;
import com.drabedex.sportstracker.fragments.places.PhotoActivity;

public class PhotoClickListener implements View.OnClickListener {
  public final PlacesAdapter adapter;
  public final PlaceDb place;

  public PhotoClickListener(PlacesAdapter adapter, PlaceDb place) {
    this.adapter = adapter;
    this.place = place;
  }

  @Override
  public void onClick(View v) {
    if (adapter.clickCallback != null) {
      // Opened from the adapter's context, the screen that shows the list.
      PhotoActivity.start(adapter.context, place.getPhoto());
    }
  }
}
