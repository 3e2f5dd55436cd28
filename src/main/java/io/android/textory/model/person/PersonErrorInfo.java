/*
 * Holds one error the server reported for a person as three strings in a Realm object. The
 * constructor, getters and toString all go through the realmGet$/realmSet$ accessors rather than
 * touching the fields, since those are the methods Realm's proxy overrides for managed objects.
 */
package io.android.textory.model.person;

import io.realm.PersonErrorInfoRealmProxyInterface;
import io.realm.RealmObject;

/**
 * One error the server reported for a person (JSON error[{code, message, parameter}]), e.g. code
 * duplicatedClientId with the clientId as parameter.
 */
public class PersonErrorInfo extends RealmObject implements PersonErrorInfoRealmProxyInterface {
    private String mCode;
    private String mMessage;
    private String mParameter;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public PersonErrorInfo() {
    }

    public PersonErrorInfo(String code, String message, String parameter) {
        realmSet$mCode(code);
        realmSet$mMessage(message);
        realmSet$mParameter(parameter);
    }

    public String getCode() {
        return realmGet$mCode();
    }

    public String getMessage() {
        return realmGet$mMessage();
    }

    public String getParameter() {
        return realmGet$mParameter();
    }

    @Override
    public String toString() {
        // Joins the three parts with colons, and a null part prints as "null": code
        // "duplicatedClientId", no message, parameter "c1" gives "duplicatedClientId:null:c1".
        return realmGet$mCode() + ":" + realmGet$mMessage() + ":" + realmGet$mParameter();
    }

    @Override
    public String realmGet$mCode() {
        return mCode;
    }

    @Override
    public void realmSet$mCode(String value) {
        this.mCode = value;
    }

    @Override
    public String realmGet$mMessage() {
        return mMessage;
    }

    @Override
    public void realmSet$mMessage(String value) {
        this.mMessage = value;
    }

    @Override
    public String realmGet$mParameter() {
        return mParameter;
    }

    @Override
    public void realmSet$mParameter(String value) {
        this.mParameter = value;
    }
}
