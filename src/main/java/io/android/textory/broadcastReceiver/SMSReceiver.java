/*
 * Handles incoming SMS in two modes chosen by whether this app is the default SMS app. As default,
 * SMS_DELIVER_ACTION is processed: the sender's count is incremented, a notification is shown, and
 * the message is written to the inbox after filtering against ignore patterns. Otherwise
 * SMS_RECEIVED_ACTION is processed: a notification is shown only for known contacts or when
 * message auto-sync is on, and nothing is stored. Both paths call StoryManager.onMessaging, record
 * Application.SMS_LAST_RECEIVED_TIME and rebroadcast the extras as an in-app SMS_RECEIVED
 * broadcast.
 */
package io.android.textory.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.util.Log;

import external.messaging.core.sms.MmsUtils;
import external.messaging.core.util.BugleGservices;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.util.TcLogger;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.NotificationHelper;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.model.person.Person;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.model.story.StoryManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SMSReceiver extends BroadcastReceiver {

    /**
     * Prints only at ERROR level or above; the VERBOSE and DEBUG calls in this class produce no
     * output.
     */
    static void log(int level, String str) {
        if(level >= Log.VERBOSE){
            if (level >= Log.ERROR) {
                Log.println(level, "SMSReceiver", str);
            }
        }
    }

    /**
     * Returns the intent's PDUs as SmsMessage objects, or null when there are none, when the first
     * message's body fully matches any ignore pattern, or when a NullPointerException is thrown.
     * Only the first body is checked, so all PDUs in the intent are kept or dropped together.
     */
    public static SmsMessage[] filterIgnoredMessages(Intent intent) {
        SmsMessage[] smsMessages = android.provider.Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (smsMessages == null || smsMessages.length < 1) {
            return null;
        }

        try {
            String messageBody = smsMessages[0].getDisplayMessageBody();
            if (messageBody != null) {
                // Patterns are compiled lazily on first use and then reused for the life of the
                // process.
                if (ignorePatterns == null) {
                    compileIgnoreSmsPatterns();
                }
                for (Pattern ignorePattern : ignorePatterns) {
                    // matches() requires the whole body to match, not just a substring of it.
                    if (ignorePattern.matcher(messageBody).matches()) {
                        return null;
                    }
                }
            }
        } catch (NullPointerException e) {
            log( Log.ERROR, "shouldIgnoreMessage: NPE inside SmsMessage");
            return null;
        }

        return smsMessages;
    }

    /**
     * Null until compileIgnoreSmsPatterns runs; shared by every call through this static field.
     */
    private static ArrayList<Pattern> ignorePatterns;
    private static void compileIgnoreSmsPatterns() {
        // The setting holds one regular expression per line; each valid line becomes a pattern,
        // and a line that fails to compile is logged and skipped without affecting the rest.
        String ignoreSmsRegex = BugleGservices.get().getString("bugle_sms_ignore_message_regex", "");
        String[] rawPatterns = ignoreSmsRegex.split("\n");
        if (rawPatterns.length == 0) {
            return;
        }
        ignorePatterns = new ArrayList<>();
        for (int i = 0; i < rawPatterns.length; i++) {
            try {
                ignorePatterns.add(Pattern.compile(rawPatterns[i]));
            } catch (PatternSyntaxException e) {
                // Skip bad expressions
                log( Log.ERROR, "compileIgnoreSmsPatterns: Skipping bad expression: " + rawPatterns[i]);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        log(Log.VERBOSE, "SMSReceiver :" + intent + " :" + intent.getAction() + " code:" + getResultCode());
        if( intent.getExtras() != null) {
            Set extraKeys = intent.getExtras().keySet();
            for (Object key : extraKeys) {
                log(Log.VERBOSE, "key:" + (String) key + " val:" + intent.getExtras().get((String) key));
            }
        }

        // The tc2_checked preference switches on extra trace lines through TcLogger at each stage.
        if (PreferenceHelper.getBooleanPref("tc2_checked", false) ) {
            TcLogger.writeLog( false, true, "[TC2]", "========");
            TcLogger.writeLog( false, true,"[TC2]", "recvSms:");
            TcLogger.writeLog( false, true,"[TC2]", "========");
        }

        String address = null;
        String displayName = null;
        String messageBody = null;

        if( intent.getAction().equals(android.provider.Telephony.Sms.Intents.SMS_DELIVER_ACTION) ) {
            log(Log.VERBOSE, "SMS_DELIVER_ACTION");

            // SMS_DELIVER_ACTION is handled only while this app is the default SMS app; otherwise
            // the SMS_RECEIVED_ACTION branch covers the message, so it is handled once.
            if ( !CommonUtils.isDefaultSmsApp() ) {
                return;
            }

            address = MessageUtils.getSenderAddress(intent);
            displayName = MessageUtils.getSenderDisplayName(intent);
            messageBody = MessageUtils.getSmsMessageBody(intent);
            if (PreferenceHelper.getBooleanPref("tc2_checked", false) ) {
                TcLogger.writeLog( false, true, "[TC2]", "========");
                TcLogger.writeLog( false, true,"[TC2]", "recvSmsBody:from:"+address+",body:"+messageBody);
                TcLogger.writeLog( false, true,"[TC2]", "========");
            }
            log(Log.DEBUG, "body:" + messageBody);

            // The count and the notification come before storage, so they happen even when
            // filterIgnoredMessages later drops the message; a null name or body falls back to the
            // default title or an empty string.
            MessageUtils.incrementReceivedCount(true, address);

            NotificationHelper.showMessageNotification(context,
                    null,
                    (displayName != null) ? displayName : context.getString(R.string.title_new_sms_notification),
                    (messageBody != null) ? messageBody : "",
                    address,
                    null,
                    true);

            NotificationHelper.refreshBadgeCount();

            // With one sender a single row is stored from the address and body gathered above,
            // using the value MmsUtils.getMessageDate derives from the first PDU and the current
            // time.
            if ( MessageUtils.isSingleSender(intent) ) {
                SmsMessage[] smsMessages = filterIgnoredMessages(intent);
                // An ignored (e.g. empty) message gives no array, and nothing is stored.
                if (smsMessages != null && smsMessages.length > 0) {
                    // Receipt time on this device is the row's date; the PDU timestamp is its date_sent.
                    long sentTimestamp = System.currentTimeMillis();
                    Long textId = MmsUtils.getMessageDate(smsMessages[0], sentTimestamp);
                    MessageUtils.insertSms(address, messageBody, -1, 0, textId, smsMessages[0].getTimestampMillis(), "inbox");
                }
            } else{
                // With several senders each PDU becomes its own inbox row with its own originating
                // address, body and timestamps.
                SmsMessage[] smsMessages = filterIgnoredMessages(intent);
                if (smsMessages != null && smsMessages.length > 0) {
                    for(int i=0; i < smsMessages.length; i++) {
                        long sentTimestamp = System.currentTimeMillis();
                        long messageId = MmsUtils.getMessageDate(smsMessages[i], sentTimestamp);
                        MessageUtils.insertSms(smsMessages[i].getOriginatingAddress(), smsMessages[i].getDisplayMessageBody(),
                                -1, 0, messageId, smsMessages[i].getTimestampMillis(), "inbox");
                    }
                }
            }

            StoryManager.getInstance().onMessaging();

            Application.SMS_LAST_RECEIVED_TIME = new Date();

            // setPackage limits the rebroadcast to this app, and it carries the original extras so
            // in-app listeners can read the same PDUs.
            Intent receivedIntent = new Intent("io.android.textory.messaging.SMS_RECEIVED");
            receivedIntent.setPackage(context.getPackageName());
            receivedIntent.putExtras(intent);
            context.sendBroadcast(receivedIntent);

        } else if( intent.getAction().equals(android.provider.Telephony.Sms.Intents.SMS_RECEIVED_ACTION)) {
            log(Log.VERBOSE, "SMS_RECEIVED_ACTION");

            // As default SMS app the deliver branch already handles the message, so this broadcast
            // is ignored.
            if ( CommonUtils.isDefaultSmsApp() ) {
                return;
            }

            address = MessageUtils.getSenderAddress(intent);
            displayName = MessageUtils.getSenderDisplayName(intent);
            messageBody = MessageUtils.getSmsMessageBody(intent);
            if (PreferenceHelper.getBooleanPref("tc2_checked", false) ) {
                TcLogger.writeLog( false, true, "[TC2]", "========");
                TcLogger.writeLog( false, true,"[TC2]", "recvSmsBody:"+messageBody);
                TcLogger.writeLog( false, true,"[TC2]", "========");
            }

            log(Log.DEBUG, "body:" + messageBody);

            if( address != null) {
                Person person = Person.searchPhoneNumber(address);
                // A notification is shown only for a sender found by phone number or when
                // automatic message sync is enabled; a null address skips this block but still
                // reaches the rebroadcast below.
                if (person != null || SettingManager.getInstance().fetchAppSetting().getContactSync().isAutoSyncMessage()) {
                    MessageUtils.incrementReceivedCount(true, address);
                    NotificationHelper.showMessageNotification(context,
                            null,
                            (displayName != null) ? displayName : context.getString(R.string.title_new_sms_notification),
                            (messageBody != null) ? messageBody : "",
                            address,
                            null,
                            true);
                    NotificationHelper.refreshBadgeCount();
                }
            }

            // This branch writes no row; only the story refresh, the receipt time and the in-app
            // broadcast follow.
            StoryManager.getInstance().onMessaging();

            Application.SMS_LAST_RECEIVED_TIME = new Date();

            Intent receivedIntent = new Intent("io.android.textory.messaging.SMS_RECEIVED");
            receivedIntent.setPackage(context.getPackageName());
            receivedIntent.putExtras(intent);
            context.sendBroadcast(receivedIntent);

        }else {
            // Any other action is ignored.
            return;
        }

    }

}
