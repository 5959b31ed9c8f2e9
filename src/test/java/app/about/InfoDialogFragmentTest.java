/*
 * Shows an InfoDialogFragment from a bare AppCompat host activity and checks that the message it
 * was given in its argument bundle ends up in the dialog's message view.
 */
package app.about;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoDialogFragmentTest {

    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate because AppCompat widgets need an AppCompat
            // theme in place when the window is created.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void showsTheMessageFromItsArguments() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        InfoDialogFragment dialog = new InfoDialogFragment();
        Bundle bundle = new Bundle(2);
        bundle.putString("KEY_Title", "");
        bundle.putString("KEY_Message", "pushed text");
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "bc");
        // show only queues a transaction, so it is run now to make getDialog return the built
        // dialog below.
        activity.getSupportFragmentManager().executePendingTransactions();

        TextView message = ((AlertDialog) dialog.getDialog()).findViewById(android.R.id.message);
        assertEquals("pushed text", message.getText().toString());
    }
}
