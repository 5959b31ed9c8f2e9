/*
 * Click handler registered for the picker's neutral button; FilePicker.show then gives that button
 * a different listener.
 */
package app.filepicker;

import android.content.DialogInterface;

public class DefaultDirClickListener implements DialogInterface.OnClickListener
{
	public DefaultDirClickListener(FilePicker filePicker)
	{
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		
	}
}
