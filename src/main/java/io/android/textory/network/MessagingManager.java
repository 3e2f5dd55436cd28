/*
 * Sends queued outgoing stories as SMS or MMS from one background sender thread and records the
 * carrier's result for each one. startTransmitThread sets a shared start time. It then either
 * starts a TransmitThread or, if one is already alive, sets transmitRequested so that thread runs
 * another pass; the boot, wake and messaging hooks call it with different delays. Each pass scans
 * and fetches stories, holds back any story whose attachments are not yet downloaded, hands the
 * rest to transmitStory and marks each one tried with the returned token. transmitStory either
 * sends a text with a sent PendingIntent or writes an MMS PDU and sends it, and the platform's
 * sent broadcast comes back through onSmsSent or onMmsSent, which map the result code and mark the
 * story transmitted.
 */
package io.android.textory.network;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.mms.MMSPart;

import com.google.android.mms.pdu_alt.EncodedStringValue;
import external.messaging.core.mms.pdu.SendRequest;
import external.messaging.core.transport.MmsComposer;
import external.messaging.core.transport.MmsPduWriter;
import external.messaging.core.util.PhoneHelper;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.AlarmReceiver;
import io.android.textory.util.LogWrapper;
import io.android.textory.util.TcLogger;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.NetworkUtils;
import io.android.textory.util2.NotificationHelper;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.broadcastReceiver.MMSSentBroadcastReceiver;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.person.Person;
import io.android.textory.model.setting.MessageSetting;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryAttachment;
import io.android.textory.model.story.StoryManager;
import io.textory.messaging.datamodel.MmsFileProvider;
import io.textory.messaging.datamodel.data.MessageData;
import io.textory.messaging.datamodel.data.MessagePartData;
import io.textory.support.v7.mms.MmsTransport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Used as a process-wide singleton; the sender thread's state lives in static fields guarded by
 * the MessagingManager class lock, so the hooks and the thread all see the same state.
 */
public class MessagingManager {
    private static MessagingManager instance;

    private MessagingManager() {
    }

    // only error-level messages are printed
    static void log(int messageType, String message) {
        // Log.ASSERT (7) also passes this test because it is above Log.ERROR (6), while the many
        // Log.DEBUG (3) calls in this class print nothing.
        if (messageType >= Log.VERBOSE && messageType >= Log.ERROR) {
            Log.println(messageType, "MESSAGING", message);
        }
    }

