/*
 * Static helpers for moving table data in and out of JSON. clearTable empties a table through
 * ORMLite TableUtils. importJson builds one object per JSON array element by reflection over the
 * table's column fields, then inserts them all with one create call. putJsonValue writes a boxed
 * value into a JSONObject with the matching typed put. Subclasses get the context and
 * DatabaseHelper.
 */
package app.sync.base;

import android.content.Context;

import app.database.DatabaseHelper;
import app.database.DatabaseTable2;
import app.database.SyncDao;

import com.drabedex.database.DatabaseObject;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TableHelper {

    public Context         context;
    public DatabaseHelper database;

    public TableHelper(Context context, DatabaseHelper database) {
        this.context = context;
        this.database = database;
    }
    /**
     * Removes all rows of the table; an SQLException is printed and swallowed, so the caller gets
     * no signal.
     */
    public static void clearTable(DatabaseTable2 dbTable) {

        try {
            Object[] logArgs = {"clearTable ", dbTable.tableName};
            RuntimeExceptionDao dao = dbTable.getDao();
            TableUtils.clearTable(dao.getConnectionSource(), dbTable.clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * The JSON must be an array of objects, and the class needs an accessible no-arg constructor;
     * columns whose key is absent keep the field's default.
     */
    public static <T extends DatabaseObject> void importJson(DatabaseHelper db,
                                                             DatabaseTable2<T> table,
                                                             String json) throws IllegalAccessException, InstantiationException, JSONException {

        // Nothing is written until every element has been built, so an exception part way leaves
        // the table untouched.
        DatabaseTable2.TableConfig<T> tc = table.getTableConfig();
        JSONArray array = new JSONArray(json);
        int length = array.length();
        List<T> objectList = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            Class<T> t = tc.clazz;
            List<DatabaseTable2.ColumnField> columns = tc.getColumns();
            T o = t.newInstance();
            for (DatabaseTable2.ColumnField dc : columns) {
                String key = dc.columnName;
                if (jsonObject.has(key)) {
                    Class<?> type = dc.field.getType();
                    Object value = jsonObject.get(key);
                    if (value != null) {
                        if (dc.foreign) {
                            // foreign columns hold the id of the referenced row
                            DatabaseTable2<?> table2 = db.getTable(type);
                            SyncDao dao2 = table2.getDao();
                            // The JSON value is used directly as the id; if no row matches, the
                            // field is set to null.
                            Object object = dao2.queryForId(value);
                            dc.field.set(o, object);
                        } else {
                            if (type.isEnum()) {
                                // Matches by constant name; an unknown name throws
                                // IllegalArgumentException out of this method.
                                Object obj = Enum.valueOf((Class<Enum>) type, value.toString());
                                dc.field.set(o, obj);
                            } else if (type == float.class) {
                                // JSON numbers arrive as Integer or Double, and Field.set will not
                                // narrow a Double into a float field, so the value is converted:
                                // 1.5 becomes 1.5f, 2 becomes 2.0f.
                                dc.field.set(o, ((Number) value).floatValue());
                            } else
                                dc.field.set(o, value);
                        }
                    }
                }
            }
            objectList.add(o);
        }
        SyncDao<T, ?> dao = table.getDao();
        dao.create(objectList);
    }
    /**
     * Values of any other type, null included, are skipped and the key is not written.
     */
    public static void putJsonValue(JSONObject serv, Object val, String key) throws JSONException {
        if (val instanceof String)
            serv.put(key, (String) val);
        else if (val instanceof Boolean)
            serv.put(key, (boolean) val);
        else if (val instanceof Integer)
            serv.put(key, (int) val);
        else if (val instanceof Long)
            serv.put(key, (long) val);
        else if (val instanceof Double)
            serv.put(key, (double) val);
        else if (val instanceof Float)
            serv.put(key, (float) val);
        else if (val instanceof Enum)
            serv.put(key, ((Enum) val).name());
    }
}
