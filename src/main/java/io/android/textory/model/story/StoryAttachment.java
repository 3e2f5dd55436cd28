/*
 * Realm-stored story attachment whose fields Gson fills from JSON, with a list of
 * StoryAttachFullText entries under "fulltext". The @Ignore fields uri and mimetype are not stored
 * by Realm; they cache the results of getUri and getMimetype for the UI. The realmGet$/realmSet$
 * methods read and write the fields directly.
 */
package io.android.textory.model.story;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.android.textory.Application;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.StoryAttachmentRealmProxyInterface;
import io.realm.annotations.Ignore;

public class StoryAttachment extends RealmObject implements StoryAttachmentRealmProxyInterface {
    @SerializedName("type")
    public String mType;

    @SerializedName("url")
    public String mUrl;             // 저장 경로. http 형식이거나, content uri 형식

    public String mLocalPath;       // 로컬에서 파일이 있는 장소

    @SerializedName("summary")
    public String mSummary;     // 이미지 설명 summary

    @SerializedName("fulltext")
    public RealmList<StoryAttachFullText> mFullTextList;  // 이미지 설명 List

    @Ignore
    public Uri uri = null;     // UI 용 URI

    public StoryAttachment() {
    }

    public Uri getUri() { // 캐쉬된 URI 또는 로컬경로 기반 URI 를 리턴한다.
        if (uri != null) {
            return uri;
        }

        uri = Uri.parse(mLocalPath);

        return uri;
    }

    @Ignore
    public String mimetype = null; // video/audio/image.
    public String getMimetype() {
        if (mimetype != null) {
            return mimetype; // 캐쉬에서 리턴
        }

        Context context = Application.getContext();
        // With both paths empty it returns null without touching the ContentResolver.
        if (TextUtils.isEmpty(mLocalPath) && TextUtils.isEmpty(mUrl) ) {
            return null;
        }

        ContentResolver cR = context.getContentResolver();

        // mLocalPath is preferred; with both a local path and an http mUrl, the local one is used.
        if (uri == null && mLocalPath != null) {
            uri = Uri.parse(mLocalPath);
        }

        if (uri == null && mUrl != null) {
            uri = Uri.parse(mUrl);
        }

        if (uri == null) {
            return null;
        }
        // Opaque URIs such as "mailto:x" have no path and give null.
        if (uri.getPath() == null) {
            return null;
        }

        // The ContentResolver is asked first. Extension fallbacks are case-sensitive and checked
        // in order, and the first match wins: ".jpg" and ".jpeg" give "image/jpeg"; ".3gp",
        // ".mp4", ".amr", ".m4a" and ".mp3" give "audio/amr". Example: "clip.mp4" with no resolver
        // type gives "audio/amr".
        this.mimetype = cR.getType(uri);
        if (this.mimetype == null && uri.getPath().endsWith(".jpg")) {
            this.mimetype = "image/jpeg";
        }
        if (this.mimetype == null && uri.getPath().endsWith(".jpeg")) {
            this.mimetype = "image/jpeg";
        }

        if (this.mimetype == null && uri.getPath().endsWith(".3gp")) {
            this.mimetype = "audio/amr";
        }

        if (this.mimetype == null && uri.getPath().endsWith(".mp4")) {
            this.mimetype = "audio/amr";
        }

        if (this.mimetype == null && uri.getPath().endsWith(".amr")) {
            this.mimetype = "audio/amr";
        }

        if (this.mimetype == null && uri.getPath().endsWith(".m4a")) {
            this.mimetype = "audio/amr";
        }

        if (this.mimetype == null && uri.getPath().endsWith(".mp3")) {
            this.mimetype = "audio/amr";
        }

        return this.mimetype;
    }

    /**
     * Summary and full-text entries are left out of the output.
     */
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("mType:");
        b.append(mType);
        b.append("/");
        b.append("mUrl:");
        b.append(mUrl);
        b.append("/");
        b.append("mLocalPath:");
        b.append(mLocalPath);
        return b.toString();
    }

    @Override
    public String realmGet$mType() {
        return mType;
    }

    @Override
    public void realmSet$mType(String value) {
        this.mType = value;
    }

    @Override
    public String realmGet$mUrl() {
        return mUrl;
    }

    @Override
    public void realmSet$mUrl(String value) {
        this.mUrl = value;
    }

    @Override
    public String realmGet$mLocalPath() {
        return mLocalPath;
    }

    @Override
    public void realmSet$mLocalPath(String value) {
        this.mLocalPath = value;
    }

    @Override
    public String realmGet$mSummary() {
        return mSummary;
    }

    @Override
    public void realmSet$mSummary(String value) {
        this.mSummary = value;
    }

    @Override
    public RealmList<StoryAttachFullText> realmGet$mFullTextList() {
        return mFullTextList;
    }

    @Override
    public void realmSet$mFullTextList(RealmList<StoryAttachFullText> value) {
        this.mFullTextList = value;
    }
}
