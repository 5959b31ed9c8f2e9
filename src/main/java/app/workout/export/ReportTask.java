/*
 * Empty interface, returned by ExportModule.getReportTask, which hands out a WorkoutOps.
 */
package app.workout.export;

public interface ReportTask
{
}
