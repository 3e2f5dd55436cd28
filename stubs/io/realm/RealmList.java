// A small in-memory stand-in for Realm Java 4's API: a list field of a model; in a stored object, added unmanaged objects are copied into the store.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RealmList<E> extends AbstractList<E> {
    private final List<E> items = new ArrayList<>();
    // The store of the object holding this list, or null for a list of an unmanaged object.
    transient RealmStore store;

    public RealmList() {
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public E set(int location, E object) {
        return items.set(location, manage(object));
    }

    @Override
    public void add(int location, E object) {
        E managed = manage(object);
        items.add(location, managed);
        modCount++;
    }

    @Override
    public E remove(int location) {
        if (store != null) {
            store.checkWrite();
        }
        modCount++;
        return items.remove(location);
    }

    public boolean isManaged() {
        return store != null;
    }

    public boolean isValid() {
        return true;
    }

    @SuppressWarnings("unchecked")
    private E manage(E object) {
        if (store == null) {
            return object;
        }
        store.checkWrite();
        return (E) store.manage(object);
    }

    // Store-internal changes that skip the copy-in and the transaction check.
    @SuppressWarnings("unchecked")
    void replaceRaw(Collection<?> elements) {
        items.clear();
        items.addAll((Collection<E>) elements);
        modCount++;
    }

    List<E> raw() {
        return items;
    }
}
