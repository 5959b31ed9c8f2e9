/*
 * Sends app telemetry to Firebase Analytics and Crashlytics and copies some of it to the
 * production log. Named events carry a single parameter through logParam, which logAction reuses
 * with the key "action". logFragmentScreen gets a screen name from the fragment class's ScreenName
 * annotation and passes it to logScreen. One FirebaseAnalytics instance, fetched at construction,
 * serves every call.
 */
package app.analytics;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.tracker.control.AppContext;

import app.text.TextBuilder;

import com.drabedex.sportstracker.data.StLog;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger
{
    public final FirebaseAnalytics analytics;

    public AnalyticsLogger(AppContext ctx)
    {
        analytics = FirebaseAnalytics.getInstance(ctx.getContext());
    }

    public synchronized void logAction(String id, String action) {
        logParam(id, "action", action);
    }

    /**
     * Despite the name, this stores text as a Firebase user property under id and adds an "id :
     * text" line to the Crashlytics log; failures are printed, not thrown.
     */
    public void logEvent(String id, String text) {
        try {
            if (analytics!=null) {
                analytics.setUserProperty(id, text);
                Crashlytics.log(id+" : "+text);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logParam(String id, String param, String value)
    {
        Bundle bundle = TextBuilder.bundleOf(param, value);
        analytics.logEvent(id, bundle);
        StLog.production(id+":"+param+"="+value);
    }

    /**
     * Integer division truncates, so a duration of 2500 is sent as 2.
     */
    public void logDuration(String method, String param, long duration)
    {
        Bundle bundle = new Bundle();
        bundle.putLong(param, duration/1000);
        analytics.logEvent(method, bundle);
    }

    public enum ScreenLifecycle {
        CREATE("Create()"),
        RESUME("Resume()"),
        PAUSE("Pause()"),
        START("Start()"),
        STOP("Stop()"),
        DESTROY("Destroy()");

        public String label;
        ScreenLifecycle(String label) {
            this.label = label;
        }
    }

    public void logScreen(Activity activity, String screenName, ScreenLifecycle lifecycle) {
        try{
            StLog.production(screenName+" - "+lifecycle.label);
            // Every lifecycle step is logged, but only CREATE with a non-null activity sets the
            // current screen, and screenName serves as both the screen name and the class
            // override.
            if(lifecycle==ScreenLifecycle.CREATE && activity!=null) {
                analytics.setCurrentScreen(activity, screenName, screenName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logFragmentScreen(Activity activity, Fragment fragment, ScreenLifecycle method) {
        try {
            if (fragment!=null) {
                String name = null;
                // Fragments whose class has no ScreenName annotation get no name and are skipped
                // without any log line.
                ScreenName tmpScreenName = fragment.getClass().getAnnotation(ScreenName.class);
                if (tmpScreenName != null) {
                    name = tmpScreenName.name();
                }
                if(method!=null && name!=null) {
                    logScreen(activity, name, method);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
