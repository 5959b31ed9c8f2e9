/*
 * Database update for schema version 9 that adds five altitude statistics columns to the workouts
 * table. It changes structure only and leaves existing rows holding the column default.
 */
package app.db;

import app.util.AppUtils;

import app.database.DatabaseUpdate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class AltitudeUpgrade extends DatabaseUpdate<TrackerDatabase> {

    public AltitudeUpgrade(Context context, TrackerDatabase helper) {
        super(context, helper, 9);
    }

    @Override
    public void migrateStructure(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Each column defaults to Integer.MIN_VALUE (-2147483648) passed as text, so rows recorded
        // before this version carry that value instead of a measured altitude figure.
        String sql = AppUtils.addColumnSql("workouts", "minAltitude", "DOUBLE", String.valueOf(Integer.MIN_VALUE));
        helper.getWorkoutsDao().executeRaw(sql);

        sql = AppUtils.addColumnSql("workouts", "totalAscent", "DOUBLE", String.valueOf(Integer.MIN_VALUE));
        helper.getWorkoutsDao().executeRaw(sql);

        sql = AppUtils.addColumnSql("workouts", "totalDescent", "DOUBLE", String.valueOf(Integer.MIN_VALUE));
        helper.getWorkoutsDao().executeRaw(sql);

        sql = AppUtils.addColumnSql("workouts", "maxAscent", "DOUBLE", String.valueOf(Integer.MIN_VALUE));
        helper.getWorkoutsDao().executeRaw(sql);

        sql = AppUtils.addColumnSql("workouts", "maxDescent", "DOUBLE", String.valueOf(Integer.MIN_VALUE));
        helper.getWorkoutsDao().executeRaw(sql);
    }

    /**
     * Nothing to convert here: existing rows keep the default set in migrateStructure.
     */
    @Override
    public void migrateData(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }
}
