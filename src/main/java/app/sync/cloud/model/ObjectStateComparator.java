/*
 * Orders object states by key id in ascending order, for sorting lists of states.
 */
package app.sync.cloud.model;

import java.util.Comparator;

public class ObjectStateComparator implements Comparator
{
	public ObjectStateComparator(TableState value)
	{
		
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		ObjectState objectState1 = (ObjectState) o1;
		ObjectState objectState2 = (ObjectState) o2;
		int id1 = objectState1.key.id;
		int id2 = objectState2.key.id;
		// Equal ids compare as 0 even when their dates differ.
		return (id1 < id2) ? -1 : ((id1 == id2) ? 0 : 1);
	}
}
