package app.permissions;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.badge.BadgeFragment;
import app.dialog.builder.ConfirmListener;
import app.dialog.builder.DialogBuilder;
import app.dialog.builder.DialogHost;
import app.dialog.fragment.BaseDialogFragment;
import app.strings.StringIds;

/**
 * Confirmation dialog for a permission request; its result is the Boolean given to deliverResult.
 */
public abstract class PermissionDialogFragment extends BaseDialogFragment<PermissionRequester.PermissionRequestKey, Boolean> implements DialogHost
{
    public DialogBuilder dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new DialogBuilder(getActivity());
        dialog.host = this;
        dialog.confirmListener = new ConfirmListener() {
            @Override
            public void onConfirm(boolean isOk) {
                // The confirm choice is delivered as the dialog's Boolean result.
                PermissionDialogFragment.this.deliverResult(isOk);
            }
        };
        // The concrete class must be a BadgeFragment, or this cast fails.
        BadgeFragment fragment = (BadgeFragment) this;
        dialog.setTitle(fragment.getAppContext().getString(StringIds.lx_mjtfcwkk_bdtkdp_jjrycbwahn_thjnzy_aownwk));
        dialog.positiveText = fragment.getAppContext().getString(StringIds.lx_vztfiw_utnfvl);

        PermissionRequester.PermissionRequestKey key = this.key;

        String msg = null;
        // A non-empty tag replaces the group's default message.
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

        return dialog.create((Bundle) null);
    }

    @Override
    public void bindView(View v)
    {
    }
}
