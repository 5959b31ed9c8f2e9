/*
 * Speaks a workout summary each time the elapsed duration passes a multiple of the configured time
 * interval. A started state creates the first Split and schedules its threshold. Every tick then
 * refreshes that split's end values. Once the duration reaches the threshold, the split speaks the
 * parts enabled in the time-interval settings and replaces itself in currentSplit with a new split
 * that starts at the current position and is due one interval later. An interval of 0 turns off
 * both the scheduling and the announcing.
 */
package app.tracker.announce;

import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.utils.timer.TimerTick;

import app.maps.StringResourceIds;
import app.report.format.UnitSystem;
import app.workout.data.WorkoutData;
import timer.state.TimerState;

import java.text.NumberFormat;

public class DistanceSplitAnnouncer extends Announcer
{
    /**
     * Null until the first started state, so any tick before that does nothing; Split.update
     * reassigns it after each announcement.
     */
    public Split currentSplit;

    public DistanceSplitAnnouncer(AnnouncerController controller)
    {
        super(controller);
    }

    @Override
    public boolean onStateChanged(WorkoutSession session, TimerState state)
    {
        if (state.isStarted()) {
            currentSplit = new Split(session.getDurationMillis(), session.getDistanceMeters());
            long interval = controller.preferences.getTimeIntervalSettings().interval;
            // Integer division rounds down to the last multiple already passed, so the threshold
            // becomes the next one: interval 60000 and duration 130000 give (2 + 1) * 60000 =
            // 180000. This overwrites the default set by the Split constructor.
            if (interval != 0)
                currentSplit.nextSplitMillis = (session.getDurationMillis() / interval + 1) * interval;
            // Kept apart from total duration because the split calorie figure uses moving time.
            currentSplit.startMovingTimeMillis = session.getMovingTimeMillis();
        }
        return false;
    }

    @Override
    public boolean onTick(WorkoutSession session, TimerTick tick)
    {
        if(currentSplit != null)
            currentSplit.update(session);
        return false;
    }


    public class Split
    {
        public float startDistanceMeters;
        public long startDurationMillis;
        public long startMovingTimeMillis = 0;

        public float endDistanceMeters;
        public long endDurationMillis;
        public long nextSplitMillis = 0;

        /**
         * The default threshold is one interval from zero; both callers in this class then replace
         * it.
         */
        public Split(long durationMillis, float distnaceMeters){
            this.startDurationMillis = durationMillis;
            this.startDistanceMeters = distnaceMeters;
            this.nextSplitMillis = controller.preferences.getTimeIntervalSettings().interval;
        }


        /**
         * The end values come from update, so this and getSplitDuration measure from the split
         * start to the most recent tick.
         */
        public float getSplitDistance() {
            return endDistanceMeters - startDistanceMeters;
        }
        public long getSplitDuration() {
            return endDurationMillis - startDurationMillis;
        }

        public void update(WorkoutData data) {
            endDistanceMeters = data.getDistanceMeters();
            endDurationMillis = data.getDurationMillis();

            boolean updated = false;
            boolean skipSplits = false;
            if (controller.preferences.getTimeIntervalSettings().interval != 0) {
                // Compares total duration, not moving time, against the threshold.
                if (data.getDurationMillis() >= (nextSplitMillis)) {
                    // A split that starts at zero duration has no split values to announce
                    skipSplits = startDurationMillis == 0;

                    updated = true;
                    // Moving time elapsed in this split; used only for the split calories.
                    float splitDuration = data.getMovingTimeMillis() - startMovingTimeMillis;

                    SpeechBuilder builder = createBuilder();
                    if (controller.preferences.getTimeIntervalSettings().isSpeakTime()) {
                        // Speaks the scheduled threshold rather than the exact duration, which is
                        // usually a little later.
                        builder.appendTime(nextSplitMillis);
                    }

                    if (controller.preferences.getTimeIntervalSettings().isSpeakDistance()) {
                        builder.appendTotalDistance(data);
                    }
                    // Only the split figures are gated by skipSplits; totals such as distance,
                    // average speed, pace and calories are still spoken for the first split.
                    if (!skipSplits && controller.preferences.getTimeIntervalSettings().isSpeakDistanceSplit()) {
                        double distanceMeters = getSplitDistance();
                        builder.addSeparator();
                        // Imperial always uses distanceFormat; metric uses wholeFormat below 1000
                        // meters, so 850 m is spoken as a whole number and 1200 m uses
                        // distanceFormat.
                        NumberFormat format = builder.units.unitSystem == UnitSystem.IMPERIAL ? builder.distanceFormat
                                : distanceMeters < 1000 ? builder.wholeFormat : builder.distanceFormat;
                        builder.text.builder.append(builder.strings.getFormattedString(StringResourceIds.tts_interval_info_distance_split, builder.units.formatDistanceWith(distanceMeters, format)));
                    }
                    if (controller.preferences.getTimeIntervalSettings().isSpeakSpeed()) {
                        builder.appendAvgSpeed(data);
                    }
                    if (!skipSplits && controller.preferences.getTimeIntervalSettings().isSpeakSpeedSplit()) {
                        builder.appendSplitSpeed(getSplitDuration(), getSplitDistance());
                    }
                    if (controller.preferences.getTimeIntervalSettings().isSpeakPace()) {
                        builder.appendAvgPace(data);

                    }
                    if ((!skipSplits) && controller.preferences.getTimeIntervalSettings().isSpeakSplit()) {
                        builder.appendSplitPace(getSplitDuration(), getSplitDistance());

                    }
                    if (controller.preferences.getTimeIntervalSettings().isSpeakCalorie()) {
                        builder.appendCalories(data);

                    }
                    if ((!skipSplits) && controller.preferences.getTimeIntervalSettings().isSpeakCalorieSplit()) {
                        builder.appendSplitCalories(data.getActivityType(), getSplitDistance(), splitDuration);
                    }

                    CharSequence text = builder.getText();
                    controller.speak(text);
                }
            }

            if (updated) {
                // Start the next split from the current position
                currentSplit = new Split(data.getDurationMillis(), data.getDistanceMeters());
                // The next threshold is advanced from the old threshold, not from the current
                // duration, so late ticks cause no drift: a split due at 120000 and seen at 121500
                // is followed by one due at 180000. If the duration has already passed several
                // thresholds, one is announced per tick until the schedule catches up.
                currentSplit.nextSplitMillis = nextSplitMillis + controller.preferences.getTimeIntervalSettings().interval;
                currentSplit.startMovingTimeMillis = data.getMovingTimeMillis();
            }
        }
    }
}
