// A small in-memory stand-in for Realm Java 4's API: the classes of a migration schema by name.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(className);
        classes.put(className, schema);
        return schema;
    }
}
