/*
 * Loads images into ImageViews through ImageRequest with an ImageBase loader. The loader scales
 * each image to the view's size, uses a disk cache keyed by source, size and scale type, and
 * reports start and completion through LoadCallback. Results arrive asynchronously, so await
 * alternates idling the main looper with sleeping. The tests cover a center-cropped thumbnail
 * later served from the disk cache, an error image for a missing file, and a view that keeps only
 * its latest request.
 */
package image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Counts callback calls so each test can check that a load started and completed exactly once.
     */
    static class Calls implements LoadTask.LoadCallback {
        int started;
        int completed;

        @Override
        public void onLoadStarted() {
            started++;
        }

        @Override
        public void onLoadComplete() {
            completed++;
        }
    }

    /**
     * Writes the bitmap as a lossless PNG under the given name in the app's files directory and
     * returns that file.
     */
    private File makePhoto(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // left half red, right half blue
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, x < width / 2 ? Color.RED : Color.BLUE);
            }
        }
        File file = new File(context.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Lays the view out at size by size so the loader has a target size without attaching the view
     * to a window.
     */
    private ImageView sizedView(int size) {
        ImageView view = new ImageView(context);
        view.layout(0, 0, size, size);
        return view;
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 20 ms each time, about 4 s in
     * all. It then requires exactly one completion and a BitmapDrawable on the view.
     */
    private Bitmap await(ImageView view, Calls calls) throws Exception {
        for (int i = 0; i < 200 && calls.completed == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, calls.completed);
        assertNotNull(view.getDrawable());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private Bitmap load(ImageLoader loader, File file, ImageView view, Calls calls) throws Exception {
        ImageRequest request = new ImageRequest(context, loader, new FileImageSource(context, file));
        // CENTER_CROP makes an 80 by 40 photo fill a 20 by 20 view, and it is also part of the
        // disk-cache key checked below.
        request.scaleType = ImageRequest.ScaleType.CENTER_CROP;
        request.into(view, calls);
        return await(view, calls);
    }

    @Test
    public void thumbnailIsCroppedFromFileThenReadFromDiskCache() throws Exception {
        File photo = makePhoto("place-1.png", 80, 40);

        Calls first = new Calls();
        // The 20 by 20 result is stored in the disk cache under the key for this source, size and
        // scale type, so the cached file exists.
        Bitmap thumb = load(new ImageBase(context), photo, sizedView(20), first);
        assertEquals(1, first.started);
        assertEquals(20, thumb.getWidth());
        assertEquals(20, thumb.getHeight());
        File cached = new File(new ImageDiskCache(context).getCacheDir(),
                new ImageDiskCache(context).keyFor(new FileImageSource(context, photo), 20, 20, ImageRequest.ScaleType.CENTER_CROP));
        assertTrue(cached.exists());

        // a new loader has an empty memory cache, and the photo is gone: only the disk cache has it
        assertTrue(photo.delete());
        Calls second = new Calls();
        Bitmap again = load(new ImageBase(context), photo, sizedView(20), second);
        assertEquals(20, again.getWidth());
        // The disk-cache hit also reports its start exactly once.
        assertEquals(1, second.started);
    }

    @Test
    public void missingPhotoShowsErrorImageAndEndsTheSpinner() throws Exception {
        ImageLoader loader = new ImageBase(context);
        // With the disk cache off, the missing file cannot be served from an earlier load, and
        // errorResId supplies the image shown on failure; the load still completes once.
        loader.diskCacheEnabled = false;
        loader.errorResId = app.strings.DimenRes.bt_usiy_rggg_1;
        Calls calls = new Calls();
        Bitmap shown = load(loader, new File(context.getFilesDir(), "gone.png"), sizedView(20), calls);
        assertEquals(1, calls.started);
        assertTrue(shown.getWidth() > 0);
    }

    @Test
    public void aViewShowsOnlyItsLatestRequest() throws Exception {
        ImageLoader loader = new ImageBase(context);
        loader.diskCacheEnabled = false;
        ImageView view = sizedView(20);
        Calls older = new Calls();
        ImageRequest first = new ImageRequest(context, loader, new FileImageSource(context, makePhoto("a.png", 30, 30)));
        first.into(view, older);
        Calls latest = new Calls();
        ImageRequest second = new ImageRequest(context, loader, new FileImageSource(context, makePhoto("b.png", 60, 60)));
        // The second request to the same view replaces the first. After the extra wait and idle,
        // the older callback has never completed and the 60-pixel bitmap stays shown.
        second.into(view, latest);

        assertEquals(60, await(view, latest).getWidth());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, older.completed);
        assertEquals(60, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
