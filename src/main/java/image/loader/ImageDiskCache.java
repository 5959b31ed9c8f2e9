/*
 * Stores decoded bitmaps as compressed files in an app cache folder and reads them back, keyed by
 * source, requested size, scale type and quality. Every read and write first runs loadInfo, which
 * compares the app version stored in an "info" file with the installed one and empties the folder
 * when they differ. The folder and the version record are resolved once and kept in fields for
 * later calls.
 */
package image.loader;

import app.util.AppUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageDiskCache {

    public Context context;
    public File cacheDir;
    public CacheInfo info;
    public CacheQuality quality = CacheQuality.NORMAL;

    public ImageDiskCache(Context context) {
        this.context = context;
    }

    /**
     * Uses the same key as get, so the task's width and height and the request's scale type must
     * not change between the two. Opening the file can throw IOException to the caller, and the
     * finally block closes the stream even when compress fails.
     */
    public synchronized void put(Bitmap bitmap, LoadTask lr) throws IOException {
        loadInfo();
        String hash = keyFor(lr.source, lr.width, lr.height, lr.request.scaleType);
        OutputStream os = new FileOutputStream(new File(getCacheDir(), hash));
        try {
            bitmap.compress(quality.format, quality.compressQuality, os);
            os.flush();
        } finally {
            os.close();
        }
    }

    /**
     * Returns null when no file exists for the key, and also when BitmapFactory cannot decode the
     * file.
     */
    public synchronized Bitmap get(LoadTask task) {
        loadInfo();
        String hash = keyFor(task.source, task.getWidth(), task.getHeight(), task.request.scaleType);
        loadInfo();
        File file = new File(getCacheDir(), hash);
        if (!file.exists()) file = null;
        if (file != null && file.exists()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }

    /**
     * The folder is chosen once per instance and kept in cacheDir, which clear reads directly.
     */
    public final File getCacheDir() {
        if (cacheDir == null) {
            File dir = context.getExternalCacheDir();
            if (dir == null || !dir.exists() || !dir.canWrite()) {
                dir = context.getCacheDir();
            }
            dir = new File(dir, "image_cache");
            if (!dir.exists()) dir.mkdirs();
            this.cacheDir = dir;
        }
        return cacheDir;
    }

    /**
     * An unreadable or malformed info file counts as absent: a new record for the installed
     * version is written without clearing existing files. A failed package lookup leaves
     * sameVersion false, so the folder is cleared. Example: stored VersionCode 7 and installed 8,
     * so every file is deleted and info is saved again with 8.
     */
    public final void loadInfo() {
        if (info == null) {
            File dir = getCacheDir();
            CacheInfo info = null;
            try {
                File f = new File(dir, "info");
                if (f.exists()) {
                    String s = AppUtils.readTextFile(f);
                    info = new CacheInfo(new JSONObject(s));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (info == null) {
                info = new CacheInfo(context);
                info.save(dir);
            } else {
                // Drop the cache when the app version has changed
                boolean sameVersion = false;
                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    sameVersion = info.versionCode == pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (!sameVersion) {
                    // clear also deletes the info file, which is why the record is saved again
                    // right after.
                    clear();
                    info = new CacheInfo(context);
                    info.save(dir);
                }
            }
            this.info = info;
        }
    }

    /**
     * Deletes the files directly inside cacheDir. If cacheDir is not set yet or cannot be listed,
     * the exception is printed and nothing is deleted.
     */
    public final synchronized void clear() {
        try {
            for (String i : cacheDir.list()) {
                new File(cacheDir, i).delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, a source hash of 42 at 200x100, scaled with NON, with NORMAL gives
     * "image-42-200x100-NON-0".
     * Reordering CacheQuality changes the ordinals, so existing files no longer match. Sources
     * with equal hashCode share a file.
     */
    public final String keyFor(ImageSource src, int w, int h, ImageRequest.ScaleType scaleType) {
        return new StringBuilder("image-").append(src.hashCode()).append("-").append(w).append("x").append(h).append("-").append(scaleType).append("-").append(quality.ordinal()).toString();
    }

    /**
     * NORMAL writes lossy JPEG at quality 85. HIGH writes PNG, where the quality value has no
     * effect because the format is lossless.
     */
    public enum CacheQuality {
        NORMAL(Bitmap.CompressFormat.JPEG, 85),
        HIGH(Bitmap.CompressFormat.PNG, 100);

        public Bitmap.CompressFormat format;
        public int compressQuality;

        CacheQuality(Bitmap.CompressFormat format, int compressQuality) {
            this.format = format;
            this.compressQuality = compressQuality;
        }
    }

    /**
     * Records the app version code the cache was written under, stored as a JSON object with one
     * VersionCode entry in the file named info.
     */
    public static class CacheInfo {

        public int versionCode;

        /**
         * Throws JSONException when VersionCode is missing or not an integer; loadInfo then treats
         * the record as absent.
         */
        public CacheInfo(JSONObject obj) throws JSONException {
            versionCode = obj.getInt("VersionCode");
        }

        /**
         * Uses -1 when the package lookup fails.
         */
        public CacheInfo(Context context) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionCode = -1;
            }
        }

        public void save(File dir) {
            try {
                File f = new File(dir, "info");
                JSONObject obj = new JSONObject();
                obj.put("VersionCode", versionCode);
                AppUtils.saveTextFile(obj.toString(), f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
