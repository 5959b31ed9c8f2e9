/*
 * A persisted fitness goal: a target amount of some value type for an activity, measured over
 * repeating periods from a start date to an optional end date. The workouts counted toward it are
 * held in a foreign collection. getProgresses builds progress lazily: it makes one PeriodProgress
 * per bound from an iterator chosen by the goal's period kind, then files each workout into every
 * period whose half-open range holds its date. The progress list and the date-keyed workout lookup
 * stay cached until clearCache runs, which setWorkouts does after replacing the collection. Flags
 * and the period are packed ints that helper methods decode.
 */
package com.drabedex.sportstracker.data.goals;

import com.drabedex.database.DatabaseHelper;
import com.drabedex.database.DatabaseCreator;
import com.drabedex.database.DatabaseObject;
import com.drabedex.database.EmptyForeignCollection;
import com.drabedex.sportstracker.data.workout.ActivityType;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import dateformat.DateFormatter;

import goalprogress.GoalPeriod;
import goalprogress.PeriodBounds;
import goalprogress.PeriodIteratorFactory;
import goalprogress.PeriodProgress;
import goalprogress.TargetValue;
import goalprogress.ValueType;

@DatabaseTable(tableName = MyGoalDb.TABLE_NAME)
public class MyGoalDb extends DatabaseObject {
    public static final String TABLE_NAME = "my_goals";
    public static final DatabaseCreator CREATOR = new DatabaseCreator(MyGoalDb.class);
    public static final int FLAG_NOTIFY_PROGRESS = 4;
    public static final int FLAG_REPEAT = 2;
    /**
     * The collection is loaded eagerly and ordered by the workout column time. The initializer
     * gives a new, unsaved goal an empty collection, so add works before any database load.
     */
    @ForeignCollectionField(columnName = "workouts", eager = true, orderColumnName = "time")
    private ForeignCollection<MyGoalWorkoutDb> workouts = DatabaseHelper.getClassDao(MyGoalDb.class).getEmptyForeignCollection("workouts");
    @DatabaseField(columnName = "flag")
    private int mFlag;
    @DatabaseField(columnName = "start_date")
    private long startDate;
    /**
     * A derived cache that is not persisted. Null means it has not been built yet.
     */
    private List<PeriodProgress> periodProgresses;
    @DatabaseField(columnName = "end_date")
    private long endDate;
    @DatabaseField(columnName = "activityType")
    private ActivityType activityType;
    @DatabaseField(columnName = "value_target")
    private double valueTarget;
    @DatabaseField(columnName = "value_type")
    private ValueType valueType;
    /**
     * The values -7, -30 and -365 mark week, month and year. Any other value is read as a custom
     * number of days.
     */
    @DatabaseField(columnName = "period")
    private int period;
    private boolean active;
    /**
     * Keyed by workout date. Null until the first getGoalWorkout call.
     */
    private HashMap<Long, MyGoalWorkoutDb> workoutCache;

    public boolean add(MyGoalWorkoutDb myGoalWorkoutDb) {
        myGoalWorkoutDb.setGoal(this);
        return workouts.add(myGoalWorkoutDb);
    }

    public void clearCache() {
        periodProgresses = null;
        workoutCache = null;
    }

