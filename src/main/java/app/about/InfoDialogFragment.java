package app.about;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Plain message dialog; title and message come from the arguments "KEY_Title" and "KEY_Message".
 */
public class InfoDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("KEY_Title"))
                .setMessage(args.getString("KEY_Message"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
