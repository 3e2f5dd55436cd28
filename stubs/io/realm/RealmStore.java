// A small in-memory stand-in for Realm Java 4's API: the objects stored under one configuration name, with copy-in, copy-out, delete and rollback.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    final String name;
    final ReentrantLock writeLock = new ReentrantLock();
    // Goes up on every insert, delete, commit and rollback; results evaluate again when it changed.
    volatile long version;
    private final Map<Class<?>, List<Object>> tables = new HashMap<>();
    private final Set<Realm> realmListeners = Collections.newSetFromMap(new IdentityHashMap<Realm, Boolean>());
    private final Set<RealmResults<?>> resultListeners = Collections.newSetFromMap(new IdentityHashMap<RealmResults<?>, Boolean>());
    // State at beginTransaction, for cancelTransaction.
    private Map<Class<?>, List<Object>> undoTables;
    private Map<Object, Object[]> undoValues;

    RealmStore(String name) {
        this.name = name;
    }

    // ---- model reflection

    /** The stored fields of a model class: not static, not transient, not @Ignore, declared below RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        synchronized (FIELDS) {
            List<Field> list = FIELDS.get(clazz);
            if (list == null) {
                list = new ArrayList<>();
                for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    List<Field> own = new ArrayList<>();
                    for (Field f : c.getDeclaredFields()) {
                        int mod = f.getModifiers();
                        if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                                || f.isAnnotationPresent(Ignore.class)) {
                            continue;
                        }
                        f.setAccessible(true);
                        own.add(f);
                    }
                    list.addAll(0, own);
                }
                FIELDS.put(clazz, list);
            }
            return list;
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in class " + clazz.getSimpleName());
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Object get(Field f, Object obj) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object obj, Object value) {
        Class<?> t = f.getType();
        if (value instanceof Number) {
            Number n = (Number) value;
            if (t == long.class || t == Long.class) {
                value = n.longValue();
            } else if (t == int.class || t == Integer.class) {
                value = n.intValue();
            } else if (t == short.class || t == Short.class) {
                value = n.shortValue();
            } else if (t == byte.class || t == Byte.class) {
                value = n.byteValue();
            } else if (t == double.class || t == Double.class) {
                value = n.doubleValue();
            } else if (t == float.class || t == Float.class) {
                value = n.floatValue();
            }
        }
        try {
            f.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Could not create an instance of " + clazz.getName(), e);
        }
    }

    /** Values compare equal across boxes: every whole number as a Long. */
    static Object normalize(Object v) {
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        return v;
    }

    static RealmStore storeOf(Object obj) {
        return obj instanceof RealmObject ? ((RealmObject) obj).realm$store : null;
    }

    private boolean isStoredHere(Object obj) {
        return obj instanceof RealmObject && ((RealmObject) obj).realm$store == this && !((RealmObject) obj).realm$deleted;
    }

    // ---- reading

    synchronized List<Object> snapshot(Class<?> clazz) {
        // Reads make no thread check, and the list holds the stored instances themselves, usable
        // from any thread; Realm throws IllegalStateException when a Realm or a managed object is
        // used from a thread other than the one that opened it.
        List<Object> table = tables.get(clazz);
        return table == null ? new ArrayList<>() : new ArrayList<>(table);
    }

    private synchronized List<Object> all() {
        List<Object> out = new ArrayList<>();
        for (List<Object> table : tables.values()) {
            out.addAll(table);
        }
        return out;
    }

    Object findByPrimaryKey(Class<?> clazz, Field pk, Object key) {
        Object k = normalize(key);
        for (Object o : snapshot(clazz)) {
            Object v = normalize(get(pk, o));
            if (k == null ? v == null : k.equals(v)) {
                return o;
            }
        }
        return null;
    }

    // ---- writing

    void checkWrite() {
        // Only calls that pass through this check are guarded: a stored object here is a plain
        // Java object, so setting its fields outside a transaction works, while Realm throws
        // IllegalStateException for any write to a managed object outside a transaction.
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void insert(Object obj) {
        for (Field f : fields(obj.getClass())) {
            if (RealmList.class.isAssignableFrom(f.getType())) {
                Object list = get(f, obj);
                if (list == null) {
                    list = new RealmList<>();
                    set(f, obj, list);
                }
                if (list instanceof RealmList) {
                    ((RealmList<?>) list).store = this;
                }
            }
        }
        if (obj instanceof RealmObject) {
            ((RealmObject) obj).realm$store = this;
            ((RealmObject) obj).realm$deleted = false;
        }
        synchronized (this) {
            List<Object> table = tables.get(obj.getClass());
            if (table == null) {
                table = new ArrayList<>();
                tables.put(obj.getClass(), table);
            }
            table.add(obj);
            version++;
        }
    }

    <E> E create(Class<E> clazz, Field pk, Object key) {
        checkWrite();
        if (pk != null && findByPrimaryKey(clazz, pk, key) != null) {
            throw new RealmPrimaryKeyConstraintException("Value already exists: " + key);
        }
        E obj = newInstance(clazz);
        if (pk != null) {
            set(pk, obj, key);
        }
        insert(obj);
        return obj;
    }

    /** An element put into a stored list or link: an object not stored here is copied in (updated by its primary key). */
    Object manage(Object obj) {
        if (!(obj instanceof RealmObject) || isStoredHere(obj)) {
            return obj;
        }
        return copyIn(obj, primaryKey(obj.getClass()) != null, new IdentityHashMap<Object, Object>());
    }

    /**
     * Copies an object with the objects it links into this store. With update, a stored object with
     * the same primary key takes over every field; without it, such an object is an error.
     */
    Object copyIn(Object src, boolean update, Map<Object, Object> done) {
        if (src == null || isStoredHere(src)) {
            return src;
        }
        Object copied = done.get(src);
        if (copied != null) {
            return copied;
        }
        Class<?> clazz = src.getClass();
        Field pk = primaryKey(clazz);
        Object target = null;
        if (pk != null) {
            Object key = get(pk, src);
            target = findByPrimaryKey(clazz, pk, key);
            if (target != null && !update) {
                throw new RealmPrimaryKeyConstraintException("Value already exists: " + key);
            }
        }
        boolean isNew = target == null;
        if (isNew) {
            target = newInstance(clazz);
        }
        done.put(src, target);
        for (Field f : fields(clazz)) {
            Object v = get(f, src);
            if (RealmList.class.isAssignableFrom(f.getType())) {
                List<Object> elements = new ArrayList<>();
                for (Object e : v == null ? Collections.emptyList() : (List<?>) v) {
                    elements.add(e instanceof RealmObject ? copyIn(e, update, done) : copyValue(e));
                }
                Object old = isNew ? null : get(f, target);
                RealmList<?> list = old instanceof RealmList ? (RealmList<?>) old : new RealmList<>();
                list.replaceRaw(elements);
                list.store = this;
                set(f, target, list);
            } else if (v instanceof RealmObject) {
                set(f, target, copyIn(v, update, done));
            } else {
                set(f, target, copyValue(v));
            }
        }
        if (isNew) {
            insert(target);
        }
        return target;
    }

    /** A detached deep copy of a stored object and the objects it links. */
    Object copyOut(Object src, Map<Object, Object> done) {
        if (src == null) {
            return null;
        }
        Object copied = done.get(src);
        if (copied != null) {
            return copied;
        }
        Object target = newInstance(src.getClass());
        done.put(src, target);
        for (Field f : fields(src.getClass())) {
            Object v = get(f, src);
            if (RealmList.class.isAssignableFrom(f.getType())) {
                List<Object> elements = new ArrayList<>();
                for (Object e : v == null ? Collections.emptyList() : (List<?>) v) {
                    elements.add(e instanceof RealmObject ? copyOut(e, done) : copyValue(e));
                }
                RealmList<Object> list = new RealmList<>();
                list.replaceRaw(elements);
                set(f, target, list);
            } else if (v instanceof RealmObject) {
                set(f, target, copyOut(v, done));
            } else {
                set(f, target, copyValue(v));
            }
        }
        return target;
    }

    private static Object copyValue(Object v) {
        if (v instanceof Date) {
            return new Date(((Date) v).getTime());
        }
        if (v instanceof byte[]) {
            return ((byte[]) v).clone();
        }
        return v;
    }

    /** Deletes stored objects; links to them become null and lists drop them. */
    void delete(Collection<?> objects) {
        checkWrite();
        final Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        for (Object o : objects) {
            if (isStoredHere(o)) {
                gone.add(o);
            }
        }
        if (gone.isEmpty()) {
            return;
        }
        synchronized (this) {
            for (List<Object> table : tables.values()) {
                table.removeIf(gone::contains);
            }
            version++;
        }
        for (Object o : gone) {
            ((RealmObject) o).realm$deleted = true;
        }
        for (Object o : all()) {
            for (Field f : fields(o.getClass())) {
                Object v = get(f, o);
                if (v instanceof RealmList) {
                    List<?> raw = ((RealmList<?>) v).raw();
                    if (raw.removeIf(gone::contains)) {
                        ((RealmList<?>) v).replaceRaw(new ArrayList<>(raw));
                    }
                } else if (v != null && gone.contains(v)) {
                    set(f, o, null);
                }
            }
        }
    }

    void deleteAll() {
        delete(all());
    }

    // ---- transactions

    void begin() {
        Map<Class<?>, List<Object>> t = new HashMap<>();
        synchronized (this) {
            for (Map.Entry<Class<?>, List<Object>> e : tables.entrySet()) {
                t.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
        }
        Map<Object, Object[]> values = new IdentityHashMap<>();
        for (List<Object> table : t.values()) {
            for (Object o : table) {
                List<Field> fs = fields(o.getClass());
                Object[] row = new Object[fs.size()];
                for (int i = 0; i < row.length; i++) {
                    Object v = get(fs.get(i), o);
                    row[i] = v instanceof RealmList ? new Object[]{v, new ArrayList<>((RealmList<?>) v)} : v;
                }
                values.put(o, row);
            }
        }
        undoTables = t;
        undoValues = values;
    }

    /** Ends a transaction: unmanaged objects that stored objects now link are copied in. */
    void commit() {
        Map<Object, Object> done = new IdentityHashMap<>();
        for (Object o : all()) {
            for (Field f : fields(o.getClass())) {
                Object v = get(f, o);
                if (v instanceof RealmObject && !isStoredHere(v) && !((RealmObject) v).realm$deleted) {
                    set(f, o, copyIn(v, primaryKey(v.getClass()) != null, done));
                } else if (RealmList.class.isAssignableFrom(f.getType()) && (v == null || ((RealmList<?>) v).store != this)) {
                    List<Object> elements = new ArrayList<>();
                    for (Object e : v == null ? Collections.emptyList() : (List<?>) v) {
                        elements.add(e instanceof RealmObject && !isStoredHere(e)
                                ? copyIn(e, primaryKey(e.getClass()) != null, done) : e);
                    }
                    RealmList<?> list = new RealmList<>();
                    list.replaceRaw(elements);
                    list.store = this;
                    set(f, o, list);
                }
            }
        }
        undoTables = null;
        undoValues = null;
        version++;
    }

    void rollback() {
        if (undoTables == null) {
            return;
        }
        for (Object o : all()) {
            if (!undoValues.containsKey(o) && o instanceof RealmObject) {
                ((RealmObject) o).realm$deleted = true;
            }
        }
        for (Map.Entry<Object, Object[]> e : undoValues.entrySet()) {
            Object o = e.getKey();
            List<Field> fs = fields(o.getClass());
            Object[] row = e.getValue();
            for (int i = 0; i < row.length; i++) {
                if (row[i] instanceof Object[]) {
                    Object[] saved = (Object[]) row[i];
                    ((RealmList<?>) saved[0]).replaceRaw((List<?>) saved[1]);
                    set(fs.get(i), o, saved[0]);
                } else {
                    set(fs.get(i), o, row[i]);
                }
            }
            if (o instanceof RealmObject) {
                ((RealmObject) o).realm$deleted = false;
            }
        }
        synchronized (this) {
            tables.clear();
            tables.putAll(undoTables);
            version++;
        }
        undoTables = null;
        undoValues = null;
    }

    // ---- change listeners

    synchronized void listen(Realm realm, boolean on) {
        if (on) {
            realmListeners.add(realm);
        } else {
            realmListeners.remove(realm);
        }
    }

    synchronized void listen(RealmResults<?> results, boolean on) {
        if (on) {
            resultListeners.add(results);
        } else {
            resultListeners.remove(results);
        }
    }

    /** After a commit: each listening Realm and results hears of it on its own looper. */
    void notifyListeners() {
        List<Realm> realms;
        List<RealmResults<?>> results;
        synchronized (this) {
            realms = new ArrayList<>(realmListeners);
            results = new ArrayList<>(resultListeners);
        }
        for (Realm r : realms) {
            r.postChange();
        }
        for (RealmResults<?> r : results) {
            r.postChange(false);
        }
    }

    /** The stored values of an object, to tell whether listeners of results holding it must hear of a change. */
    static List<Object> fingerprint(Object obj) {
        List<Object> out = new ArrayList<>();
        out.add(System.identityHashCode(obj));
        for (Field f : fields(obj.getClass())) {
            Object v = get(f, obj);
            if (v instanceof List) {
                List<Object> ids = new ArrayList<>();
                for (Object e : (List<?>) v) {
                    ids.add(e instanceof RealmObject ? System.identityHashCode(e) : e);
                }
                out.add(ids);
            } else if (v instanceof RealmObject) {
                out.add(System.identityHashCode(v));
            } else if (v instanceof Date) {
                out.add(((Date) v).getTime());
            } else if (v instanceof byte[]) {
                out.add(java.util.Arrays.toString((byte[]) v));
            } else {
                out.add(v);
            }
        }
        return out;
    }
}
