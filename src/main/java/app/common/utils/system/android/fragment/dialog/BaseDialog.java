package app.common.utils.system.android.fragment.dialog;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.common.dialog.FragmentKey;

/**
 * A dialog shown through a DialogManager. Its param comes from the arguments under
 * "ARG_FRAGMENT_PARAMS"; sendResult hands the answer, with the param, to the activity's dialog
 * host under the key the dialog was shown with ("DialogTag").
 */
public abstract class BaseDialog<Param, Result> extends DialogFragment {

    public Param params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null)
            params = (Param) args.get("ARG_FRAGMENT_PARAMS");
        super.onCreate(savedInstanceState);
    }

    public void sendResult(Result result) {
        FragmentKey key = FragmentKey.fromFragment(this);
        if (key == null || !(getActivity() instanceof DialogHostListener))
            return;
        ((DialogHostListener) getActivity()).getDialogHost().onResult(key.param, params, result);
    }
}
