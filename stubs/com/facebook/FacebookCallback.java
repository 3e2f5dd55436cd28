// Stand-in for the Facebook SDK's com.facebook.FacebookCallback (sign-in and app events are outside services: not rebuilt).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
