/*
 * Pairs a Period with its display text; toString returns that text, which adapters relying on
 * toString then display.
 */
package app.statistic.ui;

import app.workout.period.Period;

public class SpinnerItem {
    public Period value;
    public String label;

    public SpinnerItem(Period value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
