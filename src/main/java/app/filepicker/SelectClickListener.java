package app.filepicker;

import android.content.DialogInterface;

public class SelectClickListener implements DialogInterface.OnClickListener
{
	public final FilePicker mFilePicker;
	public SelectClickListener(FilePicker fp) {
		mFilePicker = fp;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		FileSelectionListener listener = mFilePicker.listener;
		// With no listener set, Select just closes the dialog and reports nothing.
		if (listener != null)
		{
			// The same getSelected() result is passed twice, once as the file and once as its absolute path.
			listener.onFileSelected(mFilePicker.lister.getSelected(), mFilePicker.lister.getSelected().getAbsolutePath());
		}
	}
}
