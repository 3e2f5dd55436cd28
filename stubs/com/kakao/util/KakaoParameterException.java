// Stand-in for the Kakao SDK's com.kakao.util.KakaoParameterException (KakaoLink is not served from Maven Central).
package com.kakao.util;

public class KakaoParameterException extends Exception {
    public KakaoParameterException(String message) {
        super(message);
    }
}
