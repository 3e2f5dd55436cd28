// Stand-in for the Kakao SDK's com.kakao.kakaolink.KakaoLink (not served from Maven Central): hands the message text to the KakaoTalk app.
package com.kakao.kakaolink;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.kakao.util.KakaoParameterException;

public class KakaoLink {
    static final String KAKAOTALK_PACKAGE = "com.kakao.talk";

    private KakaoLink() {
    }

    public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
        if (context == null) {
            throw new KakaoParameterException("context is null");
        }
        return new KakaoLink();
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        return new KakaoTalkLinkMessageBuilder();
    }

    public void sendMessage(KakaoTalkLinkMessageBuilder builder, Context context) throws KakaoParameterException {
        // The SDK opens KakaoTalk through a KakaoLink URI built with the app key; this shares
        // plain text with a SEND intent instead.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(KAKAOTALK_PACKAGE)
                .putExtra(Intent.EXTRA_TEXT, builder.build())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new KakaoParameterException("KakaoTalk is not installed");
        }
    }
}
