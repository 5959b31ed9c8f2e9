package app.about;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A plain message dialog: its title and message come from the arguments "KEY_Title" and
 * "KEY_Message"; one OK button closes it. The main activity shows pushed messages through it.
 */
public class InfoDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("KEY_Title"))
                .setMessage(args.getString("KEY_Message"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
