/*
 * Shared listener on the weekday boxes of RepeatDialogFragment's ViewHolder that stops the last
 * checked day from being unchecked.
 */
package app.repeat.dialog;

import android.widget.CompoundButton;

public class WeekdayCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final RepeatDialogFragment.ViewHolder views;
    public WeekdayCheckListener(RepeatDialogFragment repeatDialogFragment, RepeatDialogFragment.ViewHolder holder) {
	    views = holder;
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		// Keeps at least one weekday selected
		if(!isChecked) {
			boolean hasChecked = false;

			// The box being unchecked already reports false here, so finding none checked means it
			// was the last one. Re-checking it fires this listener again with isChecked true,
			// which does nothing.
			for (int i = 1; i < views.weekdayBoxes.length; i++) {
				if (views.weekdayBoxes[i].isChecked()) {
					hasChecked = true;
					break;
				}
			}

			if (!hasChecked) {
				checkBox.setChecked(true);
			}
		}
	}

}
