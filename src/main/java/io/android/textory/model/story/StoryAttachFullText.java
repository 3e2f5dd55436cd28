package io.android.textory.model.story;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * Realm-stored item of an attachment's fulltext list; ts is kept as a String.
 */
public class StoryAttachFullText extends RealmObject {
    @SerializedName("text")
    public String mText;
    @SerializedName("ts")
    public String mTs;
}
