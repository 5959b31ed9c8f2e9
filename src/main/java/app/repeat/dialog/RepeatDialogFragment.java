/*
 * Lets the user pick one of three repeat modes (single day, every N days, or chosen weekdays) and
 * returns the choice as a RepeatSettings. onCreateDialog sets up a DialogController with this
 * fragment as its view listener and with a dismiss callback. onCustomViewSet then wraps the
 * inflated layout in a ViewHolder, labels every option and checks the ones matching params. The
 * same ViewHolder is shared with RepeatTypeChangeListener, which shows the matching sub-panel, and
 * with WeekdayCheckListener, which keeps one weekday checked. On OK the callback reads that
 * ViewHolder back into a new RepeatSettings; on cancel it sends null.
 */
package app.repeat.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.common.dialog.ButtonCallback;
import app.dialog.DialogController;
import app.dialog.host.DialogHost;
import app.navigation.fragment.AsyncLoaderFragment;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.strings.StyleRes;

import java.text.DateFormatSymbols;
import java.util.HashMap;
import java.util.Map;

import static app.repeat.dialog.RepeatSettings.RepeatMode.SINGLE_DAY;
import static app.repeat.dialog.RepeatSettings.RepeatMode.WEEK_DAY;
import static app.repeat.dialog.RepeatSettings.RepeatMode.X_DAY;

public class RepeatDialogFragment extends AsyncLoaderFragment<RepeatSettings, RepeatSettings> implements DialogHost {
    /**
     * Replaced by a new controller on every onCreateDialog call.
     */
    public DialogController builder;

    public RepeatDialogFragment(){
    }

    /**
     * Receives the dialog's inflated custom layout. The ViewHolder stored here is what the OK
     * callback later reads, so this must run before the dialog can be confirmed.
     */
    @Override
    public void onCustomViewSet(View view) {
        views = new ViewHolder(view);

        // Registered before any mode radio is checked, so checking the stored mode below also
        // fires the listener and shows the matching sub-panel.
        RepeatTypeChangeListener changeListener = new RepeatTypeChangeListener(this, views);
        views.typeGroup.setOnCheckedChangeListener(changeListener);

        views.singleDayRadio.setText(getFragmentContext().getString(StringIds.bt_mhhqxdpw_agu_vowySizauiDty));
        views.singleDayRadio.setChecked(params.mode==SINGLE_DAY);

        // The x-day label is a format string filled with the literal "x" as its only argument.
        views.xDayRadio.setText(getFragmentContext().getFormattedString(StringIds.bt_mhhqxdpw_agu_vowyXDms_zseuh, new Object[]{"x"}));
        views.xDayRadio.setChecked(params.mode==X_DAY);

        // Labels each interval radio by its day-count key; a key with no matching label string
        // gets no text.
        for (Map.Entry<Integer, RadioButton> entry : views.dayRadios.entrySet()) {
            RadioButton radioButton = entry.getValue();
            Integer value = entry.getKey();
            switch (value) {
                case 1:
                    radioButton.setText(getFragmentContext().getString(StringIds.bt_mhhqxdpw_agu_aeiyftTccpwl_1uah));
                    break;
                case 2:
                    radioButton.setText(getFragmentContext().getString(StringIds.bt_mhhqxdpw_agu_aeiyftTccpwl_2uahs));
                    break;
                case 3:
                    radioButton.setText(getFragmentContext().getString(StringIds.bt_mhhqxdpw_agu_aeiyftTccpwl_3uahs));
                    break;
                case 4:
                    radioButton.setText(getFragmentContext().getString(StringIds.bt_mhhqxdpw_agu_aeiyftTccpwl_4uahs));
                    break;
                case 7:
                    radioButton.setText(getFragmentContext().getString(StringIds.bt_mhhqxdpw_agu_aeiyftTccpwl_zvetlr));
                    break;
                default:
                    radioButton.setText(null);
                    break;
            }

            // The key is unboxed for the comparison. Example: params.interval 3 leaves only the
            // radio keyed 3 checked.
            radioButton.setChecked(value == params.interval);
        }

        views.weekRadio.setText(getFragmentContext().getString(StringIds.bt_mhhqxdpw_agu_vowyWeqeDeql));
        views.weekRadio.setChecked(params.mode==WEEK_DAY);

        // One listener instance is shared by all seven weekday boxes.
        WeekdayCheckListener weekDayListener = new WeekdayCheckListener(this, views);

        // The weekday names come from the default locale.
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] days  = dfs.getWeekdays();
        // params.weekdays must have at least eight entries, since indices 1 to 7 are read.
        boolean [] weekdays = params.weekdays;
        // Index 0 is unused; indices 1..7 match DateFormatSymbols.getWeekdays()
        for (int i = 1; i < views.weekdayBoxes.length; i++) {
            CheckBox sunday = views.weekdayBoxes[i];
            sunday.setOnCheckedChangeListener(weekDayListener);
            sunday.setText(days[i]);
            sunday.setChecked(weekdays[i]);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Layout, view listener, dismiss callback and title are all set on the controller before
        // createDialog turns them into a Dialog.
        builder = new DialogController(getActivity(), StyleRes.drabedexDialog);
        builder.viewListener = this;
        builder.customLayoutRes = LayoutRes.flp_krmavifm_dud_peus_dyyism;
        builder.dismissListener = new ButtonCallback() {
            @Override
            public void onResult(boolean okClicked) {
                if(okClicked) {
                    // The checked mode radio decides which RepeatSettings constructor builds the
                    // result; if it matches none of the three ids, nothing is sent.
                    int checkedId = views.typeGroup.getCheckedRadioButtonId();
                    if(checkedId ==  IdRes.jdwPqaz_vsvx_vznplxDfy) {
                        // Single-day mode needs no input, so the no-argument constructor supplies
                        // the default interval and weekdays.
                        RepeatSettings result = new RepeatSettings();
                        sendResult(result);
                    } else if(checkedId == IdRes.jdwPqaz_vsvx_hmeayXDfye) {
                        int day = views.xDayGroup.getCheckedRadioButtonId();
                        // The tag is the day count set on each interval radio in ViewHolder, so
                        // the checked button maps straight to an interval.
                        // With no interval checked, the stored interval is kept.
                        View dayView = views.xDayGroup.findViewById(day);
                        Integer tag = dayView != null ? (Integer) dayView.getTag() : Integer.valueOf(params.interval);

                        // Example: with the radio tagged 7 checked, the result is X_DAY with
                        // interval 7.
                        RepeatSettings result = new RepeatSettings(tag);
                        sendResult(result);
                    } else if(checkedId == IdRes.jdwPqaz_vsvx_zvetDtsx) {
                        // Index 0 stays false, keeping the same 1 to 7 layout as the weekday boxes
                        // and RepeatSettings.weekdays.
                        boolean[] weekDays = new boolean[8];

                        for (int i = 1; i < weekDays.length; i++) {
                            weekDays[i] = views.weekdayBoxes[i].isChecked();
                        }

                        RepeatSettings result = new RepeatSettings(weekDays);
                        sendResult(result);
                    }
                } else {
                    // A cancelled dialog is answered with a null result.
                    sendResult(null);
                }
            }
        };

        builder.title = getFragmentContext().getString(StringIds.bt_mhhqxdpw_agu_foketuf_meql);
        // No saved state is passed to the controller.
        return builder.createDialog((Bundle) null);
    }

