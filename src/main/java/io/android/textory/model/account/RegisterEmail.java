/*
 * Holds the registered e-mail address and its verification flag as a Realm object, with each field
 * read and written through its realmGet$/realmSet$ pair.
 */
package io.android.textory.model.account;

import io.realm.RealmObject;
import io.realm.RegisterEmailRealmProxyInterface;

/**
 * The account's e-mail registration (TextoryAccount JSON "register_email"): the address and whether
 * it has been verified.
 */
public class RegisterEmail extends RealmObject implements RegisterEmailRealmProxyInterface {
	private String email;
	private boolean verified;

	public RegisterEmail() {
	}

	/**
	 * Reads through realmGet$email so that a Realm-managed proxy, which overrides these accessors,
	 * returns the stored value.
	 */
	public String getEmail() {
		return realmGet$email();
	}

	public boolean isVerified() {
		return realmGet$verified();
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
	public boolean realmGet$verified() {
		return verified;
	}

	@Override
	public void realmSet$verified(boolean value) {
		this.verified = value;
	}
}
