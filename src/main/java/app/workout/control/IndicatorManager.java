/*
 * Builds a grid of indicator slots inside a container and keeps each slot's statistic in step with
 * the running workout. The constructor inflates one of four grid layouts picked from the
 * INDICATORS_GRID preference, walks the inflated views to collect slot views by name, fills
 * slotTypes with mode defaults overlaid by saved choices, then binds an indicator to each slot.
 * Session events, timer ticks and workout updates are fanned out to every bound indicator. A
 * picker dialog result replaces one slot's indicator and saves the whole slot map for the current
 * mode.
 */
package app.workout.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView;
import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.sportstracker.service.session.WorkoutSessionRoute;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;
import com.drabedex.utils.timer.TimerTick;

import java.util.HashMap;
import java.util.Map;

import app.navigation.StatField;
import app.navigation.fragment.FragmentContext;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StyleRes;
import app.tracker.control.WorkoutController;
import app.tracker.control.WorkoutListener;
import app.workout.data.WorkoutType;
import app.workout.indicator.IndicatorSlot;
import app.workout.indicator.SlotFactory;
import app.workout.indicator.view.IndicatorPickerDialog;
import app.about.AspectRatio;
import app.sports.tracker.control.session.SessionDataListener;
import app.sports.tracker.control.session.WorkoutSegment;
import app.common.dialog.DialogCallback;
import app.common.dialog.DialogManager;
import timer.state.TimerState;

public class IndicatorManager implements WorkoutListener, SessionDataListener, WorkoutController.SessionCallback {

    /**
     * Slot views keyed by the name each view reports; filled by findSlots, so a later view with
     * the same name replaces an earlier one.
     */
    public HashMap<String, IndicatorSlotView> slotViews = new HashMap<>();
    /**
     * Statistic chosen for each slot, keyed by resource entry name; a slot view is bound only when
     * its name matches a key here.
     */
    public HashMap<String, StatField> slotTypes = new HashMap<>();
    public SlotFactory indicatorFactory;

    public FragmentContext host;
    public ViewGroup container;
    public WorkoutType mode;

    public int themeResId = StyleRes.WorkoutDialogThemeDefault;
    public final DialogManager<IndicatorPickerDialog.PickerState, StatField> dialogLauncher;

    public IndicatorManager(final FragmentContext fc, ViewGroup container, WorkoutType mode) {
        this.host = fc;
        this.container = container;
        this.mode = mode;
        indicatorFactory = new SlotFactory(fc);

        // The holder is cast to the implementation type to attach the result callback; each result
        // arrives with the picker's state, whose key names the slot to change.
        dialogLauncher = ((DialogManagerImpl) fc.dialogManager).createDialogHolder(IndicatorPickerDialog.class);
        ((DialogManagerImpl.DialogHolder) dialogLauncher).listen(new DialogCallback<IndicatorPickerDialog.PickerState, StatField>() {
            @Override
            public void onDialogResult(IndicatorPickerDialog.PickerState arg, StatField result) {
                String slotName = arg.key;
                IndicatorSlot indicatorSlot = indicatorFactory.createSlot(result);

                // Looks up the view for the picked slot by that key and swaps in an indicator for
                // the chosen statistic.
                IndicatorSlotView slotView = slotViews.get(slotName);
                slotView.bindIndicator(indicatorSlot, fc);

                // The whole map is saved, not only the changed entry, so the stored set for this
                // mode mirrors slotTypes.
                slotTypes.put(slotName, result);
                fc.getSettings().cacheSettings.saveIndicators(slotTypes, IndicatorManager.this.mode);
                fc.getWorkoutControl().removeSessionCallback(new SlotSessionListener(IndicatorManager.this, slotView));
            }
        });

        LayoutInflater inflater = LayoutInflater.from(fc.host);

        // The preference holds an AspectRatio ordinal as a string; the default "0" selects the
        // first constant.
        int index = Integer.valueOf(fc.getSettings().generalSettings.prefs.getString("INDICATORS_GRID", "0"));
        AspectRatio aspectRatio = AspectRatio.values()[index];

        // Three ratios get their own layouts; any other ratio falls back to the last layout.
        if (aspectRatio == AspectRatio.WEIGHT_3_X_HEIGHT_3) {
            inflater.inflate(LayoutRes.foketuf_bxsms_wrjgfyst_cwhavawfrb_3r3, container);
        } else if (aspectRatio == AspectRatio.WEIGHT_3_X_HEIGHT_2) {
            inflater.inflate(LayoutRes.foketuf_bxsms_wrjgfyst_cwhavawfrb_3r2, container);
        } else if (aspectRatio == AspectRatio.WEIGHT_2_X_HEIGHT_3) {
            inflater.inflate(LayoutRes.foketuf_bxsms_wrjgfyst_cwhavawfrb_2r3, container);
        } else {
            inflater.inflate(LayoutRes.foketuf_bxsms_wrjgfyst_cwhavawfrb_2r2, container);
        }

        // Order matters: slot views must be collected and slot types loaded before bindSlots can
        // pair them.
        findSlots(this.container);
        loadSlotTypes();
        bindSlots();
    }

    /**
     * Gives every collected slot a back reference to this manager, then binds an indicator only
     * where a statistic is known; slots with no entry in slotTypes, or for which the factory
     * returns null, stay unbound.
     */
    public final void bindSlots() {
        for (Map.Entry<String, IndicatorSlotView> entry : slotViews.entrySet()) {
            String slotName = entry.getKey();
            IndicatorSlotView slotView = entry.getValue();

            slotView.setIndicatorManager(this);

            StatField slotType = slotTypes.get(slotName);
            if (slotType == null) {
                continue;
            }
            IndicatorSlot indicatorSlot = indicatorFactory.createSlot(slotType);
            if (indicatorSlot != null) {
                slotView.bindIndicator(indicatorSlot, host);
            }
        }
    }

