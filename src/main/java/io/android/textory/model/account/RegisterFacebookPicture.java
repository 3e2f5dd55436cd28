/*
 * Wraps the picture details in one nested data object, matching the {"data":{...}} shape.
 */
package io.android.textory.model.account;

import io.realm.RealmObject;
import io.realm.RegisterFacebookPictureRealmProxyInterface;

/**
 * The Facebook profile picture, wrapped as {"data":{...}}.
 */
public class RegisterFacebookPicture extends RealmObject implements RegisterFacebookPictureRealmProxyInterface {
	/**
	 * The object holding the picture's URL, size and silhouette flag; it stays null until it is
	 * set.
	 */
	private RegisterFacebookPictureData data;

	public RegisterFacebookPicture() {
	}

	@Override
	public RegisterFacebookPictureData realmGet$data() {
		return data;
	}

	@Override
	public void realmSet$data(RegisterFacebookPictureData value) {
		this.data = value;
	}
}
