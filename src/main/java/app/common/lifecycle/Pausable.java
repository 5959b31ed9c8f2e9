/*
 * Contract for something that can be stopped and queried for activity.
 */
package app.common.lifecycle;

public interface Pausable
{
	void stop();
	boolean isActive();
}
