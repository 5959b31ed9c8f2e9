/*
 * Robolectric tests that launch PhotoActivity with a File passed as the "file" extra, both through
 * intentFor. A file that does not exist must leave the activity finishing right after create. A
 * real PNG must end up as a BitmapDrawable in the activity's PhotoView. The second test drives the
 * activity to resumed and then polls the main looper until the image arrives.
 */
package com.drabedex.sportstracker.fragments.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.strings.IdRes;

import com.github.chrisbanes.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    /**
     * File is Serializable, so putExtra stores it as a Serializable extra under the key "file".
     */
    public static Intent intentFor(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class);
        intent.putExtra("file", file);
        return intent;
    }

    @Test
    public void closesWhenThePhotoFileIsGone() {
        // Nothing is ever written to this path, so the file is absent, and only create() runs
        // before the check.
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png");
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intentFor(missing)).create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheDecodedPhoto() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A blank 6 by 4 bitmap saved as PNG; the width 6 is what the last assertion reads back,
        // so an image of any other size fails.
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intentFor(file)).create().start().resume().get();
        PhotoView view = activity.findViewById(IdRes.bt_jmofiVmwp);
        // The photo is decoded off the main thread; its result is posted back to the main looper.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            // Up to 100 rounds of 50 ms give the decode about 5 s: sleeping lets the background
            // work run, and idling runs what it posted.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the loop ran out, the drawable is not a BitmapDrawable and this cast throws
        // ClassCastException, so a timeout fails here.
        assertEquals(6, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
