package io.android.textory.data;

import android.os.Handler;
import android.os.Looper;

import io.android.textory.model.implement.ICache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class SortedCacheList<E extends ICache> extends ArrayList<E> {

	static Handler handler = new Handler(Looper.getMainLooper());

	private ArrayList<E> items = new ArrayList<>();
	private ArrayList<E> sortedItems = new ArrayList<>();
	private HashMap<String, E> idIndex = new HashMap<>();

	public SortedCacheList() {
		super();
	}

	@Override
	public void add(int location, E object) {
		super.add(location, object);
	}

	/**
	 * Keeps the list in natural order, so E must be Comparable and the list already sorted. An
	 * equal entry, or else one with the same getId(), is replaced in place. Otherwise the object
	 * is inserted.
	 */
	@Override
	public synchronized boolean add(E object) {
		int index = Collections.binarySearch(this, object);
		if (index < 0) {
			E exist = idIndex.get(object.getId());
			if (exist != null) {
				// The old entry is removed, so the new object is inserted at its sorted position.
				int existing = indexOf(exist);
				if (existing >= 0) {
					super.remove(existing);
					index = Collections.binarySearch(this, object);
				}
			}
		}
		if (index >= 0) {
			super.remove(index);
			super.add(index, object);
		} else {
			// binarySearch returns -(insertion point) - 1. For example, -3 becomes index 2.
			super.add(-(index + 1), object);
		}
		idIndex.put(object.getId(), object);
		return true;
	}

	@Override
	public boolean addAll(int location, Collection<? extends E> collection) {
		return super.addAll(location, collection);
	}

	@Override
	public synchronized boolean addAll(Collection<? extends E> collection) {
		for (E object : collection) {
			add(object);
		}
		return !collection.isEmpty();
	}

	@Override
	public synchronized void clear() {
		super.clear();
		sortedItems.clear();
		idIndex.clear();
	}

	@Override
	public E get(int location) {
		// Locks on this instance, so reads take the same lock as add and clear.
		synchronized (this) {
			return super.get(location);
		}
	}

	@Override
	public E remove(int location) {
		return super.remove(location);
	}

	@Override
	public boolean remove(Object object) {
		return super.remove(object);
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		return super.removeAll(collection);
	}

}
