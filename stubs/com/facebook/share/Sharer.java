// Stand-in for the Facebook SDK's com.facebook.share.Sharer (sign-in and app events are outside services: not rebuilt).
package com.facebook.share;

public interface Sharer {
    /** What a finished share reports; the stand-in dialogs never finish one. */
    class Result {
        private Result() {
        }
    }
}