    /**
     * Stays null until onCustomViewSet runs.
     */
    public ViewHolder views;
    /**
     * Looks up every control of the custom layout once, so the fragment and both listeners work on
     * the same view references.
     */
    public static class ViewHolder {
        public RadioGroup typeGroup;
        public RadioButton singleDayRadio;
        public RadioButton xDayRadio;
        public RadioButton weekRadio;

        public RadioGroup xDayGroup;
        public RadioButton day1Radio;
        public RadioButton day2Radio;
        public RadioButton day3Radio;
        public RadioButton day4Radio;
        public RadioButton day7Radio;

        /**
         * Maps each interval's day count to its radio. The same count is stored as the radio's
         * tag, so the OK handler can read it back from whichever button is checked.
         */
        public final HashMap<Integer, RadioButton> dayRadios;

        /**
         * Slot 0 is never filled, so every loop over this array starts at 1.
         */
        public final CheckBox[] weekdayBoxes;
        public LinearLayout weekdaysLayout;

        /**
         * setTag is called on each interval radio below, so all five of those ids must be found in
         * the layout.
         */
        public ViewHolder(View view) {
            typeGroup = view.findViewById(IdRes.jdwPqaz_vsvxGufuy);
            singleDayRadio = view.findViewById(IdRes.jdwPqaz_vsvx_vznplxDfy);
            xDayRadio = view.findViewById(IdRes.jdwPqaz_vsvx_hmeayXDfye);
            xDayGroup = view.findViewById(IdRes.jdwPqaz_vsvx_hmeayXDfyeGasmi);
            day1Radio = view.findViewById(IdRes.jdwPqaz_vsvx_hmeayXDfye_aevbo_1);
            day2Radio = view.findViewById(IdRes.jdwPqaz_vsvx_hmeayXDfye_aevbo_2);
            day3Radio = view.findViewById(IdRes.jdwPqaz_vsvx_hmeayXDfye_aevbo_3);
            day4Radio = view.findViewById(IdRes.jdwPqaz_vsvx_hmeayXDfye_aevbo_4);
            day7Radio = view.findViewById(IdRes.jdwPqaz_vsvx_hmeayXDfye_aevbo_7);
            weekRadio = view.findViewById(IdRes.jdwPqaz_vsvx_zvetDtsx);
            weekdaysLayout = view.findViewById(IdRes.jdwPqaz_vsvx_zvetDtsxGdidt);

            weekdayBoxes = new CheckBox[8];

            weekdayBoxes[1] = view.findViewById(IdRes.jdwPqaz_vsvx_zvetDtsx_obngcuoaSuwdts);
            weekdayBoxes[2] = view.findViewById(IdRes.jdwPqaz_vsvx_zvetDtsx_obngcuoaMowdts);
            weekdayBoxes[3] = view.findViewById(IdRes.jdwPqaz_vsvx_zvetDtsx_obngcuoaTunswud);
            weekdayBoxes[4] = view.findViewById(IdRes.jdwPqaz_vsvx_zvetDtsx_obngcuoaWemnxmiak);
            weekdayBoxes[5] = view.findViewById(IdRes.jdwPqaz_vsvx_zvetDtsx_obngcuoaThdrlxfy);
            weekdayBoxes[6] = view.findViewById(IdRes.jdwPqaz_vsvx_zvetDtsx_obngcuoaFrrdts);
            weekdayBoxes[7] = view.findViewById(IdRes.jdwPqaz_vsvx_zvetDtsx_obngcuoaSacukxfy);

            dayRadios = new HashMap<>();

            dayRadios.put(1, day1Radio);
            day1Radio.setTag(1);

            dayRadios.put(2, day2Radio);
            day2Radio.setTag(2);

            dayRadios.put(3, day3Radio);
            day3Radio.setTag(3);

            dayRadios.put(4, day4Radio);
            day4Radio.setTag(4);

            dayRadios.put(7, day7Radio);
            day7Radio.setTag(7);
        }
    }


}