    public void computePeriodProgresses() {
        periodProgresses = new ArrayList<>();
        Iterator<PeriodBounds> iterator;
        // The case taken depends on the declaration order of the GoalPeriod constants, not on
        // their names, so reordering that enum changes which iterator is used.
        switch (getPeriod().ordinal()) {
            case 0:
                iterator = new PeriodIteratorFactory.WeekIterator(this);
                break;

            case 1:
                iterator = new PeriodIteratorFactory.MonthIterator(this);
                break;

            case 2:
                iterator = new PeriodIteratorFactory.YearIterator(this);
                break;

            default:
                iterator = new PeriodIteratorFactory.CustomDaysIterator(this);
        }
        // Periods are appended in the iterator's order, and getCurrentGoalEntry returns whichever
        // one comes last.
        while (iterator.hasNext()) {
            PeriodBounds next = iterator.next();
            long startDate = next.start;
            long endDate = next.end;
            Objects.toString(next);
            PeriodProgress periodProgress = new PeriodProgress();
            periodProgress.workouts = new ArrayList<>();
            periodProgress.goal = this;
            periodProgress.start = startDate;
            periodProgress.end = endDate;
            periodProgresses.add(periodProgress);
            for (MyGoalWorkoutDb myGoalWorkoutDb : workouts) {
                long date = myGoalWorkoutDb.getDate();
                // The start bound is inclusive and the end bound exclusive: a workout dated exactly
                // at a period's end is not counted in that period. Every period scans all workouts.
                if (date >= startDate && date < endDate) {
                    myGoalWorkoutDb.toString();
                    periodProgress.workouts.add(myGoalWorkoutDb);
                }
            }
        }
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    /**
     * Returns null when the iterator produced no period.
     */
    public PeriodProgress getCurrentGoalEntry() {
        List<PeriodProgress> progresses = getProgresses();
        if (progresses.isEmpty()) {
            return null;
        }
        return progresses.get(progresses.size() - 1);
    }

    /**
     * For example, a period of -30 gives 30, and a custom period of 10 gives 10.
     */
    public int getDays() {
        return Math.abs(this.period);
    }

    public long getEndDate() {
        return endDate;
    }

    /**
     * The date index is built once from all workouts. When two workouts share a date, the one
     * iterated last wins. Returns null for a date with no exact match.
     */
    public MyGoalWorkoutDb getGoalWorkout(long date) {
        if (workoutCache == null) {
            workoutCache = new HashMap<>();
            for (MyGoalWorkoutDb myGoalWorkoutDb : workouts) {
                workoutCache.put(myGoalWorkoutDb.getDate(), myGoalWorkoutDb);
            }
        }
        return workoutCache.get(Long.valueOf(date));
    }

    // Fixed periods are stored as negative day counts.
    public GoalPeriod getPeriod() {
        return -7 == this.period ? GoalPeriod.WEEK : -30 == this.period ? GoalPeriod.MONTH : -365 == this.period ? GoalPeriod.YEAR : GoalPeriod.CUSTOM_DAYS;
    }

    public List<PeriodProgress> getProgresses() {
        if (periodProgresses == null) {
            computePeriodProgresses();
        }
        return periodProgresses;
    }

    public long getStartDate() {
        return startDate;
    }

    public TargetValue getTargetValue() {
        return new TargetValue(valueTarget, valueType);
    }

    public double getValueTarget() {
        return valueTarget;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public ForeignCollection<MyGoalWorkoutDb> getWorkouts() {
        return workouts;
    }

    public boolean hasEndDate() {
        return endDate != 0;
    }

    /**
     * True only when an end date is set and has already passed. Without an end date, this is
     * always false.
     */
    public boolean iaFinished() {
        return hasEndDate() && endDate < System.currentTimeMillis();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Every bit of the mask must be set. For example, with mFlag 4, isFlagEnabled(6) is false.
     */
    public boolean isFlagEnabled(int flag) {
        return (this.mFlag & flag) == flag;
    }

    public boolean isRepeat() {
        return isFlagEnabled(2);
    }

    /**
     * False once the latest period has ended or the end date is in the past. It calls
     * getCurrentGoalEntry without a null check, so at least one period must exist.
     */
    public boolean isUpToDate() {
        if (getCurrentGoalEntry().end < System.currentTimeMillis()) {
            return false;
        }
        return !hasEndDate() || getEndDate() >= System.currentTimeMillis();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    public void setDays(int days) {
        period = days;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    /**
     * flag ^ -1 is the bitwise complement, so disabling clears only those bits. For example, mFlag
     * 6 with flag 2 becomes 4.
     */
    public void setFlag(boolean enabled, int flag) {
        if (enabled) {
            mFlag = flag | this.mFlag;
        } else {
            mFlag = (flag ^ -1) & this.mFlag;
        }
    }

    /**
     * Stores the enum's days field as is. getPeriod can map it back to WEEK, MONTH or YEAR only if
     * that field holds -7, -30 or -365.
     */
    public void setPeriod(GoalPeriod goalPeriod) {
        period = goalPeriod.days;
    }

    public void setRepeat(boolean repeat) {
        setFlag(repeat, 2);
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setStartDate(Date date) {
        startDate = date.getTime();
    }

    public void setValueTarget(double valueTarget) {
        this.valueTarget = valueTarget;
    }

    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }

    /**
     * Replaces the collection with an in-memory copy of the list and links each workout back to
     * this goal. It then drops the caches, so progress is recomputed from the new list.
     */
    public void setWorkouts(List<MyGoalWorkoutDb> list) {
        EmptyForeignCollection<MyGoalWorkoutDb> emptyForeignCollection = new EmptyForeignCollection<>(0);
        emptyForeignCollection.items = new ArrayList<>();
        emptyForeignCollection.items = new ArrayList<>(list);
        this.workouts = emptyForeignCollection;
        for (MyGoalWorkoutDb myGoalWorkoutDb : list) {
            myGoalWorkoutDb.setGoal(this);
        }
        clearCache();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MyGoalDb{startDate=");
        builder.append(DateFormatter.format(startDate));
        builder.append(", endDate=");
        // An unset end date prints as empty text.
        builder.append(hasEndDate() ? DateFormatter.format(endDate) : "");
        builder.append(", period=");
        builder.append(getPeriod());
        builder.append(", days=");
        builder.append(getDays());
        builder.append(", activityType=");
        builder.append(activityType);
        builder.append(", valueType=");
        builder.append(valueType);
        builder.append(", valueTarget=");
        builder.append(valueTarget);
        builder.append('}');
        return builder.toString();
    }
}
