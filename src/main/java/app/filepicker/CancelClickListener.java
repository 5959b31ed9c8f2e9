/*
 * Click handler that closes the picker dialog when its Cancel button is pressed.
 */
package app.filepicker;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener
{
	
	public CancelClickListener(FilePicker fp)
	{
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
