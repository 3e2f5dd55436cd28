// Stand-in for the Facebook SDK's com.facebook.CallbackManager (sign-in and app events are outside services: not rebuilt): the stand-in login and share dialogs start no Facebook activity, so no activity result is theirs.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** True when the result belonged to a Facebook dialog and was handled. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
