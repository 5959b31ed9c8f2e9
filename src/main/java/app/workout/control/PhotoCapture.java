/*
 * Starts a camera app that writes a photo into a file the caller supplies, and remembers that file
 * and its timestamp. The owner calls saveState and passes the saved Bundle back into the
 * constructor, so the pending capture survives recreation. The owner must forward
 * onActivityResult. On RESULT_OK with request code 123, the file is handed to the media scanner
 * and passed with its time to the CaptureListener.
 */
package app.workout.control;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

import app.navigation.fragment.FragmentContext;
import app.strings.StringIds;

public class PhotoCapture {
    public FragmentContext stringProvider;
    public File photoFile;
    public long photoDate;
    public Fragment fragment;
    public CaptureListener listener;

    public PhotoCapture(Fragment fragment, FragmentContext stringProvider, Bundle savedInstanceState, CaptureListener listener) {
        this.fragment = fragment;
        this.stringProvider = stringProvider;
        this.listener=listener;
        // A Bundle without these keys leaves photoFile null and photoDate 0.
        if(savedInstanceState !=null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
            photoDate=savedInstanceState.getLong("date", 0);
        }
    }

    public void saveState(Bundle outState){
        try {
            // Nothing is written when no capture is pending, and the date is saved only together
            // with the file.
            if (photoFile != null) {
                outState.putSerializable("photoFile", photoFile);
                outState.putLong("date",photoDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Other result codes or request codes are ignored; photoFile is not cleared here, so a
     * repeated OK result would report the same file again.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (resultCode ==Activity.RESULT_OK) {
            switch (requestCode) {
                case 123:
                    if (photoFile != null) {
                        MediaScannerConnection.scanFile(fragment.getActivity(), new String[]{photoFile.getPath()}, null, new ScanCompletedListener(this));
                        if(listener!=null) listener.savePhotoCapture(photoFile,photoDate);
                    }
                    break;
            }
        }
    }

    public void launchCamera(File file,long time) {
        // A null file returns before any state changes.
        if(file==null) return;
        photoFile=file;
        photoDate=time;
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri photoUri;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(fragment.getContext(), fragment.getContext().getPackageName() + ".fileprovider", file);
            } else {
                photoUri = Uri.fromFile(photoFile);
            }
            // "output" is the MediaStore.EXTRA_OUTPUT key, which tells the camera where to write
            // the full-size image.
            intent.putExtra("output", photoUri);

            // When no activity can take the intent, nothing starts and no message is shown;
            // exceptions such as a file outside the provider's paths show the toast instead.
            if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
                fragment.startActivityForResult(intent, 123);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(fragment.getContext(), stringProvider.getString(StringIds.lx_vftfyacWtrqznp_Funlqx), Toast.LENGTH_LONG).show();
        }
    }

    public static interface CaptureListener{
        void savePhotoCapture(File photoFile, long time);
    }

}
