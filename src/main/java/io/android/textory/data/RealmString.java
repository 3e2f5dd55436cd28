/*
 * Realm-stored wrapper for one String value; the no-argument constructor starts it as an empty
 * string.
 */
package io.android.textory.data;

import io.realm.RealmObject;

public class RealmString extends RealmObject {

	private String mValue;

	public RealmString() {
		setValue("");
	}

	public RealmString(String stringValue) {
		setValue(stringValue);
	}

	public String getValue() {
		return mValue;
	}

	public void setValue(String value) {
		this.mValue = value;
	}
}
