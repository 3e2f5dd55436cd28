package io.android.textory.model.contact;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the PUT /v1.3/tags reply: the tags as the server stored them.
 */
public class RawContactGroupWrap {
    @SerializedName("tags")
    public RawContactGroup[] tags;
}
