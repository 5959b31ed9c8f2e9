/*
 * Opens the repeat dialog when the repeat preference on the schedule form is tapped. The form's
 * current repeat settings are passed in, so the dialog starts from them, and the fragment's own
 * callback handles the dialog's result.
 */
package app.repeat.dialog;


import com.drabedex.preference.Preference;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;

public class PreferenceClickListener implements app.promo.listener.PreferenceClickListener
{
  public final ScheduleAddFragment scheduleAddFragment;

  public PreferenceClickListener(ScheduleAddFragment scheduleAddFragment)
  {
    this.scheduleAddFragment = scheduleAddFragment;
  }

  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    ((DialogManagerImpl.DialogHolder) scheduleAddFragment.repeatDialog).show(scheduleAddFragment.repeatSettings);
    // Returning true marks the click as handled.
    return true;
  }
}
