/*
 * Handles phone call state changes that arrive as start intents and turns each finished call into
 * a call story. handleIntent normalizes the number and passes ringing, off-hook and idle reports
 * to onCallRinging, onCallStart and onCallEnd. Those three share the call state, direction,
 * remembered number and start time across separate intents, and an idle report followed by
 * resetCallState ends each cycle. Along the way the service may create a person for an unknown
 * number, show the call popup, look for or watch for a recording file written by another recorder,
 * and ask a separately installed conversion service, bound through a Messenger, to convert that
 * file. It may also queue a callback message through SendCallbackSmsTask on a background thread,
 * subject to the enable flags, resend periods and tag targeting of the first stored callback
 * setting.
 */
package io.android.textory.call;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.JobIntentService;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.story.WriteFunctionView;
import io.android.textory.util.LogWrapper;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.DeviceUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.RecursiveFileObserver;
import io.android.textory.util2.ResultCallback;
import io.android.textory.model.callbacksms.CallbackSms;
import io.android.textory.model.callbacksms.CallbackSmsManager;
import io.android.textory.model.callbacksms.CallbackSmsMessage;
import io.android.textory.model.callbacksms.CallbackSmsMessageContent;
import io.android.textory.model.callbacksms.CallbackSmsSendTarget;
import io.android.textory.model.callbacksms.CallbackSmsSendTargetTag;
import io.android.textory.model.callbacksms.CallbackSmsSentAt;
import io.android.textory.model.contact.ContactReader;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonGson;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.setting.AppSetting;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryAttachment;
import io.android.textory.model.story.StoryManager;
import io.realm.RealmList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.apache.commons.io.comparator.LastModifiedFileComparator;

/**
 * A JobIntentService whose call handling runs from onStartCommand on the main thread; onHandleWork
 * only logs. One instance keeps the fields below between the ringing, off-hook and idle intents,
 * so together they describe the call in progress and are cleared by resetCallState once the idle
 * report has been handled.
 */
public class CallService extends JobIntentService {
    /**
     * Numbers for which a new person has been created while the call is still going. Key and value
     * are both the number, so the containsKey and containsValue checks test the same thing.
     * Entries are added in onCallRinging and onCallStart and removed in onCallEnd, which keeps a
     * second state report for the same call from creating a duplicate person. The map is static,
     * so it outlives a single service instance.
     */
    public static HashMap<String, String> pendingNumbers = new HashMap<>();
    /**
     * True once a dialed call is reported. It is left unchanged while the state is ringing, so an
     * answered incoming call is not relabeled. onCallEnd uses it to pick the note type and the
     * callback message type.
     */
    private boolean outgoing = false;
    /**
     * Last state this service acted on. onCallEnd reads it to tell a call that ended while still
     * ringing from one that ended off-hook.
     */
    private int callState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Guards the person lookup, the optional creation and the state update in onCallRinging and
     * onCallStart; onCallEnd does not take it.
     */
    private Object stateLock = new Object();
    /**
     * Set when the call popup is shown. onCallEnd skips the story when it is null and otherwise
     * measures the duration from it.
     */
    private Date callStartTime;
    /**
     * Client id of the story created at call end. The file watchers started in onCallEnd run on
     * another thread and poll this value, which is why it is volatile; null tells them the story
     * does not exist yet.
     */
    private volatile String storyClientId = "";
    /**
     * Number remembered from a ringing or dialing report, used when a later report has none;
     * resetCallState clears it.
     */
    private String incomingNumber;
    /**
     * Path of the recording last chosen in onCallEnd. requestConversion sends it and looks up its
     * last status in convertResults.
     */
    String resultFile = null;

    /**
     * Latest status string returned by the conversion service, keyed by file path. ResponseHandler
     * writes it and requestConversion reads it.
     */
    HashMap<String, String> convertResults = new HashMap<>();
    /**
     * Messenger to the bound conversion service; it is non-null only between the connect and
     * disconnect callbacks.
     */
    private Messenger convertService = null;
    private ServiceConnection convertConnection;
    /**
     * Set by the connection callbacks, not by bindConvertService, so it stays false until the
     * service has actually connected.
     */
    private boolean isBound = false;

    /**
     * Passed as replyTo on each conversion request, so the replies reach ResponseHandler.
     */
    private Messenger replyMessenger = null;

