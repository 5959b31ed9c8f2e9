/*
 * Base for ORMLite-mapped entities, holding a database-generated id plus creation and modification
 * times in epoch milliseconds. Two objects are equal when they have the same concrete class, id
 * and creation time. Parcel writing covers every field marked as a database or foreign-collection
 * column.
 */
package com.drabedex.database;

import android.os.Parcel;

import app.common.utils.system.android.parcelable.ParcelFields;
import app.common.utils.system.android.parcelable.ParcelOptions;

import com.drabedex.utils.system.android.parcelable.SmartParcelable;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.io.Serializable;

public abstract class DatabaseObject implements SmartParcelable, Serializable
{
    public DatabaseObject()
    {
    }

    /**
     * Stworz obiekt duplikujac dane z przekazanego parametru
     * @param databaseObject obiekt ktorego dane zostana skopiowane
     */
    public DatabaseObject(DatabaseObject databaseObject)
    {
        this();
        // Copies only the three fields declared in this class.
        this.id = databaseObject.id;
        this.creationDate = databaseObject.creationDate;
        this.modificationDate = databaseObject.modificationDate;
    }

    /**
     * The database generates the id, which stays 0 until the object is inserted;
     * allowGeneratedIdInsert also lets an explicitly set id be stored.
     */
    @DatabaseField(columnName = "id", index = true, generatedId = true, allowGeneratedIdInsert = true)
    public int id;
    @DatabaseField(columnName = "creationDate")
    public long creationDate;
    @DatabaseField(columnName = "modificationDate")
    public long modificationDate;


    public void setCreationDateOnNow()
    {
        creationDate = System.currentTimeMillis();
    }

    public void setModificationDateOnNow()
    {
        modificationDate = System.currentTimeMillis();
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public long getCreateDate()
    {
        return creationDate;
    }

    public void setCreationDate(long creationDate)
    {
        this.creationDate = creationDate;
    }

    public long getModificationDate()
    {
        return modificationDate;
    }

    public void setModificationDate(long modificationDate)
    {
        this.modificationDate = modificationDate;
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        // Requires the exact same runtime class, so instances of different subclasses are never
        // equal.
        if (o == null || getClass() != o.getClass())
            return false;

        DatabaseObject that = (DatabaseObject) o;

        if (id != that.id)
            return false;
        // modificationDate is not compared, so an edited copy still equals the original.
        if (creationDate != that.creationDate)
            return false;

        return true;
    }

    /**
     * Sprawdza czy druga instancja ma tę samą datę utworzenia obiektu
     */
    public boolean equalsContent(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        DatabaseObject that = (DatabaseObject) o;

        // Ignores id, so two rows created in the same millisecond match here.
        if (creationDate != that.creationDate)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = id;
        // Folds the 64-bit time into an int by XOR-ing its halves: creationDate 2^32+5 gives
        // 2^32+4, which casts to 4, so id 2 hashes to 31*2+4 = 66.
        result = 31 * result + (int) (creationDate ^ (creationDate >>> 32));
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags, ParcelOptions parcelWriter)
    {
        // Picks fields by annotation type; flags are not passed on.
        ParcelFields.writeFields(this, dest, parcelWriter, DatabaseField.class, ForeignCollectionField.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Uses default ParcelOptions.
        writeToParcel(dest, flags, new ParcelOptions());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
