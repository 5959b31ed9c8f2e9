/*
 * ForeignCollection kept entirely in memory on a plain ArrayList, and parcelable through
 * BaseParcelable. The standard collection methods delegate to that list. The ORM-specific methods
 * (closeable iterators, wrapped iterables, DAO access, refresh and update) return null, 0 or
 * false, or do nothing, since no database lies behind the list.
 */
package com.drabedex.database;

import app.common.utils.system.android.parcelable.ParcelableCreator;

import com.drabedex.utils.system.android.parcelable.BaseParcelable;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.CloseableWrappedIterable;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class EmptyForeignCollection<T> extends BaseParcelable implements ForeignCollection<T> {
    public final static ParcelableCreator CREATOR = new ParcelableCreator(EmptyForeignCollection.class);

    /**
     * Starts empty and keeps insertion order and duplicates.
     */
    public Collection<T> items = new ArrayList<>();

    @Override
    public CloseableIterator<T> closeableIterator() {
        // Returns null rather than an iterator; only iterator() walks the items.
        return null;
    }

    @Override
    public CloseableIterator<T> closeableIterator(int i) {
        return null;
    }

    @Override
    public void closeLastIterator() {

    }

    @Override
    public int refresh(T t) {
        // Reports 0 rows affected, since nothing is read from or written to a database.
        return 0;
    }

    @Override
    public int update(T t) {
        return 0;
    }

    @Override
    public int refreshCollection() {
        return 0;
    }

    @Override
    public int updateAll() {
        return 0;
    }

    @Override
    public int refreshAll() {
        return 0;
    }

    @Override
    public CloseableIterator<T> iteratorThrow() {
        return null;
    }

    @Override
    public CloseableIterator<T> iteratorThrow(int i) {
        return null;
    }

    @Override
    public CloseableWrappedIterable<T> getWrappedIterable() {
        return null;
    }

    @Override
    public CloseableWrappedIterable<T> getWrappedIterable(int i) {
        return null;
    }

    @Override
    public boolean add(T t) {
        return items.add(t);
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        return items.addAll(collection);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public boolean contains(Object o) {
        return items.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return items.containsAll(collection);
    }

    @Override
    public boolean equals(Object o) {
        // Delegates to the list, so it is true for any List holding the same elements in the same
        // order.
        return items.equals(o);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Iterator<T> iterator() {
        // The plain list iterator, which supports remove; the flag overload below returns null.
        return items.iterator();
    }

    @Override
    public CloseableIterator<T> iterator(int i) {
        return null;
    }

    @Override
    public Dao<T, ?> getDao() {
        return null;
    }

    @Override
    public boolean isEager() {
        // Reports a lazy collection, though all items are already in memory.
        return false;
    }

    @Override
    public boolean remove(Object o) {
        // Removes the first matching element only.
        return items.remove(o);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return items.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return items.retainAll(collection);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Object[] toArray() {
        return items.toArray();
    }

    @Override
    public <T1> T1[] toArray(T1[] t1s) {
        // Fills the given array if it is large enough; otherwise allocates a new array of the same
        // type.
        return items.toArray(t1s);
    }

    @Override
    public boolean isAutoParcelable() {
        return true;
    }
}
