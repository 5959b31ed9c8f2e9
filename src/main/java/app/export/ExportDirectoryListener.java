/*
 * Receives the folder chosen in the export picker. When it is an existing directory, it becomes
 * the dialog's export target, its path is saved under exportDirKey, and the path label is updated.
 * Any other selection is ignored.
 */
package app.export;

import app.filepicker.FileSelectionListener;
import app.settings.CacheSettings;

import java.io.File;

public class ExportDirectoryListener implements FileSelectionListener {
  public final ExportDialogFragment owner;

  public ExportDirectoryListener(ExportDialogFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onFileSelected(File file, String mode) {
    if(file != null && file.exists() && file.isDirectory()) {
      owner.directory = file;

      owner.getFragmentContext().getSettings().cacheSettings.prefs.putString2(
              CacheSettings.CacheKeys.exportDirKey,
              owner.directory.getAbsolutePath());
      owner.views.pathText.setText(owner.directory.getAbsolutePath());
    }
  }
}
