/*
 * Starts ImportFileActivity with ACTION_VIEW intents for a track file and for a text file. For the
 * GPX URI it expects the main activity to be started with the URI under "import_file" and GPX
 * under "file_type", and the activity to finish. For the text file nothing is started, and the
 * activity still finishes.
 */
package app.main;

import android.content.Intent;
import android.net.Uri;

import app.sync.format.FileFormat;

import com.drabedex.sportstracker.activity.base.ImportFileActivity;
import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImportFileActivityTest {
    @Test
    public void aSentTrackFileGoesToTheMainActivityOthersAreDropped() {
        // The upper-case extension is still expected to be recognised as GPX.
        Uri gpx = Uri.parse("file:///sdcard/Download/morning_run.GPX");
        // setup() runs create, start and resume, so the forwarding is done before the checks.
        ImportFileActivity a = Robolectric.buildActivity(ImportFileActivity.class, new Intent(Intent.ACTION_VIEW, gpx)).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FreeMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(FileFormat.GPX, next.getSerializableExtra("file_type"));
        assertEquals(gpx, next.getParcelableExtra("import_file"));
        assertTrue(a.isFinishing());

        ImportFileActivity other = Robolectric.buildActivity(ImportFileActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/notes.txt"))).setup().get();
        // A file type with no matching format starts nothing.
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
    }
}
