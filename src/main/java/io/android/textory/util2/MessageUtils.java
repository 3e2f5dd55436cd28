package io.android.textory.util2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.util.Log;

import com.google.android.mms.MMSPart;

import io.android.textory.Application;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.contact.RawContactPhone;
import io.android.textory.model.person.Person;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Messaging helpers: the messaging settings (all kept in preferences), the per-number unread
 * counters behind the badge, drafts per number, and the rows this app writes to the phone's
 * SMS/MMS providers.
 */
public class MessageUtils {
    static final String TAG = "MessageUtils";
    static final String SMS_COUNT_KEY = "sms_received_phonenumber_hashmap";
    static final String MMS_COUNT_KEY = "mms_received_phonenumber_hashmap";
    static final String TEMP_STORY_KEY = "temp_saved_story_hashmap";

    /** Seconds; the story duplicate-check window used when nothing else is set. */
    public static final int defaultCheckInterval = 60;

    static void log(int level, String message) {
        if (level >= Log.ERROR) Log.println(level, TAG, message);
    }

    // ---------------------------------------------------------------- settings

    public static boolean isMessagingAlarmEnabled() { return PreferenceHelper.getBooleanPref("messaging_alarm_setting", true); }
    public static void setMessagingAlarmSetting(boolean enable) { PreferenceHelper.setBooleanPref("messaging_alarm_setting", enable); }

    public static boolean isMessagingBadgeEnabled() { return PreferenceHelper.getBooleanPref("messaging_badge_setting", true); }
    public static void setMessagingBadgeSetting(boolean enable) { PreferenceHelper.setBooleanPref("messaging_badge_setting", enable); }

    /** The notification after a message this app sent went out. */
    public static boolean isSendMessagingAlarmEnabled() { return PreferenceHelper.getBooleanPref("send_messaging_alarm_setting", true); }
    public static void setSendMessagingAlarm(boolean enable) { PreferenceHelper.setBooleanPref("send_messaging_alarm_setting", enable); }

    public static boolean isDualSimSetting1Enabled() { return PreferenceHelper.getBooleanPref("dual_sim_setting_1", false); }
    public static void setDualSimSetting1(boolean enable) { PreferenceHelper.setBooleanPref("dual_sim_setting_1", enable); }

    public static boolean isPhoneNumberSetting1Enabled() { return PreferenceHelper.getBooleanPref("phone_number_setting_1", false); }
    public static void setPhoneNumberSetting1(boolean enable) { PreferenceHelper.setBooleanPref("phone_number_setting_1", enable); }
    /** The user's own number typed in when the SIM doesn't report one. */
    public static String getPhoneNumberSetting1Value() { return PreferenceHelper.getStringPref("phone_number_setting_1_value", ""); }
    public static void savePhoneNumberSetting1Value(String value) { PreferenceHelper.setStringPref("phone_number_setting_1_value", value); }

    public static boolean isOptinSetting1Enabled() { return PreferenceHelper.getBooleanPref("optin_setting_1", false); }
    public static void setOptinSetting1(boolean enable) { PreferenceHelper.setBooleanPref("optin_setting_1", enable); }
    /** On: no message is sent to a person who has not agreed to receive messages. */
    public static boolean isOptinSetting2Enabled() { return PreferenceHelper.getBooleanPref("optin_setting_2", false); }
    public static void setOptinSetting2(boolean enable) { PreferenceHelper.setBooleanPref("optin_setting_2", enable); }

    public static boolean isSyncSetting1Enabled() { return PreferenceHelper.getBooleanPref("sync_setting_1", false); }
    public static void setSyncSetting1(boolean enable) { PreferenceHelper.setBooleanPref("sync_setting_1", enable); }
    public static boolean isSyncSetting2Enabled() { return PreferenceHelper.getBooleanPref("sync_setting_2", false); }
    public static void setSyncSetting2(boolean enable) { PreferenceHelper.setBooleanPref("sync_setting_2", enable); }
    /** Off: the phone's inbox and sent box are scanned for new messages every 10 minutes. */
    public static boolean isSyncSetting3Enabled() { return PreferenceHelper.getBooleanPref("sync_setting_3", false); }
    public static void setSyncSetting3(boolean enable) { PreferenceHelper.setBooleanPref("sync_setting_3", enable); }
    public static boolean isSyncSetting4Enabled() { return PreferenceHelper.getBooleanPref("sync_setting_4", false); }
    public static void setSyncSetting4(boolean enable) { PreferenceHelper.setBooleanPref("sync_setting_4", enable); }