    /**
     * Only priorities at Log.ERROR or above reach Log.println, because the second test is stricter
     * than the first. The Log.DEBUG calls used throughout this class therefore print nothing
     * through this method.
     */
    static void log(final int priority, final String s) {
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, "CallService", s);
        }
    }

    /**
     * Forwards the text to LogWrapper.logCallPopup only when CommonUtils.isStubFeatureDisabled()
     * returns true; otherwise nothing is written.
     */
    static void logDebugLine(final int priority, final String debugString) {
        if (CommonUtils.isStubFeatureDisabled()) {
            LogWrapper.logCallPopup("CallService", new String[]{debugString});
        }
    }

    /**
     * Same gate as logDebugLine, but the text goes to LogWrapper.logCallRecord, so
     * recording-related traces land in a separate log.
     */
    static void logInfoLine(int level, String s) {
        if (CommonUtils.isStubFeatureDisabled()) {
            LogWrapper.logCallRecord("CallService", new String[]{s});
        }
    }

    /**
     * Binding is refused by returning null; the service is driven only by start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Work enqueued through JobIntentService is only logged; all call handling runs from
     * onStartCommand.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        log(Log.DEBUG, "CallService onHandleWork CALLED");
    }

    @Override
    public void onCreate() {
        // On API 26 and later the service puts itself in the foreground with a notification as
        // soon as it is created, and only then builds the conversion connection and reply
        // messenger.
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder b;

            // When CommonUtils.getSdkThreshold28() is at least 28, the notification uses channel
            // id "notice" with the app name and a text. Otherwise a bare builder without a channel
            // and without any content is used.
            if (CommonUtils.getSdkThreshold28() >= 28) {
                String NOTIFICATION_CHANNEL_ID = "notice";
                b = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID);

                // The id is the current time in milliseconds modulo 10000, so it lies between 0
                // and 9999; for example 1700000012345 gives 2345.
                int notiID = (int) (System.currentTimeMillis() % 10000);
                b.setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.noti_forground_service))
                        .setAutoCancel(true);
                startForeground(notiID, b.build());
            } else {
                int notiID = (int) (System.currentTimeMillis() % 10000);
                b = new Notification.Builder(this);
                startForeground(notiID, b.build());
            }
        }

        // Both objects must exist before handleIntent runs: bindConvertService passes
        // convertConnection, and requestConversion sets replyMessenger as replyTo.
        convertConnection = new ConvertServiceConnection();
        // ResponseHandler is created here, on the main thread, so it takes that thread's looper
        // and the conversion replies are handled on the main thread.
        replyMessenger = new Messenger(new ResponseHandler());
    }

    /**
     * Service destructor - called when service is destroyed (when it was stopped)
     */
    @Override
    public void onDestroy() {
        // Unbinding here pairs with the bind request made for each handled intent;
        // unbindConvertService tolerates the case where no binding is registered.
        super.onDestroy();
        unbindConvertService();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A null intent, as delivered when the system restarts a sticky service, goes straight to
        // the superclass without touching any call state.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }

        // When this app is the default dialer, the call popup's begin flag is switched on and
        // saved the first time. Later calls find it already set and leave the stored setting
        // alone.
        if (DeviceUtils.isDefaultDialer(this)) {
            AppSetting appSetting = SettingManager.getInstance().fetchAppSetting();
            log(Log.DEBUG, "CallService callpopup:" + appSetting.getCallPopup().isBegin());
            logDebugLine(Log.DEBUG, "CallService callpopup:" + appSetting.getCallPopup().isBegin());
            if (!appSetting.getCallPopup().isBegin()) {
                appSetting.getCallPopup().setBegin(true);
                appSetting.setUpdatedAt(new Date());
                SettingManager.getInstance().setAppSetting(appSetting);
            }
        }

        // 전화송수신 처리
        handleIntent(intent);

        // START_STICKY asks the system to recreate the service after it is killed; the recreated
        // service then receives the null intent handled above.
        return START_STICKY;
    }

    /**
     * Reads extra_phone_number, extra_state and extra_outgoing, normalizes the number, updates the
     * remembered number and direction, and then dispatches by state. Ringing and off-hook return
     * right after their handler, idle runs onCallEnd and then resetCallState, and a report with no
     * usable number only resets.
     */
    private void handleIntent(Intent intent) {
        // A bind is requested for each intent; bindConvertService skips it only once isBound is
        // true.
        bindConvertService();
        setTheme(R.style.AppTheme);

        if (intent != null) {
            String number = intent.getStringExtra("extra_phone_number");

            // 국제전화번호 처리
            if (CommonUtils.isNetworkRoaming2(Application.getAppContext()) && number != null) {
                if (number.startsWith("+8210")) {
                    number = number.replace("+8210", "010");
                } else if (number.startsWith("+")) {
                    number = number.replace("+", "");
                }
            }

            // A missing state extra gives -1, which matches none of the switch cases below, so
            // such a report changes nothing.
            int state = intent.getIntExtra("extra_state", -1);
            boolean outgoing = intent.getBooleanExtra("extra_outgoing", false);

            log(Log.DEBUG, "CallService onStartCommand receive phoneNumber: " + number + "/state: " + state + "/outgoing: " + outgoing);
            // A dialing report marks the call outgoing unless an incoming call is already ringing;
            // an outgoing flag arriving during an incoming call is ignored.
            if (outgoing) {
                if (callState != TelephonyManager.CALL_STATE_RINGING) {
                    this.outgoing = outgoing;
                }
            }
            if (outgoing || state == TelephonyManager.CALL_STATE_RINGING) {
                // The call-state listener's off-hook report carries no number; keep the one
                // remembered at ringing or dialing.
                if (!TextUtils.isEmpty(number)) {
                    incomingNumber = number;
                }
                // Same guard as above. For a ringing report with outgoing false, it copies false
                // into the field unless the state is already ringing.
                if (callState != TelephonyManager.CALL_STATE_RINGING) {
                    this.outgoing = outgoing;
                }
            }

            // At this point this.outgoing holds the direction to use for the call, which may
            // differ from the extra just read.
            log(Log.DEBUG, "CallService onStartCommand receive phoneNumber: " + number + "/state: " + state + "/mOutgoing: " + this.outgoing);

            // Reports that carry no number, such as idle or off-hook from the state listener, fall
            // back to the number remembered at ringing or dialing.
            if (TextUtils.isEmpty(number)) {
                number = incomingNumber;
            }
            if (!TextUtils.isEmpty(number)) {
                // Idle ends the call and then falls through to resetCallState below. Ringing and
                // off-hook return, so the remembered number, direction and state survive until the
                // idle report. Any other state, including the default -1, returns with nothing
                // changed.
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        log(Log.DEBUG, "CallService 전화종료:mState:" + callState);
                        onCallEnd(number);
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        log(Log.DEBUG, "CallService 전화수신중:");
                        onCallRinging(number);
                        return;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        log(Log.DEBUG, "CallService 전화통화시작:");
                        onCallStart(number);
                        return;
                    default:
                        return;
                }
            } else {
                // With no number at all there is no person to relate the report to, so only the
                // per-call state is cleared.
                log(Log.DEBUG, "CallService onStartCommand reset");
            }
            // Reached after onCallEnd or after an empty number. It clears the direction, state,
            // remembered number and story cache so the next call starts fresh.
            resetCallState();
        }
    }

    /**
     * Ringing state handling
     *
     * @param number telephone number
     */
    private void onCallRinging(String number) {
        log(Log.DEBUG, "CallService onCallRinging CALLED");
        logDebugLine(Log.DEBUG, "CallService onCallRinging CALLED:number:" + number);

        // The settings are fetched once here; the auto-add option may be switched on and saved
        // further down.
        AppSetting appSetting = SettingManager.getInstance().fetchAppSetting();

        boolean autoSyncCall;
        boolean useCallbackSmsAppSetting = false;

        // The lookup, the optional creation and the state change happen together under stateLock,
        // so they cannot interleave with onCallStart.
        synchronized (stateLock) {
            Person person = Person.searchPhoneNumber(number);
            if (person != null) {
                logDebugLine(Log.DEBUG, "CallService Person.searchPhoneNumber:" + number + " return persono:" + person.getDisplayName());
            }

            // An unknown caller is added as a new person only when auto-add is on. If auto-add is
            // off but any callback message is enabled, auto-add is switched on and saved
            // permanently, which also affects every later call.
            if (person == null) {
                if (!appSetting.getContactSync().isAutoSyncCall()) {
                    boolean result = hasCallbackSmsEnabled();
                    if (result && !appSetting.getContactSync().isAutoSyncCall()) {
                        useCallbackSmsAppSetting = true;
                        log(Log.DEBUG, "CallService 콜백문자를 보내기 위해서 통화한 연락처 자동추가 옵션을 활성화 시킨다.");
                        logDebugLine(Log.DEBUG, "CallService setAutoSyncCall(true)");
                        appSetting.getContactSync().setAutoSyncCall(true);
                        appSetting.setUpdatedAt(new Date());
                        SettingManager.getInstance().setAppSetting(appSetting);
                    }
                }
                // Read after the possible change above, so it reflects the saved value.
                autoSyncCall = appSetting.getContactSync().isAutoSyncCall();

                if (autoSyncCall || useCallbackSmsAppSetting) {
                    // 통화한 상대방 번호가 연락처에 없는 경우는 무조건 추가하도록 통과되어진다.
                    if (pendingNumbers == null) {
                        pendingNumbers = new HashMap<>();
                    }
                    log(Log.DEBUG, "CallService addPersonMap.size:" + pendingNumbers.size());
                    logDebugLine(Log.DEBUG, "CallService addPersonMap.size:" + pendingNumbers.size());
                    // Skips numbers already being added. The entry stays until onCallEnd removes
                    // it, so a repeated ringing report for the same call creates no second person.
                    if (!pendingNumbers.containsKey(number) && !pendingNumbers.containsValue(number)) {
                        log(Log.DEBUG, "CallService addPersonMap.put(number):" + number);
                        logDebugLine(Log.DEBUG, "CallService addPersonMap.put(number):" + number);
                        pendingNumbers.put(number, number);

                        // 현재 통화한 전화번호가 주소록에도 없고, 대화목록에도 없는 완전히 새로운 번호임.
                        person = Person.createForNewNumber(number);

                        log(Log.DEBUG, "CallService person CREATE:" + person.toString());
                        logDebugLine(Log.DEBUG, "CallService person CREATE:" + person.toString());
                        // Saved through PersonManager with a callback that does nothing. The local
                        // person object is used right away for the popup, without waiting for the
                        // save.
                        PersonManager.getInstance().setPerson(person, new ResultCallback<Void>() {
                            @Override
                            public Void call() {
                                return null;
                            }
                        });
                    } else {
                        log(Log.DEBUG, "CallService 이미 추가요청중인 번호이다.");
                        logDebugLine(Log.DEBUG, "CallService Already adding number : " + number);
                    }
                }
            }

            // The popup and the start time appear only when a person exists. An unknown number
            // with auto-add off gets neither, and callStartTime keeps whatever value it had
            // before.
            if (person != null) {
                logDebugLine(Log.DEBUG, "CallService CallPopupView.callStart call :" + number);
                CallPopupView.onCallStart(this, person, number);
                callStartTime = new Date();
                log(Log.DEBUG, "CallService CallPopupView.callStart call 1 : " + number);

            } else {
                logDebugLine(Log.DEBUG, "CallService CallPopupView.callStart NOT called : person NULL:");
            }
            // Set even when no person was found, so an end reported from here is still treated as
            // a call that ended while ringing.
            callState = TelephonyManager.CALL_STATE_RINGING;
        }
    }

    /**
     * Call start state handling
     *
     * @param number telephone number
     */
    private void onCallStart(String number) {
        log(Log.DEBUG, "CallService onCallStart CALLED");
        logInfoLine(Log.DEBUG, "CallService onCallStart CALLED");

        // Person handling mirrors onCallRinging but applies only to dialed calls. An incoming call
        // already had its person handled at ringing.
        AppSetting appSetting = SettingManager.getInstance().fetchAppSetting();

        boolean useCallbackSmsAppSetting;
        boolean autoSyncCall = false;

        synchronized (stateLock) {
            Person person = Person.searchPhoneNumber(number);

            // For an incoming call with no matching person, nothing is created here and the rest
            // of the method is skipped apart from the state change.
            if (person == null && outgoing) {
                useCallbackSmsAppSetting = false;
                if (!appSetting.getContactSync().isAutoSyncCall()) {

                    boolean result = hasCallbackSmsEnabled();
                    if (result && !appSetting.getContactSync().isAutoSyncCall()) {
                        useCallbackSmsAppSetting = true;
                        log(Log.DEBUG, "CallService 콜백문자를 보내기 위해서 통화한 연락처 자동추가 옵션을 활성화 시킨다.");
                        appSetting.getContactSync().setAutoSyncCall(true);
                        appSetting.setUpdatedAt(new Date());
                        SettingManager.getInstance().setAppSetting(appSetting);
                    }
                }
                // Read after the possible change above, so an option switched on for callback
                // messages takes effect immediately.
                autoSyncCall = appSetting.getContactSync().isAutoSyncCall();

                if (autoSyncCall || useCallbackSmsAppSetting) {
                    // 통화한 상대방 번호가 연락처에 없는 경우는 무조건 추가하도록 통과되어진다.
                    if (pendingNumbers == null) {
                        pendingNumbers = new HashMap<>();
                    }
                    log(Log.DEBUG, "CallService addPersonMap.size:" + pendingNumbers.size());
                    // Shares pendingNumbers with onCallRinging, so a number added at ringing is
                    // not added again here.
                    if (!pendingNumbers.containsKey(number) && !pendingNumbers.containsValue(number)) {
                        log(Log.DEBUG, "CallService addPersonMap.put(number):" + number);
                        pendingNumbers.put(number, number);

                        // 현재 통화한 전화번호가 주소록에도 없고, 대화목록에도 없는 완전히 새로운 번호임.
                        person = Person.createForNewNumber(number);

                        log(Log.DEBUG, "CallService person CREATE:" + person.toString());
                        PersonManager.getInstance().setPerson(person, new ResultCallback<Void>() {
                            @Override
                            public Void call() {
                                return null;
                            }
                        });
                    } else {
                        log(Log.DEBUG, "CallService 이미 추가요청중인 번호이다.");
                    }
                }
            }

            if (person != null) {
                // The story cache is reloaded for every known person. The popup and start time are
                // set here only for dialed calls, because incoming calls received them at ringing.
                CallStoryCache.reloadStories(this, person, number);
                if (outgoing) {
                    // 연락처에 등록되지 않은 번호를 발신한 경우
                    log(Log.DEBUG, "CallService CallRecorder.callStart call 1 : " + number);
                    CallPopupView.onCallStart(this, person, number);
                    callStartTime = new Date();
                    log(Log.DEBUG, "CallService CallRecorder.callStart call 2 : " + number);
                }

                // The configured recording source decides what happens next. The app's own
                // recording only logs, a third-party app with a folder only logs, and one of the
                // four vendor flags with a folder starts a watcher. No attachment is made here;
                // that happens in onCallEnd.
                boolean _3rdAppUse = PreferenceHelper.getBooleanPref("key_3rd_party_call_record_app_use", false);
                boolean samsungAppUse = PreferenceHelper.getBooleanPref("key_samsung_call_record_app_use", false);
                boolean tPhoneAppUse = PreferenceHelper.getBooleanPref("key_t_dialer_call_record_app_use", false);
                boolean lgAppUse = PreferenceHelper.getBooleanPref("key_lg_call_record_app_use", false);
                boolean xiaomiAppUse = PreferenceHelper.getBooleanPref("key_xiaomi_call_record_app_use", false);
                boolean textoryRecordAppUse = SettingManager.getInstance().fetchAppSetting().getCallRecord().isOn();
                String _3rdFilePath = PreferenceHelper.getStringPref("key_3rd_party_call_record_file_path", "");

                if (textoryRecordAppUse) {
                    log(Log.DEBUG, "CallService 텍스토리 자체 통화녹음 기능 사용 : ");
                } else {
                    // The third-party branch wins over the vendor flags whenever a folder path is
                    // stored.
                    if (_3rdAppUse && (_3rdFilePath != null && !_3rdFilePath.equals(""))) {
                        log(Log.DEBUG, "CallService 외부 통화녹음앱 연동 기능 사용 : ");
                        log(Log.DEBUG, "CallService _3rdFilePath:" + _3rdFilePath);
                        log(Log.DEBUG, "CallService number:" + number);

                        logInfoLine(Log.DEBUG, "CallService 3rdAppUse : ");
                        logInfoLine(Log.DEBUG, "CallService _3rdFilePath:" + _3rdFilePath);
                        logInfoLine(Log.DEBUG, "CallService number:" + number);
                    } else if (samsungAppUse || tPhoneAppUse || lgAppUse || xiaomiAppUse) {
                        if ((_3rdFilePath != null && !_3rdFilePath.equals(""))) {
                            log(Log.DEBUG, "CallService 삼성 or LG or T전화 통화녹음 연동 기능 사용 : ");

                            log(Log.DEBUG, "CallService 녹음파일 생성 체크 시작:_3rdFilePath:" + _3rdFilePath);
                            log(Log.DEBUG, "CallService number:" + number);

                            logInfoLine(Log.DEBUG, "CallService isSamsungAppUse : " + samsungAppUse + "/isTDialerAppUse:" + tPhoneAppUse + "/isLgAppUse:" + lgAppUse);
                            logInfoLine(Log.DEBUG, "CallService _3rdFilePath:" + _3rdFilePath);
                            logInfoLine(Log.DEBUG, "CallService number:" + number);

                            // The watcher reports CREATE events anywhere under the folder; it logs
                            // the first one and stops itself. Any failure while creating or
                            // starting it is logged and the call goes on.
                            try {
                                // 녹음 파일 관찰자 생성.
                                new RecursiveFileObserver(_3rdFilePath, FileObserver.CREATE) {
                                    @Override
                                    public void onEvent(int event, String path) {

                                        log(Log.DEBUG, "CallService fileObserver:onEvent:" + event + "/" + path);
                                        logInfoLine(Log.DEBUG, "CallService fileObserver:onEvent:" + event + "/" + path);

                                        // Masking with ALL_EVENTS drops flag bits outside the
                                        // event mask, so only the event kind is compared.
                                        if ((event & FileObserver.ALL_EVENTS) == FileObserver.CREATE) {
                                            log(Log.DEBUG, "CallService fileObserver에서 녹음파일이 생성되었음을 알려줬다. isTDialerAppUse:" + tPhoneAppUse);
                                            log(Log.DEBUG, "CallService CREATE:path:" + path);

                                            logInfoLine(Log.DEBUG, "CallService fileObserver FileObserver.CREATE RECEIVED:");
                                            logInfoLine(Log.DEBUG, "CallService CREATE:path:" + path);
                                            stopWatching();
                                        }
                                    }
                                }.startWatching();
                                log(Log.DEBUG, "CallService fileObserver.startWatching CALL");
                                logInfoLine(Log.DEBUG, "CallService fileObserver.startWatching CALL");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Recorded for onCallEnd, which treats an end from off-hook as an answered call and
            // sends the call-in callback.
            callState = TelephonyManager.CALL_STATE_OFFHOOK;
        }
    }

    /**
     * Clears the per-call fields after an idle report. callStartTime and storyClientId are not
     * cleared here.
     */
    private void resetCallState() {
        outgoing = false;
        callState = TelephonyManager.CALL_STATE_IDLE;
        incomingNumber = null;
        CallStoryCache.clearCache();
    }

    private void bindConvertService() {
        // Binds by explicit package and class name to a conversion service installed as a separate
        // app; BIND_AUTO_CREATE starts it when needed. Because isBound is set only in
        // onServiceConnected, intents that arrive before the connection completes call bindService
        // again.
        if (!isBound) {
            Intent intent = new Intent();
            intent.setClassName("io.android.textory.m4atoamrconverter", "io.android.textory.m4atoamrconverter.ConvertService");
            bindService(intent, convertConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Whether any callback SMS (absent, call-in or call-out) is enabled.
     * Fetches the callback SMS settings from the server when none are stored locally.
     */
    private boolean hasCallbackSmsEnabled() {
        // -1 from countItems gives false; SendCallbackSmsTask treats that value as not logged in.
        // A count of 0 starts a server fetch with no callback and still returns false, so the
        // first call after an empty store never turns on auto-add.
        long callbackCnt = CallbackSmsManager.getInstance().countItems();
        if (callbackCnt != -1) {
            if (callbackCnt == 0) {
                CallbackSmsManager.getInstance().getCallbackSms(null);
            } else if (callbackCnt > 0) {
                // Up to ten settings are fetched, but only the first is examined. If any one of
                // its absent, call-in or call-out messages has the using flag set, the result is
                // true.
                CallbackSms[] callbackSms = CallbackSmsManager.getInstance().fetchItems(10);
                if (callbackSms != null && callbackSms.length > 0) {
                    if (callbackSms[0].realmGet$mAbsentMessage() != null && callbackSms[0].realmGet$mAbsentMessage().realmGet$mUsing()) {
                        return true;
                    }
                    if (callbackSms[0].realmGet$mCallInMessage() != null && callbackSms[0].realmGet$mCallInMessage().realmGet$mUsing()) {
                        return true;
                    }
                    if (callbackSms[0].realmGet$mCallOutMessage() != null && callbackSms[0].realmGet$mCallOutMessage().realmGet$mUsing()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void unbindConvertService() {
        // unbindService throws IllegalArgumentException when no binding is registered. The
        // exception is caught so onDestroy can finish, and isBound is cleared either way.
        try {
            unbindService(convertConnection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        isBound = false;
    }

    private boolean requestConversion(boolean videoOnly) {
        // Returns false without sending when the last reply for resultFile says the file is
        // starting, waiting, being converted or queued. Statuses such as completed, failed or
        // free, an unknown or missing status, or videoOnly true, fall through to a new request.
        // For example, "added queue" stored for the file gives status 3 and false.
        String result = convertResults.get(resultFile);
        int status = -1;
        if (result != null && !videoOnly) {
            if (result.equals("started converting")) {
                status = 0;
            } else if (result.equals("wait converting")) {
                status = 1;
            } else if (result.equals("during converting")) {
                status = 2;
            } else if (result.equals("added queue")) {
                status = 3;
            }

            if (status == 0) {
                log(Log.DEBUG, "[started converting]result:" + result + "/resultFile:" + resultFile);
                log(Log.DEBUG, "현재 파일 인코딩 중임. 대기해야함.");
                return false;
            } else if (status == 1) {
                log(Log.DEBUG, "[wait converting]result:" + result + "/resultFile:" + resultFile);
                return false;
            } else if (status == 2) {
                log(Log.DEBUG, "[during converting]result:" + result + "/resultFile:" + resultFile);
                log(Log.DEBUG, "현재 파일 인코딩 중임. 대기해야함.");
                return false;
            } else if (status == 3) {
                log(Log.DEBUG, "[added queue]result:" + result + "/resultFile:" + resultFile);
                log(Log.DEBUG, "현재 파일 인코딩 큐에서 대기중임.");
                return false;
            }
        }

        // A request goes out only while bound. A true result means the message was sent, not that
        // the conversion finished; the outcome arrives later in ResponseHandler.
        if (isBound) {
            Message req = Message.obtain();
            Bundle b = new Bundle();
            // The request carries the word "convert" and the file path in its data bundle, and
            // replyTo routes the answer to ResponseHandler.
            b.putString("extra_request", "convert");
            b.putString("extra_file_path", resultFile);
            req.setData(b);

            try {
                req.replyTo = replyMessenger;
                convertService.send(req);
                log(Log.DEBUG, "변환요청하고 기다린다:");
                return true;
            } catch (RemoteException e1) {
                e1.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Keeps convertService and isBound in step with the binding: both are set on connect and
     * cleared when the service process goes away.
     */
    private class ConvertServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            convertService = new Messenger(service);
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            convertService = null;
            isBound = false;
        }
    }

    /**
     * Known statuses are stored in convertResults under the path the service returns, replacing
     * any earlier status for that file. Any other string is only logged and not stored, so
     * requestConversion keeps seeing the previous status.
     */
    private class ResponseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            log(Log.DEBUG, "*****************************************");
            log(Log.DEBUG, "Return successfully received!!!!!!");
            log(Log.DEBUG, "*****************************************");

            // The path comes from the reply itself, not from the resultFile field, so a late reply
            // for an older file updates that file's entry.
            String result = msg.getData().getString("extra_response");
            String resultFile = msg.getData().getString("extra_file_path");

            switch (result) {
                case "started converting":
                    log(Log.DEBUG, "[started converting]result:" + result + "/resultFile:" + resultFile);
                    break;
                case "wait converting":
                    log(Log.DEBUG, "[wait converting]result:" + result + "/resultFile:" + resultFile);
                    break;
                case "free converting":
                    log(Log.DEBUG, "[free converting]result:" + result + "/resultFile:" + resultFile);
                    break;
                case "during converting":
                    log(Log.DEBUG, "[during converting]result:" + result + "/resultFile:" + resultFile);
                    break;
                case "added queue":
                    log(Log.DEBUG, "[added queue]result:" + result + "/resultFile:" + resultFile);
                    break;
                case "completed converting":
                    log(Log.DEBUG, "[completed converting]result:" + result + "/resultFile:" + resultFile);
                    break;
                case "failed converting":
                    log(Log.DEBUG, "[failed converting]result:" + result + "/resultFile:" + resultFile);
                    break;
                default:
                    log(Log.DEBUG, "result:" + result + "/resultFile:" + resultFile);
                    return;
            }
            // Only reached for the seven named statuses; the default branch returns before this
            // line.
            convertResults.put(resultFile, result);
        }
    }

    /**
     * Each send helper ignores null or empty numbers and runs a SendCallbackSmsTask on the shared
     * thread pool, so settings lookups, image downloads and story creation stay off the main
     * thread. The type string must be one of the three that doInBackground compares against.
     */
    private void sendCallOutSms(Person p, String number) {
        if (number != null && !number.equals("")) {
            new SendCallbackSmsTask(p, number, "callOut").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Sends the "absent" type, chosen by onCallEnd when the call ended while still ringing.
     */
    private void sendAbsentSms(Person p, String number) {
        if (number != null && !number.equals("")) {
            new SendCallbackSmsTask(p, number, "absent").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Sends the "callIn" type, chosen by onCallEnd when an incoming call ended off-hook.
     */
    private void sendCallInSms(Person p, String number) {
        if (number != null && !number.equals("")) {
            new SendCallbackSmsTask(p, number, "callIn").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Call end state handling
     *
     * @param number telephone number
     */
    private void onCallEnd(String number) {
        log(Log.DEBUG, "CallService onCallEnd CALLED");

        // The person is searched again from the number rather than taken from the ringing or
        // off-hook handler.
        Person person = Person.searchPhoneNumber(number);

        // Without a matching person no story, callback message or recording work is done; the else
        // branch only closes the popup.
        if (person != null) {
            // 전화가 종료되었을 때, call popup 의 End 모드를 처리한다.
            CallPopupView.onCallEnd(this, person, number);
            // Stories are loaded into CallStoryCache for the ended call. With the app's own
            // recording, the recording path is later read from CallStoryCache.getCachedQuery().
            CallStoryCache.loadStories(this, person, number);

            Date endTime = new Date();

            // A plan whose stored class name, lower-cased, contains "free", "personal", "basic",
            // "plus" or a space counts as unpaid, and unpaid plans send no callback messages. For
            // example, "Team Plus" becomes "team plus" and matches both "plus" and the space,
            // while "enterprise" matches nothing and counts as paid.
            boolean isPaidPlan = true;

            String user_class_name = PreferenceHelper.getStringPref("service_pack_user_class_name", "");
            if (user_class_name != null && (user_class_name.toLowerCase().contains("free") || user_class_name.toLowerCase().contains("FREE") || user_class_name.toLowerCase().contains("personal") || user_class_name.toLowerCase().contains("basic") || user_class_name.toLowerCase().contains("plus") || user_class_name.toLowerCase().contains(" "))) {
                isPaidPlan = false;
            } else if (user_class_name == null) {
                isPaidPlan = false;
            }

            // The note type is 4 for a dialed call, 5 when the call ended still ringing, and 3
            // when it ended off-hook. Every branch removes the number from pendingNumbers so it
            // can be added again on a later call.
            int callNoteType;
            if (outgoing) {
                log(Log.DEBUG, "CallService [1]전화종료:상태값:" + callState);

                callNoteType = 4;

                log(Log.DEBUG, "CallService addPersonMap.remove(number):" + number);
                pendingNumbers.remove(number);

                // Dialed calls send the call-out callback only on a paid plan; the story is
                // created either way.
                if (isPaidPlan) {
                    sendCallOutSms(person, number);
                }
            } else {
                log(Log.DEBUG, "CallService [2]전화종료:상태값:" + callState);

                log(Log.DEBUG, "CallService addPersonMap.remove(number):" + number);
                pendingNumbers.remove(number);

                // callState was set by the ringing or off-hook handler. An end from any other
                // state, such as a second idle report, returns here without a story and leaves
                // callState as it was; handleIntent then resets it.
                switch (callState) {
                    case TelephonyManager.CALL_STATE_RINGING: // 부재중
                        callNoteType = 5;
                        if (isPaidPlan) {
                            sendAbsentSms(person, number);
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK: // 수신
                        if (isPaidPlan) {
                            sendCallInSms(person, number);
                        }
                        callNoteType = 3;
                        break;
                    default:
                        return;
                }
            }

            // No story is made without a start time, and a start time exists only after a popup
            // has been shown for some call.
            if (callStartTime == null) {
                return;
            }

            // The duration is in whole seconds as a decimal string. A call from 10:00:00.000 to
            // 10:02:05.900 lasts 125900 ms and gives "125".
            String duration = Long.toString((endTime.getTime() - callStartTime.getTime()) / 1000);

            ArrayList<StoryAttachment> attachments = new ArrayList<>();

            boolean _3rdAppUse = PreferenceHelper.getBooleanPref("key_3rd_party_call_record_app_use", false);
            boolean samsungAppUse = PreferenceHelper.getBooleanPref("key_samsung_call_record_app_use", false);
            boolean tPhoneAppUse = PreferenceHelper.getBooleanPref("key_t_dialer_call_record_app_use", false);
            boolean lgAppUse = PreferenceHelper.getBooleanPref("key_lg_call_record_app_use", false);
            boolean xiaomiAppUse = PreferenceHelper.getBooleanPref("key_xiaomi_call_record_app_use", false);
            boolean textoryRecordAppUse = SettingManager.getInstance().fetchAppSetting().getCallRecord().isOn();
            String _3rdFilePath = PreferenceHelper.getStringPref("key_3rd_party_call_record_file_path", "");

            // fileCreated and latestRecordFilePath carry the scan result into the conversion
            // request, the late-file watchers and the final log below.
            boolean fileCreated = false;
            String latestRecordFilePath = "";

            // The app's own recording skips the folder scan entirely; its path is taken from the
            // cache further down.
            if (textoryRecordAppUse) {
                log(Log.DEBUG, "CallService 텍스토리 자체 통화녹음 기능 사용 : ");
            } else if ((_3rdAppUse || samsungAppUse || tPhoneAppUse || xiaomiAppUse || lgAppUse)
                    && (_3rdFilePath != null && !_3rdFilePath.equals(""))) {
                // LG 단말에서 저장된 경로에 "HA" 가 빠진 폴더만 있으면 그 경로로 바꿔서 저장한다.
                if (lgAppUse && !new File(_3rdFilePath).exists() && _3rdFilePath.contains("HA")
                        && new File(_3rdFilePath.replace("HA", "")).exists()) {
                    // Taken only when the stored folder is missing but the same path with every
                    // "HA" removed exists. The shorter path is also saved to preferences so later
                    // calls use it directly; for example "/rec/HAcall" becomes "/rec/call".
                    _3rdFilePath = _3rdFilePath.replace("HA", "");
                    log(Log.DEBUG, "CallService LG 단말에서 녹음 파일 경로가 바뀌었음. _3rdFilePath : " + _3rdFilePath);
                    logInfoLine(Log.DEBUG, "CallService LG 단말에서 녹음 파일 경로가 바뀌었음. _3rdFilePath : " + _3rdFilePath);
                    PreferenceHelper.setStringPref("key_3rd_party_call_record_file_path", _3rdFilePath);
                }

                log(Log.DEBUG, "외부 통화녹음앱(" + _3rdAppUse + ") 또는 삼성통화녹음앱(" + samsungAppUse + ") 또는 샤오미통화녹음앱(" + xiaomiAppUse + ") 또는 T전화 (" + tPhoneAppUse + ") 연동 기능 사용 : ");
                log(Log.DEBUG, "_3rdFilePath:" + _3rdFilePath);
                log(Log.DEBUG, "number:" + number);
                log(Log.DEBUG, "displayName:" + (person.getRawContact() != null ? person.getRawContact().getDisplayName() : ""));

                logInfoLine(Log.DEBUG, "외부 통화녹음앱(" + _3rdAppUse + ") 또는 삼성통화녹음앱(" + samsungAppUse + ") 또는 샤오미통화녹음앱(" + xiaomiAppUse + ") 또는 T전화 (" + tPhoneAppUse + ") 연동 기능 사용 : ");
                logInfoLine(Log.DEBUG, "_3rdFilePath:" + _3rdFilePath);
                logInfoLine(Log.DEBUG, "number:" + number);
                logInfoLine(Log.DEBUG, "displayName:" + (person.getRawContact() != null ? person.getRawContact().getDisplayName() : ""));

                // Contact display names are collected only when samsungAppUse is set, so only then
                // can a file match by name rather than by number. An exception while reading them
                // is logged and keeps the names gathered so far.
                ArrayList<String> displayNames = new ArrayList<>();
                if (samsungAppUse) {
                    List<RawContact> rawContactLists = ContactReader.readContact(person);
                    if (rawContactLists != null) {
                        try {
                            if (rawContactLists.size() > 0) {
                                for (RawContact aRawContact : rawContactLists) {
                                    if (aRawContact != null && aRawContact.getName() != null) {
                                        if (aRawContact.getName().getDisplayName() != null) {
                                            displayNames.add(aRawContact.getName().getDisplayName());
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The stored folder is the root of the scan; if it is not a directory, nothing is
                // found.
                File root = new File(_3rdFilePath);

                // 반복 회수 지정
                int maxlooopCheck = 1;

                if (samsungAppUse || xiaomiAppUse || lgAppUse || tPhoneAppUse) {
                    log(Log.DEBUG, "최대 " + maxlooopCheck + "회 루프로 체크한다...");
                    logInfoLine(Log.DEBUG, "MAX " + maxlooopCheck + " loop count ...");
                }

                // With maxlooopCheck at 1 the scan runs once, after a one-second pause. The
                // fileCreated test at the top of the loop matters only when more passes are
                // configured.
                for (int i = 0; i < maxlooopCheck; i++) {
                    log(Log.DEBUG, "녹음파일 생성여부 확인 테스트....[" + i + "]");
                    logInfoLine(Log.DEBUG, "checking recorded file [" + i + "]");
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception se) {
                    }

                    if (fileCreated) {
                        log(Log.DEBUG, "녹음파일을 찾았음");
                        logInfoLine(Log.DEBUG, "found record file...");
                        break;
                    }

                    // Top-level entries are walked newest first, and directories are opened one
                    // level deep with their files also walked newest first. A file qualifies when
                    // it was modified less than 10000 ms ago and its name contains the number,
                    // contains it once dashes are removed, or contains a collected display name.
                    // For example "rec 010-1234-5678.m4a" with number "01012345678" matches after
                    // the dashes are removed.
                    if (root.isDirectory()) {
                        File[] list = root.listFiles();
                        if (list != null) {
                            Arrays.sort(list, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

                            for (File f : list) {
                                log(Log.DEBUG, "file:" + f.getPath() + "/" + f.getName());
                                logInfoLine(Log.DEBUG, "file:" + f.getPath() + "/" + f.getName());

                                if (f.isDirectory()) {
                                    File[] f1 = f.listFiles();
                                    if (f1 == null) {
                                        continue;
                                    }
                                    Arrays.sort(f1, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                                    // A match inside a subdirectory ends only this inner loop. The
                                    // walk then continues with the remaining top-level entries, so
                                    // more than one attachment can be collected.
                                    for (File _f : f1) {
                                        long gap = new Date().getTime() - _f.lastModified();
                                        log(Log.DEBUG, "subfile:" + _f.getPath() + "/" + new Date(_f.lastModified()) + "/gap:" + gap);
                                        logInfoLine(Log.DEBUG, "subfile:" + _f.getPath() + "/" + new Date(_f.lastModified()) + "/gap:" + gap);

                                        // The 10000 ms window is measured from the scan time, so a
                                        // file finished more than ten seconds before the call
                                        // ended is not picked.
                                        if (gap < 10000) {
                                            boolean displayNameCheck = false;
                                            for (String displayName : displayNames) {
                                                if (_f.getName().contains(displayName)) {
                                                    displayNameCheck = true;
                                                    break;
                                                }
                                            }
                                            if (_f.getName().contains(number) ||
                                                    _f.getName().replace("-", "").contains(number) ||
                                                    displayNameCheck) {
                                                // 전화번호가 녹음파일에 포함되어 있거나 display name 이 녹음파일에 포함되어 있으면 그것을 채택한다.
                                                latestRecordFilePath = _f.getPath();
                                                if (!TextUtils.isEmpty(latestRecordFilePath)) {
                                                    StoryAttachment attach = new StoryAttachment();
                                                    attach.realmSet$mLocalPath("file://" + latestRecordFilePath);
                                                    attach.realmSet$mType("audio/amr");
                                                    attachments.add(attach);
                                                }

                                                fileCreated = true;
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    long gap = new Date().getTime() - f.lastModified();

                                    log(Log.DEBUG, "subfile:" + f.getPath() + "/" + new Date(f.lastModified()) + "/gap:" + gap);
                                    logInfoLine(Log.DEBUG, "subfile:" + f.getPath() + "/" + new Date(f.lastModified()) + "/gap:" + gap);

                                    if (gap < 10000) {
                                        boolean displayNameCheck = false;
                                        for (String displayName : displayNames) {
                                            if (f.getName().contains(displayName)) {
                                                displayNameCheck = true;
                                                break;
                                            }
                                        }
                                        if (f.getName().contains(number) ||
                                                f.getName().replace("-", "").contains(number) ||
                                                displayNameCheck) {
                                            // 전화번호가 녹음파일에 포함되어 있거나 display name 이 녹음파일에 포함되어 있으면 그것을 채택한다.
                                            latestRecordFilePath = f.getPath();
                                            if (!TextUtils.isEmpty(latestRecordFilePath)) {
                                                StoryAttachment attach = new StoryAttachment();
                                                attach.realmSet$mLocalPath("file://" + latestRecordFilePath);
                                                attach.realmSet$mType("audio/amr");
                                                attachments.add(attach);
                                            }

                                            fileCreated = true;
                                            // A matching plain file ends the whole top-level walk.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // If nothing matched, a watcher is left on the folder for the tPhoneAppUse or
                // _3rdAppUse case, so a file written later can still be attached. The other vendor
                // flags get no watcher.
                if (fileCreated) {
                    log(Log.DEBUG, "녹음파일을 찾았다.");
                    logInfoLine(Log.DEBUG, "found recorded file...");
                } else {
                    log(Log.DEBUG, "녹음파일이 아직 생성전이다.");
                    logInfoLine(Log.DEBUG, "not ready record file");

                    if (tPhoneAppUse) {
                        log(Log.DEBUG, "T전화앱 연동인 경우 : ");
                        logInfoLine(Log.DEBUG, "T dialer case : ");

                        // Set to null before the watcher starts and before the story is created
                        // below. The watcher reads null as no story yet and waits until the
                        // assignment after Story.fetchorcreate fills it in.
                        storyClientId = null;
                        try {
                            log(Log.DEBUG, "녹음파일 생성 체크 시작:_3rdFilePath:" + _3rdFilePath);

                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });

                            // Watches all events under the folder on the observer's own thread,
                            // and treats the first MOVED_TO or CREATE as the finished recording.
                            RecursiveFileObserver mFileObserver = new RecursiveFileObserver(_3rdFilePath) {
                                @Override
                                public void onEvent(int event, String path) {
                                    log(Log.DEBUG, "fileObserver:onEvent:" + event + "/" + path);

                                    // Masking leaves only the event kind, so MOVED_TO and CREATE
                                    // compare equal even when extra flag bits were set.
                                    event = event & FileObserver.ALL_EVENTS;

                                    if (event == FileObserver.MOVED_TO || event == FileObserver.CREATE) {
                                        // 녹음파일이 생성된 것을 알려준다.
                                        log(Log.DEBUG, "fileObserver에서 녹음파일이 생성되었음을 알려줬다. event[" + event + "]");
                                        log(Log.DEBUG, "MOVED_TO 이벤트 수신: T 전화앱에서는 MOVED_TO 이벤트(128)이 넘어오면 파일이 생성된 것으로 본다.");
                                        logInfoLine(Log.DEBUG, "fileObserver. event[" + event + "]");

                                        ArrayList<StoryAttachment> attachments = new ArrayList<>();
                                        StoryAttachment attach = new StoryAttachment();
                                        attach.realmSet$mLocalPath("file://" + path);
                                        attach.realmSet$mType("audio/amr");
                                        attachments.add(attach);

                                        log(Log.DEBUG, "T 전화의 경우 파일 생성이 빠르다. 스토리 데이타보다 먼저 이벤트가 올라오는 경우가 있음. 체크시작:");
                                        // If the file event comes before the story exists,
                                        // storyClientId is polled once a second for up to ten
                                        // seconds. If it is still unset after that, the lookup
                                        // below finds no story and the file is not attached.
                                        if (storyClientId == null && path != null && new File(path).exists()) {
                                            log(Log.DEBUG, "스토리 데이타가 아직 생성되지 않았다. 대기한다.");

                                            for (int i = 0; i < 10; i++) {
                                                try {
                                                    Thread.sleep(1000L);
                                                } catch (Exception se) {
                                                }
                                                log(Log.DEBUG, "그 사이에 스토리 데이타가 생성되었는지 체크:");
                                                if (storyClientId != null && !storyClientId.equals("")) {
                                                    log(Log.DEBUG, "스토리 데이타가 생성되었다. 녹음파일을 스토리 데이타에 연결시키면 된다.");
                                                    break;
                                                }
                                            }
                                        }

                                        log(Log.DEBUG, "fetchByClientId:needToUpdateStoryClientId:" + storyClientId);
                                        Story story = Story.fetchByClientId(storyClientId);
                                        log(Log.DEBUG, "story:" + story);

                                        // Once the story is found, the watcher waits up to ten
                                        // more one-second polls for the uploaded flag, fetching
                                        // the story again each time. It then appends the
                                        // attachment, saves it with Story.update and makes sure
                                        // the updater thread runs. The attachment is added even if
                                        // the flag never turned true.
                                        if (story != null) {
                                            // POST 서버에 전송한 경우에만 있는 서버에 업로드된 파일을 만든다.
                                            log(Log.DEBUG, "스토리 서버에 POST가 끝나지 않은 경우에는 잠시 대기한다.");
                                            if (!story.realmGet$mUploaded()) {
                                                for (int i = 0; i < 10; i++) {
                                                    if (story.realmGet$mUploaded()) {
                                                        log(Log.DEBUG, "스토리 서버에 POST가 끝났다. 파일을 올리고 서버에 PUT하러 간다.");
                                                        break;
                                                    }
                                                    try {
                                                        Thread.sleep(1000L);
                                                    } catch (Exception se) {
                                                    }
                                                    story = Story.fetchByClientId(storyClientId);
                                                    log(Log.DEBUG, "스토리 서버에 POST 진행중. 기다린다.");
                                                }
                                            }

                                            log(Log.DEBUG, "story.mAttachments.add:");
                                            story.realmGet$mAttachments().add(attach);

                                            try {
                                                log(Log.DEBUG, "before update:" + story.toStringDebug(true));
                                                Story.update(story, false);
                                                log(Log.DEBUG, "after story:" + story.toStringDebug(true));
                                                StoryManager.getInstance().startUpdaterThreadIfNotRunning();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            log(Log.DEBUG, "스토리를 찾지 못했다.");
                                        }
                                        // Stops after the first matching event, whether or not a
                                        // story was found, so one call attaches at most one late
                                        // file.
                                        stopWatching();
                                    }
                                }
                            };
                            // 녹음파일 생성시작 모니터링 시작.
                            mFileObserver.startWatching();
                            log(Log.DEBUG, "fileObserver.startWatching CALL");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (_3rdAppUse) {
                        log(Log.DEBUG, "3rd party 통화녹음앱 연동인 경우 : ");
                        logInfoLine(Log.DEBUG, "3rd party record case : ");

                        // Same reset as in the branch above, for the same reason: the story is
                        // created only after the watcher starts.
                        storyClientId = null;
                        try {
                            log(Log.DEBUG, "녹음파일 생성 체크 시작:_3rdFilePath:" + _3rdFilePath);
                            logInfoLine(Log.DEBUG, "checking start record file exist :_3rdFilePath:" + _3rdFilePath);

                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });

                            // Same flow as the watcher above, but triggered by CREATE or
                            // CLOSE_WRITE. Every other event kind falls out of the switch and
                            // watching continues.
                            RecursiveFileObserver mFileObserver = new RecursiveFileObserver(_3rdFilePath) {
                                @Override
                                public void onEvent(int event, String path) {
                                    log(Log.DEBUG, "fileObserver:onEvent:" + event + "/" + path);
                                    logInfoLine(Log.DEBUG, "fileObserver:onEvent:" + event + "/" + path);

                                    event = event & FileObserver.ALL_EVENTS;

                                    switch (event) {
                                        case FileObserver.CREATE:
                                        case FileObserver.CLOSE_WRITE:
                                            log(Log.DEBUG, "fileObserver에서 녹음파일이 생성되었음을 알려줬다. event[" + event + "]");
                                            log(Log.DEBUG, "CREATE:");
                                            logInfoLine(Log.DEBUG, "CREATE:");

                                            // Like the tPhoneAppUse observer, an event that
                                            // arrives before the story below exists waits up to
                                            // ten one-second polls for its client id.
                                            if (path != null && storyClientId == null) {
                                                log(Log.DEBUG, "스토리 객체가 생성되기 전에 녹음파일이 먼저 생성되었다.");
                                                logInfoLine(Log.DEBUG, "file created before story object creation");
                                                // Polls storyClientId once a second for up to ten
                                                // seconds, leaving the loop early as soon as a
                                                // non-empty id appears.
                                                for (int i = 0; i < 10; i++) {
                                                    try {
                                                        Thread.sleep(1000L);
                                                    } catch (Exception se) {
                                                    }
                                                    if (storyClientId != null && !storyClientId.equals("")) {
                                                        break;
                                                    }
                                                }
                                            }

                                            ArrayList<StoryAttachment> attachments = new ArrayList<>();
                                            StoryAttachment attach = new StoryAttachment();
                                            attach.realmSet$mLocalPath("file://" + path);
                                            attach.realmSet$mType("audio/amr");
                                            attachments.add(attach);

                                            log(Log.DEBUG, "fetchByClientId:needToUpdateStoryClientId:" + storyClientId);
                                            Story story = Story.fetchByClientId(storyClientId);
                                            log(Log.DEBUG, "story:" + story);

                                            if (story != null) {
                                                // POST 서버에 전송한 경우에만 있는 서버에 업로드된 파일을 만든다.
                                                log(Log.DEBUG, "스토리 서버에 POST가 끝나지 않은 경우에는 잠시 대기한다.");
                                                logInfoLine(Log.DEBUG, "waiting story POST completed");
                                                // Waits up to ten one-second polls for the upload
                                                // flag, fetching the story again on each pass, then
                                                // attaches the file regardless of the flag.
                                                if (!story.realmGet$mUploaded()) {
                                                    for (int i = 0; i < 10; i++) {
                                                        if (story.realmGet$mUploaded()) {
                                                            log(Log.DEBUG, "스토리 서버에 POST가 끝났다. 파일을 올리고 서버에 PUT하러 간다.");
                                                            break;
                                                        }
                                                        try {
                                                            Thread.sleep(1000L);
                                                        } catch (Exception se) {
                                                        }
                                                        story = Story.fetchByClientId(storyClientId);
                                                        log(Log.DEBUG, "스토리 서버에 POST 진행중. 기다린다.");
                                                        logInfoLine(Log.DEBUG, "waiting POST COMPLETE...");
                                                    }
                                                }
                                                log(Log.DEBUG, "story.mAttachments.add:");
                                                story.realmGet$mAttachments().add(attach);

                                                try {
                                                    log(Log.DEBUG, "before update:" + story.toStringDebug(true));
                                                    Story.update(story, false);
                                                    StoryManager.getInstance().startUpdaterThreadIfNotRunning();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                log(Log.DEBUG, "스토리를 찾지 못했다.");
                                                logInfoLine(Log.DEBUG, "NOT FOUND STORY");
                                            }

                                            // Stops after the first CREATE or CLOSE_WRITE, so a
                                            // recorder that writes several files has only the
                                            // first one attached.
                                            stopWatching();
                                            break;
                                    }
                                }
                            };

                            // 녹음파일 생성시작 모니터링 시작.
                            mFileObserver.startWatching();
                            log(Log.DEBUG, "fileObserver.startWatching CALL");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // With the app's own recording on, the path from CallStoryCache.getCachedQuery()
            // becomes latestRecordFilePath and, when it is non-empty, the only attachment, because
            // the scan branch did not run.
            if (!textoryRecordAppUse) {
                if (_3rdAppUse || samsungAppUse || tPhoneAppUse || xiaomiAppUse || lgAppUse) {
                    log(Log.DEBUG, "외부 통화녹음앱에서 저장한 녹음파일을 첨부한다.");
                    logInfoLine(Log.DEBUG, "attach record file to story...");
                }
            } else {
                log(Log.DEBUG, "before recordFilePath:" + latestRecordFilePath);
                logInfoLine(Log.DEBUG, "before recordFilePath:" + latestRecordFilePath);
                latestRecordFilePath = CallStoryCache.getCachedQuery();
                log(Log.DEBUG, "after recordFilePath:" + latestRecordFilePath);
                logInfoLine(Log.DEBUG, "after recordFilePath:" + latestRecordFilePath);
                if (!TextUtils.isEmpty(latestRecordFilePath)) {
                    StoryAttachment attach = new StoryAttachment();
                    attach.realmSet$mLocalPath("file://" + latestRecordFilePath);
                    attach.realmSet$mType("audio/amr");
                    attachments.add(attach);
                }
            }

            // resultFile is the field that requestConversion sends and looks up, so it must be set
            // before the request below.
            resultFile = latestRecordFilePath;

            boolean isConverInstalled = CommonUtils.isPackageInstalled(this, "io.android.textory.m4atoamrconverter");
            log(Log.DEBUG, "ConvertService App is installed & CallService.this.isBound : " + CallService.this.isBound);
            logInfoLine(Log.DEBUG, "ConvertService App is installed & CallService.this.isBound : " + CallService.this.isBound);

            // Conversion is requested only when the converter package is installed, the connection
            // is already up and a path exists. A false result covers both a busy file and a failed
            // send, and the story is created either way.
            if (isConverInstalled && CallService.this.isBound) {
                if (resultFile != null && !resultFile.equals("")) {
                    if (!requestConversion(false)) {
                        log(Log.DEBUG, "변환요청이 실패됨:");
                        logInfoLine(Log.DEBUG, "converting failed:");
                    }
                }
            }

            // The call story is built from the note type, number, start time, duration and any
            // attachments collected above. Its client id is stored so that a late-file watcher
            // started above can find it.
            Story story = Story.fetchorcreate(null, person, null, callNoteType, number, callStartTime, null, duration, attachments);
            if (story != null) {
                log(Log.DEBUG, "생성된 스토리 : " + story.toStringDebug(true));
                logInfoLine(Log.DEBUG, "created story detail : " + story.toStringDebug(true));

                storyClientId = story.getClientId();
                log(Log.DEBUG, "needToUpdateStoryClientId:" + storyClientId);
            }

            // The story manager is then told to post, and resetStoryCallRead is called on the
            // person with the current time.
            StoryManager.getInstance().onPostStory();
            person.resetStoryCallRead(new Date());

            // Only logs, when a vendor flag is set, the app's own recording is off and no file was
            // matched.
            if (!textoryRecordAppUse && !fileCreated &&
                    (samsungAppUse || xiaomiAppUse || lgAppUse || tPhoneAppUse || textoryRecordAppUse)) {
                log(Log.DEBUG, "외부 통화녹음앱이 아직 파일을 생성하지 못했다.");
                log(Log.DEBUG, "녹음파일이 뒤늦게 저장될 경우가 있다. 통화 시간과 번호를 이용해서 해당 경로를 모니터링 해야 한다.");
                logInfoLine(Log.DEBUG, "not created record file......");
            }
        } else {
            // An unknown number still closes the popup, with a null person.
            CallPopupView.onCallEnd(this, null, number);
        }

        // Reached only after a story was handled or when no person matched; the early returns
        // above leave callState untouched.
        callState = TelephonyManager.CALL_STATE_IDLE;
    }

    public static String audioExtM4a = "m4a";
    public static String audioExtAmr = "amr";

    /**
     * Decides whether the callback message of one type goes to one number and, if so, queues it as
     * a messaging story and records the send time on the person. The class is static, so it holds
     * no reference to the service, and its constructor keeps only the number and the type.
     */
    private static class SendCallbackSmsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Text of the chosen message content; it stays null when no content exists.
         */
        String msg;
        /**
         * URIs of the attachments to send, filled from the message content in doInBackground.
         */
        List<Uri> contentList = new ArrayList<>();
        String toNumber = "";
        String procType = "";

        public SendCallbackSmsTask(Person p, String number, String type) {
            this.toNumber = number;
            this.procType = type;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            try {
                contentList.clear();

                // Repeats the caller's check, so a task built with an empty number does nothing.
                if (toNumber == null || toNumber.equals("")) return null;

                final ArrayList<Person> selectedPersonList = new ArrayList<>();
                // The person is looked up again on this thread. If none exists, one is created and
                // saved, and isNewPerson then lets it skip the resend-period rules.
                Person p = Person.searchPhoneNumber(toNumber);
                boolean isNewPerson = false;
                if (p == null) {
                    p = Person.createForNewNumber(toNumber);
                    if (p != null) {
                        PersonManager.getInstance().setPerson(p);
                        isNewPerson = true;
                    } else {
                        log(Log.DEBUG, "콜백문자를 보낼 연락처가 없다. 보내지 않는다.");
                        return null;
                    }
                }

                // Exactly one person is selected, so the size check below is always met here.
                selectedPersonList.add(p);

                String resultMessage;
                if (selectedPersonList.size() > 0) {
                    // -1 means not logged in, per the log, and nothing is sent. A count of 0
                    // starts a server fetch and also sends nothing now, so only a later call can
                    // send.
                    long callbackCnt = CallbackSmsManager.getInstance().countItems();
                    if (callbackCnt == -1) {
                        log(Log.DEBUG, "로그인 상태 아님. 메세지 발신 안함:");
                        return null;
                    } else if (callbackCnt == 0) {
                        log(Log.DEBUG, "로컬에 콜백문자 정보가 없다. 서버에서 받아오기만 하고 메세지는 보내지 않음. 다음번부터 보낼 수 있다.");
                        CallbackSmsManager.getInstance().getCallbackSms(null);
                        return null;
                    }

                    boolean shouldSend = false;
                    if (callbackCnt > 0) {
                        log(Log.DEBUG, "로컬에 콜백문자 정보가 있다.");
                        CallbackSms[] callbackSms;
                        // Only the first of up to ten settings is used. procType chooses which of
                        // its three messages and message contents apply; an unrecognized procType
                        // leaves both null.
                        callbackSms = CallbackSmsManager.getInstance().fetchItems(10);
                        CallbackSmsMessageContent callbackSmsMessageContent = null;
                        CallbackSmsMessage callbackSmsMessage = null;

                        if (callbackSms != null && callbackSms.length > 0) {
                            if (procType.equals("callIn")) {
                                callbackSmsMessage = callbackSms[0].realmGet$mCallInMessage();
                                if (callbackSmsMessage != null) {
                                    callbackSmsMessageContent = callbackSmsMessage.realmGet$mCallInMessage();
                                }
                            } else if (procType.equals("callOut")) {
                                callbackSmsMessage = callbackSms[0].realmGet$mCallOutMessage();
                                if (callbackSmsMessage != null) {
                                    callbackSmsMessageContent = callbackSmsMessage.realmGet$mCallOutMessage();
                                }
                            } else if (procType.equals("absent")) {
                                callbackSmsMessage = callbackSms[0].realmGet$mAbsentMessage();

                                if (callbackSmsMessage != null) {
                                    callbackSmsMessageContent = callbackSmsMessage.realmGet$mAbsentMessage();
                                }
                            }

                            if (callbackSmsMessage != null) {
                                // A message whose using flag is off skips the rules and targeting
                                // and leaves shouldSend false, though its content is still read
                                // below.
                                if (callbackSmsMessage.realmGet$mUsing()) {// 사용중으로 설정한 경우가 아니면 패쓰시킨다.
                                    if (isNewPerson) {// 새로 추가된 연락처이면 발송 주기 규칙을 적용할 필요가 없다.
                                        log(Log.DEBUG, "신규 추가된 연락처이므로 sentAt 시간 체크가 필요없음.");
                                    } else {// 기존 연락처인 경우에는 발송 주기 규칙을 체크한다.
                                        log(Log.DEBUG, "기존 연락처이므로 sentAt 시간 체크가 필요하다.");

                                        boolean passRule;
                                        // A person with no stored send times skips the period
                                        // rules entirely and passes.
                                        if (p.getCallbackSentAt() != null) {
                                            CallbackSmsSentAt callbackSmsSentAt = p.getCallbackSentAt();
                                            if (procType.equals("absent")) {
                                                // A missing absent time counts as 0, so "days" and
                                                // "weeks" pass for a person never sent an absent
                                                // message.
                                                long absentSentAt = callbackSmsSentAt.realmGet$mAbsentAt() != null
                                                        ? callbackSmsSentAt.realmGet$mAbsentAt().getTime() : 0;
                                                String periodType = callbackSms[0].realmGet$mAbsentMessage().realmGet$mSendRule();
                                                log(Log.DEBUG, "sentRule:" + periodType);

                                                // Absent periods: "always" passes, "days" needs more
                                                // than 86400000 ms (24 hours) since the last absent
                                                // send, and "weeks" more than 604800000 ms (7 days).
                                                // Any other or null rule passes. For example, a send
                                                // 25 hours ago is 90000000 ms back, which passes
                                                // "days" but not "weeks".
                                                if (periodType != null && periodType.equals("always")) {
                                                    passRule = true;
                                                } else if (periodType != null && periodType.equals("days")) {
                                                    if ((System.currentTimeMillis() - absentSentAt) > 86400000L) {// 24시간
                                                        log(Log.DEBUG, "마지막 콜백 문자를 보낸 이후 하루가 지났다. 콜백 문자를 보낼 수 있다.");
                                                        passRule = true;
                                                    } else {
                                                        log(Log.DEBUG, "마지막 콜백 문자를 보낸 이후 하루가 아직 안 지났다. 콜백 문자를 보낼 수 없다.");
                                                        passRule = false;
                                                    }
                                                } else if (periodType != null && periodType.equals("weeks")) {
                                                    if ((System.currentTimeMillis() - absentSentAt) > 604800000L) {// 일주일
                                                        log(Log.DEBUG, "마지막 콜백 문자를 보낸 이후 일주일이 지났다. 콜백 문자를 보낼 수 있다.");
                                                        passRule = true;
                                                    } else {
                                                        log(Log.DEBUG, "마지막 콜백 문자를 보낸 이후 일주일이 아직 안 지났다. 콜백 문자를 보낼 수 없다.");
                                                        passRule = false;
                                                    }
                                                } else {
                                                    passRule = true;
                                                }
                                            } else if (procType.equals("callIn") || procType.equals("callOut")) {
                                                Date lastSentAt;

                                                // A missing previous time makes getTime throw; the
                                                // exception is caught and callSentAt stays 0, so the
                                                // period checks measure from the epoch and pass.
                                                long callSentAt = 0;
                                                try {
                                                    if (procType.equals("callIn")) {
                                                        lastSentAt = callbackSmsSentAt.realmGet$mCallInAt();
                                                    } else {
                                                        lastSentAt = callbackSmsSentAt.realmGet$mCallOutAt();
                                                    }
                                                    callSentAt = lastSentAt.getTime();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                String periodType;
                                                if (procType.equals("callIn")) {
                                                    periodType = callbackSms[0].realmGet$mCallInMessage().realmGet$mSendRule();
                                                } else {
                                                    periodType = callbackSms[0].realmGet$mCallOutMessage().realmGet$mSendRule();
                                                }

                                                log(Log.DEBUG, "sentRule:" + periodType);

                                                // Call-in and call-out add "month", which needs more
                                                // than 2592000000 ms (30 days), and "once", which
                                                // passes only when no previous time is known
                                                // (callSentAt is 0). Any other or null rule passes.
                                                if (periodType != null && periodType.equals("always")) {
                                                    passRule = true;
                                                } else if (periodType != null && periodType.equals("days")) {
                                                    if ((System.currentTimeMillis() - callSentAt) > 86400000L) {// 24시간
                                                        log(Log.DEBUG, "마지막 콜백 문자를 보낸 이후 하루가 지났다. 콜백 문자를 보낼 수 있다.");
                                                        passRule = true;
                                                    } else {
                                                        log(Log.DEBUG, "마지막 콜백 문자를 보낸 이후 하루가 아직 안 지났다. 콜백 문자를 보낼 수 없다.");
                                                        passRule = false;
                                                    }
                                                } else if (periodType != null && periodType.equals("weeks")) {
                                                    if ((System.currentTimeMillis() - callSentAt) > 604800000L) {// 일주일
                                                        log(Log.DEBUG, "마지막 콜백 문자를 보낸 이후 일주일이 지났다. 콜백 문자를 보낼 수 있다.");
                                                        passRule = true;
                                                    } else {
                                                        log(Log.DEBUG, "마지막 콜백 문자를 보낸 이후 일주일이 아직 안 지났다. 콜백 문자를 보낼 수 없다.");
                                                        passRule = false;
                                                    }
                                                } else if (periodType != null && periodType.equals("month")) {
                                                    if ((System.currentTimeMillis() - callSentAt) > 2592000000L) {// 한달
                                                        log(Log.DEBUG, "마지막 콜백 문자를 보낸 이후 한달이 지났다. 콜백 문자를 보낼 수 있다.");
                                                        passRule = true;
                                                    } else {
                                                        log(Log.DEBUG, "마지막 콜백 문자를 보낸 이후 한달이 아직 안 지났다. 콜백 문자를 보낼 수 없다.");
                                                        passRule = false;
                                                    }
                                                } else if (periodType != null && periodType.equals("once")) {
                                                    if (callSentAt > 0) {
                                                        log(Log.DEBUG, "마지막 콜백 문자를 보낸적이 있다. 더이상 콜백문자를 보낼 수 없다.");
                                                        passRule = false;
                                                    } else {
                                                        log(Log.DEBUG, "콜백문자를 보낸적이 없다. 콜백 문자를 보낼 수 없다.");
                                                        passRule = true;
                                                    }
                                                } else {
                                                    passRule = true;
                                                }
                                            } else {
                                                // Any procType other than the three known ones
                                                // passes the period check.
                                                passRule = true;
                                            }
                                        } else {
                                            log(Log.DEBUG, "person.getCallbackSentAt()이 null이다.");
                                            log(Log.DEBUG, "콜백문자 발송이력이 없다. 처음으로 콜백문자를 발송하는 것으로 보인다. 최초로 보내는 것이므로 콜백 보내는걸 허용한다.");
                                            passRule = true;
                                        }
                                        log(Log.DEBUG, "passSentRule:" + passRule);

                                        // A failed period check ends the task without sending and
                                        // without touching the stored send times.
                                        if (!passRule) {
                                            log(Log.DEBUG, "동일 번호에 대한 발송 체크 로직에 의해서 콜백문자를 보내지 않는다.");
                                            return null;
                                        }
                                    }

                                    // 발송 대상 태그 규칙을 확인한다.
                                    CallbackSmsSendTarget sendTarget = callbackSms[0].realmGet$mSendTarget();
                                    // Targeting decides shouldSend. "na" sends to anyone,
                                    // "include" sends only when one of the person's contact group
                                    // titles equals a tag name, and "exclude" sends unless one
                                    // does. A missing target stops the task, any other type sends
                                    // nothing, and include or exclude with no tags sends nothing.
                                    if (sendTarget == null) {
                                        log(Log.DEBUG, "sendTarget 값이 없다. 콜백문자를 보내지 않는다.");
                                        return null;
                                    }
                                    String targetType = sendTarget.realmGet$mTargetType();
                                    RealmList<CallbackSmsSendTargetTag> targetTags = sendTarget.realmGet$mTags();
                                    if (targetType != null && targetType.equals("na")) {
                                        log(Log.DEBUG, "targetType:na");
                                        shouldSend = true;
                                    } else if (targetType != null && targetType.equals("include")) {
                                        log(Log.DEBUG, "targetType:include");
                                        if (targetTags == null || targetTags.size() <= 0) {
                                            log(Log.DEBUG, "targetType은 include인데 태그 설정이 안되어 있다. 콜백문자를 보내지 않는다.");
                                            shouldSend = false;
                                        } else {
                                            // Names are compared lower-cased and trimmed on both
                                            // sides, so a tag " VIP " matches a group titled
                                            // "Vip"; tags without a name are left out.
                                            ArrayList<String> tagNames = new ArrayList<>();
                                            for (CallbackSmsSendTargetTag tag : targetTags) {
                                                if (tag.realmGet$mTagName() != null) {
                                                    tagNames.add(tag.realmGet$mTagName().toLowerCase().trim());
                                                }
                                            }
                                            shouldSend = false;
                                            ArrayList<RawContactGroup> contactTagList = p.getContactTagList();
                                            if (contactTagList != null && contactTagList.size() > 0) {
                                                for (RawContactGroup group : contactTagList) {
                                                    if (group.getGroupTitle() != null
                                                            && tagNames.contains(group.getGroupTitle().toLowerCase().trim())) {
                                                        log(Log.DEBUG, "targetType이 include이면서 보내야될 사람이 해당 태그(" + group.getGroupTitle() + ")를 갖고 있다. 콜백 문자를 보낸다.");
                                                        shouldSend = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } else if (targetType != null && targetType.equals("exclude")) {
                                        log(Log.DEBUG, "targetType:exclude");
                                        if (targetTags == null || targetTags.size() <= 0) {
                                            log(Log.DEBUG, "targetType은 exclude인데, 태그 설정이 안되어 있다. 콜백문자를 보내지 않는다.");
                                            shouldSend = false;
                                        } else {
                                            ArrayList<String> tagNames = new ArrayList<>();
                                            for (CallbackSmsSendTargetTag tag : targetTags) {
                                                if (tag.realmGet$mTagName() != null) {
                                                    tagNames.add(tag.realmGet$mTagName().toLowerCase().trim());
                                                }
                                            }
                                            // Starts true and turns false at the first matching
                                            // group, so a person without any groups is sent to.
                                            shouldSend = true;
                                            ArrayList<RawContactGroup> contactTagList = p.getContactTagList();
                                            if (contactTagList != null && contactTagList.size() > 0) {
                                                for (RawContactGroup group : contactTagList) {
                                                    if (group.getGroupTitle() != null
                                                            && tagNames.contains(group.getGroupTitle().toLowerCase().trim())) {
                                                        log(Log.DEBUG, "targetType이 exclude인데, 보내야될 사람이 해당 태그(" + group.getGroupTitle() + ")를 갖고 있다. 콜백 문자를 보내면 안된다.");
                                                        shouldSend = false;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        shouldSend = false;
                                    }
                                }

                                log(Log.DEBUG, "콜백문자 이미지0");
                                // The content text and attachments are read whenever the chosen
                                // message exists, even when shouldSend is already false.
                                if (callbackSmsMessageContent != null) {
                                    msg = callbackSmsMessageContent.realmGet$mContents();
                                    RealmList<StoryAttachment> sourceAttachments = callbackSmsMessageContent.realmGet$mAttachments();
                                    log(Log.DEBUG, "콜백문자 이미지00");
                                    if (sourceAttachments.size() > 0) {
                                        log(Log.DEBUG, "콜백문자 이미지 로컬패스 : " + sourceAttachments.get(0).toString());
                                    }
                                    if (sourceAttachments != null && sourceAttachments.size() > 0) {
                                        log(Log.DEBUG, "콜백문자 이미지1");
                                        for (StoryAttachment sourceAttachment : sourceAttachments) {
                                            if (sourceAttachment != null) {
                                                log(Log.DEBUG, "attachment:" + sourceAttachment.toString());
                                                log(Log.DEBUG, "콜백문자 이미지2");
                                            }
                                            // The attachment fields decide each URI. A set uri is
                                            // used as is; otherwise a local path not starting with
                                            // "http" is parsed as a URI; otherwise the image at
                                            // mUrl is downloaded, decoded and written to a
                                            // temporary .jpg in the cache directory at JPEG
                                            // quality 95, and that file's URI is used. A failed
                                            // download is logged and the attachment is left out.
                                            if (sourceAttachment.uri == null) {
                                                if (sourceAttachment.realmGet$mLocalPath() != null && !sourceAttachment.realmGet$mLocalPath().startsWith("http")) {
                                                    contentList.add(Uri.parse(sourceAttachment.realmGet$mLocalPath()));
                                                    log(Log.DEBUG, "콜백문자 이미지3");
                                                    continue;
                                                }
                                                log(Log.DEBUG, "콜백메시지 이미지4");
                                                log(Log.DEBUG, "이미지를 서버에서 로컬로 파일 저장 후 콜백문자를 보내야 한다.");
                                                String fileUrl = sourceAttachment.realmGet$mUrl();
                                                try {
                                                    // 내려받은 이미지를 캐시 디렉토리에 JPG 로 저장한다.
                                                    Bitmap bitmap;
                                                    try (InputStream in = (InputStream) new URL(fileUrl).getContent()) {
                                                        bitmap = BitmapFactory.decodeStream(in);
                                                    }

                                                    // The temp file prefix is ".JPEG_" followed by the
                                                    // current time in yyyyMMdd_HHmmss and an underscore;
                                                    // createTempFile adds a unique part and the ".jpg"
                                                    // suffix.
                                                    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                                    String imageFileName = ".JPEG_" + mSimpleDateFormat.format(new Date()) + "_";
                                                    File storageDir = Application.getAppContext().getCacheDir();
                                                    try {
                                                        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
                                                        try (OutputStream out = new FileOutputStream(image)) {
                                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                                                        }
                                                        contentList.add(Uri.fromFile(image));
                                                    } catch (IOException e) {
                                                        e.printStackTrace();

                                                        log(Log.DEBUG, "JPG 압축중에 에러발생. 압축없이 그냥 저장한다.");
                                                        try {
                                                            File image = File.createTempFile(imageFileName, ".jpg", storageDir);
                                                            contentList.add(Uri.fromFile(image));
                                                        } catch (Exception e2) {
                                                            e2.printStackTrace();
                                                        }
                                                    }
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                                continue;
                                            }
                                            contentList.add(sourceAttachment.uri);
                                        }
                                    }
                                }

                                // Java precedence groups this as: msg is null, or msg is empty and
                                // the content has no attachments, or msg is the text "null" and no
                                // URIs were collected. Any of these cancels the send. When there
                                // is no message content, msg keeps its initial null and the first
                                // test ends the evaluation.
                                if (msg == null || msg.equals("") && (callbackSmsMessageContent.realmGet$mAttachments() == null
                                        || callbackSmsMessageContent.realmGet$mAttachments().size() == 0)
                                        || msg.equals("null") && contentList.size() == 0) {
                                    log(Log.DEBUG, "콜백문자(부재중) 사용중으로 설정되어 있지만 message 내용도 없고 첨부 파일도 없다. 보내지 않는다.");
                                    shouldSend = false;
                                }
                            } else {
                                log(Log.DEBUG, "callbackSmsMessage is NULL");
                                shouldSend = false;
                            }
                        } else {
                            log(Log.DEBUG, "callbackSms is NULL");
                            shouldSend = false;
                        }
                    }

                    // Each collected URI becomes a WriteFunctionItem of kind 5, and the message is
                    // created as a messaging story for the one selected person; per the log, it is
                    // sent later in the background.
                    if (shouldSend) {
                        ArrayList<WriteFunctionView.WriteFunctionItem> mediaItems = new ArrayList<>();
                        if (contentList != null && contentList.size() > 0) {
                            for (Uri uri : contentList) {
                                String uriString = uri.toString();
                                mediaItems.add(new WriteFunctionView.WriteFunctionItem(5, uriString));
                            }
                            Story.createmessaging(selectedPersonList, msg, mediaItems, -1L);
                        } else {
                            Story.createmessaging(selectedPersonList, msg, null, -1L);
                        }
                        log(Log.DEBUG, "콜백문자 스토리에 추가: 이후에 백그라운드에서 자동으로 발송될 예정:");
                        try {
                            log(Log.DEBUG, "콜백문자를 보내고 person의 보낸 시간을 업데이트 한다.");
                            CallbackSmsSentAt sentAt;
                            // An existing person keeps its previous times for the other two types,
                            // and only the type being sent gets the current time. Where a previous
                            // time was never stored, it stays empty.
                            if (!isNewPerson && p.getCallbackSentAt() != null) {
                                CallbackSmsSentAt prevSentAt = p.getCallbackSentAt();
                                // Only the time for procType is replaced with now. For an "absent"
                                // send, for example, the stored call-in and call-out times are
                                // formatted again unchanged.
                                String absentAt = procType.equals("absent") ? PersonGson.formatDate(new Date())
                                        : prevSentAt.realmGet$mAbsentAt() == null
                                        ? null : PersonGson.formatDate(prevSentAt.realmGet$mAbsentAt());
                                String callInAt = procType.equals("callIn") ? PersonGson.formatDate(new Date())
                                        : prevSentAt.realmGet$mCallInAt() == null
                                        ? null : PersonGson.formatDate(prevSentAt.realmGet$mCallInAt());
                                String callOutAt = procType.equals("callOut") ? PersonGson.formatDate(new Date())
                                        : prevSentAt.realmGet$mCallOutAt() == null
                                        ? null : PersonGson.formatDate(prevSentAt.realmGet$mCallOutAt());
                                sentAt = new CallbackSmsSentAt(absentAt, callInAt, callOutAt);
                            } else {
                                // A new person, or one with no stored times, gets only the current
                                // type's time, and the other two are null.
                                String absentAt = procType.equals("absent") ? PersonGson.formatDate(new Date()) : null;
                                String callInAt = procType.equals("callIn") ? PersonGson.formatDate(new Date()) : null;
                                String callOutAt = procType.equals("callOut") ? PersonGson.formatDate(new Date()) : null;
                                sentAt = new CallbackSmsSentAt(absentAt, callInAt, callOutAt);
                            }
                            // The new times are stored on the person and saved, so the next task
                            // for this number applies its period rules against them.
                            p.setCallbackSentAt(sentAt);
                            log(Log.DEBUG, "person에 저장한 callbackSmsSentAt 값 : " + sentAt.toString());
                            p.setUpdatedAt(new Date());
                            PersonManager.getInstance().setPerson(p);
                            return null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                    // Reached when the message is not used, the targeting rejects the person or
                    // the content is empty.
                    resultMessage = "콜백문자 발송 안함:";
                } else {
                    resultMessage = "보내야할 연락처가 없어 콜백문자 발송 안함:";
                }
                log(Log.DEBUG, resultMessage);
            } catch (Exception e) {
                // Any unexpected exception, such as one from the image download path, ends the
                // task after logging; nothing is retried.
                e.printStackTrace();
                log(Log.DEBUG, "콜백문자 이미지 Exception : " + e);
            }
            return null;
        }
    }
}
