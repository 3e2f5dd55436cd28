/*
 * Plain Gson-mapped holder of a file's name and type, read from the "filename" and "type" keys,
 * with getters and setters and no other logic.
 */
package io.android.textory.model;

import com.google.gson.annotations.SerializedName;

public class FileModel {

    @SerializedName("filename")
    private String mFileName;

    @SerializedName("type")
    private String mType;

    public String getFileName() {
        return mFileName;
    }

    public String getType() {
        return mType;
    }

    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public void setType(String mType) {
        this.mType = mType;
    }
}
