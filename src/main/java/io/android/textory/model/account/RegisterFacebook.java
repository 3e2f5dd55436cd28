/*
 * Holds the Facebook id, name, e-mail and profile picture as a Realm object; each field has its
 * own realmGet$/realmSet$ pair, and the picture is a nested Realm object.
 */
package io.android.textory.model.account;

import io.realm.RealmObject;
import io.realm.RegisterFacebookRealmProxyInterface;

/**
 * The account's Facebook sign-in registration (TextoryAccount JSON "register_facebook").
 */
public class RegisterFacebook extends RealmObject implements RegisterFacebookRealmProxyInterface {
	private String id;
	private String name;
	private String email;
	/**
	 * A linked RegisterFacebookPicture object, which stays null until it is set.
	 */
	private RegisterFacebookPicture picture;

	public RegisterFacebook() {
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
	public RegisterFacebookPicture realmGet$picture() {
		return picture;
	}

	@Override
	public void realmSet$picture(RegisterFacebookPicture value) {
		this.picture = value;
	}
}
