/*
 * Groups a source and a target table state with a list of changed object states; apply copies only
 * the source timestamp onto the target and leaves the states and the changes as they are.
 */
package app.sync.cloud.model;

import java.util.List;

public class TablePair
{
	public final TableState source;
	public final TableState target;
	public final List<ObjectState> changes;

	public TablePair(TableState source, TableState target, List<ObjectState> changes)
	{
		this.source = source;
		this.target = target;
		this.changes = changes;
	}

	public void apply()
	{
		target.timestamp = source.timestamp;
	}
}
