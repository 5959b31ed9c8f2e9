/*
 * Describes one registered table: its entity class, table name, parent class and owning helper,
 * with a lazily fetched DAO and a lazily built TableConfig. getTableConfig reflects once over the
 * entity class and its superclasses. It turns DatabaseField-annotated fields into ColumnField
 * entries and ForeignCollectionField-annotated fields into ForeignCollection2 entries. A
 * ForeignCollection2 resolves its element table through the helper only when first asked, reading
 * the element type from the field's generic signature.
 */
package app.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public class DatabaseTable2<T>
{
    public Class<T>                  clazz;
    public String                    tableName;
    public Class                     parentClass;
    public DatabaseHelper                 helper;
    /**
     * Volatile so that the double-checked build in getTableConfig hands other threads a fully
     * filled config.
     */
    public volatile TableConfig<T> tableConfig;
    public        SyncDao<T, Integer> dao;
    public final Object              lock = new Object();
    public static class ColumnField
    {
        public final String  columnName;
        public final boolean foreign;
        public Field   field;

        /**
         * Makes the reflected field accessible and copies the column name and foreign flag from
         * the annotation.
         */
        public ColumnField(DatabaseField field, Field classField)
        {
            this.field = classField;
            if (!classField.isAccessible())
                classField.setAccessible(true);
            columnName = field.columnName();
            field.index();
            foreign = field.foreign();
        }
    }

    public static class TableConfig<T>
    {
        public List<ColumnField>       columns;
        public  List<ForeignCollection2> foreignCollections;
        public Class<T>                clazz;
        /**
         * When several fields are indexed, the last one scanned wins. Superclasses are scanned
         * after subclasses, so an indexed superclass field takes precedence.
         */
        public  ColumnField             indexColumn;

        public TableConfig(Class<T> clazz)
        {
            this.columns = new ArrayList<ColumnField>();
            this.foreignCollections = new ArrayList<ForeignCollection2>();
            this.clazz = clazz;
        }

        public List<ColumnField> getColumns()
        {
            return columns;
        }
    }

    public DatabaseTable2(DatabaseHelper helper, Class<T> clazz, String tableName, Class parentClass)
    {
        this.helper = helper;
        this.clazz = clazz;
        this.tableName = tableName;
        this.parentClass = parentClass;
    }

    public DatabaseTable2(Class<T> clazz, String tableName)
    {
        this.clazz = clazz;
        this.tableName = tableName;
    }
    /**
     * Fetched on first use through the helper's DAO cache, so it needs the helper passed to the
     * four-argument constructor.
     */
    public SyncDao<T, Integer> getDao()
    {
        if (dao == null)
            dao = helper.getTableDao(clazz);
        return dao;
    }
    public static class ForeignCollection2
    {
        public Class elementClass;
        public DatabaseTable2   table;
        public String    foreignColumnName;

        public ForeignCollectionField annotation;
        public Field                  field;
        public DatabaseHelper               helper;

        public String getColumnName()
        {
            // The column name is copied from the annotation on the first call and reused
            // afterwards.
            if (foreignColumnName == null)
                foreignColumnName = annotation.columnName();
            return foreignColumnName;
        }
        public ForeignCollection2(DatabaseHelper helper, ForeignCollectionField annotation, Field field)
        {
            this.helper = helper;
            this.annotation = annotation;
            this.field = field;
        }

        /**
         * The element class is the field's first type argument: a field declared as
         * ForeignCollection<Item> resolves to Item's table. The field must have a parameterized
         * type, and the result is null if the helper has no table for that class.
         */
        public DatabaseTable2 getTable()
        {
            if (table == null)
            {
                if (elementClass == null)
                    elementClass = (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                table = helper.getTable(elementClass);
            }
            return table;
        }
    }

    public TableConfig<T> getTableConfig()
    {
        if (tableConfig == null)
        {
            synchronized (lock)
            {
                // Checked again under the lock so that two threads racing here build the config
                // only once.
                if (tableConfig == null)
                {
                    TableConfig<T> tableConfig = new TableConfig<T>(clazz);
                    Class          cls         = clazz;
                    while (cls != null)
                    {
                        for (Field f : cls.getDeclaredFields())
                        {
                            DatabaseField ff = f.getAnnotation(DatabaseField.class);
                            // A field with a DatabaseField annotation is treated only as a column,
                            // even if it also carries ForeignCollectionField.
                            if (ff != null)
                            {
                                if (!f.isAccessible())
                                    f.setAccessible(true);
                                ColumnField columnField = new ColumnField(ff, f);
                                tableConfig.columns.add(columnField);
                                if (ff.index())
                                    tableConfig.indexColumn = columnField;
                            }
                            else
                            {
                                ForeignCollectionField fc = f.getAnnotation(ForeignCollectionField.class);
                                if (fc != null)
                                {
                                    if (!f.isAccessible())
                                        f.setAccessible(true);
                                    ForeignCollection2 foreignCollection2 = new ForeignCollection2(helper, fc, f);

                                    tableConfig.foreignCollections.add(foreignCollection2);
                                }
                            }
                        }
                        cls = cls.getSuperclass();
                    }

                    // Assigned only after every field has been scanned, so readers outside the
                    // lock never see a partly filled config.
                    this.tableConfig = tableConfig;
                }
            }
        }
        return tableConfig;
    }
}
