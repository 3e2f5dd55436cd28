// A small in-memory stand-in for Realm Java 4's API: thrown when an insert repeats a stored primary key.
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {
    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
