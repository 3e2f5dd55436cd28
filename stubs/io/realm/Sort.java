// A small in-memory stand-in for Realm Java 4's API: sort direction.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
