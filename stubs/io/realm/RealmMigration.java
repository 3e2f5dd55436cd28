// A small in-memory stand-in for Realm Java 4's API: a schema migration; an in-memory store starts at the current schema, so it is never due.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
