// A small in-memory stand-in for Realm Java 4's API: the untyped Realm a migration works on (schema only; an in-memory store holds no old rows).
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
