package io.android.textory.model.setting;

import android.os.Build;
import android.provider.Settings;

import com.google.gson.annotations.SerializedName;

import io.android.textory.Application;
import io.realm.RealmObject;

/**
 * 전화팝업
 */
public class CallPopup extends RealmObject {
    @SerializedName("begin")
    private boolean mBegin;

    @SerializedName("end")
    private boolean mEnd;

    public CallPopup() {
        super();

        mBegin = false;
        mEnd = false;

        // From Android 6.0 (API 23) drawing overlays needs the user's permission, so both popups
        // default to on only when it is granted. Earlier versions always default to on.
        boolean canDraw = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(Application.getContext())) {
                canDraw = true;
            }
        } else {
            canDraw = true;
        }

        mBegin = canDraw;
        mEnd = canDraw;

    }

    /**
     * @return 전화 시작시 팝업이 뜨도록 설정 되어 있는지
     */
    public boolean isBegin() {
        return mBegin;
    }

    /**
     * @return 전화 종료시 팝업이 뜨도록 설정 되어 있는지
     */
    public boolean isEnd() {
        return mEnd;
    }

    /**
     * 전화 시작시 팝업이 뜨도록 설정
     *
     * @param begin 전화 시작시 팝업이 뜨도록
     */
    public void setBegin(boolean begin) {
        mBegin = begin;
    }

    /**
     * 전화 종료시 팝업이 뜨도록 설정
     *
     * @param end 전화 종료시 팝업이 뜨도록
     */
    public void setEnd(boolean end) {
        mEnd = end;
    }


    @Override
    public String toString() {
        return "CallPopup{" +
                "mBegin=" + mBegin +
                ", mEnd=" + mEnd +
                '}';
    }
}
