/*
 * Permission-result callback that, once granted, opens a file picker for importing a workout file
 * into the history list. The picker starts in the directory cached in settings and shows only
 * folders and .gpx, .tcx or .stx files. When a file is picked, its folder is stored back into that
 * cache before the file is handed to the fragment's import. A refused permission only shows a
 * short toast.
 */
package app.history.export;

import android.content.Context;
import android.widget.Toast;

import app.filepicker.FilePicker;
import app.filepicker.FileSelectionListener;
import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;
import app.settings.CacheSettings;
import app.strings.StringIds;

import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;

import java.io.File;
import java.io.FileFilter;

public class HistoryExportListener implements PermissionListener.PermissionResultCallback {
  public final WorkoutHistoryListFragment fragment;

  public HistoryExportListener(WorkoutHistoryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPermissionResult(PermissionGroup permissionGroup, boolean isSuccess) {
    if (isSuccess) {
      Context context = fragment.getContext();
      FilePicker filePicker = new FilePicker(context);
      File initialDirectory = fragment.getContextHelper().getSettings().cacheSettings.getExportDir();
      filePicker.lister.setInitialDirectory(initialDirectory);
      filePicker.title = fragment.getContextHelper().getString(StringIds.bt_crpalc_vbaofg_tbnqe) + " (.gpx, .tcx, .stx)";
      filePicker.listener = new FileSelectionListener() {
        @Override
        public void onFileSelected(File file, String s) {

          // A cancelled pick, or a path that is not an existing regular file, is ignored, so
          // nothing is imported and the cached folder stays unchanged.
          if (file == null || !file.exists() || !file.isFile()) {
            return;
          }

          // Remember the directory of the chosen file for the next time the picker opens
          if (file.getParentFile() != null && file.getParentFile().isDirectory()) {
            CacheSettings cacheSettings = fragment.getContextHelper().getSettings().cacheSettings;
            File parentFile = file.getParentFile();
            cacheSettings.prefs.putString2(CacheSettings.CacheKeys.exportDirKey, parentFile.getAbsolutePath());
          }

          WorkoutHistoryListFragment.importFile(fragment, file);
        }
      };
      // Accepts directories and files with a .gpx, .tcx or .stx extension
      FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
          if (file.isDirectory()) {
            return true;
          }

          String fileName = file.getName();
          int i = fileName.lastIndexOf('.');
          String ext = null;

          // i > 0 rejects names with no dot and names whose only dot is the first character, such
          // as ".gpx". For example, "Track.GPX" gives i = 5 and ext "gpx", which is accepted;
          // "a.b.tcx" uses the last dot.
          if (i > 0) {
            ext = fileName.substring(i + 1).toLowerCase();
          }

          return (ext != null && ("gpx" .equals(ext) || "tcx" .equals(ext) || "stx" .equals(ext)));
        }
      };

      filePicker.lister.setFileFilter(fileFilter);
      filePicker.show();
    } else {
      fragment.showToastRes(StringIds.bt_crpalc_wkrri, Toast.LENGTH_SHORT);
    }
  }
}
