/*
 * Builds the changelog dialog from its Changelog param: the title is formatted with the version,
 * and the message lists each change on its own bullet line.
 */
package app.about;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.R;
import app.common.update.ChangelogSource;
import app.common.utils.system.android.fragment.dialog.BaseDialog;

/**
 * Shows the changelog that ships with the app: the version as title, one line per change.
 */
public class ChangelogDialogFragment extends BaseDialog<ChangelogSource.Changelog, Boolean> {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        StringBuilder text = new StringBuilder();
        for (String change : params.changes) {
            // The newline goes before every entry but the first, so the message has no trailing
            // blank line; an empty change list leaves the message empty.
            if (text.length() > 0)
                text.append('\n');
            text.append("\u2022 ").append(change);
        }
        return new AlertDialog.Builder(requireActivity())
                .setTitle(getString(R.string.changelog_title, params.version))
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
