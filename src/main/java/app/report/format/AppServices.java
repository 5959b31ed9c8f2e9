/*
 * Holds the most recently constructed instance in a static field and creates each units object on
 * first request from that instance's Context. Each object is then cached and returned on later
 * calls. The static getters read instance directly, so an AppServices must be constructed before
 * any of them is called.
 */
package app.report.format;

import android.content.Context;

import app.units.EnergyUnits;
import app.units.LengthUnits;
import app.units.PaceUnits;
import app.units.PercentUnits;
import app.units.SpeedUnits;
import app.units.TimeUnits;

public class AppServices {
    /**
     * Overwritten by every constructor call, so the latest instance wins, along with its cache of
     * units objects.
     */
    public static AppServices instance;

    public Context context;

    public LengthUnits formatterSet;
    public TimeUnits counter;
    public EnergyUnits unitFormatter;
    public SpeedUnits timer;
    public PaceUnits dataFormatter;
    public PercentUnits preferenceCache;

    public AppServices(Context context) {
        this.context = context;
        instance = this;
    }

    /**
     * All six getters follow one pattern: the field stays null until the first call, then one
     * object is built from the stored Context and reused.
     */
    public static EnergyUnits getUnitFormatter() {
        if (instance.unitFormatter == null) {
            instance.unitFormatter = new EnergyUnits(instance.context);
        }
        return instance.unitFormatter;
    }

    public static LengthUnits getFormatterSet() {
        if (instance.formatterSet == null) {
            instance.formatterSet = new LengthUnits(instance.context);
        }
        return instance.formatterSet;
    }

    public static PaceUnits getDataFormatter() {
        if (instance.dataFormatter == null) {
            instance.dataFormatter = new PaceUnits(instance.context);
        }
        return instance.dataFormatter;
    }

    public static PercentUnits getPreferenceCache() {
        if (instance.preferenceCache == null) {
            instance.preferenceCache = new PercentUnits(instance.context);
        }
        return instance.preferenceCache;
    }

    public static SpeedUnits getTimer() {
        if (instance.timer == null) {
            instance.timer = new SpeedUnits(instance.context);
        }
        return instance.timer;
    }

    public static TimeUnits getCounter() {
        if (instance.counter == null) {
            instance.counter = new TimeUnits(instance.context);
        }
        return instance.counter;
    }
}
