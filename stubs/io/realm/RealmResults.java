// A small in-memory stand-in for Realm Java 4's API: the live matches of a query, evaluated again after every change to the store.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * The rows are built again whenever the store's version has moved, which every insert, delete,
 * commit and rollback through the store does, so a change made through any Realm sharing this
 * store shows here at once; in Realm, results stay at their Realm's version until that Realm
 * refreshes.
 */
public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final RealmQuery<E> query;
    private final Predicate<Object> condition;
    private final String[] sortFields;
    private final Sort[] sortOrders;
    private final String distinctField;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private List<E> rows;
    private long rowsVersion;
    // What the listeners last saw, to call them only when the results changed.
    private List<Object> notified;

    RealmResults(Realm realm, Class<E> clazz, RealmQuery<E> query, Predicate<Object> condition,
                 String[] sortFields, Sort[] sortOrders, String distinctField) {
        this.realm = realm;
        this.clazz = clazz;
        this.query = query;
        this.condition = condition;
        this.sortFields = sortFields;
        this.sortOrders = sortOrders;
        this.distinctField = distinctField;
    }

    private List<E> rows() {
        long version = realm.store.version;
        if (rows == null || rowsVersion != version) {
            List<E> out = query.evaluate(condition);
            if (sortFields != null) {
                out.sort(comparator());
            }
            if (distinctField != null) {
                Set<Object> seen = new HashSet<>();
                List<E> kept = new ArrayList<>();
                for (E o : out) {
                    if (seen.add(RealmStore.normalize(RealmStore.get(RealmStore.field(clazz, distinctField), o)))) {
                        kept.add(o);
                    }
                }
                out = kept;
            }
            rows = Collections.unmodifiableList(out);
            rowsVersion = version;
        }
        return rows;
    }

    private Comparator<E> comparator() {
        return (a, b) -> {
            for (int i = 0; i < sortFields.length; i++) {
                Object va = sortValue(a, sortFields[i]);
                Object vb = sortValue(b, sortFields[i]);
                int c;
                if (va == null || vb == null) {
                    c = va == null ? (vb == null ? 0 : -1) : 1;
                } else {
                    Integer o = RealmQuery.compare(va, vb);
                    c = o == null ? 0 : o;
                }
                if (c != 0) {
                    return sortOrders[i] == Sort.DESCENDING ? -c : c;
                }
            }
            return 0;
        };
    }

    private static Object sortValue(Object obj, String fieldPath) {
        List<Object> values = RealmQuery.values(obj, fieldPath);
        return values.isEmpty() ? null : values.get(0);
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Iterates over the matches as they are now, so deleting while iterating is safe. */
    @Override
    public Iterator<E> iterator() {
        return rows().iterator();
    }

    public E first() {
        List<E> r = rows();
        if (r.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return r.get(0);
    }

    public E last() {
        List<E> r = rows();
        if (r.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return r.get(r.size() - 1);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, clazz, new RealmQuery<>(realm, clazz, this), o -> true,
                new String[]{fieldName}, new Sort[]{sortOrder}, null);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, clazz, this);
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    public boolean deleteAllFromRealm() {
        realm.store.checkWrite();
        List<E> r = rows();
        if (r.isEmpty()) {
            return false;
        }
        realm.store.delete(r);
        return true;
    }

    public void deleteFromRealm(int location) {
        realm.store.checkWrite();
        realm.store.delete(Collections.singletonList(rows().get(location)));
    }

    // ---- change listeners

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        // A listener can be added on any thread here, whereas Realm throws IllegalStateException
        // when a listener is added on a thread without a Looper.
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        if (notified == null) {
            notified = fingerprint();
        }
        listeners.add(listener);
        realm.store.listen(this, true);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            realm.store.listen(this, false);
        }
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        realm.store.listen(this, false);
    }

    private List<Object> fingerprint() {
        List<Object> out = new ArrayList<>();
        for (E o : rows()) {
            out.add(RealmStore.fingerprint(o));
        }
        return out;
    }

    /** Calls the listeners on the Realm's looper if the matches or their values changed (always after a first async load). */
    void postChange(final boolean loaded) {
        realm.handler.post(() -> {
            if (listeners.isEmpty() || (realm.isClosed() && !loaded)) {
                return;
            }
            List<Object> now = fingerprint();
            if (!loaded && now.equals(notified)) {
                return;
            }
            notified = now;
            for (RealmChangeListener<RealmResults<E>> listener : listeners) {
                listener.onChange(this);
            }
        });
    }
}
