/*
 * File filter that accepts a file only when it is a directory; runExport passes it to the export
 * folder picker.
 */
package app.export;

import java.io.File;
import java.io.FileFilter;

public class DirectoryOnlyFilter implements FileFilter {

  public DirectoryOnlyFilter(ExportDialogFragment owner) {

  }

  @Override
  public boolean accept(File file) {
    return file.isDirectory();
  }
}
