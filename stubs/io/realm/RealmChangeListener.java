// A small in-memory stand-in for Realm Java 4's API: called on the listener's looper after a commit.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
