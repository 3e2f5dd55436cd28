/*
 * Holds the Google id, e-mail and a nested extra-data object as a Realm object, each field with a
 * realmGet$/realmSet$ pair.
 */
package io.android.textory.model.account;

import io.realm.RealmObject;
import io.realm.RegisterGoogleRealmProxyInterface;

/**
 * The account's Google sign-in registration (TextoryAccount JSON "register_google").
 */
public class RegisterGoogle extends RealmObject implements RegisterGoogleRealmProxyInterface {
	private String id;
	private String email;
	/**
	 * A linked RegisterGoogleExtraData object holding the name and picture; it stays null until it
	 * is set.
	 */
	private RegisterGoogleExtraData extra_data;

	public RegisterGoogle() {
	}

	@Override
	public String realmGet$id() {
		return id;
	}

	@Override
	public void realmSet$id(String value) {
		this.id = value;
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
	public RegisterGoogleExtraData realmGet$extra_data() {
		return extra_data;
	}

	@Override
	public void realmSet$extra_data(RegisterGoogleExtraData value) {
		this.extra_data = value;
	}
}
