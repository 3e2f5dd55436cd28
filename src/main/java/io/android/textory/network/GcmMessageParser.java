/*
 * Turns push-message command strings into actions on the app's singleton managers: sync flags,
 * story uploads, logout and relaunch, auto-login preferences, screen wake-ups and app-update
 * checks. The entry point is handleGcmMessage, which switches on the command and either acts
 * directly or starts background AsyncTasks on the shared thread pool. The "messagesync" and
 * "allsync" commands fall through the switch to a messaging wake-up, and every other case returns
 * from inside it. The update-check commands go through isUpdateRequired, which fills the static
 * storeVersion and deviceVersion fields and compares them segment by segment with compareVersions.
 * The power-save notice posted from two commands reuses one fixed notification id.
 */
package io.android.textory.network;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.etc.DummyActivity;
import io.android.textory.app.activity.kickOff.LoginActivity;
import io.android.textory.app.activity.kickOff.StartMainTask;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.account.UserRoleManager;
import io.android.textory.model.callbacksms.CallbackSmsManager;
import io.android.textory.model.order.SalesManager;
import io.android.textory.model.person.PersonControls;
import io.android.textory.model.person.PersonSyncManager;
import io.android.textory.model.schedule.ScheduleManager;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryManager;
import io.android.textory.util.TcLogger;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PlayStoreHelper;
import io.android.textory.util2.PreferenceHelper;

import java.util.Map;
import java.util.StringTokenizer;
import android.support.v4.app.NotificationCompat;

public class GcmMessageParser {
    /**
     * Fixed id for the power-save notice; because every post uses the same id, a new notice
     * replaces one still showing rather than stacking.
     */
    public static int notificationId = 123454321;


