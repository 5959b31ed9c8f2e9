/*
 * Declares no methods; it only nests ScheduleData, a holder that pairs a schedules list with a
 * schedule entries list, storing both as passed.
 */
package app.workout.export;

import com.drabedex.sportstracker.data.schedule.ScheduleDb;
import com.drabedex.sportstracker.data.schedule.ScheduleEntryDb;

import java.util.List;

public interface ScheduleBackup
{
    class ScheduleData
    {
        public List<ScheduleDb> schedules;
        public List<ScheduleEntryDb> entries;

        public ScheduleData(List<ScheduleDb> schedules, List<ScheduleEntryDb> entries)
        {
            this.schedules = schedules;
            this.entries = entries;
        }
    }
}
