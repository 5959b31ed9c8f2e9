/*
 * Builds the campaign descriptor used to tag outbound store links. The campaign name depends on
 * the host app's package, and a fixed "cpi" value and the "appwall" medium are always set. Callers
 * create one per use and may change the medium afterwards.
 */
package app.promo.factory;

import android.content.Context;

import app.common.marketing.campaign.info.PromoInfo;

public class PromoInfoFactory {

    // Picks the campaign name that matches the running app's package.
    public PromoInfo create(Context ctx) {

        PromoInfo info;
        String  packageName = ctx.getPackageName();
        // Comparing from the literal side means a package outside this chain falls through to the
        // default campaign and does not throw.
        if ("com.drabedex.a6w".equals(packageName))
            info = new PromoInfo("a6wpromo", "cpi");
        else if ("com.drabedex.hiit".equals(packageName))
            info = new PromoInfo("hiitpromo", "cpi");
        else if ("com.drabedex.alarmclock".equals(packageName))
            info = new PromoInfo("alarmclockpromo", "cpi");
        else if ("com.drabedex.abs.ii".equals(packageName))
            info = new PromoInfo("absiipromo", "cpi");
        else if ("com.drabedex.bmi.calculator".equals(packageName))
            info = new PromoInfo("bmipromo", "cpi");
        else if ("com.drabedex.home.workouts".equals(packageName))
            info = new PromoInfo("hwpromo", "cpi");
        else if ("com.drabedex.sportstracker".equals(packageName))
            info = new PromoInfo("stpromo", "cpi");
        else if ("com.drabedex.dailymeasurements".equals(packageName))
            info = new PromoInfo("bm", "cpi");
        else
            info = new PromoInfo("caynaxpromo", "cpi");
        // Medium is set after construction, so callers such as the banner click handler can still
        // overwrite it on the returned object.
        info.medium = "appwall";
        return info;
    }
}
