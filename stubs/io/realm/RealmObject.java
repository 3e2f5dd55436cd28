// A small in-memory stand-in for Realm Java 4's API: base class of the stored models; a managed object is the stored instance itself.
package io.realm;

import java.util.Collections;

public abstract class RealmObject {
    // The store holding this instance (null while unmanaged) and whether it has been deleted from it.
    transient RealmStore realm$store;
    transient boolean realm$deleted;

    public final boolean isValid() {
        return !realm$deleted;
    }

    public final boolean isManaged() {
        return realm$store != null;
    }

    public final void deleteFromRealm() {
        if (realm$store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (realm$deleted) {
            throw new IllegalStateException("Object malformed: missing object in Realm.");
        }
        realm$store.delete(Collections.<Object>singletonList(this));
    }
}
