/*
 * Parcelable list of places that starts empty and grows through addPlace.
 */
package com.drabedex.sportstracker.data.places;

import app.common.utils.system.android.parcelable.ParcelableCreator;

import com.drabedex.utils.system.android.parcelable.BaseParcelable;

import java.util.ArrayList;
import java.util.List;

public class PlacesDb extends BaseParcelable
{
  public static final ParcelableCreator CREATOR = new ParcelableCreator(PlacesDb.class);

  public List<PlaceDb> places;

  public PlacesDb()
  {
    this.places = new ArrayList<>();
  }

  public boolean addPlace(PlaceDb placeDb)
  {
    // Returns the ArrayList add result, which is true; equal places are kept as separate entries.
    return places.add(placeDb);
  }

  public List<PlaceDb> getPlaces()
  {
    return places;
  }

  @Override
  public boolean isAutoParcelable()
  {
    return true;
  }
}
