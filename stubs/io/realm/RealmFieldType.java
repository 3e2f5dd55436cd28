// A small in-memory stand-in for Realm Java 4's API: the stored type of a field in a migration schema.
package io.realm;

public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING,
    BINARY,
    DATE,
    FLOAT,
    DOUBLE,
    OBJECT,
    LIST
}
