/*
 * Database update for version 7 that adds a flag column to workouts and duration-stamp columns to
 * locations and stages. It changes structure only, so migrateData does nothing.
 */
package app.db;

import app.util.AppUtils;

import app.database.DatabaseUpdate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class DurationStampUpgrade extends DatabaseUpdate<TrackerDatabase> {


    public DurationStampUpgrade(Context context, TrackerDatabase helper) {
        super(context, helper, 7);

    }

    @Override
    public void migrateStructure(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        String sql = AppUtils.addColumnSql("workouts", "flag", "INT");
        helper.getWorkoutsDao().executeRaw(sql);

        // The stamp columns default to -1, so existing locations and stages hold -1 instead of a
        // recorded stamp.
        sql = AppUtils.addColumnSql("locations", "duration_stamp", "INT", "-1");
        helper.getWorkoutLocationDao().executeRaw(sql);

        sql = AppUtils.addColumnSql("stages", "start_duration_stamp", "INT", "-1");
        helper.getStagesDao().executeRaw(sql);
        sql = AppUtils.addColumnSql("stages", "end_duration_stamp", "INT", "-1");
        helper.getStagesDao().executeRaw(sql);
    }

    @Override
    public void migrateData(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }
}
