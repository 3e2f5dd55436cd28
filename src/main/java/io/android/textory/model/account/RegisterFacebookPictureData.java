/*
 * Holds the profile picture's URL, width, height and silhouette flag as a Realm object, each with
 * a realmGet$/realmSet$ pair.
 */
package io.android.textory.model.account;

import io.realm.RealmObject;
import io.realm.RegisterFacebookPictureDataRealmProxyInterface;

/**
 * Address and size of the Facebook profile picture.
 */
public class RegisterFacebookPictureData extends RealmObject implements RegisterFacebookPictureDataRealmProxyInterface {
	private String url;
	/**
	 * Width and height are plain ints, so they read 0 until they are set.
	 */
	private int width;
	private int height;
	/**
	 * The field keeps this snake_case name, and its accessors carry the same name.
	 */
	private boolean is_silhouette;

	public RegisterFacebookPictureData() {
	}

	@Override
	public String realmGet$url() {
		return url;
	}

	@Override
	public void realmSet$url(String value) {
		this.url = value;
	}

	@Override
	public int realmGet$width() {
		return width;
	}

	@Override
	public void realmSet$width(int value) {
		this.width = value;
	}

	@Override
	public int realmGet$height() {
		return height;
	}

	@Override
	public void realmSet$height(int value) {
		this.height = value;
	}

	@Override
	public boolean realmGet$is_silhouette() {
		return is_silhouette;
	}

	@Override
	public void realmSet$is_silhouette(boolean value) {
		this.is_silhouette = value;
	}
}
