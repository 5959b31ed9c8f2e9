/*
 * Builds a dialog that can't be cancelled, shows the license text read from the "EULA" asset, and
 * records the user's choice. onCreateDialog loads the asset and renders it as HTML. It then picks
 * the buttons from the stored "EULA" preference: on first run there is an accept button and a
 * negative button, and later only a close button. When the dialog closes, the callback writes the
 * outcome to that same preference before passing it on through sendResult, so whoever receives the
 * result can already read the new value.
 */
package app.eula;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.common.task.EmptyTask;
import app.dialogs.DialogBuilder;
import app.dialogs.DialogCallback;
import app.dialogs.DialogHost;
import app.navigation.fragment.AsyncLoaderFragment;
import app.strings.StringIds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class EulaDialog extends AsyncLoaderFragment<EmptyTask,Boolean> implements DialogHost {
    public EulaDialog() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops the dialog being dismissed by cancelling, so the outcome has to come through the
        // button callback.
        this.setCancelable(false);
    }


    public DialogBuilder eulaView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.eulaView = new DialogBuilder(this.getActivity());
        this.eulaView.title = "EULA";
        TextView titleView = this.eulaView.titleView;
        if (titleView != null) {
            titleView.setText(this.eulaView.title);
        }

        Context context = this.getActivity();
        CharSequence eulaText;
        BufferedReader reader = null;

        try {
            // Lines are re-joined with '\n', but HTML rendering treats these breaks as whitespace,
            // so the asset's layout has to come from its own HTML tags.
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("EULA")));
            StringBuilder builder = new StringBuilder();

            String line;
            while((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }

            eulaText = builder;
        } catch (IOException e) {
            // An unreadable asset leaves the text empty
            eulaText = "";
        } finally {
            // The reader is closed whether or not reading succeeded. A failure on close is ignored
            // because the text has already been captured by then.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        this.eulaView.message = Html.fromHtml(eulaText.toString());
        this.eulaView.scrollable = true;
        String buttonText = this.getFragmentContext().getString(StringIds.btnEulaAccept);

        // Once "EULA" is true the dialog is only informational: the positive button reads as close
        // and the negative one is hidden.
        if(this.getFragmentContext().getSettings().generalSettings.prefs.prefs.getBoolean("EULA", false))
        {
            buttonText = this.getFragmentContext().getString(StringIds.btnEulaClose);
            this.eulaView.negativeVisible = false;
        }
        this.eulaView.positiveText = buttonText;

        this.eulaView.dialogCallback = new DialogCallback() {
            @Override
            public final void onDialogClosed(boolean accepted) {
                // Written before sendResult. apply() updates the in-memory preferences at once, so
                // a listener that checks "EULA" straight away sees this value.
                getFragmentContext().getSettings().generalSettings.prefs.prefs.edit().putBoolean("EULA", accepted).apply();
                sendResult(accepted);
            }
        };

        return this.eulaView.build((Bundle) null);
    }

    @Override
    public void onBindDialogView(View view) {

    }
}
