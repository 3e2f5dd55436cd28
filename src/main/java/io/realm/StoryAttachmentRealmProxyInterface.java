/*
 * Declares get and set pairs for four String fields and for mFullTextList, a RealmList whose
 * elements are StoryAttachFullText objects.
 */
package io.realm;

import io.android.textory.model.story.StoryAttachFullText;

public interface StoryAttachmentRealmProxyInterface {
    public String realmGet$mType();
    public void realmSet$mType(String value);
    public String realmGet$mLocalPath();
    public void realmSet$mLocalPath(String value);
    public String realmGet$mUrl();
    public void realmSet$mUrl(String value);
    public String realmGet$mSummary();
    public void realmSet$mSummary(String value);
    public RealmList<StoryAttachFullText> realmGet$mFullTextList();
    public void realmSet$mFullTextList(RealmList<StoryAttachFullText> value);
}
