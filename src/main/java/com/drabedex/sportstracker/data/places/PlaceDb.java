/*
 * Wraps one workout photo as a place, forwarding its file, date, coordinates and owning workout to
 * that photo. Equality and hashing come from the photo too, so two PlaceDb objects wrapping equal
 * photos are equal and hash alike.
 */
package com.drabedex.sportstracker.data.places;

import android.content.Context;

import app.common.utils.system.android.parcelable.ParcelableCreator;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutPhotoDb;
import com.drabedex.utils.system.android.parcelable.BaseParcelable;

import java.io.File;

public class PlaceDb extends BaseParcelable
{
  public static final ParcelableCreator CREATOR = new ParcelableCreator(PlaceDb.class);

  public WorkoutPhotoDb photo;

  public PlaceDb()
  {
  }

  /**
   * Every accessor here reads through photo, so each needs it to be non-null.
   */
  public File getFile(Context context)
  {
    return photo.getFile(context);
  }

  public long getDate()
  {
    return photo.getDate();
  }

  public double getLatitude()
  {
    return photo.getLatitude();
  }

  public double getLongitude()
  {
    return photo.getLongitude();
  }

  public WorkoutPhotoDb getPhoto()
  {
    return photo;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    // Comparing exact classes keeps a subclass instance from equaling a plain PlaceDb.
    if (o == null || PlaceDb.class != o.getClass())
    {
      return false;
    }

    PlaceDb placeDb = (PlaceDb) o;

    return photo.equals(placeDb.photo);
  }

  public WorkoutDb getWorkout()
  {
    return photo.getWorkout();
  }

  @Override
  public int hashCode()
  {
    return photo.hashCode();
  }

  public PlaceDb(WorkoutPhotoDb photo)
  {

    this.photo = photo;
  }

  @Override
  public boolean isAutoParcelable()
  {
    return true;
  }
}
