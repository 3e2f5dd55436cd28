// A small in-memory stand-in for Realm Java 4's API: one class of a migration schema, its fields by name and type, and its rows.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RealmObjectSchema {
    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final String className;
    private final Map<String, RealmFieldType> fields = new LinkedHashMap<>();
    private final List<DynamicRealmObject> rows = new ArrayList<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    /**
     * The attributes are ignored here, whereas Realm applies them as an index, a primary key or a
     * required flag. The name is not checked either, whereas Realm rejects an empty name or one
     * containing a dot.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        RealmFieldType type;
        if (fieldType == String.class) {
            type = RealmFieldType.STRING;
        } else if (fieldType == boolean.class || fieldType == Boolean.class) {
            type = RealmFieldType.BOOLEAN;
        } else if (fieldType == Date.class) {
            type = RealmFieldType.DATE;
        } else if (fieldType == float.class || fieldType == Float.class) {
            type = RealmFieldType.FLOAT;
        } else if (fieldType == double.class || fieldType == Double.class) {
            type = RealmFieldType.DOUBLE;
        } else if (fieldType == byte[].class) {
            type = RealmFieldType.BINARY;
        } else if (fieldType == long.class || fieldType == Long.class || fieldType == int.class
                || fieldType == Integer.class || fieldType == short.class || fieldType == Short.class
                || fieldType == byte.class || fieldType == Byte.class) {
            type = RealmFieldType.INTEGER;
        } else {
            throw new IllegalArgumentException("Realm doesn't support this field type: " + fieldName + "(" + fieldType + ")");
        }
        return add(fieldName, type);
    }

    /**
     * The target schema is ignored here, so nothing ties the link to a class, whereas Realm
     * records it as the linked class.
     */
    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        return add(fieldName, RealmFieldType.OBJECT);
    }

    /**
     * The element schema is likewise ignored here.
     */
    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        return add(fieldName, RealmFieldType.LIST);
    }

    private RealmObjectSchema add(String fieldName, RealmFieldType type) {
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
        fields.put(fieldName, type);
        return this;
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    public RealmFieldType getFieldType(String fieldName) {
        RealmFieldType type = fields.get(fieldName);
        if (type == null) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + className + "': " + fieldName);
        }
        return type;
    }

    public Set<String> getFieldNames() {
        return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(fields.keySet()));
    }

    public RealmObjectSchema removeField(String fieldName) {
        getFieldType(fieldName);
        fields.remove(fieldName);
        for (DynamicRealmObject row : rows) {
            row.values.remove(fieldName);
        }
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        RealmFieldType type = getFieldType(currentFieldName);
        if (fields.containsKey(newFieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + newFieldName);
        }
        fields.remove(currentFieldName);
        fields.put(newFieldName, type);
        for (DynamicRealmObject row : rows) {
            row.values.put(newFieldName, row.values.remove(currentFieldName));
        }
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        for (DynamicRealmObject row : new ArrayList<>(rows)) {
            function.apply(row);
        }
        return this;
    }
}
