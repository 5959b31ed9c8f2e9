/*
 * Shows a workout photo full-screen in a zoomable PhotoView. start() passes the photo's File as
 * the "file" extra, and onCreate reads it back. The bitmap is decoded on a background AsyncTask
 * and set on the view on the main thread. Failures are logged, and when there is no file or no
 * bitmap the activity finishes itself instead of showing an empty screen.
 */
package com.drabedex.sportstracker.fragments.places;

import compat.ui.activity.ToolbarActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import app.places.map.PlacesRuntimeException;
import app.strings.IdRes;
import app.strings.LayoutRes;

import app.text.TextBuilder;

import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.data.workout.WorkoutPhotoDb;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

public class PhotoActivity extends ToolbarActivity {
  public static void start(Context context, WorkoutPhotoDb data) {
    Intent intent = new Intent(context, PhotoActivity.class);
    intent.putExtra("file", data.getFile(context));
    context.startActivity(intent);
  }

  /**
   * isDestroyed() only exists from API 17, so older devices fall back to checking isFinishing()
   * alone.
   */
  public boolean isAlive() {
    return Build.VERSION.SDK_INT >= 17 ? (!this.isFinishing() && !this.isDestroyed()) : !this.isFinishing();
  }

  @SuppressLint({"StaticFieldLeak"})
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(LayoutRes.bt_jmofi_eumiyzth);
    PhotoView imageView = (PhotoView) this.findViewById(IdRes.bt_jmofiVmwp);
    // start() wrote the extra as a File, so it comes back through getSerializableExtra; null means
    // the activity was launched without it.
    File file = (File) this.getIntent().getSerializableExtra("file");
    if (file != null && file.exists()) {
      new AsyncTask<File, Void, Bitmap>() {
        @Override
        public Bitmap doInBackground(File... params) {
          Bitmap bitmap = null;

          try {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) {
              StLog.error(new PlacesRuntimeException("Bitmap is null: ".concat(String.valueOf(file))));
            }
          } catch (OutOfMemoryError outOfMemory) {
            StLog.error(outOfMemory);
            Runtime.getRuntime().gc();
          } catch (Exception e) {
            StLog.error(new PlacesRuntimeException(((TextBuilder) null).builderOf("Can't decode bitmap: ").append(file).toString(), e));
          }

          return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
          // The decode may finish after the user has left, so the bitmap is only attached while
          // the activity is still alive; otherwise, or with no bitmap, the activity finishes.
          if (bitmap == null || !PhotoActivity.this.isAlive()) {
            PhotoActivity.this.finish();
          } else {
            try {
              BitmapDrawable bitmapDrawable = new BitmapDrawable(PhotoActivity.this.getResources(), bitmap);
              imageView.setImageDrawable(bitmapDrawable);
            } catch (Exception e) {
              StLog.error(new PlacesRuntimeException(((TextBuilder) null).builderOf("Can't view bitmap: ").append(file).toString(), e));
              return;
            }
          }

        }
      }.execute(new File[0]);
    } else {
      StLog.error(new PlacesRuntimeException("Photo file not exists: " + file));
      this.finish();
    }

  }
}