    /**
     * The messageType argument is ignored; the message goes to LogWrapper under the MESSAGING tag
     * only while CommonUtils.isStubFeatureDisabled() returns true.
     */
    static void debugLog(int messageType, String message) {
        if (CommonUtils.isStubFeatureDisabled()) {
            LogWrapper.logMessaging("MESSAGING", new String[] { message });
        }
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static MessagingManager getInstance() {
        if (null == instance) {
            synchronized (MessagingManager.class) {
                instance = new MessagingManager();
            }
        }
        return instance;
    }

    /**
     * Matches by substring on Build.MODEL, so a model such as "Nexus 5X" matches; below Lollipop
     * it returns false whatever the model.
     */
    public static boolean isNexusDevice() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        String[] blacks = new String[] {
                "Nexus"
        };
        for (String black : blacks) {
            if (Build.MODEL.contains(black)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLegacyDevice() {
        return false;
    }

    /**
     * Every pre-Lollipop device counts as blacklisted; newer ones match by substring, so a model
     * "SM-G920F" matches the "SM-G92" entry.
     */
    public static boolean isBlacklistedModel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }

        String[] blacks = new String[] {
                "SM-G92",
                "LG-F500",
        };
        for (String black: blacks) {
            if (Build.MODEL.contains(black)) {
                return true;
            }
        }
        return false;
    }

    public static void reset() {
    }

    /**
     * The running sender, or null; startTransmitThread sets it and the thread itself clears it
     * under the class lock just before it exits.
     */
    static TransmitThread transmitThread;
    /**
     * Wall-clock millis before which the sender waits at the top of each pass; startTransmitThread
     * sets it to now plus a positive delay, even while a thread is running.
     */
    static long nextTransmitTime;
    /**
     * Set when a start is asked for while the thread is alive; the thread consumes it at its exit
     * check and runs another pass instead of ending.
     */
    static boolean transmitRequested;
    /**
     * The inner loop is one pass; the outer loop only comes into play after the idle wait breaks
     * out, and it resets nextretry to the current time. Example: a batch is sent, nextretry
     * becomes now plus 5 minutes, and the next empty fetch sleeps until then. The loop then breaks
     * out, the next empty fetch finds no retry time ahead, calls AlarmReceiver.iterate() and ends
     * the thread.
     */
    private class TransmitThread extends Thread {
        @Override
        public void run() {
            super.run();
            log(Log.DEBUG, "MESSAGING TRANSMITTER START");
            while (true) {
                // While nextretry is not in the future, an empty fetch leads to the exit check
                // instead of a wait.
                long nextretry = System.currentTimeMillis();
                while (true) {
                    // The sleep happens while holding the class lock, so startTransmitThread
                    // blocks until it finishes. For example, startTransmitThread(3000) makes a
                    // fresh thread wait about three seconds here before its first fetch.
                    synchronized (MessagingManager.class) {
                        long now = System.currentTimeMillis();
                        if (now < nextTransmitTime) {
                            try {
                                Thread.sleep(nextTransmitTime - now);
                            } catch (Exception e) {
                            }
                        }
                    }

                    // Without a valid subscription nothing is scanned or sent, and the pass drops
                    // straight to the Wi-Fi and exit checks below.
                    if (TextoryAccountManager.getInstance().validSubscription(false, false)) {
                        PhoneStateMonitor state = PhoneStateMonitor.getActiveInstance();
                        // A null active PhoneStateMonitor or an out-of-service subscription skips
                        // sending for this pass, as does an offline state on the next branch.
                        if (state == null || PhoneHelper.forSubscription(state.subId).isOutOfService()) {
                            log(Log.DEBUG, "MESSAGING TRANSMIT ABANDONDED DUE TO NO NETWORK");
                        } else if (!state.online) {
                            log(Log.DEBUG, "MESSAGING TRANSMIT ABANDONDED DUE TO NETWORK OFFLINE");
                        } else {
                            log(Log.DEBUG, "######### Story.scanReservedAndMarkToTransmit(); 시작 #########");
                            // Both scans run before fetchForTransmit, so any state they change is
                            // already visible to the fetch in the same pass; at most the 100
                            // passed in are requested per pass.
                            Story.scanReservedAndMarkToTransmit();

                            log(Log.DEBUG, "######### Story.scanTimeoutAndMarkRetryOrFailed(); 시작 #########");
                            Story.scanTimeoutAndMarkRetryOrFailed();

                            log(Log.DEBUG, "######### Story.fetchForTransmit(100); 시작 #########");
                            Story[] fetchResults = Story.fetchForTransmit(100);
                            if (fetchResults == null || fetchResults.length <= 0) {
                                log(Log.DEBUG, "fetchForTransmit return : 0");
                            } else {
                                log(Log.ERROR, "fetchForTransmit return : " + fetchResults.length);
                            }

                            // Starts as a copy of the fetched array so stories can be removed from
                            // the list while the original array is being iterated.
                            ArrayList<Story> transmitStoryList = new ArrayList<>();
                            if (fetchResults != null && fetchResults.length > 0) {
                                Collections.addAll(transmitStoryList, fetchResults);
                                for (Story storyCandidate : fetchResults) {
                                    // A story with any attachment that has no local path is
                                    // dropped from this pass, and a download is started for each
                                    // such attachment; the story can go out on a later pass.
                                    if (storyCandidate.realmGet$mAttachments() != null && storyCandidate.realmGet$mAttachments().size() > 0) {
                                        for (StoryAttachment attTmp : storyCandidate.realmGet$mAttachments()) {
                                            if (attTmp.realmGet$mLocalPath() == null) {
                                                // This only logs; a .png URL does not change whether
                                                // the story is held back.
                                                if (attTmp != null && attTmp.realmGet$mUrl() != null && attTmp.realmGet$mUrl().toLowerCase().trim().endsWith(".png")) {
                                                    log(Log.ERROR, "PNG 파일이 업로드 되었음.");
                                                }
                                                // Runs once per missing attachment; a second remove
                                                // for the same story finds nothing and returns
                                                // false, so it is harmless.
                                                transmitStoryList.remove(storyCandidate);
                                                log(Log.ERROR, "첨부파일 다운로드를 받는 동안 메세지를 전송하면 안되므로 보낼 리스트에서 다시 삭제시킨다. 첨부파일 다운로드가 완료되면 그때 다시 보낸다.");
                                                log(Log.DEBUG, storyCandidate.toStringDebug(true));
                                                StoryManager.getInstance().downloadStoryAttachment(attTmp);
                                            }
                                        }
                                    }
                                }
                            }

                            debugLog(Log.DEBUG, "transmitStoryList.size:" + transmitStoryList.size());
                            // A non-empty list is sent and the loop goes straight back for another
                            // fetch; an empty list falls through to the idle wait below.
                            if (transmitStoryList.size() != 0) {
                                int dstCnt = transmitStoryList.size();
                                log(Log.DEBUG, "보내야할 메세지 개수 : " + dstCnt);
                                if (PreferenceHelper.getBooleanPref("tc2_checked", false)) {
                                    TcLogger.writeLog(false, true, "[TC2]", "보내야할 메세지 개수:" + dstCnt);
                                }
                                if (PreferenceHelper.getBooleanPref("tc3_checked", false)) {
                                    TcLogger.writeLog(false, true, "[TC3]", "보내야할 메세지 개수:" + dstCnt);
                                }
                                log(Log.ERROR, "{{ #################################################");
                                // cnt counts the stories sent so far, so that the interval pause
                                // can be skipped after the last one.
                                int cnt = 0;
                                boolean hasMmsReq = false;
                                String phoneNumber = "";
                                for (Story story : transmitStoryList) {
                                    cnt++;
                                    // transmitStory returns a stored-message URI string, a token
                                    // such as "sentSms", "numberEmpty" or "optinFalse", or null
                                    // after a failure, and that value is what markTransmitTried
                                    // receives.
                                    story.markTransmitTried(transmitStory(story, dstCnt));
                                    int interval = 0;
                                    // With MessageSetting on, the thread sleeps getInterval()
                                    // milliseconds between sends but not after the last; for
                                    // example, 3 stories with interval 2000 give two 2-second
                                    // pauses.
                                    if (MessageSetting.isOn()) {
                                        interval = MessageSetting.getInterval();
                                    }
                                    if (interval > 0 && cnt < dstCnt) {
                                        Log.d("MESSAGING", "transmit message interval : " + interval);
                                        try {
                                            Thread.sleep(interval);
                                        } catch (Exception e) {
                                        }
                                    }
                                    // Set for any story, SMS or MMS, that has a non-null storyId;
                                    // phoneNumber ends up holding the recipient of the last such
                                    // story in the batch.
                                    if (story.getStoryId() != null) {
                                        hasMmsReq = true;
                                        phoneNumber = story.getRecipients() != null ? story.getRecipients().realmGet$phoneNumber() : "";
                                    }
                                }
                                // One notification is shown per batch, not per story; an exception
                                // here is printed and the batch still completes.
                                if (hasMmsReq) {
                                    try {
                                        NotificationHelper.showMessageNotificationV2(Application.getContext(), null, Application.getContext().getString(R.string.noti_msg_sent_title), Application.getContext().getString(R.string.noti_msg_sent_body), phoneNumber,  null, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                StoryManager.getInstance().startUploaderThreadIfNotRunning();
                                log(Log.ERROR, "}} #################################################");

                                // The preference is in minutes and is clamped at zero. With the
                                // default 5, nextretry is now plus 300000 ms, so the next empty
                                // fetch sleeps up to five minutes. A stored 0 makes the next empty
                                // fetch go to the exit path instead of waiting.
                                nextretry = System.currentTimeMillis() + (Math.max(PreferenceHelper.getIntPref("MESSAGING_RETRY_PERIODICAL", 5), 0) * 60000L);
                                // Re-enters the inner loop, so the next fetch runs right away,
                                // after any nextTransmitTime wait, rather than after a sleep.
                                continue;
                            }

                            // If a retry time is still ahead, the thread sleeps until then and
                            // breaks to the outer loop. The sleep length uses a second clock read,
                            // so it can come out negative; the IllegalArgumentException that
                            // throws is absorbed by the catch.
                            if (nextretry >= System.currentTimeMillis()) {
                                try {
                                    Thread.sleep(nextretry - System.currentTimeMillis());
                                } catch (Exception e) {
                                }
                                break;
                            }
                            log(Log.DEBUG, "transmitStoryList.size() == 0, nextretry < System.currentTimeMillis():AlarmReceiver.iterate() CALL");
                            // Reached when the fetch is empty and no retry time is ahead;
                            // afterwards the thread goes on to the Wi-Fi and exit checks.
                            AlarmReceiver.iterate();
                        }
                    }

                    // Turns Wi-Fi back on when MmsTransport.isWifiTurnedOff() reports true and
                    // Wi-Fi is currently disabled; this runs on each pass that reaches the exit
                    // check, including passes skipped for lack of network.
                    if (MmsTransport.isWifiTurnedOff()) {
                        WifiManager wifiMgr = (WifiManager) Application.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        if (!wifiMgr.isWifiEnabled()) {
                            wifiMgr.setWifiEnabled(true);
                        }
                    }

                    synchronized (MessagingManager.class) {
                        // A start requested while this thread was still alive runs another pass.
                        if (transmitRequested) {
                            transmitRequested = false;
                            continue;
                        }
                        // Cleared under the same lock that startTransmitThread takes, so a later
                        // start call sees no sender and creates a new thread even if this one has
                        // not returned yet.
                        transmitThread = null;
                        log(Log.DEBUG, "MESSAGING TRANSMITTER TERM");
                    }
                    return;
                }
            }
        }
    }

    /**
     * exec is a delay in milliseconds; a positive value pushes nextTransmitTime to now plus exec.
     * Returns false only when a live thread takes the request through transmitRequested. It
     * returns true otherwise, including when the auto-login check skips everything or when
     * creating the thread throws.
     */
    public boolean startTransmitThread(long exec) {
        log(Log.DEBUG, "startTransmitThreadIfNotWorking START");
        // When both auto-login settings are true, nothing is started and nextTransmitTime is left
        // as it was.
        if (CommonUtils.isAutoLoginSetting2() && CommonUtils.isAutoLoginSetting1()) {
            log(Log.DEBUG, "자동 동기화 PAUSE 상태 : ");
        } else {
            synchronized (MessagingManager.class) {
                if (exec > 0) {
                    nextTransmitTime = System.currentTimeMillis() + exec;
                }
                if (transmitThread != null && transmitThread.isAlive()) {
                    transmitRequested = true;
                    log(Log.ERROR, "threadMessagingTransmitter.isAlive() return");
                    return false;
                }
                try {
                    transmitThread = new TransmitThread();
                    transmitThread.start();
                } catch(Exception ex) {
                    // A failed start leaves transmitThread null, so the next call tries again.
                    transmitThread = null;
                    ex.printStackTrace();
                }
                log(Log.DEBUG, "startTransmitThreadIfNotWorking END");
            }
        }
        return true;
    }

    /**
     * Resolves the recipient number, checks the contact's opt-in, then sends as SMS when the
     * content fits in one part with no attachments, and as MMS otherwise. Returns a message URI
     * string or "sentSms"/"sentMms" after handing the message off, "numberEmpty" or "optinFalse"
     * when nothing is sent, and null for a null story or a thrown exception.
     */
    private String transmitStory(Story story, int transmitStoryCount) {
        log(Log.DEBUG, "tryTransmit");
        String phoneNumber = null;
        if (story == null) {
            log(Log.DEBUG, "story null");
        } else {
            debugLog(Log.DEBUG, "isWifiEnabled:" + NetworkUtils.isWifiEnabled2(Application.getContext()));
            // A recipient stored on the story wins; validateNumberToTransmit() is used only when
            // there is no recipient and the personId is non-empty.
            if (story.realmGet$mRecipients() != null) {
                phoneNumber = story.realmGet$mRecipients().realmGet$phoneNumber();
            } else if (!TextUtils.isEmpty(story.getPersonId())) {
                phoneNumber = story.validateNumberToTransmit();
            } else {
                phoneNumber = null;
            }
            if (phoneNumber == null || phoneNumber.trim().equals("")) {
                log(Log.DEBUG, "number null");
                return "numberEmpty";
            } else {

                try {
                    // Only dashes are stripped: "555-0100" becomes "5550100", while spaces and
                    // parentheses stay.
                    if (phoneNumber.contains("-")) {
                        phoneNumber = phoneNumber.replace("-", "");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                Person person = null;
                // personId takes precedence over personKey when looking up the contact.
                if (story.getPersonId() != null && !story.getPersonId().equals("")) {
                    person = Person.fetchByPersonId(story.getPersonId());
                } else if (story.getPersonKey() != null && !story.getPersonKey().equals("")) {
                    person = Person.fetchByPrimaryKey(story.getPersonKey());
                }

                // Only a found, non-deleted contact can block the send, and only when opt-in
                // setting 2 is on and its opt info is present and not opted in; unknown and
                // deleted contacts are still sent to.
                if (person != null && person.getDeletedAt() == null) {
                    if (person.getDeletedAt() == null && MessageUtils.isOptinSetting2Enabled() && person.getOptInfo() != null && !person.getOptInfo().isIsoptin()) {
                        // 수신거부 상태이므로 메세지를 보네지 않고 실패처리한다.
                        log(Log.DEBUG, "수신거부 연락처임. 메세지를 보내지 않고 실패처리한다. ");
                        return "optinFalse";
                    }
                } else if (person == null) {
                    log(Log.DEBUG, "텍스토리 앱에 없는 연락처로 메세지를 보내려고 한다. 동기화가 안된 상태에서 스토리 GET으로 내려받은 것일수도 있으니 일단 보내는 걸 허용.:story.getPersonId():" + story.getPersonId());
                    // Records the personId through updateGetPersonMap and goes on with the send.
                    Person.updateGetPersonMap(story.getPersonId(), story.getPersonId());
                } else {
                    log(Log.DEBUG, "삭제된 연락처로 메세지를 보내려고 한다. 동기화가 안된 상태에서 스토리 GET으로 내려받은 것일수도 있으니 일단 보내는 걸 허용.");
                }

                Context context = Application.getContext();
                String content = story.getContent();
                if (content != null) {
                    // "&amp;" is decoded after "&lt;" and "&gt;", so "&amp;lt;" ends up as "&lt;",
                    // not "<".
                    content = content.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&").replaceAll("&quot;", "\"").replace("&#39;", "'");
                }

                String title = story.getTitle();
                if (title != null) {
                    log(Log.DEBUG, "title:" + title);
                    // The title goes through CommonUtils.unescapeHtml, while the content uses the
                    // fixed replacements above; the title is only used later as the MMS subject.
                    title = CommonUtils.unescapeHtml(title);
                    log(Log.DEBUG, "title:" + title);
                }

                int simId = NetworkUtils.getDefaultSmsSubscriptionId(context);
                log(Log.DEBUG,  "simId:" + simId);
                PhoneStateMonitor simState = PhoneStateMonitor.getActiveInstance();
                // The subscription's SmsManager decides by splitting the content: more than one
                // part, or any attachment, makes the story MMS. Null content is measured as an
                // empty string.
                story.isMMS = PhoneHelper.forSubscription(simId).getSmsManager().divideMessage(content != null ? content : "").size() > 1
                        || story.hasAttachment();
                // The operator name of the active SIM state is stored on the story as its carrier.
                story.carrier = simState.simOperatorName;

                if (!story.isMMS) {
                    // Batches of more than 50 stories add a one-second pause before each send.
                    if (transmitStoryCount > 50) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }
                    try {
                        // Joins type, personId, the content's hash and the creation time, for
                        // example "1-p42-98765-1000". The result becomes both an intent extra and
                        // the story's stored reference.
                        String referenceId = String.format(Locale.getDefault(), "%d-%s-%d-%d", story.getType(), story.getPersonId(),
                                content.hashCode(), story.getCreateAt().getTime());
                        Uri sentReqUri = Uri.parse(
                                "textory://sms.messaging?uniqueid=" + story.getClientId());
                        Intent sentIntent = new Intent("io.android.textory.messaging.SMS_SENT");
                        // Addressed to this app, so the manifest receiver gets it (API 26+ drops
                        // implicit broadcasts to manifest receivers).
                        sentIntent.setPackage(context.getPackageName());
                        sentIntent.putExtra("storyid", story.getStoryId());
                        sentIntent.putExtra("referenceid", referenceId);
                        sentIntent.putExtra("clientid", story.getClientId());

                        // The message is written to the provider's outbox before sending so its
                        // URI can travel in the sent intent; a null URI just leaves that extra
                        // out.
                        Uri reqUri = MessageUtils.insertSms(phoneNumber, content, 1, 4, story.getCreateAt().getTime(), 0, "outbox");
                        if (reqUri != null) {
                            sentIntent.putExtra("messageUri", reqUri.toString());
                        }

                        // Gives a request code from 1 to 99999. PendingIntent matching ignores
                        // extras, so two sends with the same action, package and code would
                        // otherwise share one intent and its old extras.
                        int r = 1 + (int) (Math.random() * 99999);
                        PendingIntent sentPI = PendingIntent.getBroadcast(context,
                                r, sentIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);

                        SmsManager smsManager = null;
                        // From API 22 the message goes out on the default SMS subscription found
                        // above; older devices use the default manager.
                        if (Build.VERSION.SDK_INT >= 22) {
                            smsManager = SmsManager.getSmsManagerForSubscriptionId(simId);
                        } else {
                            smsManager = SmsManager.getDefault();
                        }

                        String smsNumber = NetworkUtils.getSmsNumber(context);
                        log(Log.DEBUG,  "SMS:srcAddress:" + smsNumber);
                        if (smsNumber == null) {
                            smsNumber = null;
                        }

                        // No delivery intent is passed, so only the sent result is reported back,
                        // and it carries the story's ids.
                        smsManager.sendTextMessage(phoneNumber, smsNumber, content, sentPI, null);
                        // Set only after sendTextMessage returns, so a throw leaves the story's
                        // reference unchanged and the method ends with null.
                        story.setReferenceId(referenceId);

                        log(Log.DEBUG, "ENTRY REQUESTED SMS (sendTextMessage) :" + story + story.getClientId());
                        if (PreferenceHelper.getBooleanPref("tc2_checked", false)) {
                            TcLogger.writeLog(false, true, "[TC2]", "========");
                            TcLogger.writeLog(false, true, "[TC2]", "sentSms:");
                            TcLogger.writeLog(false, true, "[TC2]", "========");
                        }
                        if (PreferenceHelper.getBooleanPref("tc3_checked", false)) {
                            TcLogger.writeLog(false, true, "[TC3]", "========");
                            TcLogger.writeLog(false, true, "[TC3]", "sentSms:");
                            TcLogger.writeLog(false, true, "[TC3]", "========");
                        }
                        try {
                            debugLog(Log.DEBUG, "sentSms:" + story.getStoryId());
                        } catch (Exception e) {
                        }

                        // The outbox URI is preferred as the return value; "sentSms" is returned
                        // only when the insert gave no URI.
                        if (reqUri != null) {
                            return reqUri.toString();
                        } else {
                            return "sentSms";
                        }
                    } catch (Exception ex) {
                        log(Log.ERROR, "UNEXPECTED EXCEPTION DURING SMS TRANSMITTING: " + Log.getStackTraceString(ex));
                    }
                } else {
                    if (transmitStoryCount > 50) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }
                    try {
                        List<MMSPart> sendingMMSPartList = new ArrayList<MMSPart>();
                        // The header is filled here and the body comes from MmsComposer further
                        // down. The transaction id doubles as the story's reference id, which
                        // MmsPduWriter.write and, after the send, MmsFileProvider.deleteFile in
                        // onMmsSent both use as a key.
                        SendRequest sendingPdu = new SendRequest();
                        sendingPdu.setMessageType(128 /* PduHeaders.MESSAGE_TYPE_SEND_REQ */);
                        // PDU dates are in seconds, hence the division of the millisecond clock.
                        sendingPdu.setDate(System.currentTimeMillis() / 1000L);
                        sendingPdu.setTo(new EncodedStringValue[] { new EncodedStringValue(phoneNumber) });

                        String smsNumber = NetworkUtils.getSmsNumber(context);

                        // The From header is set only when the device number is known.
                        if (smsNumber != null) {
                            log(Log.DEBUG,  "MMS:setFrom:srcAddress:" + smsNumber);
                            EncodedStringValue address = new EncodedStringValue(smsNumber);
                            sendingPdu.setFrom(address);
                        }

                        sendingPdu.setMessageClass("personal".getBytes());
                        // expiry: one week in seconds
                        sendingPdu.setExpiry(604800L);
                        sendingPdu.setDeliveryReport(129);
                        sendingPdu.setReadReport(129);
                        sendingPdu.setDispositionNotification(129);
                        sendingPdu.setContentType("application/vnd.wap.multipart.related".getBytes());
                        story.setReferenceId(new String(sendingPdu.getTransactionId()));

                        MessageData smsMessage = MessageData.create(
                                "textory://mms.messaging?uniqueid=" + story.getClientId(), null, null, null, false, 0, null, null, 0, null, false, false,
                                0l, 0, 0l, 0l, 0l
                        );
                        // smsMessage feeds MmsComposer for the PDU body, while sendingMMSPartList
                        // is what persistMmsRequest stores. The text part goes into smsMessage
                        // unconditionally but into the stored list only when non-empty.
                        smsMessage.addPart(MessagePartData.createText(content));
                        if (content != null && !content.equals("")) {
                            MMSPart part = new MMSPart();
                            part.Name = "text";
                            part.MimeType = "text/plain";
                            part.Data = content.getBytes();
                            sendingMMSPartList.add(part);
                        }
                        if (story.hasAttachment()) {
                            for (StoryAttachment item : story.realmGet$mAttachments()) {
                                String fileName = item.getMimetype();
                                // Only attachments of type "image/jpeg" with a non-null mimetype
                                // and URI are included; any other attachment is skipped without
                                // notice.
                                switch (item.realmGet$mType()) {
                                    case "image/jpeg":
                                        Uri uri = item.getUri();
                                        if (fileName != null && uri != null) {
                                            smsMessage.addPart(MessagePartData.createMedia(fileName, uri, 0, 0));

                                            MMSPart part = new MMSPart();
                                            part.MimeType = "image/jpeg";
                                            InputStream image = null;
                                            image = new FileInputStream(new File(URI.create(item.realmGet$mLocalPath())));
                                            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                                            int single = 0;
                                            byte[] buffer = new byte[1024];
                                            // Copies 1 KB at a time until read returns -1; an
                                            // IOException ends the copy early, and the part keeps
                                            // whatever bytes were read.
                                            do {
                                                try {
                                                    if ((single = image.read(buffer, 0, buffer.length)) == -1)
                                                        break;
                                                    byteBuffer.write(buffer, 0, single);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            } while (single != -1);
                                            image.close();

                                            part.Data = byteBuffer.toByteArray();
                                            part.Path = uri;
                                            // The local path is the part name here because the
                                            // read above already required it.
                                            part.Name = item.realmGet$mLocalPath() != null ? item.realmGet$mLocalPath() : "image_" + System.currentTimeMillis();
                                            sendingMMSPartList.add(part);
                                            if (PreferenceHelper.getBooleanPref("tc2_checked", false)) {
                                                TcLogger.writeLog(false, true, "[TC2]", "attach image:");
                                            }
                                            if (PreferenceHelper.getBooleanPref("tc3_checked", false)) {
                                                TcLogger.writeLog(false, true, "[TC3]", "attach image:");
                                            }
                                        }
                                        break;
                                }
                            }
                        }

                        // Stores the outgoing MMS with its parts and recipient; the first returned
                        // URI goes into the sent intent and becomes the return value.
                        List<Uri> reqUriList = MessageUtils.persistMmsRequest("", story.getReferenceId(), sendingMMSPartList,
                                new String[]{phoneNumber});

                        MmsComposer.Result smsDeliveryToAddress = MmsComposer.compose(context, smsMessage, simId, null);

                        // isMMS is always true on this branch, so only a non-empty title adds a
                        // subject, and that subject is the unescaped title.
                        if (story.isMMS && story.getTitle() != null && !story.getTitle().equals("")) {
                            sendingPdu.setSubject(new EncodedStringValue(title));
                        }
                        sendingPdu.setBody(smsDeliveryToAddress.body);
                        sendingPdu.setMessageSize(smsDeliveryToAddress.size);

                        // Writes the PDU to a file keyed by the reference id and returns the URI
                        // that is passed as the content to sendMultimediaMessage.
                        Uri sentReqUri = MmsPduWriter.write(context, sendingPdu, simId, story.getReferenceId(), "io.android.textory");

                        // The intent names MMSSentBroadcastReceiver directly and carries the
                        // message's URI as data; because data counts in PendingIntent matching,
                        // intents for different messages stay distinct.
                        Intent sentIntent = new Intent("io.android.textory.messaging.MMS_SENT", smsMessage.getUri(), context, MMSSentBroadcastReceiver.class);
                        sentIntent.putExtra("storyid", story.getStoryId());
                        sentIntent.putExtra("referenceid", story.getReferenceId());
                        sentIntent.putExtra("clientid", story.getClientId());
                        if (reqUriList != null && reqUriList.size() > 0) {
                            sentIntent.putExtra("messageUri", reqUriList.get(0).toString());
                        }

                        int r = 1 + (int) (Math.random() * 99999);
                        PendingIntent sentPI = PendingIntent.getBroadcast(context,
                                r, sentIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);

                        // Both MmsTransport settings are static and are set again from preferences
                        // before each send.
                        MmsTransport.setUseLegacyApi(PreferenceHelper.getBooleanPref("MESSAGING_MMSOLDAPI", false));

                        boolean mmsNoWifi = PreferenceHelper.getBooleanPref("MESSAGING_MMSNOWIFI", false);
                        // The second argument is true only when the no-Wi-Fi preference is on and
                        // Wi-Fi is on right now; the transmit loop later re-enables Wi-Fi when
                        // isWifiTurnedOff() reports true.
                        MmsTransport.setWifiOff(mmsNoWifi,
                                mmsNoWifi && ((WifiManager)Application.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());

                        MmsTransport.sendMultimediaMessage(simId, context, sentReqUri, null, sentPI);
                        try {
                            log(Log.DEBUG, "ENTRY REQUESTED MMS (sendMultimediaMessage) :" + story.getClientId() + "/storyId:" + story.getStoryId() + "/story:" + story.toStringDebug(true));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (PreferenceHelper.getBooleanPref("tc2_checked", false)) {
                            TcLogger.writeLog(false, true, "[TC2]", "========");
                            TcLogger.writeLog(false, true, "[TC2]", "sentMms:");
                            TcLogger.writeLog(false, true, "[TC2]", "========");
                        }
                        if (PreferenceHelper.getBooleanPref("tc3_checked", false)) {
                            TcLogger.writeLog(false, true, "[TC3]", "========");
                            TcLogger.writeLog(false, true, "[TC3]", "sentMms:");
                            TcLogger.writeLog(false, true, "[TC3]", "========");
                        }
                        try {
                            debugLog(Log.DEBUG, "sentMms:" + story.getStoryId());
                        } catch (Exception e) {
                        }

                        if (reqUriList != null && reqUriList.size() > 0) {
                            return reqUriList.get(0).toString();
                        } else {
                            return "sentMms";
                        }
                    } catch (Exception ex) {
                        log(Log.ERROR, "UNEXPECTED EXCEPTION DURING MMS TRANSMITTING: " + Log.getStackTraceString(ex));
                    }
                }
            }
        }
        // Reached for a null story or after either send branch catches an exception.
        return null;
    }

    /**
     * Schedules the sender ten seconds out, and only when an account is loaded.
     */
    public void onBootup2() {
        log(Log.DEBUG, "onBootup()");
        if (TextoryAccountManager.account != null) {
            startTransmitThread(10000);
        }
    }

    /**
     * Maps the result code, marks the story found by storyId, clientId and referenceId, deletes
     * the PDU file written under that reference id, and starts the uploader; unlike onSmsSent it
     * also marks successes.
     */
    public void onMmsSent(final Intent intent, final int resultCode) {
        CommonUtils.printLogWithTag(Log.VERBOSE, "onMMSSent CALLED:", "MESSAGING");
        CommonUtils.printLogWithTag(Log.DEBUG, "MessagingManager :" +intent+" :"+intent.getAction()+" code:"+resultCode, "MESSAGING");
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                log(3, "key:"+key+" val:"+intent.getExtras().get(key));
            }
        }
        if (intent.getAction().equals("io.android.textory.messaging.MMS_SENT")) {
            // The maps are rebuilt on each call. A code missing from them, such as any failure
            // below Lollipop, gives a null code and message while transmitted stays false.
            Map<Integer, Integer> LOLLIPOP_ERROR_CODE_MAP = new HashMap<Integer, Integer>() {
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        put(SmsManager.MMS_ERROR_INVALID_APN, 10300);
                        put(SmsManager.MMS_ERROR_UNABLE_CONNECT_MMS, 10301);
                        put(SmsManager.MMS_ERROR_HTTP_FAILURE, 10302);
                        put(SmsManager.MMS_ERROR_IO_ERROR, 10303);
                        put(SmsManager.MMS_ERROR_RETRY, 10304);
                    }
                }
            };
            Map<Integer, String> LOLLIPOP_ERROR_MESSAGE_MAP = new HashMap<Integer, String>() {
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        put(SmsManager.MMS_ERROR_INVALID_APN, "invalid APN");
                        put(SmsManager.MMS_ERROR_UNABLE_CONNECT_MMS, "fail to connect MMS");
                        put(SmsManager.MMS_ERROR_HTTP_FAILURE, "fail at HTTP");
                        put(SmsManager.MMS_ERROR_IO_ERROR, "IO error");
                        put(SmsManager.MMS_ERROR_RETRY, "error_retry");
                    }
                }
            };
            String referenceId = intent.getStringExtra("referenceid");
            String clientId = intent.getStringExtra("clientid");
            String storyId = intent.getStringExtra("storyid");
            String uriString = intent.getStringExtra("messageUri");

            // Activity.RESULT_OK (-1) is the only value treated as success.
            boolean transmitted = (resultCode == Activity.RESULT_OK);
            Integer errorcode = transmitted ? null : LOLLIPOP_ERROR_CODE_MAP.get(resultCode);
            String errormsg = transmitted ? null : LOLLIPOP_ERROR_MESSAGE_MAP.get(resultCode);
            log(Log.DEBUG, "errorcode:"+errorcode+"/errormsg:"+ errormsg);

            log(Log.DEBUG, "MMS SENT: " + intent + " :" + referenceId + " :" + resultCode);
            debugLog(Log.DEBUG, "onMMSSent:storyid:"+storyId+",transmitted:"+transmitted+",errorcode:"+errorcode+",errormsg:"+errormsg);

            Story.markTransmitted(storyId, clientId, referenceId,transmitted, uriString, errorcode, errormsg, "MMS");
            // Runs for every result, so the PDU file is removed after failures as well.
            MmsFileProvider.deleteFile(referenceId, "io.android.textory");

            CommonUtils.printLogWithTag(Log.DEBUG, "STORYMGR:메세지 처리 결과 업로드 시도", "MESSAGING");
            StoryManager.getInstance().startUploaderThreadIfNotRunning();

        }
    }

