/*
 * Holds descriptive data about one named file: a date, a device, a description, a size and a start
 * index. It extends BaseParcelable, and each field is tagged with ParcelableField under its own
 * name and with ParcelableMarker. Equality and hashing rest on the file name alone, so the other
 * fields can change without changing an instance's identity.
 */
package com.drabedex.sportstracker.location;

import app.common.utils.system.android.parcelable.ParcelableClass;
import app.common.utils.system.android.parcelable.ParcelableField;
import app.common.utils.system.android.parcelable.ParcelableMarker;

import com.drabedex.utils.system.android.parcelable.BaseParcelable;

@ParcelableClass(name = "MockInfo")
public class MockInfo extends BaseParcelable {

    /**
     * The string in each ParcelableField annotation matches the field name exactly.
     */
    @ParcelableField(name = "date") @ParcelableMarker public String date;
    @ParcelableField(name = "size") @ParcelableMarker public int size;
    @ParcelableField(name = "startIndex") @ParcelableMarker public int startIndex;
    @ParcelableField(name = "fileName") @ParcelableMarker public String fileName;
    @ParcelableField(name = "device") @ParcelableMarker public String device;
    @ParcelableField(name = "description") @ParcelableMarker public String description;

    /**
     * The no-argument constructor leaves every field at its default: null strings and zero
     * numbers.
     */
    public MockInfo() {
    }

    /**
     * startIndex stays 0 here; only setStartIndex changes it.
     */
    public MockInfo(String fileName, String date, String device, String description, int size)
    {
        this.fileName = fileName;
        this.date = date;
        this.device = device;
        this.description = description;
        this.size = size;
    }

    /**
     * The shorter form leaves device and description null and startIndex at 0.
     */
    public MockInfo(String fileName, String date, int size)
    {
        this.fileName = fileName;
        this.date = date;
        this.size = size;
    }

    public String getDate()
    {
        return date;
    }

    public String getDevice()
    {
        return device;
    }

    public String getDescription()
    {
        return description;
    }

    public int getSize()
    {
        return size;
    }

    public int getStartIndex()
    {
        return startIndex;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setStartIndex(int startIndex)
    {
        this.startIndex = startIndex;
    }

    public void setDevice(String device)
    {
        this.device = device;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Two infos are equal whenever their file names match, whatever their date, size or other
     * fields. The exact-class check means a subclass instance never equals a plain MockInfo.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || MockInfo.class != o.getClass()) return false;

        MockInfo mockInfo = (MockInfo) o;

        return fileName.equals(mockInfo.fileName);
    }

    /**
     * Hashing only the file name matches equals, so a set or map keyed by these holds at most one
     * entry per file name.
     */
    @Override public int hashCode() {
        return fileName.hashCode();
    }
}
