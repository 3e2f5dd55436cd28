/*
 * Holds the name and picture stored with a Google registration as a Realm object.
 */
package io.android.textory.model.account;

import io.realm.RealmObject;
import io.realm.RegisterGoogleExtraDataRealmProxyInterface;

/**
 * Profile details the server keeps with a Google registration.
 */
public class RegisterGoogleExtraData extends RealmObject implements RegisterGoogleExtraDataRealmProxyInterface {
	private String name;
	/**
	 * The picture here is a single string, unlike the nested picture object of the Facebook
	 * registration.
	 */
	private String picture;

	public RegisterGoogleExtraData() {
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
	public String realmGet$picture() {
		return picture;
	}

	@Override
	public void realmSet$picture(String value) {
		this.picture = value;
	}
}
