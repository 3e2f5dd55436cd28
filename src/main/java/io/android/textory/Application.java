package io.android.textory;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evernote.android.job.JobManager;
import com.facebook.FacebookSdk;

import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.contact.ContactObserver;
import io.android.textory.network.MessagingManager;
import io.android.textory.network.PhoneStateMonitor;
import io.android.textory.network.ScreenStateMonitor;
import io.android.textory.service.StorySyncJob;
import io.android.textory.service.StorySyncJobCreator;
import io.android.textory.util2.NotificationHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

/**
 * The process-wide application object. It hands out the application context to the classes that
 * have none, keeps the few flags shared between the background parts, and starts those parts once
 * per process in onCreate.
 */
public class Application extends android.app.Application {

    private static Application sInstance;

    /** PhoneContactActivity is reading the phone's contacts; ContactObserver stops its sync meanwhile. */
    public static boolean t = false;
    public static boolean loginCheckEnabled = false;
    public static boolean isLogout = false;
    /** Times of the last tag POSTs and mobile-access replies: 30 within a minute force a logout. */
    public static List<Date> tagCreatedTimes = new ArrayList<>();
    public static List<Date> mobileAccessTimes = new ArrayList<>();
    public static boolean peopleSyncCompleted = false;
    public static boolean autoSyncResumeChecked = false;
    public static Date lastMessageScanDate = null;
    public static Date SMS_LAST_RECEIVED_TIME = null;
    /** The push token the messaging service received; sent with the mobile-access report. */
    public static String fcmToken = null;
    /** The number of the outgoing call in progress. */
    public static String outCallNumber = "";
    public static boolean scheduleEnabled = true;
    public static boolean initialized = false;
    public static boolean dialerNotificationEnabled = true;

    static void log(int level, String message) {
        Log.println(level, "Application", message);
    }

    public static Application getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance == null ? null : sInstance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static Context c() {
        return getAppContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        Realm.init(this);
        JobManager.create(this).addJobCreator(new StorySyncJobCreator());
        StorySyncJob.schedule();

        // The guide pages read FacebookSdk.getApplicationContext() while they are built.
        if (!FacebookSdk.isInitialized()) {
            // The app id comes from the resources (the manifest meta-data, when present, is read
            // only when no id is set).
            FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
            FacebookSdk.sdkInitialize(this);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createNotificationChannels(this);
        }

        ContactObserver.register();

        try {
            TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            SubscriptionManager subscriptionManager = Build.VERSION.SDK_INT >= 22 ? (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) : null;
            PhoneStateMonitor.initialize(telephony, subscriptionManager);
        } catch (Exception e) {
            log(Log.ERROR, "phone state monitor: " + Log.getStackTraceString(e));
        }
        ScreenStateMonitor.getInstance(this);

        // The stored account (with its session cookie) is loaded before the managers boot.
        TextoryAccountManager.getInstance().fetchAccount();
        TextoryAccountManager.getInstance().onBootup();
        MessagingManager.getInstance().onBootup2();

        initialized = true;
        log(Log.DEBUG, "initialized");
    }
}
