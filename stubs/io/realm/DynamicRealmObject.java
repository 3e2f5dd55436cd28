// A small in-memory stand-in for Realm Java 4's API: one untyped row seen by a migration.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class DynamicRealmObject {
    final Map<String, Object> values = new HashMap<>();

    public void set(String fieldName, Object value) {
        values.put(fieldName, value);
    }

    public int getInt(String fieldName) {
        if (!values.containsKey(fieldName)) {
            throw new IllegalArgumentException("Illegal Argument: Field not found: " + fieldName);
        }
        Object value = values.get(fieldName);
        if (value == null) {
            throw new IllegalStateException("Field '" + fieldName + "' contains null");
        }
        return ((Number) value).intValue();
    }
}
