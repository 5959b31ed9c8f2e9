package app.filepicker;

import a.a.k.l;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.io.File;
import java.io.FileFilter;

import yogesh.firzen.filelister.FilesListerView;

public class FilePicker
{
    public l dialog;
	/**
	 * Read by show() on every call, so a change takes effect the next time it is shown.
	 */
	public String title = "Select a file";
	public FilesListerView lister;
	public FileSelectionListener listener;

	public FilePicker(Context context)
	{
		l.a_2 dialogBuilder = new l.a_2(context);
		this.dialog = dialogBuilder.a();

		this.lister = new FilesListerView(context);
		this.dialog.e.a(this.lister);
		// The neutral handler registered here is replaced once show() runs.
		this.dialog.a(Dialog.BUTTON_POSITIVE, "Select", new SelectClickListener(this));
		this.dialog.a(Dialog.BUTTON_NEUTRAL, "Default Dir", new DefaultDirClickListener(this));
		this.dialog.a(Dialog.BUTTON_NEGATIVE, "Cancel", new CancelClickListener(this));
	}

	/**
	 * Same as the constructor. Each call builds a new dialog and lister.
	 */
	public static FilePicker create(Context context)
	{
		return new FilePicker(context);
	}

	public void show()
	{
		this.dialog.setTitle(this.title);
		this.lister.N();
		this.dialog.show();
		// Replaces the neutral button's handler after show() so the dialog stays open
		this.dialog.e.a(Dialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lister.K();
				}
			});
	}

	/**
	 * May be null, in which case Select closes the dialog without reporting a file.
	 */
	public void setListener(FileSelectionListener listener)
	{
		this.listener = listener;
	}

	public void setInitialDirectory(File file)
	{
		this.lister.a(file);
	}

	public void setFileFilter(FileFilter fileFilter)
	{
		this.lister.a(fileFilter);
	}
}
