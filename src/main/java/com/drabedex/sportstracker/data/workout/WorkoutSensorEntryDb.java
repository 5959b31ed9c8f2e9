/*
 * Maps one timed sensor reading to a row of the SensorEntry table through ORMLite. Each row stores
 * a wall-clock time, a duration stamp, a type code and a value, and links to its stage. Readings
 * are built either from raw values or by copying another entry. The two copy paths differ only in
 * the stage: one sets it to a given stage and the other leaves it unset.
 */
package com.drabedex.sportstracker.data.workout;

import android.text.format.DateUtils;

import com.drabedex.database.ClassCreator;
import com.drabedex.database.DatabaseObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = WorkoutSensorEntryDb.TABLE_NAME)
public class WorkoutSensorEntryDb extends DatabaseObject implements TimedEntry
{
  public static final String TABLE_NAME = "SensorEntry";

  /**
   * Type code stored in the type column for heart-rate readings.
   */
  public static final int TYPE_HEART_RATE = 1;

  public static final ClassCreator CREATOR = new ClassCreator(WorkoutSensorEntryDb.class);

  @DatabaseField(columnName = "duration_stamp")
  private int durationStamp;

  @DatabaseField(columnName = "value")
  private double value;

  @DatabaseField(columnName = "time")
  private long time;

  @DatabaseField(columnName = "type")
  private int type;

  /**
   * Foreign column: on loading, ORMLite also refreshes the linked stage object.
   */
  @DatabaseField(columnName = "stage", foreign = true, foreignAutoRefresh = true)
  private WorkoutStageDb stage;

  public WorkoutSensorEntryDb()
  {
  }

  /**
   * @returns a copy of the entry without its ID, attached to the given stage.
   */
  public static WorkoutSensorEntryDb cloneWithoutId(WorkoutSensorEntryDb origEntry, WorkoutStageDb stage)
  {
    // Copies only the four value fields and then sets the given stage, so the new object is ready
    // to be saved as a separate row.
    final WorkoutSensorEntryDb db = new WorkoutSensorEntryDb();
    db.time = origEntry.time;
    db.durationStamp = origEntry.durationStamp;
    db.type = origEntry.type;
    db.value = origEntry.value;
    db.stage = stage;

    return db;
  }

  /**
   * Copies the same four fields as cloneWithoutId but leaves stage unset, so setStage must be
   * called before the row can be linked.
   */
  public WorkoutSensorEntryDb(WorkoutSensorEntryDb orig)
  {
    this.time = orig.time;
    this.durationStamp = orig.durationStamp;
    this.type = orig.type;
    this.value = orig.value;
  }

  public WorkoutSensorEntryDb(long time, int durationStamp, int type, double value)
  {
    this.time = time;
    this.durationStamp = durationStamp;
    this.type = type;
    this.value = value;
  }

  public int getDurationStamp()
  {
    return durationStamp;
  }

  @Override
  public long getTime()
  {
    return time;
  }

  public double getValue()
  {
    return value;
  }

  public void setStage(WorkoutStageDb stage)
  {
    this.stage = stage;
  }

  @Override
  public String toString()
  {
    return "SensorEntry{" +
        "time=" + new Date(time) +
        ", durationStamp=" + DateUtils.formatElapsedTime(getDurationStamp() / 1000) +
        ", value=" + value +
        '}';
  }

}
