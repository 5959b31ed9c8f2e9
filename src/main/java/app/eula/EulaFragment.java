/*
 * Runs the first-start consent flow: the license dialog, then an attention message, then one
 * Boolean result to the caller. showNextDialog picks the step from two general-settings flags,
 * "EULA" and "ATTENTION_INFO", and is re-entered after the license is accepted so that the flow
 * moves on. Both dialog holders get their listeners in onActivityCreated before the first call to
 * showNextDialog. Declining the license ends the flow with false. The attention message ends it
 * with whether it was confirmed.
 */
package app.eula;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.task.EmptyTask;
import app.common.dialog.DialogCallback;
import app.common.dialog.DialogManager;
import app.common.dialog.DialogResult;
import app.dialog.AppMessageDialog;
import app.navigation.fragment.BaseAppFragment;
import app.navigation.fragment.FragmentContext;
import app.settings.CacheSettings.CacheKeys;
import app.strings.LayoutRes;
import app.strings.StringIds;

import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;

public class EulaFragment extends BaseAppFragment<EmptyTask, Boolean, EmptyTask>
{
    public DialogManager<EmptyTask, Boolean>   eulaDialog;
    public DialogManager<MessageDialog.Params, DialogResult>   attentionDialog;

    public EulaFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(LayoutRes.bt_zwasgnrl_ajienmxhy, container, false);
        setProgressVisible(false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        eulaDialog = getContextHelper().dialogManager.createDialogHolder(EulaDialog.class);
        eulaDialog.listen(new DialogCallback<EmptyTask, Boolean>()
        {
            @Override
            public void onDialogResult(EmptyTask task, Boolean result)
            {
                // Accepting calls showNextDialog again, which now finds "EULA" already set by
                // EulaDialog and moves on to the attention message.
                if (!result)
                    sendResult(false);
                else
                    showNextDialog();
            }
        });

        attentionDialog = getContextHelper().dialogManager.createDialogHolder(AppMessageDialog.class);
        attentionDialog.listen(new DialogCallback<MessageDialog.Params, DialogResult>()
        {
            @Override
            public void onDialogResult(MessageDialog.Params dialog, DialogResult result)
            {
                // Only a confirmation stores the accept time in cache settings. The flag below is
                // written either way, so a declined message stays false and is shown again on the
                // next run.
                if (result.isConfirmed())
                    getContextHelper().getSettings().cacheSettings.prefs.putLong2(CacheKeys.ATTENTION_ACCEPT_TIME, System.currentTimeMillis());

                getContextHelper().getSettings().generalSettings.prefs.prefs.edit().putBoolean("ATTENTION_INFO", result.isConfirmed()).apply();
                sendResult(result.isConfirmed());
            }
        });

        showNextDialog();
    }

    /**
     * Reads the flag that EulaDialog writes; a missing key counts as not accepted.
     */
    public static boolean isEulaAccepted(FragmentContext c)
    {
        return c.getSettings().generalSettings.prefs.prefs.getBoolean("EULA", false);
    }

    public static boolean isAttentionShown(FragmentContext c)
    {
        return c.getSettings().generalSettings.prefs.prefs.getBoolean("ATTENTION_INFO", false);
    }

    public final void showNextDialog()
    {
        // Example: on a first run with neither flag set, the license is shown. With "EULA" true
        // and "ATTENTION_INFO" false, the attention message is shown. With both true, the flow
        // finishes at once with true and no dialog appears.
        if (!isEulaAccepted(getContextHelper()))
            eulaDialog.show(null);
        else if(!getContextHelper().getSettings().generalSettings.prefs.prefs.getBoolean("ATTENTION_INFO", false))
        {
            MessageDialog.Params params = new MessageDialog.Params(
                    getContextHelper().getString(StringIds.lx_gjseupi_ttwvncihh),
                    getContextHelper().getString(StringIds.bt_xnaxip_smthetrog_nnri)
            );
            params.setCancelable(false);
            params.dismissOnCancel = true;
            // The attention dialog reuses the license's accept label for its positive button.
            String apply = getContextHelper().getString(StringIds.btnEulaAccept);
            params.positiveText = apply;
            attentionDialog.show(params);
        }
        else
            sendResult(true);
    }
}