    public static boolean isInboxScanEnabled() { return PreferenceHelper.getBooleanPref("inbox_scan_setting", true); }
    public static void setInboxScanSetting(boolean enable) { PreferenceHelper.setBooleanPref("inbox_scan_setting", enable); }
    public static boolean isOutboxScanEnabled() { return PreferenceHelper.getBooleanPref("outbox_scan_setting", true); }
    public static void setOutboxScanSetting(boolean enable) { PreferenceHelper.setBooleanPref("outbox_scan_setting", enable); }

    /** Number auto-change (setting 1) and the MMS-not-supported check (setting 2) for contacts. */
    public static boolean isContactReceiveSetting1Enabled() { return PreferenceHelper.getBooleanPref("contact_receive_setting_1", false); }
    public static void setContactReceiveSetting1(boolean enable) { PreferenceHelper.setBooleanPref("contact_receive_setting_1", enable); }
    public static boolean isContactReceiveSetting2Enabled() { return PreferenceHelper.getBooleanPref("contact_receive_setting_2", false); }
    public static void setContactReceiveSetting2(boolean enable) { PreferenceHelper.setBooleanPref("contact_receive_setting_2", enable); }

    /** Seconds around a message's time within which an equal message counts as the same story. */
    public static int getStoryCheckIntervalSetting1Value() { return PreferenceHelper.getIntPref("story_check_interval_setting_1", defaultCheckInterval); }
    public static void saveStoryCheckInterval(int seconds) { PreferenceHelper.setIntPref("story_check_interval_setting_1", seconds); }

    /** Whether the send-only mode (no inbox scan) may be used on this install. */
    public static boolean isSendOnlyModeAvailable() { return PreferenceHelper.getBooleanPref("send_only_mode_available", true); }

    // ---------------------------------------------------------------- unread counters

    private static HashMap<String, Integer> readMap(String key) {
        HashMap<String, Integer> map = MapPreferences.getInstance().getIntMap(key);
        return map != null ? map : new HashMap<String, Integer>();
    }

    private static boolean sameNumber(String a, String b) {
        if (a == null || b == null) return false;
        return a.equals(b) || PhoneNumberUtils.compare(a, b);
    }

    /** Counts one more unread message from the number. */
    public static synchronized void incrementReceivedCount(boolean isSms, String number) {
        if (number == null) return;
        String key = isSms ? SMS_COUNT_KEY : MMS_COUNT_KEY;
        HashMap<String, Integer> map = readMap(key);
        Integer count = map.get(number);
        map.put(number, count == null ? 1 : count + 1);
        MapPreferences.getInstance().putIntMap(key, map);
    }

    /** Counts one unread message from the number as read (SMS first, then MMS). */
    public static synchronized void decrementReceivedCount(String number) {
        if (number == null) return;
        for (String key : new String[]{SMS_COUNT_KEY, MMS_COUNT_KEY}) {
            HashMap<String, Integer> map = readMap(key);
            for (Iterator<Map.Entry<String, Integer>> it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Integer> entry = it.next();
                if (sameNumber(entry.getKey(), number)) {
                    int count = entry.getValue() == null ? 0 : entry.getValue() - 1;
                    if (count <= 0) it.remove(); else entry.setValue(count);
                    MapPreferences.getInstance().putIntMap(key, map);
                    return;
                }
            }
        }
    }

    /** decrementReceivedCount for each of the contact's numbers. */
    public static void decrementContactCounts(RawContact rawContact) {
        for (String number : numbersOf(rawContact)) decrementReceivedCount(number);
    }

    /** Drops every unread count of the contact's numbers (e.g. when the person is deleted). */
    public static synchronized void removeContactCounts(RawContact rawContact) {
        List<String> numbers = numbersOf(rawContact);
        if (numbers.isEmpty()) return;
        for (String key : new String[]{SMS_COUNT_KEY, MMS_COUNT_KEY}) {
            HashMap<String, Integer> map = readMap(key);
            boolean changed = false;
            for (Iterator<String> it = map.keySet().iterator(); it.hasNext(); ) {
                String stored = it.next();
                for (String number : numbers) {
                    if (sameNumber(stored, number)) {
                        it.remove();
                        changed = true;
                        break;
                    }
                }
            }
            if (changed) MapPreferences.getInstance().putIntMap(key, map);
        }
    }

