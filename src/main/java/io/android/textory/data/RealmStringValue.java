package io.android.textory.data;

import io.realm.RealmObject;

public class RealmStringValue extends RealmObject {

	private String mValue;

	/**
	 * Realm needs a public no-argument constructor. The value starts as an empty string, not null.
	 */
	public RealmStringValue() {
		setValue("");
	}

	public RealmStringValue(String stringValue) {
		setValue(stringValue);
	}

	public String getValue() {
		return mValue;
	}

	public void setValue(String value) {
		this.mValue = value;
	}
}
