/*
 * Holds one message template for the story screens, copied from a stored TemplateCategoryItem and
 * passed between activities as a Parcelable. The parcel carries only id, category, title, contents
 * and contentsType, so a copy rebuilt from a parcel has an empty attachment list and a null
 * summary.
 */
package io.android.textory.app.activity.story;

import android.os.Parcel;
import android.os.Parcelable;

import io.android.textory.model.story.StoryAttachment;
import io.android.textory.model.template.TemplateCategoryItem;
import io.android.textory.util2.CommonUtils;

import java.util.ArrayList;

public class StoryTemplateItem implements Parcelable {
    public String id;
    public String contents;
    public ArrayList<StoryAttachment> attachments = new ArrayList<>();
    public String contentsType;
    public String category;
    public String title;
    private String summary;

    public static final Creator<StoryTemplateItem> CREATOR = new Creator<StoryTemplateItem>() {
        @Override
        public StoryTemplateItem createFromParcel(Parcel source) {
            return new StoryTemplateItem(source);
        }

        @Override
        public StoryTemplateItem[] newArray(int size) {
            return new StoryTemplateItem[size];
        }
    };


    /**
     * Reads the strings in the exact order writeToParcel writes them; changing one side without
     * the other shifts every field.
     */
    protected StoryTemplateItem(Parcel in) {
        this.id = in.readString();
        category = in.readString();
        title = in.readString();
        contents = in.readString();
        contentsType = in.readString();
    }

    public StoryTemplateItem(TemplateCategoryItem templateItem){
        this.id = templateItem.realmGet$mId();
        this.category = templateItem.realmGet$mCategory();
        this.title = CommonUtils.unescapeHtml(templateItem.realmGet$mTitle());
        this.contents = CommonUtils.unescapeHtml(templateItem.realmGet$mContents());
        this.contentsType = templateItem.realmGet$mContentsType();

        // Attachments are copied only when the source list is non-null and non-empty; otherwise
        // the list stays empty.
        if(templateItem.realmGet$mAttachments() != null && templateItem.realmGet$mAttachments().size() > 0){
            this.attachments.clear();
            this.attachments.addAll(templateItem.realmGet$mAttachments());
        }

        // Joins the fields with "!@#" and keeps at most the first 100 characters of contents, e.g.
        // 250 characters become 100 while 80 stay whole; contents must be non-null here because
        // length() is called on it.
        this.summary = category + "!@#" + title + "!@#" + contentsType + "!@#" + (contents.length() < 100 ? contents : contents.substring(0, 100));
    }

    public String getSummary() {
        return summary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(category);
        dest.writeString(title);
        dest.writeString(contents);
        dest.writeString(contentsType);
    }
}
