/*
 * Maps each object's runtime class and id to the object, so that deserialized references can be
 * resolved to instances built earlier.
 */
package app.sync.serial;

import com.drabedex.database.DatabaseObject;

import java.util.HashMap;
import java.util.Map;

public class ObjectIndex
{
	public HashMap<Class, Map<Object, DatabaseObject>> objectsByClass = new HashMap<>();

	public DatabaseObject findObject(Class clazz, Object id)
	{
		Map<Object, DatabaseObject> map = objectsByClass.get(clazz);
		return map != null ? map.get(id) : null;
	}

	public void addObject(DatabaseObject object)
	{
		int id = object.getId();
		Class clazz = object.getClass();

		Map<Object, DatabaseObject> objectMap = objectsByClass.get(clazz);

		if(objectMap == null)
		{
			objectMap = new HashMap<>();
			objectsByClass.put(clazz, objectMap);
		}

		// The int id is boxed as an Integer; a second object with the same class and id replaces
		// the first.
		objectMap.put(id, object);
	}
}
