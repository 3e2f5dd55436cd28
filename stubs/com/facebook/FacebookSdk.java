// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (sign-in and app events are outside services: not rebuilt): keeps the application context and the app id, fetches nothing.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {
    static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    private static volatile Context applicationContext;
    private static volatile String applicationId;

    private FacebookSdk() {
    }

    /** Keeps the application context; the app id, when none was set, comes from the manifest meta-data. */
    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext != null) {
            return;
        }
        applicationContext = context.getApplicationContext();
        if (applicationId == null) {
            try {
                ApplicationInfo info = applicationContext.getPackageManager()
                        .getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    Object id = info.metaData.get(APPLICATION_ID_PROPERTY);
                    applicationId = id != null ? String.valueOf(id) : null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // no meta-data: the id stays unset
            }
        }
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setApplicationId(String applicationId) {
        FacebookSdk.applicationId = applicationId;
    }
}
