package io.realm;

/**
 * Field accessors of CustomField, one getter and setter per persisted field.
 */
public interface CustomFieldRealmProxyInterface {
    public String realmGet$mFieldName();
    public void realmSet$mFieldName(String value);
    public String realmGet$mFieldValue();
    public void realmSet$mFieldValue(String value);
    public String realmGet$mFieldType();
    public void realmSet$mFieldType(String value);
}