    private static List<String> numbersOf(RawContact rawContact) {
        List<String> numbers = new ArrayList<>();
        if (rawContact == null || rawContact.getPhoneList() == null) return numbers;
        for (RawContactPhone phone : rawContact.getPhoneList()) {
            if (phone != null && phone.getNumber() != null) numbers.add(phone.getNumber());
        }
        return numbers;
    }

    public static void clearSmsReceivedCounts() {
        MapPreferences.getInstance().putIntMap(SMS_COUNT_KEY, new HashMap<String, Integer>());
    }

    public static void clearMmsReceivedCounts() {
        MapPreferences.getInstance().putIntMap(MMS_COUNT_KEY, new HashMap<String, Integer>());
    }

    /** Unread SMS plus MMS from the number. */
    public static int getReceivedCount(String number) {
        int total = 0;
        for (String key : new String[]{SMS_COUNT_KEY, MMS_COUNT_KEY}) {
            for (Map.Entry<String, Integer> entry : readMap(key).entrySet()) {
                if (sameNumber(entry.getKey(), number) && entry.getValue() != null) total += entry.getValue();
            }
        }
        return total;
    }

    public static boolean hasReceivedCount(String number) {
        return number != null && getReceivedCount(number) > 0;
    }

    /** All unread SMS and MMS. */
    public static int getBadgeCount() {
        int total = 0;
        for (String key : new String[]{SMS_COUNT_KEY, MMS_COUNT_KEY}) {
            for (Integer count : readMap(key).values()) if (count != null) total += count;
        }
        return total;
    }

    /** The person ids of the known senders with unread messages; null when there are none. */
    public static Set<String> getReceivedPersonIds() {
        Set<String> ids = new HashSet<>();
        for (String key : new String[]{SMS_COUNT_KEY, MMS_COUNT_KEY}) {
            for (Map.Entry<String, Integer> entry : readMap(key).entrySet()) {
                if (entry.getValue() == null || entry.getValue() <= 0) continue;
                Person person = Person.searchPhoneNumber(entry.getKey());
                if (person != null && person.getDeletedAt() == null && person.getPersonId() != null) {
                    ids.add(person.getPersonId());
                }
            }
        }
        return ids.isEmpty() ? null : ids;
    }

    // ---------------------------------------------------------------- drafts

    /** The unsent text typed for the number, or null. */
    public static String getTempSavedStory(String number) {
        if (number == null) return null;
        HashMap<String, String> map = MapPreferences.getInstance().getStringMap(TEMP_STORY_KEY);
        return map == null ? null : map.get(number);
    }

    public static void putTempSavedStory(String number, String content) {
        if (number == null) return;
        HashMap<String, String> map = MapPreferences.getInstance().getStringMap(TEMP_STORY_KEY);
        if (map == null) map = new HashMap<>();
        map.put(number, content);
        MapPreferences.getInstance().putStringMap(TEMP_STORY_KEY, map);
    }

    public static void removeTempSavedStory(String number) {
        if (number == null) return;
        HashMap<String, String> map = MapPreferences.getInstance().getStringMap(TEMP_STORY_KEY);
        if (map == null || map.remove(number) == null) return;
        MapPreferences.getInstance().putStringMap(TEMP_STORY_KEY, map);
    }

    /** Trims the text and turns CR LF and lone CR line breaks into LF; null gives "". */
    public static String normalizeMessage(String text) {
        if (text == null) return "";
        return text.replace("\r\n", "\n").replace('\r', '\n').trim();
    }

    // ---------------------------------------------------------------- received SMS intents

    private static SmsMessage[] messagesOf(Intent intent) {
        try {
            SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            return messages != null ? messages : new SmsMessage[0];
        } catch (Exception e) {
            log(Log.ERROR, "getMessagesFromIntent:" + e);
            return new SmsMessage[0];
        }
    }

    public static String getSenderAddress(Intent intent) {
        for (SmsMessage message : messagesOf(intent)) {
            if (message != null && message.getDisplayOriginatingAddress() != null) return message.getDisplayOriginatingAddress();
        }
        return null;
    }

