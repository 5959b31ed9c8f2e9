/*
 * Receives an opened file and maps its extension, ignoring case, to GPX, TCX or STX. It forwards
 * the URI as "import_file" and the format as "file_type" to the app's configured main activity. It
 * finishes itself every time, and starts nothing when the URI is null or the extension is none of
 * the three.
 */
package com.drabedex.sportstracker.activity.base;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import app.tracker.control.AppContextImpl;
import app.sync.format.FileFormat;

public class ImportFileActivity extends AppCompatActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            // The extension comes from the URI text, so ".../ride.GPX" gives "GPX" and selects
            // GPX, while a URI without an extension matches no format.
            String fileExt = MimeTypeMap.getFileExtensionFromUrl(data.toString());
            FileFormat format = null;
            if ("gpx".equalsIgnoreCase(fileExt))
                format = FileFormat.GPX;
            else if ("tcx".equalsIgnoreCase(fileExt))
                format = FileFormat.TCX;
            else if ("stx".equalsIgnoreCase(fileExt))
                format = FileFormat.STX;

            if (format != null) {
                // This is the main class registered in SportsTrackerApp.onCreate.
                Class class2Start = AppContextImpl.getInstance(this).getMainClass();
                Intent intent2Start = new Intent(this, class2Start);
                intent2Start.putExtra("import_file", data);
                intent2Start.putExtra("file_type", format);
                startActivity(intent2Start);
            }
        }
        // Sits outside both checks, so this screen closes whether or not an import was forwarded.
        finish();
    }
}
