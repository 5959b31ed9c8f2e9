/*
 * Shows only the sub-panel for the selected repeat mode: the interval radios for the x-day mode,
 * the weekday boxes for the weekday mode, and neither for single day.
 */
package app.repeat.dialog;

import android.view.View;
import android.widget.RadioGroup;

import app.strings.IdRes;

public class RepeatTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
	public final RepeatDialogFragment.ViewHolder views;

	public RepeatTypeChangeListener(RepeatDialogFragment fragment, RepeatDialogFragment.ViewHolder holder) {
		views = holder;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id, such as -1 when the group is cleared, leaves both panels as they were.
		if(checkedId == IdRes.jdwPqaz_vsvx_vznplxDfy) {
			views.xDayGroup.setVisibility(View.GONE);
			views.weekdaysLayout.setVisibility(View.GONE);
		} else if(checkedId == IdRes.jdwPqaz_vsvx_hmeayXDfye) {
			views.xDayGroup.setVisibility(View.VISIBLE);
			views.weekdaysLayout.setVisibility(View.GONE);
		} else if(checkedId == IdRes.jdwPqaz_vsvx_zvetDtsx) {
			views.xDayGroup.setVisibility(View.GONE);
			views.weekdaysLayout.setVisibility(View.VISIBLE);
		}
	}
}
