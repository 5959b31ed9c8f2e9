/*
 * Serializable class with no state and one shared instance, EMPTY.
 */
package app.common.task;

import java.io.Serializable;

public class EmptyTask implements Serializable
{
	public final static EmptyTask EMPTY = new EmptyTask();
}