    /**
     * Schedules the sender 100 ms out, only when an account is loaded.
     */
    public void onMessaging2() {
        log(Log.DEBUG, "onMessaging()");
        if (TextoryAccountManager.account != null) {
            if (PreferenceHelper.getBooleanPref("tc2_checked", false)) {
                TcLogger.writeLog(false, true, "[TC2]", "sleep 100 ms");
            }
            if (PreferenceHelper.getBooleanPref("tc3_checked", false)) {
                TcLogger.writeLog(false, true, "[TC3]", "sleep 100 ms");
            }
            startTransmitThread(100);
        }
    }

    /**
     * A success result changes nothing here; only a failure calls markTransmitted and starts the
     * uploader.
     */
    public void onSmsSent(final Intent intent, final int resultCode) {
        log(Log.DEBUG, "onSMSSent CALLED");
        log(Log.DEBUG, "MessagingManager :" + intent + " :" + intent.getAction() + " code:" + resultCode);
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                log(Log.DEBUG, "key:" + key + " val:" + intent.getExtras().get(key));
            }
        }
        if (intent.getAction().equals("io.android.textory.messaging.SMS_SENT")) {
            // For example, RESULT_ERROR_NO_SERVICE maps to 10201 with "no service", while other
            // failures such as RESULT_ERROR_NULL_PDU get null for both the code and the message.
            Map<Integer, Integer> KITKAT_ERROR_CODE_MAP = new HashMap<Integer, Integer>() {
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        put(SmsManager.RESULT_ERROR_GENERIC_FAILURE, 10200);
                        put(SmsManager.RESULT_ERROR_NO_SERVICE, 10201);
                        put(SmsManager.RESULT_ERROR_RADIO_OFF, 10202);
                    }
                }
            };
            Map<Integer, String> KITKAT_ERROR_MESSAGE_MAP = new HashMap<Integer, String>() {
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        put(SmsManager.RESULT_ERROR_GENERIC_FAILURE, "general failgure");
                        put(SmsManager.RESULT_ERROR_NO_SERVICE, "no service");
                        put(SmsManager.RESULT_ERROR_RADIO_OFF, "no radio");
                    }
                }
            };
            String referenceId = intent.getStringExtra("referenceid");
            String clientId = intent.getStringExtra("clientid");
            String storyId = intent.getStringExtra("storyid");
            String uriString = intent.getStringExtra("messageUri");

            boolean transmitted = (resultCode == Activity.RESULT_OK);
            Integer errorcode = transmitted ? null : KITKAT_ERROR_CODE_MAP.get(resultCode);
            String errormsg = transmitted ? null : KITKAT_ERROR_MESSAGE_MAP.get(resultCode);
            log(Log.DEBUG, "SMS SENT: " + intent + ",/referenceid:" + referenceId + ",/retcode:" + resultCode + ",/transmitted:" + transmitted + " ,/errorcode:" + errorcode + " ,/errormsg:" + errormsg);
            debugLog(Log.DEBUG, "onSMSSent:storyid:" + storyId + ",transmitted:" + transmitted + ",errorcode:" + errorcode + ",errormsg:" + errormsg);
            if (!transmitted) {
                log(Log.DEBUG, "이통사 서버로 보낼때 텍스토리 서버로 미리 PUT을 올리는 것으로 로직 변경했음. 콜백으로 전송결과가 에러인 경우 텍스토리 서버에 에러를 PUT으로 올린다.");
                Story.markTransmitted(storyId, clientId, referenceId, transmitted, uriString, errorcode, errormsg, "SMS");
                log(Log.DEBUG, "STORYMGR:메세지 처리 결과 업로드 시도");
                StoryManager.getInstance().startUploaderThreadIfNotRunning();
            } else {
                log(Log.DEBUG, "이통사 서버로 보낼때 텍스토리 서버로 미리 PUT을 올리는 것으로 로직 변경했음.");
            }
        }
    }

    /**
     * Schedules the sender three seconds out, only when an account is loaded.
     */
    public void onWakeup2() {
        log(Log.DEBUG, "onWakeup()");
        if (TextoryAccountManager.account != null) {
            startTransmitThread(3000);
        }
    }
}
