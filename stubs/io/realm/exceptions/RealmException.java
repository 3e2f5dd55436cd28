// A small in-memory stand-in for Realm Java 4's API: the general Realm error.
package io.realm.exceptions;

public class RealmException extends RuntimeException {
    public RealmException(String detailMessage) {
        super(detailMessage);
    }
}
