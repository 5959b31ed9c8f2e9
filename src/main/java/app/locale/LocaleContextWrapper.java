/*
 * Switches a Context to a given Locale. It sets the JVM default locale, writes the locale into the
 * Configuration using the API available at the running SDK level, and then returns either a new
 * configuration context on API 25 and above or the same context updated in place and wrapped in a
 * LocaleContextWrapper.
 */
package app.locale;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static Context wrapContext(Context context, Locale locale) {
        Configuration conf = context.getResources().getConfiguration();
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            // From API 24, the process-wide LocaleList default is set as well as
            // Locale.setDefault.
            LocaleList.setDefault(localeList);
            conf.setLocales(localeList);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(locale);
        } else {
            conf.locale = locale;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            context = context.createConfigurationContext(conf);
        } else {
            // Below API 25, the base context's own resources are changed in place before wrapping.
            context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());
            context = new LocaleContextWrapper(context);
        }

        return context;
    }
}
