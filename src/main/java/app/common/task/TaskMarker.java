/*
 * Generic serializable marker interface with no methods of its own.
 */
package app.common.task;

import java.io.Serializable;

public interface TaskMarker<Param, Result> extends Serializable
{
}