    /**
     * Builds and posts an auto-cancelling notification telling the user the device is in
     * power-save mode; called only after a caller has checked isPowerSaveMode, so it never checks
     * the mode itself.
     */
    private static void showPowerSaveNotification() {
        NotificationManager mNotificationHelper = (NotificationManager) Application.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setData(Uri.parse(""));
        // FLAG_IMMUTABLE keeps the tap intent from being altered by whoever receives the
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(Application.getContext(), 0, mIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(Application.getContext());
        builder.setContentTitle(Application.getContext().getString(R.string.noti_title_power_save_mode));
        builder.setContentText(Application.getContext().getString(R.string.noti_message_power_save_mode));
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setDefaults(3);
        builder.setContentIntent(contentIntent);
        // Icon depends on the app-name preference: "ALLINDA" gets its own launcher icon, and any
        // other name gets the upgrade-push icon.
        int smallIconRes = PreferenceHelper.getAppName().equals("ALLINDA") ? R.drawable.ic_small_launcher_allinda : R.drawable.ic_upgrade_push_14dp;
        builder.setSmallIcon(smallIconRes);
        mNotificationHelper.notify(notificationId, builder.build());
    }

    // only error-level messages and above are printed
    static void log(int logLevel, String msg) {
        // Both comparisons run against fixed Log priorities, so with the standard values this
        // returns for everything below ERROR, which makes the DEBUG calls in this file silent.
        if (logLevel < Log.VERBOSE || logLevel < Log.ERROR)
            return;
        Log.println(logLevel, "GCMParser", msg);
    }
    
    /**
     * Fills both static version fields: storeVersion from the store helper, and deviceVersion from
     * the installed package's versionName.
     */
    private static void loadVersionInfo(Context context) {
        storeVersion = PlayStoreHelper.fetchPlayStoreVersion(context.getPackageName());
        try {
            deviceVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared between loadVersionInfo and isUpdateRequired and overwritten on every update check;
     * not reset between calls.
     */
    static String storeVersion;
    static String deviceVersion;

    /**
     * Dispatches one push command and returns true for every command except "storysync", whose
     * result is whatever StoryManager.onWakeup reports. command must not be null, because a Java
     * switch on a null String throws NullPointerException. data may be null and is read only by
     * "makeCall" and the default branch. Unknown commands are ignored apart from the log call.
     */
    public static boolean handleGcmMessage(Context mContext, String command, Map<String, String> data) {
        switch (command) {
            case "storysync": {
                log(Log.DEBUG, "FCMCheck 4) storysync");

                // The tc2_checked and tc3_checked preferences only gate extra trace lines written
                // through TcLogger, and never change the sync behaviour below.
                if (PreferenceHelper.getBooleanPref("tc2_checked",false)){
                    log(Log.DEBUG, "FCMCheck / GCM:storysync:");
                    TcLogger.writeLog(false, true,"[TC2]","==============");
                    TcLogger.writeLog(false, true,"[TC2]","GCM:storysync:");
                    TcLogger.writeLog(false, true,"[TC2]","==============");
                }

                if (PreferenceHelper.getBooleanPref("tc3_checked",false)){
                    log(Log.DEBUG, "FCMCheck / GCM:storysync2:");
                    TcLogger.writeLog(false, true,"[TC3]","==============");
                    TcLogger.writeLog(false, true,"[TC3]","GCM:storysync:");
                    TcLogger.writeLog(false, true,"[TC3]","==============");
                }

                // When the app is initialized and a person sync is marked as running, that flag is
                // cleared before force sync is requested.
                if(Application.initialized){
                    if (PersonSyncManager.getInstance().mPersonSyncON) {
                        PersonSyncManager.getInstance().mPersonSyncON = false;
                        if (PreferenceHelper.getBooleanPref("tc2_checked",false)){
                            log(Log.DEBUG, "FCMCheck / GCM:storysync3:");
                            TcLogger.writeLog(false, true, "[TC2]", "mPersonForceSync:"+PersonSyncManager.getInstance().mPersonSyncON);
                        }
                    }
                }
                PersonSyncManager.getInstance().setPersonForceSync(true);

                // onWakeup's result is kept so it can be returned as this command's result once
                // the failed-upload check has run.
                boolean backupRequested = StoryManager.getInstance().onWakeup();

                log(Log.DEBUG, "못올린 스토리가 있는지 체크한다.");
                // check failed stories
                long unpatchedStories = Story.countToUpdateFailed();
                // Stories whose earlier update PUT failed are counted; any positive count restarts
                // the uploader, and startUploaderThreadIfNotRunning avoids a second thread if one
                // is already active.
                if (unpatchedStories > 0) {
                    // restart uploader
                    log(Log.DEBUG, "못올린 스토리(" + unpatchedStories + "개)가 있어서 서버에 PUT 전송하기 위한 로직을 수행해야 한다.");
                    StoryManager.getInstance().startUploaderThreadIfNotRunning();
                }else{
                    log(Log.DEBUG, "못올린 스토리는 없다.");
                }

                return backupRequested;
            }

            case "service": {
                return true;
            }
            case "messagesync": {
                if (PreferenceHelper.getBooleanPref("tc2_checked",false)){
                    log(Log.DEBUG, "FCMCheck / GCM:messagesync:");
                    TcLogger.writeLog(false, true,"[TC2]","GCM:messagesync:");
                }
                if (PreferenceHelper.getBooleanPref("tc3_checked",false)){
                    log(Log.DEBUG, "FCMCheck / GCM:messagesync2:");
                    TcLogger.writeLog(false, true,"[TC3]","GCM:messagesync:");
                }
                // break instead of return so execution continues to the messaging wake-up after
                // the switch.
                break;
            }
            case "allsync": {
                StoryManager.getInstance().onWakeup();
                break;
            }
            case "contactsync": {
                if (PreferenceHelper.getBooleanPref("tc2_checked",false)){
                    TcLogger.writeLog(false, true,"[TC2]","GCM:contactsync:");
                }
                if (PreferenceHelper.getBooleanPref("tc3_checked",false)){
                    TcLogger.writeLog(false, true,"[TC3]","GCM:contactsync:");
                }

                if (PreferenceHelper.getBooleanPref("tc4_checked",false)){
                    log(Log.DEBUG, "[TC4]GCM:contactsync:");
                    TcLogger.writeLog(false, true,"[TC4]","GCM:contactsync:");
                }

                // Contact sync also forces a schedule sync, whereas "eventsync" forces only the
                // schedule.
                PersonSyncManager.getInstance().setPersonForceSync(true);
                ScheduleManager.getInstance().setScheduleForceSync(true);
                return true;
            }
            case "eventsync": {
                ScheduleManager.getInstance().setScheduleForceSync(true);
                return true;
            }
            case "tagsync": {
                if (PreferenceHelper.getBooleanPref("tc2_checked",false)){
                    TcLogger.writeLog(false, true,"[TC2]","GCM:tagsync:");
                }
                if (PreferenceHelper.getBooleanPref("tc3_checked",false)){
                    TcLogger.writeLog(false, true,"[TC3]","GCM:tagsync:");
                }
                PersonSyncManager.getInstance().setTagForceSync(true);
                return true;
            }
            case "fieldsync": {
                SettingManager.getInstance().setFieldConfigForceSync(true);
                return true;
            }
            case "mysync": {
                TextoryAccountManager.getInstance().onWakeup();
                return true;
            }
            case "makeCall":
                // Places a call only when data carries a "phoneNumber" key; otherwise the command
                // is accepted and nothing happens.
                if(data != null && data.containsKey("phoneNumber")){
                    String phoneNumber = data.get("phoneNumber");
                    PersonControls.makeCall(Application.getContext(), phoneNumber, null, null);
                }
                return true;
            case "checkinbox": {
                String message = "case checkinbox:";
                Log.d("GCMParser", message);
                return true;
            }
            case "checkrealm": {
                return true;
            }
            case "ping": {
                log(Log.DEBUG, "FCMCheck 1)ping 수신 처리");
                PhoneStateMonitor phoneStateMonitor = PhoneStateMonitor.getActiveInstance();
                // Unlike the "auto_login_sync_all_disable" path, this reports mobile access
                // synchronously on the calling thread and passes false as the second argument.
                TextoryAccountManager.getInstance().notifyMobileAccess(phoneStateMonitor, false);
                log(Log.DEBUG, "FCMCheck 3)ping 수신 시, storysync 수신한 것처럼 스토리 동기화도 처리:");
                StoryManager.getInstance().onStorySync();
                return true;
            }
            case "wakeup": {
                PowerManager powerManager = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
                // isInteractive exists only from API 20, so older devices fall back to isScreenOn.
                boolean isScreenOn = Build.VERSION.SDK_INT >= 20 ? powerManager.isInteractive() : powerManager.isScreenOn();
                if (!isScreenOn) {
                    Log.d("GCMParser", "단말 화면이 꺼져있습니다.");
                    // ACQUIRE_CAUSES_WAKEUP turns the screen on as soon as the lock is acquired,
                    // and ON_AFTER_RELEASE lets it stay on briefly after release, so the lock is
                    // released right away instead of being held.
                    PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                            PowerManager.FULL_WAKE_LOCK
                                    | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "TAG");
                    wakeLock.acquire();
                    wakeLock.release();

                    PowerManager powerManager2 = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                    // isPowerSaveMode exists only from LOLLIPOP (API 21); on older devices the
                    // notice is never shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && powerManager2.isPowerSaveMode()) {
                        log(Log.DEBUG, "절전모드 상태");
                        showPowerSaveNotification();
                    }

                    // The messaging hook runs only when the screen was off on arrival; with the
                    // screen already on, this command does nothing but return true.
                    StoryManager.getInstance().onMessaging(true);
                }
                return true;
            }
            case "sleep": {
                ScreenStateMonitor.getInstance(mContext).clearWakeLockPending();
                return true;
            }
            case "logout": {
                TextoryAccountManager.getInstance().logout();
                LoginActivity.relaunch(mContext);
                return true;
            }
            case "updateStory": {
                log(Log.DEBUG, "FCMCheck 4) updateStory");

                PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                // Same power-save check as in "wakeup", but here it runs whether or not the screen
                // is on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && powerManager.isPowerSaveMode()) {
                    log(Log.DEBUG, "절전모드 상태");
                    showPowerSaveNotification();
                }
                Log.d("GCMParser", "updateStory GCM 수신 후, PUT 업데이트 실패한 스토리가 있는지 체크한다.");
                // check failed stories
                StoryManager.getInstance().onMessaging(true);
                long unpatchedStories = Story.countToUpdateFailed();
                if (unpatchedStories > 0) {
                    // restart uploader
                    Log.d("GCMParser", "updateStory GCM 수신 후, PUT 업데이트 실패한 스토리(" + unpatchedStories + "개)가 있어서 서버에 PUT 전송하기 위한 로직을 수행해야 한다.");
                    StoryManager.getInstance().startUploaderThreadIfNotRunning();
                } else {
                    String message = "updateStory GCM 수신 후, PUT 업데이트 실패한 스토리는 없다.";
                    Log.d("GCMParser", message);
                }
                return true;
            }
            case "version_check_and_logout_and_update": {
                Log.d("GCMParser", "version_check_and_logout_and_update");
                // The version check runs on the calling thread, and logout happens only when the
                // store version is newer. DummyActivity is started with the application context.
                if (isUpdateRequired()) {
                    TextoryAccountManager.getInstance().logout();
                    DummyActivity.start(Application.getContext());
                }
                return true;
            }
            case "version_check_and_update": {
                Log.d("GCMParser", "version_check_and_update");
                if (isUpdateRequired()) {
                    DummyActivity.start(Application.getContext());
                }
                return true;
            }
            case "shopsync": {
                SalesManager.getInstance().getShopInfo(null);
                return true;
            }
            case "user_role_updated": {
                UserRoleManager.getInstance().updateUserRole();
                return true;
            }
            case "sales_category_sync": {
                SalesManager.getInstance().updateCategory();
                return true;
            }
            case "sales_product_sync": {
                SalesManager.getInstance().updateProduct();
                return true;
            }
            case "logout_and_auto_login_and_sync_pause": {
                log(Log.DEBUG, "received logout_and_auto_login_and_sync_pause:");
                // Every auto-login command below first requires a fetched account; without one, it
                // logs and returns true and changes no preference.
                if (TextoryAccountManager.getInstance().fetchAccount() == null) {
                    log(Log.DEBUG, "TextoryAccountManager.getInstance().fetchAccount() null");
                    return true;
                }
                // Both auto-login settings are enabled before logout so that they are already set
                // when the login screen is relaunched.
                CommonUtils.enableAutoLoginSetting2();
                CommonUtils.enableAutoLoginSetting1();
                log(Log.DEBUG, "로그아웃 시에 AutoSyncContact을 해제하고 로그아웃한다.");
                TextoryAccountManager.getInstance().logout();
                LoginActivity.relaunch(Application.getContext());
                return true;
            }
            case "auto_login_sync_resume": {
                log(Log.DEBUG, "received auto_login_sync_resume:");
                if (TextoryAccountManager.getInstance().fetchAccount() == null) {
                    log(Log.DEBUG, "TextoryAccountManager.getInstance().fetchAccount() null");
                    return true;
                }
                CommonUtils.enableAutoLoginSetting2();
                CommonUtils.enableAutoLoginSetting3();
                // The main start-up task runs on the shared pool after settings 2 and 3 are
                // enabled, and this method returns without waiting for it.
                StartMainTask task = new StartMainTask(mContext);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return true;
            }
            case "auto_login_disable": {
                log(Log.DEBUG, "received auto_login_disable:");
                if (TextoryAccountManager.getInstance().fetchAccount() == null) {
                    log(Log.DEBUG, "TextoryAccountManager.getInstance().fetchAccount() null");
                    return true;
                }
                CommonUtils.disableAutoLoginSetting2();
                return true;
            }
            case "auto_login_enable": {
                log(Log.DEBUG, "received auto_login_enable:");
                if (TextoryAccountManager.getInstance().fetchAccount() == null) {
                    log(Log.DEBUG, "TextoryAccountManager.getInstance().fetchAccount() null");
                    return true;
                }
                CommonUtils.enableAutoLoginSetting2();
                return true;
            }
            case "sync_pause_disable": {
                log(Log.DEBUG, "received sync_pause_disable:");
                if (TextoryAccountManager.getInstance().fetchAccount() == null) {
                    log(Log.DEBUG, "TextoryAccountManager.getInstance().fetchAccount() null");
                    return true;
                }
                // These direct preference writes turn off single auto-login settings, while the
                // CommonUtils helpers used above handle the enabling side.
                PreferenceHelper.setBooleanPref("auto_login_setting_1", false);
                return true;
            }
            case "sync_resume_disable": {
                log(Log.DEBUG, "received sync_resume_disable:");
                if (TextoryAccountManager.getInstance().fetchAccount() == null) {
                    log(Log.DEBUG, "TextoryAccountManager.getInstance().fetchAccount() null");
                    return true;
                }
                PreferenceHelper.setBooleanPref("auto_login_setting_3", false);
                return true;
            }
            case "auto_login_sync_all_disable": {
                log(Log.DEBUG, "received auto_login_sync_all_disable:");
                if (TextoryAccountManager.getInstance().fetchAccount() == null) {
                    log(Log.DEBUG, "TextoryAccountManager.getInstance().fetchAccount() null");
                    return true;
                }
                PreferenceHelper.setBooleanPref("auto_login_setting_1", false);
                PreferenceHelper.setBooleanPref("auto_login_setting_2", false);
                PreferenceHelper.setBooleanPref("auto_login_setting_3", false);
                log(Log.DEBUG, "서버에 mobileAccess 정보를 업데이트 한다 : ");
                // Both tasks go to THREAD_POOL_EXECUTOR, so the mobile-access report and
                // StartMainTask may run at the same time with no ordering between them.
                NotifyMobileAccessTask notifyMobileAccessTask = new NotifyMobileAccessTask();
                notifyMobileAccessTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                StartMainTask task = new StartMainTask(mContext);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return true;
            }
            case "callbacksync": {    //콜백문자 업데이트
                // The callback-message refresh runs in the background, and the log line after it
                // is reached before that refresh finishes.
                CallbackSmsManager.updateCallBackMessageTask updateCallBackMessageTask = new CallbackSmsManager.updateCallBackMessageTask();
                updateCallBackMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                log(Log.DEBUG, "콜백문자 업데이이트한다 : " + CallbackSmsManager.TAG);
                return true;
            }
            default: {
                // Unknown commands only log their payload when data is present; they are still
                // reported as handled.
                if (data != null) {
                    log(Log.DEBUG, "received gcm : " + data);
                }
                return true;
            }
        }

        // reached only by "messagesync" and "allsync"
        MessagingManager.getInstance().onWakeup2();
        // Reached only through the break statements in the switch.
        return true;
    }

