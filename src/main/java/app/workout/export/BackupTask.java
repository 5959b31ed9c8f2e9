/*
 * Empty marker interface: it declares no methods, constants or nested types.
 */
package app.workout.export;

public interface BackupTask
{
}
