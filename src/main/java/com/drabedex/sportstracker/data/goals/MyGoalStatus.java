/*
 * A parcelable result that describes a goal's progress against its target and whether its
 * completion state changed. The fields marked @ParcelField are the ones written and read.
 * isSelfContained reports true, and toString shows only the goal and the completion flag.
 */
package com.drabedex.sportstracker.data.goals;

import com.drabedex.utils.system.android.parcelable.BaseParcelable;

import com.drabedex.utils.system.android.parcelable.ParcelField;
import parcelfields.ClassCreator;

public class MyGoalStatus extends BaseParcelable {
    public static final parcelfields.Creator CREATOR = new ClassCreator(MyGoalStatus.class);
    @ParcelField
    public double target;
    @ParcelField
    public boolean completedChanged;
    @ParcelField
    public double progress;
    @ParcelField
    public MyGoalDb goal;

    public MyGoalStatus() {
    }

    public MyGoalStatus(MyGoalDb goal, boolean completedChanged, double progress, double target) {
        this.goal = goal;
        this.completedChanged = completedChanged;
        this.progress = progress;
        this.target = target;
    }

    @Override
    public final boolean isSelfContained() {
        return true;
    }

    /**
     * The text leaves out progress and target.
     */
    @Override
    public final String toString() {
        return "MyGoalStatus{goal=" + this.goal + ", isCompletedChanged=" + this.completedChanged + '}';
    }
}
