/*
 * Declares no members; BackgroundRunner implements it as a marker type.
 */
package app.tracker.control;

public interface TaskRunner {
}