    /**
     * Rebuilds slotTypes from scratch: mode defaults first, then any saved map for the mode
     * overwrites them key by key. Example: in BASIC mode the fifth default is PACE; a saved SPEED
     * for that slot replaces it while the other nine defaults stay.
     */
    public final void loadSlotTypes() {
        slotTypes.clear();
        if (mode == WorkoutType.BASIC) {
            registerSlot(IdRes.rnwchafia_thtwfm, StatField.TIME);
            registerSlot(IdRes.rnwchafia_1, StatField.DISTANCE);
            registerSlot(IdRes.rnwchafia_2, StatField.SPEED);
            registerSlot(IdRes.rnwchafia_3, StatField.CALORIE);
            registerSlot(IdRes.rnwchafia_4, StatField.PACE);
            registerSlot(IdRes.rnwchafia_5, StatField.TIME_MOVING);
            registerSlot(IdRes.rnwchafia_6, StatField.ALTITUDE);
            registerSlot(IdRes.rnwchafia_7, StatField.SPEED_MAX);
            registerSlot(IdRes.rnwchafia_8, StatField.ALTITUDE_MAX);
            registerSlot(IdRes.rnwchafia_9, StatField.PACE_MAX);
        } else {
            registerSlot(IdRes.rnwchafia_thtwfm, StatField.TIME);
            registerSlot(IdRes.rnwchafia_1, StatField.DISTANCE);
            registerSlot(IdRes.rnwchafia_2, StatField.SPEED);
            registerSlot(IdRes.rnwchafia_3, StatField.CALORIE);
            registerSlot(IdRes.rnwchafia_4, StatField.GOAL_REMAINING);
            registerSlot(IdRes.rnwchafia_5, StatField.GOAL_PERCENT);
            registerSlot(IdRes.rnwchafia_6, StatField.PACE);
            registerSlot(IdRes.rnwchafia_7, StatField.TIME_MOVING);
            registerSlot(IdRes.rnwchafia_8, StatField.ALTITUDE);
            registerSlot(IdRes.rnwchafia_9, StatField.SPEED_MAX);
        }

        Map<String, StatField> savedSlotTypes = host.getSettings().cacheSettings.loadIndicators(mode);
        // A null or empty saved map leaves the defaults untouched; saved keys not among the
        // defaults are added.
        if ((savedSlotTypes != null) && !savedSlotTypes.isEmpty()) {
            for (Map.Entry<String, StatField> slotEntry : savedSlotTypes.entrySet()) {
                slotTypes.put(slotEntry.getKey(), slotEntry.getValue());
            }
        }
    }

    /**
     * Converts the numeric id to its entry name so the key is a name comparable with the slot
     * names used by findSlots and the saved map.
     */
    public void registerSlot(int i, StatField indicatorType) {
        String slotId = host.host.getResources().getResourceEntryName(i);
        slotTypes.put(slotId, indicatorType);
    }

    /**
     * Depth-first walk of the view tree: a slot view is recorded and not searched further, other
     * view groups are recursed into, plain views are skipped.
     */
    public final void findSlots(ViewGroup viewGroup) {
        int viewCount = viewGroup.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof IndicatorSlotView) {
                IndicatorSlotView slotView = (IndicatorSlotView) view;
                String slotName = slotView.getIndicatorSlotName();
                slotViews.put(slotName, slotView);
            } else if (view instanceof ViewGroup) {
                findSlots((ViewGroup) view);
            }
        }
    }

    // Events

    @Override
    public void onSessionEvent(WorkoutSession workoutService, TimerState state) {
        // Forwards to every slot that currently has an indicator; unbound slots are skipped.
        for (IndicatorSlotView slot : slotViews.values()) {
            IndicatorSlot indicator = slot.getIndicator();
            if (indicator != null) {
                indicator.onSessionEvent(workoutService, state);
            }
        }
    }

    @Override
    public void onTimerTick(WorkoutSession workoutService, TimerTick timerTick) {
        // Same fan-out as onSessionEvent, once per timer tick.
        for (IndicatorSlotView slot : slotViews.values()) {
            IndicatorSlot indicator = slot.getIndicator();
            if (indicator != null) {
                indicator.onTimerTick(workoutService, timerTick);
            }
        }
    }

    // Route updates are not forwarded to the indicators
    @Override
    public void onRouteUpdate(WorkoutSession workoutService, WorkoutSessionRoute route) {
        for (IndicatorSlotView slot : slotViews.values()) {
            IndicatorSlot indicator = slot.getIndicator();
        }
    }

    /**
     * Replays the session's current state into the indicators: the route only if a point has been
     * recorded, the tick only if one exists, and the display state in every case.
     */
    @Override
    public void onSessionReady(WorkoutSession session) {
        if (session.getLastPoint() != null) {
            onRouteUpdate(session, session.getRoute());
        }
        if (session.getTimerTick() != null) {
            onTimerTick(session, session.getTimerTick());
        }
        onWorkoutUpdate(session, session.getDisplayState());
    }

    @Override
    public void onWorkoutUpdate(WorkoutSession workoutService, WorkoutSegment workoutSegment) {
        // Passes the current segment to each bound indicator.
        for (IndicatorSlotView slot : slotViews.values()) {
            IndicatorSlot indicator = slot.getIndicator();
            if (indicator != null) {
                indicator.onWorkoutUpdate(workoutService, workoutSegment);
            }
        }
    }
}
