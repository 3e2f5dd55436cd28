// A small in-memory stand-in for Realm Java 4's API: a Realm opens the in-memory store of its configuration's name.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.exceptions.RealmException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps each file name's data in memory, shared by all instances that open that name in this
 * process. Calls are not checked against the thread that opened the instance or against a closed
 * instance, whereas Realm throws IllegalStateException for access from another thread and for use
 * after close.
 */
public class Realm {
    private static final Object LOCK = new Object();
    private static Map<String, RealmStore> stores = new HashMap<>();
    // Like Realm, one instance per thread and configuration, counted by getInstance and close.
    private static final ThreadLocal<Map<String, Realm>> INSTANCES = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<>();
        }
    };
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "RealmAsync");
        t.setDaemon(true);
        return t;
    });

    final RealmStore store;
    final Handler handler;
    private final RealmConfiguration configuration;
    private final List<RealmChangeListener<Realm>> listeners = new CopyOnWriteArrayList<>();
    private int refCount;
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private Realm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
        // On a thread without a looper, listeners and async callbacks go to the main looper here,
        // whereas Realm throws IllegalStateException when a change listener or an async callback
        // is set up on such a thread.
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** Starts a new, empty set of stores, as a new process starts with no data. */
    public static void init(Context context) {
        // Realm.init leaves existing data files in place for later instances to open again,
        // whereas here each call drops every store.
        synchronized (LOCK) {
            stores = new HashMap<>();
        }
    }

    /**
     * This method does not read the configuration's schema version or migration, whereas Realm
     * compares the version with the file's and runs the migration, or throws
     * RealmMigrationNeededException when none is set.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        String name = configuration.getRealmFileName();
        RealmStore store;
        synchronized (LOCK) {
            store = stores.get(name);
            if (store == null) {
                store = new RealmStore(name);
                stores.put(name, store);
            }
        }
        Map<String, Realm> local = INSTANCES.get();
        Realm realm = local.get(name);
        if (realm == null || realm.store != store) {
            realm = new Realm(configuration, store);
            local.put(name, realm);
        }
        realm.refCount++;
        return realm;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isClosed() {
        return refCount <= 0;
    }

    public void close() {
        if (refCount <= 0) {
            return;
        }
        if (--refCount == 0) {
            if (inTransaction) {
                cancelTransaction();
            }
            listeners.clear();
            store.listen(this, false);
            Map<String, Realm> local = INSTANCES.get();
            if (local.get(store.name) == this) {
                local.remove(store.name);
            }
        }
    }

    // ---- transactions

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + store.name);
        }
        store.writeLock.lock();
        inTransaction = true;
        store.begin();
    }

    public void commitTransaction() {
        checkInTransaction();
        try {
            store.commit();
        } finally {
            inTransaction = false;
            store.writeLock.unlock();
        }
        store.notifyListeners();
    }

    public void cancelTransaction() {
        checkInTransaction();
        try {
            store.rollback();
        } finally {
            inTransaction = false;
            store.writeLock.unlock();
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (inTransaction) {
                cancelTransaction();
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            if (e instanceof Error) {
                throw (Error) e;
            }
            throw new RealmException(e.toString());
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    /** Runs the transaction on a background thread; the callbacks come on this thread's looper. */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                       final Transaction.OnError onError) {
        // Nothing is returned here, whereas Realm returns a RealmAsyncTask that can cancel the
        // pending transaction.
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        final RealmStore target = store;
        final Handler callbacks = handler;
        ASYNC.execute(() -> {
            Realm realm = new Realm(configuration, target);
            realm.refCount = 1;
            Throwable failure = null;
            realm.beginTransaction();
            try {
                transaction.execute(realm);
                realm.commitTransaction();
            } catch (Throwable e) {
                failure = e;
                if (realm.inTransaction) {
                    realm.cancelTransaction();
                }
            } finally {
                realm.close();
            }
            final Throwable error = failure;
            if (error == null) {
                if (onSuccess != null) {
                    callbacks.post(onSuccess::onSuccess);
                }
            } else if (onError != null) {
                callbacks.post(() -> onError.onError(error));
            } else {
                error.printStackTrace();
            }
        });
    }

    // ---- objects

    public <E> E createObject(Class<E> clazz) {
        checkInTransaction();
        if (RealmStore.primaryKey(clazz) != null) {
            throw new RealmException("'" + clazz.getSimpleName()
                    + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        return store.create(clazz, null, null);
    }

    public <E> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Field pk = RealmStore.primaryKey(clazz);
        if (pk == null) {
            throw new RealmException("'" + clazz.getSimpleName() + "' does not have a primary key defined");
        }
        return store.create(clazz, pk, primaryKeyValue);
    }

    public <E> E copyToRealm(E object) {
        return copyIn(object, false);
    }

    public <E> List<E> copyToRealm(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E object : objects) {
            out.add(copyIn(object, false));
        }
        return out;
    }

    public <E> E copyToRealmOrUpdate(E object) {
        return copyIn(object, true);
    }

    public <E> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E object : objects) {
            out.add(copyIn(object, true));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private <E> E copyIn(E object, boolean update) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return (E) store.copyIn(object, update, new IdentityHashMap<Object, Object>());
    }

    @SuppressWarnings("unchecked")
    public <E> E copyFromRealm(E realmObject) {
        if (realmObject == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        return (E) store.copyOut(realmObject, new IdentityHashMap<Object, Object>());
    }

    @SuppressWarnings("unchecked")
    public <E> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> out = new ArrayList<>();
        Map<Object, Object> done = new IdentityHashMap<>();
        for (E object : realmObjects) {
            out.add((E) store.copyOut(object, done));
        }
        return out;
    }

    public void delete(Class<?> clazz) {
        checkInTransaction();
        store.delete(store.snapshot(clazz));
    }

    public void deleteAll() {
        checkInTransaction();
        store.deleteAll();
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz, null);
    }

    // ---- change listeners

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        listeners.add(listener);
        store.listen(this, true);
    }

    void postChange() {
        handler.post(() -> {
            if (isClosed()) {
                return;
            }
            for (RealmChangeListener<Realm> listener : listeners) {
                listener.onChange(this);
            }
        });
    }
}
