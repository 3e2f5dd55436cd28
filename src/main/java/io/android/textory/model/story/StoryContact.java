package io.android.textory.model.story;

import io.realm.RealmObject;
import io.realm.StoryContactRealmProxyInterface;

/**
 * The other party or the sender of a story (Story "receiver" / "sender") or the orderer of a shop
 * order: a phone number with the name, e-mail and address known at the time. The field names are
 * also the JSON keys.
 */
public class StoryContact extends RealmObject implements StoryContactRealmProxyInterface {
    public String phoneNumber;

    public String personId;

    public String name;

    public String email;

    public String address;

    public StoryContact() {
    }

    public StoryContact(String name, String phoneNumber, String address) {
        realmSet$name(name);
        realmSet$phoneNumber(phoneNumber);
        realmSet$address(address);
    }

    @Override
    public String toString() {
        return "phoneNumber:" + phoneNumber + "/personId:" + personId + "/name:" + name
                + "/email:" + email + "/address:" + address;
    }

    @Override
    public String realmGet$phoneNumber() {
        return phoneNumber;
    }

    @Override
    public void realmSet$phoneNumber(String value) {
        this.phoneNumber = value;
    }

    @Override
    public String realmGet$personId() {
        return personId;
    }

    @Override
    public void realmSet$personId(String value) {
        this.personId = value;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String value) {
        this.name = value;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public void realmSet$email(String value) {
        this.email = value;
    }

    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public void realmSet$address(String value) {
        this.address = value;
    }
}
