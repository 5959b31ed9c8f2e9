/*
 * Holds a list of entities loaded on first use from a LazyForeignCollection and exposes it as a
 * CloseableIterable. Every accessor goes through loadItems, which fills items once from the
 * iterator returned by foreignCollection.a(-1) and then keeps it, so later changes on the
 * collection side are not seen. closeableIterator walks that cached list by index. When
 * deleteOnRemove is set and dao is present, each removed element is also deleted through the dao.
 * dao is transient, so Java serialization leaves it out.
 */
package com.j256.ormlite.dao;

import app.common.utils.system.android.parcelable.ParcelableMarker;
import app.common.runtime.util.android.parcel.ReflectiveCreator;

import com.drabedex.utils.system.android.parcelable.BaseParcelable;
import com.j256.ormlite.support.DatabaseResults;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ArrayListCloseable<T, ID> extends BaseParcelable implements CloseableIterable<T>, Serializable {

	@ParcelableMarker public ArrayList<T>                 items;
	@ParcelableMarker public LazyForeignCollection<T, ID> foreignCollection;
	public transient Dao<T, ID>                           dao;
	public boolean                                        deleteOnRemove;

	/**
	 * Leaves every field null or false, so items or foreignCollection must be set before any
	 * accessor runs.
	 */
	public ArrayListCloseable() { }

	public boolean add(T object) {
		return loadItems().add(object);
	}

	public boolean addAll(Collection<? extends T> collection) {
		return loadItems().addAll(collection);
	}

	public final List<T> loadItems() {
		// items is assigned only after the whole loop succeeds, so a SQLException leaves it null
		// and the next call tries again.
		if(items == null) {
			ArrayList<T> loaded = new ArrayList<T>();
			try {
				Iterator iterator = foreignCollection.a(-1);
				while(iterator.hasNext()) {
					loaded.add((T) iterator.next());
				}
			} catch(SQLException e) {
				throw new RuntimeException(e);
			}
			items = loaded;
		}

		return items;
	}

	@Override
	public CloseableIterator<T> closeableIterator() {
		final List<T> list = loadItems();

		return new CloseableIterator<T>() {

			// Starts before the first element, so the first next() reads index 0.
			public int position = -1;

			@Override
			public DatabaseResults getRawResults() {
				return null;
			}

			@Override
			public boolean hasNext() {
				// With 3 elements at position 2, 3 < 3 is false and iteration ends.
				return (position + 1) < list.size();
			}

			@Override
			public T moveRelative(int offset) {
				position += offset;
				return (position >= 0 && position < list.size()) ? list.get(position) : null;
			}

			@Override
			public T next() {
				++position;
				return list.get(position);
			}

			@Override
			public T nextThrow() {
				++position;
				// Unlike next(), this returns null past the end instead of letting the list throw.
				return position >= list.size() ? null : list.get(position);
			}

			@Override
			public T previous() {
				--position;
				return (position >= 0 && position < list.size()) ? list.get(position) : null;
			}

			@Override
			public T current() {
				// A negative position is clamped to 0, so current() before any move reads the
				// first element.
				if(position < 0) {
					position = 0;
				}

				return position >= list.size() ? null : list.get(position);
			}

			@Override
			public T first() {
				position = 0;
				return position >= list.size() ? null : list.get(0);
			}

			@Override
			public void moveToNext() {
				++position;
			}

			@Override
			public void remove() {
				if(position < 0) {
					throw new IllegalStateException("next() must be called before remove()");
				}

				if(position >= list.size()) {
					throw new IllegalStateException("current results position (" + position + ") is out of bounds");
				}
				T removed = list.remove(position);
				// Stepping back keeps next() on the element that slid into the freed slot:
				// removing at position 1 sets position to 0, and next() returns the old index-2
				// element, now at index 1.
				--position;

				// The element has already left the list when the delete runs, so a SQLException
				// surfaces as a RuntimeException after the list has changed.
				if(dao != null && deleteOnRemove) {
					try {
						dao.delete(removed);
					} catch(SQLException e) {
						throw new RuntimeException(e);
					}
				}
			}

			@Override
			public void close() { }

			@Override
			public void closeQuietly() { }
		};
	}

	public int size() {
		return loadItems().size();
	}

	@Override
	public boolean isCloseable() {
		return true;
	}

	public boolean isEmpty() {
		return loadItems().isEmpty();
	}

	@Override
	public Iterator<T> iterator() {
		return loadItems().iterator();
	}

	public static final ReflectiveCreator CREATOR = new ReflectiveCreator(ArrayListCloseable.class);

	/**
	 * items starts null, so the first accessor call loads it from foreignCollection.
	 */
	public ArrayListCloseable(LazyForeignCollection<T, ID> foreignCollection, Dao<T, ID> dao, boolean deleteOnRemove) {
		this.foreignCollection = foreignCollection;
		this.dao = dao;
		this.deleteOnRemove = deleteOnRemove;
	}

}
