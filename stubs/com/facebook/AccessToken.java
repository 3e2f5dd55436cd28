// Stand-in for the Facebook SDK's com.facebook.AccessToken (sign-in and app events are outside services: not rebuilt): a token of the stand-in sign-in (standin.signin.SocialSignIn) and the account it vouches for.
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String accessToken, String userId) {
        this.token = accessToken;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    /** The signed-in account: with the stand-in sign-in, its e-mail address. */
    public String getUserId() {
        return userId;
    }
}
