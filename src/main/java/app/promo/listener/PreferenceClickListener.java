/*
 * Callback run when a preference is clicked, returning a boolean to its caller.
 */
package app.promo.listener;

import com.drabedex.preference.Preference;

public interface PreferenceClickListener
{
   boolean onPreferenceClick(Preference preference);
}
