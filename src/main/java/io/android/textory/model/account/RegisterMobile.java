/*
 * Holds the registered phone number and its verification flag as a Realm object.
 */
package io.android.textory.model.account;

import io.realm.RealmObject;
import io.realm.RegisterMobileRealmProxyInterface;

/**
 * The account's phone-number registration (TextoryAccount JSON "register_mobile").
 */
public class RegisterMobile extends RealmObject implements RegisterMobileRealmProxyInterface {
	private String mobile;
	/**
	 * A primitive boolean, so it reads false until it is set.
	 */
	private boolean verified;

	public RegisterMobile() {
	}

	@Override
	public String realmGet$mobile() {
		return mobile;
	}

	@Override
	public void realmSet$mobile(String value) {
		this.mobile = value;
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
