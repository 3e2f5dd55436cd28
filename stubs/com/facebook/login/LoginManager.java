// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (sign-in and app events are outside services: not rebuilt): signs in through standin.signin.SocialSignIn with the device's Facebook account and hands the registered callback its token.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

import standin.signin.SocialSignIn;

public class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** The permissions are those the stand-in token always carries (public profile, e-mail). */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        SocialSignIn.signIn(activity, SocialSignIn.FACEBOOK, new SocialSignIn.Callback() {
            @Override
            public void onSignedIn(String accessToken, String email) {
                if (callback != null) {
                    callback.onSuccess(new LoginResult(new AccessToken(accessToken, email)));
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
}
