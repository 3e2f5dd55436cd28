// Stand-in for the Kakao SDK's KakaoTalkLinkMessageBuilder (KakaoLink is not served from Maven Central): the text of a KakaoTalk message.
package com.kakao.kakaolink;

import com.kakao.util.KakaoParameterException;

public class KakaoTalkLinkMessageBuilder {
    private final StringBuilder text = new StringBuilder();

    KakaoTalkLinkMessageBuilder() {
    }

    public KakaoTalkLinkMessageBuilder addText(String value) throws KakaoParameterException {
        if (value == null || value.isEmpty()) {
            throw new KakaoParameterException("text is empty");
        }
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(value);
        return this;
    }

    String build() throws KakaoParameterException {
        if (text.length() == 0) {
            throw new KakaoParameterException("no text added");
        }
        return text.toString();
    }
}
