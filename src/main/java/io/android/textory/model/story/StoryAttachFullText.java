/*
 * Realm-stored text entry of an attachment, filled by Gson from the JSON keys "text" and "ts". Its
 * realmGet$/realmSet$ methods read and write the two fields directly.
 */
package io.android.textory.model.story;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.StoryAttachFullTextRealmProxyInterface;

public class StoryAttachFullText extends RealmObject implements StoryAttachFullTextRealmProxyInterface {
    @SerializedName("text")
    public String mText;
    /**
     * Kept as the raw JSON string; it is not parsed here.
     */
    @SerializedName("ts")
    public String mTs;

    @Override
    public String realmGet$mText() {
        return mText;
    }

    @Override
    public void realmSet$mText(String value) {
        this.mText = value;
    }

    @Override
    public String realmGet$mTs() {
        return mTs;
    }

    @Override
    public void realmSet$mTs(String value) {
        this.mTs = value;
    }
}
