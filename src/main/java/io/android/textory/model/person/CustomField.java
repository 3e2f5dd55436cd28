/*
 * Holds one value of a user-defined person field as a Realm object that Gson fills from
 * "fieldName", "fieldValue" and "fieldType". Equality and hashing use only the field name, so list
 * contains checks and hash-based sets treat a new value for an existing name as the entry already
 * there.
 */
package io.android.textory.model.person;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.realm.CustomFieldRealmProxyInterface;
import io.realm.RealmObject;

/**
 * A value of a user-defined person field. mFieldName is the FieldConfig field it belongs to, so a
 * person holds at most one CustomField per name: two fields with the same name are equal.
 */
public class CustomField extends RealmObject implements CustomFieldRealmProxyInterface {
    @SerializedName("fieldName")
    private String mFieldName;

    @SerializedName("fieldValue")
    private String mFieldValue;

    /**
     * A FieldConfig type, "customized" for fields the user added.
     */
    @SerializedName("fieldType")
    private String mFieldType;

    public CustomField() {
    }

    public String getFieldName() {
        return realmGet$mFieldName();
    }

    public void setFieldName(String fieldName) {
        realmSet$mFieldName(fieldName);
    }

    public String getFieldValue() {
        return realmGet$mFieldValue();
    }

    public void setFieldValue(String fieldValue) {
        realmSet$mFieldValue(fieldValue);
    }

    public String getFieldType() {
        return realmGet$mFieldType();
    }

    public void setFieldType(String fieldType) {
        realmSet$mFieldType(fieldType);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CustomField)) {
            return false;
        }
        // Value and type are ignored here: ("email2", "a") equals ("email2", "b"). Two fields with
        // null names are also equal, because TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(getFieldName(), ((CustomField) obj).getFieldName());
    }

    @Override
    public int hashCode() {
        // Hashes the name alone, which keeps it consistent with equals; a null name hashes to 0.
        return getFieldName() == null ? 0 : getFieldName().hashCode();
    }

    @Override
    public String toString() {
        // Joins name, value and type with colons; a missing part prints as "null".
        return getFieldName() + ":" + getFieldValue() + ":" + getFieldType();
    }

    @Override
    public String realmGet$mFieldName() {
        return mFieldName;
    }

    @Override
    public void realmSet$mFieldName(String value) {
        this.mFieldName = value;
    }

    @Override
    public String realmGet$mFieldValue() {
        return mFieldValue;
    }

    @Override
    public void realmSet$mFieldValue(String value) {
        this.mFieldValue = value;
    }

    @Override
    public String realmGet$mFieldType() {
        return mFieldType;
    }

    @Override
    public void realmSet$mFieldType(String value) {
        this.mFieldType = value;
    }
}
