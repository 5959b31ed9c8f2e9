/*
 * Callback that receives the file chosen in the picker and its absolute path.
 */
package app.filepicker;

import java.io.File;

public interface FileSelectionListener
{
	void onFileSelected(File file, String path);
}