    /**
     * Reloads both versions, normalises the device version, compares them and stores the outcome
     * in the must_update_app preference before returning it. A device version equal to or newer
     * than the store version gives false.
     */
    private static boolean isUpdateRequired() {
        loadVersionInfo(Application.getContext());
        if (deviceVersion != null && deviceVersion.contains("_D_")) {
            StringTokenizer tokenizer = new StringTokenizer(deviceVersion);
            // nextToken("_D_") treats '_' and 'D' each as a separate delimiter character, so
            // "2.3.1_D_dev" yields "2.3.1", the text before the first '_' or 'D'.
            deviceVersion = tokenizer.nextToken("_D_");
        }
        // Without both versions (e.g. the store page could not be read) no update is required.
        if (storeVersion == null || deviceVersion == null) return false;
        // Only a strictly positive result counts as "store is newer".
        boolean b = compareVersions(storeVersion, deviceVersion) > 0;
        if (b) {
            String s = "storeVersion(" + storeVersion + ") > deviceVersion(" + deviceVersion + ")";
            Log.d("GCMParser", s);
        } else {
            String s = "storeVersion(" + storeVersion + ") == deviceVersion(" + deviceVersion + ")";
            Log.d("GCMParser", s);
        }
        PreferenceHelper.setBooleanPref("must_update_app", b);
        return b;
    }

    /**
     * Compares dotted versions numerically without parsing integers, so segments of any length
     * cannot overflow. Each segment loses its non-digit characters and leading zeros; a shorter
     * digit string is the smaller number, and equal lengths compare character by character.
     * Missing segments count as "". Example: "1.10.0" against "1.9" ties on "1", then "10" has
     * length 2 against 1 for "9", so the result is 1.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Stripping leading zeros turns "0" into "", so "1.2.0" and "1.2" compare equal, and
            // "01" equals "1".
            String x = i < pa.length ? pa[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
            String y = i < pb.length ? pb[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
            // The result is a length difference or a character difference; callers should rely
            // only on its sign.
            int c = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
            if (c != 0) return c;
        }
        return 0;
    }

    /**
     * Reports mobile access with true off the main thread. Any exception from the account manager
     * is caught and printed so that the pool task ends normally.
     */
    private static class NotifyMobileAccessTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                PhoneStateMonitor phoneStateMonitor = PhoneStateMonitor.getActiveInstance();
                TextoryAccountManager.getInstance().notifyMobileAccess(phoneStateMonitor, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
