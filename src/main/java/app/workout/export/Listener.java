/*
 * Empty interface, used as the type of ExportModule's public listener field.
 */
package app.workout.export;

public interface Listener
{
}
