// A small in-memory stand-in for Realm Java 4's API: attributes of a field added by a migration.
package io.realm;

public enum FieldAttribute {
    INDEXED,
    PRIMARY_KEY,
    REQUIRED
}
