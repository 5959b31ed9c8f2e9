/*
 * Shows a FilePicker on a temporary folder that holds one GPX file and one text file, with a
 * filter that keeps directories and .gpx names. The test checks that the listing is the parent
 * entry plus the GPX file. It then taps the GPX row, presses the positive button and expects the
 * listener to receive that file.
 */
package app.filepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileFilter;

import static org.junit.Assert.assertEquals;

/** FilePicker: lists the initial folder through the filter, and Select reports the tapped file. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {
    /**
     * TemporaryFolder creates a fresh directory before the test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void selectReportsTheTappedFile() throws Exception {
        File dir = folder.newFolder("tracks");
        File gpx = new File(dir, "run.gpx");
        gpx.createNewFile();
        new File(dir, "notes.txt").createNewFile();

        // Wraps the application in an AppCompat theme for the picker to build its dialog with.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light);
        FilePicker picker = FilePicker.create(context);
        // A one-element array lets the anonymous listener store the file where the test can read
        // it afterwards.
        final File[] picked = new File[1];
        picker.setListener(new FileSelectionListener() {
            @Override
            public void onFileSelected(File file, String path) {
                picked[0] = file;
            }
        });
        picker.setInitialDirectory(dir);
        picker.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() || file.getName().endsWith(".gpx");
            }
        });
        picker.show();

        // ".." and run.gpx; notes.txt is filtered out
        assertEquals(2, picker.lister.entries.size());
        // Row 1 is run.gpx, after the ".." row at index 0.
        picker.lister.performItemClick(null, 1, 1);
        picker.dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted to the main looper before the listener's result is
        // checked.
        ShadowLooper.idleMainLooper();

        assertEquals(gpx, picked[0]);
    }
}
