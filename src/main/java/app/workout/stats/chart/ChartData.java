/*
 * Holds chart entries and their points; ChartEntry finds neighbours by its own index, so each
 * entry's index must equal its position in entries.
 */
package app.workout.stats.chart;

import java.util.ArrayList;
import java.util.List;

public class ChartData {
    public List<ChartEntry> entries = new ArrayList<>();
    public List<ChartLocation> points = new ArrayList<>();

    public ChartEntry getEntry(int index) {
        return entries.get(index);
    }
}
