/*
 * Builds an AlertDialog around a FilesListerView and adds Select, Default Dir and Cancel buttons.
 * Callers adjust the title, listener, initial directory and filter, then call show(). show()
 * starts the lister and displays the dialog. When Select is pressed, the handler reads listener
 * and lister back from this object.
 */
package app.filepicker;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.io.File;
import java.io.FileFilter;

import yogesh.firzen.filelister.FilesListerView;

public class FilePicker
{
    public AlertDialog dialog;
	public String title = "Select a file";
	public FilesListerView lister;
	/**
	 * Read by SelectClickListener only at click time; when it is null, Select just dismisses the
	 * dialog.
	 */
	public FileSelectionListener listener;

	public FilePicker(Context context)
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		this.dialog = dialogBuilder.create();

		this.lister = new FilesListerView(context);
		this.dialog.setView(this.lister);
		this.dialog.setButton(Dialog.BUTTON_POSITIVE, "Select", new SelectClickListener(this));
		this.dialog.setButton(Dialog.BUTTON_NEUTRAL, "Default Dir", new DefaultDirClickListener(this));
		// Each button handler receives this picker, but only SelectClickListener keeps it.
		this.dialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancel", new CancelClickListener(this));
	}

	public static FilePicker create(Context context)
	{
		return new FilePicker(context);
	}

	public void show()
	{
		// The title is applied here rather than in the constructor, so any change made before
		// show() takes effect.
		this.dialog.setTitle(this.title);
		// The lister is started before the dialog appears, on every call to show().
		this.lister.start();
		this.dialog.show();
		// Replaces the neutral button's handler after show() so the dialog stays open
		this.dialog.getButton(Dialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lister.goToDefaultDir();
				}
			});
	}

	public void setListener(FileSelectionListener listener)
	{
		this.listener = listener;
	}

	public void setInitialDirectory(File file)
	{
		this.lister.setInitialDirectory(file);
	}

	public void setFileFilter(FileFilter fileFilter)
	{
		this.lister.setFileFilter(fileFilter);
	}
}
