// A small in-memory stand-in for Realm Java 4's API: the generated-proxy marker; the in-memory store stores plain model objects, so no object implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
