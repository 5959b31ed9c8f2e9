/*
 * Task context that lazily creates one object per service. Each getter builds its object with this
 * module as the context on the first call and returns the same instance afterwards.
 */
package app.workout.export;

import android.os.Bundle;

import app.data.tasks.ExporterImpl;
import app.data.tasks.ScheduleActionFactory;
import app.data.tasks.StatisticsActionFactory;
import app.data.tasks.WorkoutHistoryFactory;
import app.data.tasks.WorkoutOps;
import app.fragments.LifecycleManager;
import app.sync.task.TaskContext;
import app.task.service.TaskConnector;

public class ExportModule extends TaskContext
{
    /**
     * listener and importer have no getter here and stay null until assigned. Because every field
     * is public, a value set from outside is returned by the matching getter instead of a new
     * object.
     */
    public Listener listener;
    public Exporter exporter;
    public WorkoutHistoryFactory sync;
    public ScheduleActionFactory scheduleBackup;
    public WorkoutOps report;
    public StatisticsActionFactory importer;

    public ExportModule(TaskConnector target, LifecycleManager lifecycleManager, Bundle options, Object source)
    {
        super(target, lifecycleManager, options, source);
    }

    public Exporter getExporter()
    {
        if (exporter == null)
        {
            exporter = new ExporterImpl(this);
        }
        return exporter;
    }

    public WorkoutHistory getWorkoutHistory()
    {
        if (sync == null)
        {
            sync = new WorkoutHistoryFactory(this);
        }
        return sync;
    }

    public ScheduleBackup getScheduleBackup()
    {
        if (scheduleBackup == null)
        {
            scheduleBackup = new ScheduleActionFactory(this);
        }
        return scheduleBackup;
    }

    public ReportTask getReportTask()
    {
        if (report == null)
        {
            report = new WorkoutOps(this);
        }
        return report;
    }
}
