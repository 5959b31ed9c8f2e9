/*
 * Builds the permission prompt from the PermissionRequestKey in params and sends the user's choice
 * back as the Boolean result through sendResult. The title and positive button use fixed strings.
 * The message is the key's tag, or a per-group text when there is no tag. PermissionRequester
 * reads that Boolean and either asks again, opens settings, or reports a refusal to the callback.
 */
package app.permissions;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.badge.BadgeFragment;
import app.common.dialog.ButtonCallback;
import app.common.utils.system.android.fragment.dialog.BaseDialog;
import app.dialog.DialogController;
import app.dialog.host.DialogHost;
import app.strings.StyleRes;
import app.strings.StringIds;

public abstract class PermissionDialogFragment extends BaseDialog<PermissionRequester.PermissionRequestKey, Boolean> implements DialogHost
{
    public DialogController dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new DialogController(getActivity(), StyleRes.drabedexDialog);
        dialog.viewListener = this;
        dialog.dismissListener = new ButtonCallback() {
            @Override
            public void onResult(boolean isOk) {
                PermissionDialogFragment.this.sendResult(isOk);
            }
        };
        // The cast requires every concrete subclass to also be a BadgeFragment; otherwise it
        // throws ClassCastException.
        BadgeFragment fragment = (BadgeFragment) this;
        dialog.title = (fragment.getAppContext().getString(StringIds.lx_mjtfcwkk_bdtkdp_jjrycbwahn_thjnzy_aownwk));
        dialog.positiveText = fragment.getAppContext().getString(StringIds.lx_vztfiw_utnfvl);

        PermissionRequester.PermissionRequestKey key = this.params;

        String msg = null;
        // A non-empty tag replaces the group text; a null or empty tag picks the LOCATION or
        // STORAGE message, and those two cases cover every group constant.
        if(TextUtils.isEmpty(key.tag)){
            switch (key.group){
                case LOCATION:
                    msg = fragment.getAppContext().getString(StringIds.bt_jjrycbwahnIefx_eihafcxr);
                    break;
                case STORAGE:
                    msg = fragment.getAppContext().getString(StringIds.lx_mjtfcwkk_bdtkdp_jjrycbwahn_znoo_myodupi);
                    break;
            }
        }else{
            msg = key.tag;
        }
        dialog.message = msg;

        return dialog.createDialog((Bundle) null);
    }

    @Override
    public void onCustomViewSet(View v)
    {
    }
}
