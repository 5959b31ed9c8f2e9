package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A pushed "show_message" text reaches the screen as the dialog's message. */
@RunWith(RobolectricTestRunner.class)
public class InfoDialogFragmentTest {

    @Test
    public void showsTheMessageFromItsArguments() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InfoDialogFragment dialog = new InfoDialogFragment();
        Bundle bundle = new Bundle(2);
        bundle.putString("KEY_Title", "");
        bundle.putString("KEY_Message", "New version out");
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "bc");
        ShadowLooper.idleMainLooper();

        AlertDialog shown = (AlertDialog) dialog.getDialog();
        assertTrue(shown.isShowing());
        TextView message = shown.findViewById(android.R.id.message);
        assertEquals("New version out", message.getText().toString());
    }
}
