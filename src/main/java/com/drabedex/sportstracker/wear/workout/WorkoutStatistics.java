/*
 * Wraps a wearable DataMap of workout statistics so it can be passed inside a Parcel.
 * writeToParcel turns the map into a Bundle, and CREATOR rebuilds the object from that Bundle
 * through the Parcel constructor. getTime reads the "st_time" string entry.
 */
package com.drabedex.sportstracker.wear.workout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.DataMap;

public class WorkoutStatistics implements Parcelable
{
  public DataMap dataMap;

  public WorkoutStatistics(DataMap dataMap)
  {
    this.dataMap = dataMap;
  }

  public String getTime()
  {
    return dataMap.getString("st_time");
  }

  public WorkoutStatistics(Parcel in)
  {
    // Reads back the single Bundle that writeToParcel wrote, so the read and write sides must stay
    // in step.
    dataMap = DataMap.fromBundle(in.readBundle());
  }

  /**
   * Parcelable requires this field to unmarshal instances from a Parcel.
   */
  public static final Parcelable.Creator<WorkoutStatistics> CREATOR =
  new Parcelable.Creator()
  {
    public WorkoutStatistics createFromParcel(Parcel in)
    {
      return new WorkoutStatistics(in);
    }

    public WorkoutStatistics[] newArray(int size)
    {
      return new WorkoutStatistics[size];
    }
  };

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeBundle(dataMap.toBundle());
  }
}