    /** The known person's name for the sender, else the sender's number. */
    public static String getSenderDisplayName(Intent intent) {
        String address = getSenderAddress(intent);
        if (address == null) return null;
        Person person = Person.searchPhoneNumber(address);
        if (person != null && person.getDisplayName() != null && !person.getDisplayName().equals("")) {
            return person.getDisplayName();
        }
        return address;
    }

    /** The whole text of a (possibly multi-part) message. */
    public static String getSmsMessageBody(Intent intent) {
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messagesOf(intent)) {
            if (message != null && message.getDisplayMessageBody() != null) body.append(message.getDisplayMessageBody());
        }
        return body.toString();
    }

    /** True when every part comes from the same sender. */
    public static boolean isSingleSender(Intent intent) {
        String first = null;
        for (SmsMessage message : messagesOf(intent)) {
            if (message == null) continue;
            String address = message.getDisplayOriginatingAddress();
            if (first == null) first = address;
            else if (address != null && !address.equals(first)) return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- SMS/MMS providers

    /**
     * Writes one SMS row to the phone's SMS store in the given box ("inbox", "outbox", "sent").
     * read 1 marks it read; type 0 takes the box's own type. Returns the row's Uri, or null when
     * the store refuses it (only the default SMS app may write there).
     */
    public static Uri insertSms(String address, String body, int read, int type, long date, long dateSent, String box) {
        try {
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.ADDRESS, address);
            values.put(Telephony.Sms.BODY, body);
            values.put(Telephony.Sms.DATE, date);
            values.put(Telephony.Sms.DATE_SENT, dateSent);
            values.put(Telephony.Sms.READ, read == 1 ? 1 : 0);
            values.put(Telephony.Sms.SEEN, read == 1 ? 1 : 0);
            values.put(Telephony.Sms.TYPE, type != 0 ? type : typeOfBox(box));
            return Application.getAppContext().getContentResolver().insert(Uri.parse("content://sms/" + box), values);
        } catch (Exception e) {
            log(Log.ERROR, "insertSms:" + e);
            return null;
        }
    }

    private static int typeOfBox(String box) {
        if ("sent".equals(box)) return Telephony.Sms.MESSAGE_TYPE_SENT;
        if ("outbox".equals(box)) return Telephony.Sms.MESSAGE_TYPE_OUTBOX;
        if ("draft".equals(box)) return Telephony.Sms.MESSAGE_TYPE_DRAFT;
        if ("failed".equals(box)) return Telephony.Sms.MESSAGE_TYPE_FAILED;
        return Telephony.Sms.MESSAGE_TYPE_INBOX;
    }

    /** Moves this app's outbox SMS to the number into the sent box once they went out. */
    public static void updateSentSmsUri(String number) {
        try {
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_SENT);
            Application.getAppContext().getContentResolver().update(Telephony.Sms.CONTENT_URI, values,
                    Telephony.Sms.TYPE + "=? AND " + Telephony.Sms.ADDRESS + "=?",
                    new String[]{String.valueOf(Telephony.Sms.MESSAGE_TYPE_OUTBOX), number});
        } catch (Exception e) {
            log(Log.ERROR, "updateSentSmsUri:" + e);
        }
    }

    /** Moves outbox MMS addressed to the number into the sent box. */
    public static void markSentMmsBox(String number) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Mms.MESSAGE_BOX, Telephony.Mms.MESSAGE_BOX_SENT);
        updateMmsForNumber(Application.getAppContext(), Telephony.Mms.MESSAGE_BOX + "=?",
                new String[]{String.valueOf(Telephony.Mms.MESSAGE_BOX_OUTBOX)}, 151 /* PduHeaders.TO */, number, values);
    }

    /** Marks the unread inbox SMS from the number as read. */
    public static void markInboxSmsRead(Context context, String number, String body) {
        try {
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.READ, 1);
            values.put(Telephony.Sms.SEEN, 1);
            context.getContentResolver().update(Telephony.Sms.Inbox.CONTENT_URI, values,
                    Telephony.Sms.ADDRESS + "=? AND " + Telephony.Sms.READ + "=0", new String[]{number});
        } catch (Exception e) {
            log(Log.ERROR, "markInboxSmsRead:" + e);
        }
    }

    /** Marks the unread inbox MMS from the number as read. */
    public static void markMmsReadForNumber(Context context, String number) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Mms.READ, 1);
        values.put(Telephony.Mms.SEEN, 1);
        updateMmsForNumber(context, Telephony.Mms.MESSAGE_BOX + "=? AND " + Telephony.Mms.READ + "=0",
                new String[]{String.valueOf(Telephony.Mms.MESSAGE_BOX_INBOX)}, 137 /* PduHeaders.FROM */, number, values);
    }

    // MMS rows keep their numbers in the addr table, so the match is made per message.
    private static void updateMmsForNumber(Context context, String selection, String[] args, int addrType, String number, ContentValues values) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(Telephony.Mms.CONTENT_URI, new String[]{Telephony.Mms._ID}, selection, args, null);
            if (cursor == null) return;
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                if (mmsHasAddress(resolver, id, addrType, number)) {
                    resolver.update(Uri.withAppendedPath(Telephony.Mms.CONTENT_URI, String.valueOf(id)), values, null, null);
                }
            }
        } catch (Exception e) {
            log(Log.ERROR, "updateMmsForNumber:" + e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private static boolean mmsHasAddress(ContentResolver resolver, long id, int addrType, String number) {
        Cursor addr = null;
        try {
            addr = resolver.query(Uri.parse("content://mms/" + id + "/addr"), new String[]{"address"}, "type=?",
                    new String[]{String.valueOf(addrType)}, null);
            while (addr != null && addr.moveToNext()) {
                if (sameNumber(addr.getString(0), number)) return true;
            }
        } finally {
            if (addr != null) addr.close();
        }
        return false;
    }

    /**
     * Writes an outgoing MMS (subject, parts, recipients) to the MMS outbox under the transaction
     * id refId. Returns the message Uri first, then its part Uris; empty when the store refuses it.
     */
    public static List<Uri> persistMmsRequest(String subject, String refId, List<MMSPart> parts, String[] to) {
        List<Uri> uris = new ArrayList<>();
        try {
            ContentResolver resolver = Application.getAppContext().getContentResolver();
            ContentValues values = new ContentValues();
            long now = System.currentTimeMillis();
            values.put(Telephony.Mms.DATE, now / 1000L);
            values.put(Telephony.Mms.DATE_SENT, now / 1000L);
            values.put(Telephony.Mms.MESSAGE_BOX, Telephony.Mms.MESSAGE_BOX_OUTBOX);
            values.put(Telephony.Mms.READ, 1);
            values.put(Telephony.Mms.SEEN, 1);
            values.put(Telephony.Mms.MESSAGE_TYPE, 128 /* PduHeaders.MESSAGE_TYPE_SEND_REQ */);
            values.put(Telephony.Mms.MMS_VERSION, 18);
            values.put(Telephony.Mms.CONTENT_TYPE, "application/vnd.wap.multipart.related");
            values.put(Telephony.Mms.TRANSACTION_ID, refId);
            if (subject != null && !subject.equals("")) {
                values.put(Telephony.Mms.SUBJECT, subject);
                values.put(Telephony.Mms.SUBJECT_CHARSET, 106);
            }
            Uri message = resolver.insert(Telephony.Mms.CONTENT_URI, values);
            if (message == null) return uris;
            uris.add(message);
            String id = message.getLastPathSegment();

            if (to != null) {
                for (String number : to) {
                    ContentValues addr = new ContentValues();
                    addr.put("address", number);
                    addr.put("type", 151 /* PduHeaders.TO */);
                    addr.put("charset", 106);
                    resolver.insert(Uri.parse("content://mms/" + id + "/addr"), addr);
                }
            }
            if (parts != null) {
                int seq = 0;
                for (MMSPart part : parts) {
                    ContentValues partValues = new ContentValues();
                    partValues.put("mid", id);
                    partValues.put("seq", seq++);
                    partValues.put("ct", part.MimeType);
                    partValues.put("name", part.Name);
                    partValues.put("cl", part.Name);
                    boolean isText = part.MimeType != null && part.MimeType.startsWith("text");
                    if (isText && part.Data != null) {
                        partValues.put("text", new String(part.Data, "UTF-8"));
                        partValues.put("chset", 106);
                    }
                    Uri partUri = resolver.insert(Uri.parse("content://mms/" + id + "/part"), partValues);
                    if (partUri == null) continue;
                    uris.add(partUri);
                    if (!isText && part.Data != null) {
                        OutputStream out = resolver.openOutputStream(partUri);
                        if (out != null) {
                            out.write(part.Data);
                            out.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            log(Log.ERROR, "persistMmsRequest:" + e);
        }
        return uris;
    }
}
