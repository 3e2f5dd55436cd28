// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (sign-in and app events are outside services: not rebuilt): events go nowhere.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
    }
}
