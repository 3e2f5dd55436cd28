/*
 * Reads the device call log and the SMS and MMS providers, maps each usable row to a Person found
 * by phone number, and hands the rows to Story.fetchorcreate as Story.FetchOrCreateParams. The
 * time-based scans compute a cut-off as tickSince minus timeWindow, usually adjusted through
 * PreferenceHelper.getScanSinceTime, and query in ascending date order. Collected rows are flushed
 * in batches of 100 and once more after the loop, and every loop stops early when a logout is
 * detected. scanMessage runs scanSMS and then the private scanMMS under messageScanLockObject,
 * while scanCall is synchronized on the class itself. Progress is signalled through
 * StoryManager.sendNotifier: setScanTitle during long scans and setDefaultTitle when a scan ends
 * or stops.
 */
package io.android.textory.model.story;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.Telephony;
import android.util.Log;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import io.android.textory.Application;
import io.android.textory.network.PhoneStateMonitor;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.DeviceUtils;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.NetworkUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.person.Person;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import android.support.v4.content.ContextCompat;

/**
 * All members are static, so callers use the class directly; the only state it shares across calls
 * is the lock object and whatever the queried providers and Story store hold.
 */
public class StoryReader {
    /**
     * Package-visible lock held by both scanMessage overloads, so two scanMessage calls never run
     * their SMS and MMS passes at the same time; scanCall locks the StoryReader class object
     * instead, so a call scan can run alongside a message scan.
     */
    static final Object messageScanLockObject = new Object();
    /**
     * Extra call log TYPE values that scanCall maps to the same story types as the standard
     * incoming, outgoing and missed values: 3, 4 and 5.
     */
    private static final int LG_CALL_INCOMING_TYPE = 6501;
    private static final int LG_CALL_OUTGOING_TYPE = 6502;
    private static final int LG_CALL_MISSED_TYPE = 6503;
    private static final String TAG ="STORYREADER";

    /**
     * Single logging gate for the class: the level must be at least Log.ERROR (6), so DEBUG (3)
     * and VERBOSE (2) calls print nothing, and only the logout banners in the message scans reach
     * logcat.
     */
    static void log(int nLevel, String msg) {
        // only error level and above is printed
        if(nLevel >= Log.VERBOSE && nLevel >= Log.ERROR) {
            Log.println(nLevel, TAG, msg);
        }
    }

    /**
     * Imports call log entries newer than the cut-off as call stories. Each row's TYPE picks story
     * type 3, 4 or 5, its number picks the person (the given contact, or a lookup when
     * contactPerson is null), and rows close to the person's last stored call are dropped. Being
     * static synchronized, concurrent calls run one after another on the class lock.
     */
    static public synchronized void scanCall(Person contactPerson, final long tickSince, long timeWindow) {
        // Returns before any query when the preference turns call log scanning off, so no title
        // notification is sent either.
        if(!PreferenceHelper.isCallLogScanEnabled()) {
            log(Log.DEBUG,"READ_CALL_LOG 퍼미션 막으면서 관련 기능 주석처리:");
            return;
        }
        // The cut-off is tickSince - timeWindow, e.g. 1,000,000,000,000 - 3,600,000 =
        // 999,996,400,000 ms; the value returned by PreferenceHelper.getScanSinceTime for it is
        // what the query actually uses.
        Date beforeDate = new Date(tickSince - timeWindow);
        Date canonicalizedBeforeDate = new Date(PreferenceHelper.getScanSinceTime(beforeDate));
        log(Log.DEBUG,"scanCall START customized : " + canonicalizedBeforeDate);

        log(Log.VERBOSE, TAG + " CALL SCAN "+contactPerson+":"+canonicalizedBeforeDate+" ENTER");

        Context context = Application.getAppContext();

        // Without READ_CALL_LOG granted the method returns silently, before any cursor is opened
        // or any notification is sent.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED)
            return;
        // A contact with no stored number cannot match any row, so the scan is skipped; a null
        // contactPerson means scanning for all people.
        if(contactPerson != null && (contactPerson.getContactPhoneNumber() == null || contactPerson.getContactPhoneNumber().equals(""))) {
            log(Log.DEBUG,"연락처에 번호가 없어 스캔(scanCall)할 필요가 없다.");
            return;}

        // Call log DATE is in milliseconds, so the cut-off is passed unchanged; the strict >
        // leaves out a row exactly at the cut-off. Column indexes used below: 0 _ID, 1 TYPE, 2
        // NUMBER, 3 DATE, 4 DURATION.
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]
                        {
                                CallLog.Calls._ID,
                                CallLog.Calls.TYPE,
                                CallLog.Calls.NUMBER,
                                CallLog.Calls.DATE,
                                CallLog.Calls.DURATION
                        },
                CallLog.Calls.DATE + "> ?",
                new String[]{Long.toString(canonicalizedBeforeDate.getTime())}, CallLog.Calls.DATE + " ASC");
        // Rows waiting to be stored; flushed to Story.fetchorcreate whenever 100 accumulate and
        // once more after the loop.
        ArrayList<Story.FetchOrCreateParams> fetchOrCreateParamses = new ArrayList<Story.FetchOrCreateParams>();
        // Only notifies when the window is 30 minutes or longer.
        setScanTitle(timeWindow);
        // getCount is wrapped so a failure while counting only loses this debug line and the scan
        // goes on.
        try{
            if(cursor != null) log(Log.DEBUG, "콜스캔이 안되는 경우 체크 : "+"cursor.getCount():"+cursor.getCount());
        }catch (Exception e){}
        while(cursor != null && cursor.moveToNext())
        {
            // Checked before every row: when the login check is on and the auto-login setting is
            // off, the scan closes the cursor, restores the default title and returns. Batches
            // already flushed stay stored; rows still in the list are dropped.
            if(Application.loginCheckEnabled && !CommonUtils.isAutoLoginSetting2()) {
                if(cursor != null) cursor.close();
                setDefaultTitle();
                return;}
            // story types: 3 incoming call, 4 outgoing call, 5 missed call
            int recvType;
            // Any TYPE value other than the six handled here, including other platform call types,
            // is skipped through continue.
            switch(cursor.getInt(1)) {
                case CallLog.Calls.OUTGOING_TYPE:
                    recvType = 4;
                    break;
                case CallLog.Calls.INCOMING_TYPE:
                    recvType = 3;
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    recvType = 5;
                    break;
                case LG_CALL_OUTGOING_TYPE:
                    recvType = 4;
                    break;
                case LG_CALL_INCOMING_TYPE:
                    recvType = 3;
                    break;
                case LG_CALL_MISSED_TYPE:
                    recvType = 5;
                    break;
                default:
                    continue;
            }

            String number = cursor.getString(2);
            // With a contact given, only rows whose number the contact matches are kept, and that
            // contact is then used directly without a lookup.
            if(contactPerson != null && !contactPerson.matchPhoneNumber(number)) continue;

            Person person;
            person = (contactPerson != null ? contactPerson : Person.searchPhoneNumber(number));
            if(person == null) continue;

            // A DATE of 0 or less falls back to the moment of the scan.
            Date createdAt = (cursor.getLong(3) > 0 ? new Date(cursor.getLong(3)) : new Date());
            // DURATION, in seconds, becomes the story contents as a decimal string, e.g. 75 gives
            // "75"; a zero duration leaves contents null.
            String contents = (cursor.getLong(4) > 0 ? Long.toString(cursor.getLong(4)) : null);
            // An incoming call with no duration is not stored; missed and outgoing calls with zero
            // duration still are.
            if(recvType == 3 && (contents == null || contents.equals(""))) {
                log(Log.DEBUG, "수신전화인데 contents가 없다? 이상한 콜 로그임. LG단말에서 가끔 발생함.");
                continue;
            }

            // Drops rows no more than 5000 ms after the person's last stored call, and every older
            // row. With the last call at 60,000 ms, a row at 64,000 is skipped (60,000 + 5000 >=
            // 64,000) while one at 66,000 is kept.
            Story story = Story.fetchLastCall(person.getPersonId());
            if(story != null && (story.getCreateAt().getTime() + 5000 >= createdAt.getTime())) continue;

            // The call log _ID fills the same constructor slot that the MMS scans fill with a
            // transaction or message id and scanSMS with its built reference id; transmitted and
            // attachments stay null for calls.
            fetchOrCreateParamses.add(new Story.FetchOrCreateParams(null, person, cursor.getString(0), recvType, number, createdAt, null, contents, null));
            // Checking for exactly 100 after each add bounds every batch at 100 rows; clearing
            // starts the next batch empty.
            if(fetchOrCreateParamses.size() == 100) {
                Story.fetchorcreate(fetchOrCreateParamses, false);
                fetchOrCreateParamses.clear();
            }
            // Re-sent after each kept row, so long scans keep the SCAN state fresh.
            setScanTitle(timeWindow);
        }
        // The remaining 0 to 99 rows are flushed after the loop.
        if(fetchOrCreateParamses.size() > 0) {
            Story.fetchorcreate(fetchOrCreateParamses, false);
            fetchOrCreateParamses.clear();
        }
        // The cursor is closed before the title is reset, and only after all batches were handed
        // over.
        if(cursor != null) cursor.close();
        setDefaultTitle();
        log(Log.VERBOSE, TAG + " CALL SCAN "+contactPerson+":"+canonicalizedBeforeDate+" EXIT");
    }

    /**
     * Scans MMS rows in the time window and returns true when a row's transaction id, or its
     * message id when the transaction id is null, equals _id. It reads addresses and parts like
     * scanMMS and applies the same contact filter, but stores nothing; a row only counts when its
     * address resolves to a known person and its box is inbox, sent or outbox.
     */
    static public boolean isExistMMS(Person contactPerson, final String _id, final long tickSince, long timeWindow)  {
        if(contactPerson != null && (contactPerson.getContactPhoneNumber() == null || contactPerson.getContactPhoneNumber().equals(""))) {
            log(Log.DEBUG,"연락처에 번호가 없어 스캔(isExistMMS)할 필요가 없다.");
            return false;}

        boolean isExist = false;
        // Same cut-off rule as scanCall: tickSince - timeWindow, then adjusted by
        // PreferenceHelper.getScanSinceTime.
        Date beforeDate = new Date(tickSince- timeWindow);

        log(Log.DEBUG,"isExistMMS START : " + beforeDate);
        Date canonicalizedBeforeDate = new Date(PreferenceHelper.getScanSinceTime(beforeDate));
        log(Log.DEBUG,"isExistMMS START customized : " + canonicalizedBeforeDate);

        Context context = Application.getAppContext();
        // isGalaxySMS is true on Lollipop and later, and only then is CREATOR requested, as column
        // index 11.
        boolean isGalaxySMS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        String[] allColumns;
        if(isGalaxySMS) {
            allColumns = new String[]
                    {
                            Telephony.Mms._ID,
                            Telephony.Mms.MESSAGE_ID,
                            Telephony.Mms.TRANSACTION_ID,
                            Telephony.Mms.MESSAGE_BOX,
                            Telephony.Mms.MESSAGE_TYPE,
                            Telephony.Mms.STATUS,
                            Telephony.Mms.DATE,
                            Telephony.Mms.DATE_SENT,
                            Telephony.Mms.SUBJECT,
                            Telephony.Mms.SUBJECT_CHARSET,
                            Telephony.Mms.TEXT_ONLY,
                            Telephony.Mms.CREATOR
                    };
        }
        else
        {
            allColumns = new String[]
                    {
                            Telephony.Mms._ID,
                            Telephony.Mms.MESSAGE_ID,
                            Telephony.Mms.TRANSACTION_ID,
                            Telephony.Mms.MESSAGE_BOX,
                            Telephony.Mms.MESSAGE_TYPE,
                            Telephony.Mms.STATUS,
                            Telephony.Mms.DATE,
                            Telephony.Mms.DATE_SENT,
                            Telephony.Mms.SUBJECT,
                            Telephony.Mms.SUBJECT_CHARSET,
                            Telephony.Mms.TEXT_ONLY
                    };
        }
        Cursor cursormms = null;
        boolean isGalaxy = isGalaxySMS;
        try {
            // MMS DATE is stored in seconds, so the millisecond cut-off is divided by 1000:
            // 999,996,400,000 ms becomes 999,996,400. The bound is >=, unlike the strict > of the
            // call scan.
            cursormms = context.getContentResolver().query(Telephony.Mms.CONTENT_URI, allColumns,
                    Telephony.Mms.DATE + ">=?",
                    new String[]{Long.toString(canonicalizedBeforeDate.getTime() /1000)}, Telephony.Mms.DATE + " ASC");
        }catch(Exception e) {
            // If the provider rejects the query, isGalaxy is cleared so column 11 is never read
            // later, and the query is retried without CREATOR only when the message names a
            // missing column and creator. Any other error leaves cursormms null and the loop below
            // does not run.
            isGalaxy = false;
            e.printStackTrace();
            String errMsg = e.getMessage();
            if (errMsg != null
                    && (errMsg.toLowerCase().contains("no such column") || errMsg.toLowerCase().contains("no such colume"))
                    && errMsg.toLowerCase().contains("creator")) {
                String[] partColumns = new String[]
                        {
                                Telephony.Mms._ID,
                                Telephony.Mms.MESSAGE_ID,
                                Telephony.Mms.TRANSACTION_ID,
                                Telephony.Mms.MESSAGE_BOX,
                                Telephony.Mms.MESSAGE_TYPE,
                                Telephony.Mms.STATUS,
                                Telephony.Mms.DATE,
                                Telephony.Mms.DATE_SENT,
                                Telephony.Mms.SUBJECT,
                                Telephony.Mms.SUBJECT_CHARSET,
                                Telephony.Mms.TEXT_ONLY
                        };
                cursormms = context.getContentResolver().query(Telephony.Mms.CONTENT_URI, partColumns,
                        Telephony.Mms.DATE + ">=?",
                        new String[]{Long.toString(canonicalizedBeforeDate.getTime() /1000)}, Telephony.Mms.DATE + " ASC");
            }
        }
        if(cursormms == null) log(Log.DEBUG,"cursormms is NULL");

        while(cursormms != null && cursormms.moveToNext())
        {
            // On logout the loop stops; isExist keeps whatever was found up to that row.
            if(Application.loginCheckEnabled && !CommonUtils.isAutoLoginSetting2()) {
                log(Log.ERROR, "#################################################");
                log(Log.ERROR, "scanMMS 도중에 로그아웃이 되어 중간에 스캔을 멈추고 빠져나간다.");
                log(Log.ERROR, "#################################################");
                if(cursormms != null) cursormms.close();
                setDefaultTitle();
                break;}

            // Rows without MESSAGE_BOX are ignored; inbox maps to 0, sent and outbox to 1, and
            // every other box is skipped.
            if (cursormms.isNull(3)) {
                log(Log.DEBUG,"cursormms.isNull(3) continue");
                continue;}
            // 0: received message, 1: sent message
            int type;
            int nMessageBox = cursormms.getInt(3);
            switch(nMessageBox)
            {
                case Telephony.Mms.MESSAGE_BOX_INBOX:
                    type = 0;
                    break;
                case Telephony.Mms.MESSAGE_BOX_SENT:
                case Telephony.Mms.MESSAGE_BOX_OUTBOX:
                    type = 1;
                    break;
                default:
                    continue;
            }

            String number = null;
            Cursor curPhone = context.getContentResolver().query(Uri.parse("content://mms/"+ cursormms.getString(0)+ "/addr"),
                    new String[] {
                            "msg_id",
                            "type",
                            "contact_id",
                            "address",
                            "charset"},
                    null, null, null);

            // Once a number is set the remaining rows are walked but ignored, so the first
            // matching address wins: FROM for received messages, TO for sent ones. With no match
            // the message is skipped.
            while(curPhone != null && curPhone.moveToNext()) {
                if(number != null) continue;
                switch(curPhone.getInt(1))
                {
                    case 137: // PDU header FROM
                        if(type == 0) number = curPhone.getString(3);
                        break;
                    case 151: // PDU header TO
                        if(type == 1) number = curPhone.getString(3);
                        break;
                    default:
                        break;
                }
            }

            if(curPhone != null) curPhone.close();
            if(number == null) continue;
            Person person = Person.searchPhoneNumber(number);
            // MMS DATE is in seconds and is multiplied by 1000, e.g. 1,500,000,000 becomes
            // 1,500,000,000,000 ms; a value of 0 or less falls back to now.
            Date createdAt = (cursormms.getLong(6) > 0 ? new Date(cursormms.getLong(6) * 1000) : new Date(System.currentTimeMillis()));

            if(person == null) continue;
            // Here the contact is compared by id after the lookup, not with matchPhoneNumber as in
            // scanCall and scanSMS.
            if(contactPerson != null && !contactPerson.getId().equals(person.getId())) continue;

            // Part rows of the message; index 0 is the part _ID, 5 the content type and 8 the
            // text.
            Cursor curPart = context.getContentResolver().query(Uri.parse("content://mms/"+cursormms.getString(0)+"/part"),
                    new String[]{
                            Telephony.Mms.Part._ID,
                            Telephony.Mms.Part.CHARSET,
                            Telephony.Mms.Part.CONTENT_DISPOSITION,
                            Telephony.Mms.Part.CONTENT_ID,
                            Telephony.Mms.Part.CONTENT_LOCATION,
                            Telephony.Mms.Part.CONTENT_TYPE,
                            Telephony.Mms.Part.FILENAME,
                            Telephony.Mms.Part.NAME,
                            Telephony.Mms.Part.TEXT,
                    },
                    null, null, null);
            String bodyContents = null;
            ArrayList<StoryAttachment> storyAttachmentsMms = null;
            while(curPart != null && curPart.moveToNext()) {
                String contentType = curPart.getString(5);
                if (contentType.startsWith("text/")) {
                    if(bodyContents == null)
                        bodyContents = curPart.getString(8);
                    else
                        bodyContents += curPart.getString(8);
                } else if (contentType.startsWith("image/")) {
                    try {
                        String mLocalPath = "content://mms/part/"+curPart.getString(0);
                        if(storyAttachmentsMms == null) storyAttachmentsMms = new ArrayList<>();
                        StoryAttachment storyAttachment = new StoryAttachment();
                        storyAttachment.realmSet$mType(contentType);
                        storyAttachment.realmSet$mLocalPath(mLocalPath);
                        storyAttachmentsMms.add(storyAttachment);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            curPart.close();
            log(Log.DEBUG,"[3]MESSAGE_BOX_SENT(2) 여부 체크 :"+cursormms.getInt(3));
            // True only when CREATOR was fetched (isGalaxy) and equals io.android.textory; the &&
            // order keeps getString(11) from running on the 11-column fallback cursor.
            boolean bOutgoing = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isGalaxy && !cursormms.isNull(11) && cursormms.getString(11).equals("io.android.textory"));
            Date transmitted = null;
            if(!cursormms.isNull(7))
                transmitted = new Date(cursormms.getLong(7));

            // When no send date is stored, a message in box 2 (MESSAGE_BOX_SENT) whose creator
            // matched gets the current time as transmitted.
            if(transmitted == null) {
                if(bOutgoing && type == 1 && cursormms.getInt(3) == 2){
                    log(Log.DEBUG,"transmitted = new Date()");
                    transmitted = new Date();
                }
            }

            // Transaction id first, message id as fallback; this is the value compared with _id.
            String pendingServerId = cursormms.getString(2);
            if(pendingServerId == null) pendingServerId = cursormms.getString(1);

            // A match only sets the flag; the loop keeps reading to the last row.
            if(pendingServerId != null && pendingServerId.equals(_id)) {
                log(Log.DEBUG, "[MMS]동일한 레퍼런스ID를 가진 MMS를 inbox에서 찾았다.paramReferenceId:"+_id);
                isExist = true;
            }
            log(Log.DEBUG, "[MMS]FetchOrCreateParams:"+"paramReferenceId:"+_id+"/number:"+number+"/contents:"+bodyContents);
        }
        if(cursormms != null) cursormms.close();
        log(Log.DEBUG, "isExistMMS END");

        return isExist;
    }

    /**
     * Time-window MMS import that reports through callbacks and an int. It returns -1 in send-only
     * mode (after calling notFoundCallback), when both auto-login settings are set, or when the
     * contact has no number; 0 when the subscription check fails after the loop or nothing was
     * collected; otherwise the value Story.fetchorcreate returns for the last batch.
     */
    static public int scanMMS(Person contactPerson, final long tickSince, long timeWindow, final ResultCallback callback, final ResultCallback notFoundCallback) {
        int nResult = -1;
        // Send-only mode applies only when the setting is on and MessageUtils says it is
        // available; then notFoundCallback runs and nothing is read.
        if(CommonUtils.isSendOnlyModeSetting() && MessageUtils.isSendOnlyModeAvailable()) {
            log(Log.DEBUG,"발신전용모드에서 스캔없이 바로 리턴:scanMMS(person,tstick,window,callback,notFoundCallback):");
            if(notFoundCallback != null) notFoundCallback.call();
            return -1;
        }
        // Both auto-login settings true is treated as a paused sync: -1 is returned without
        // calling either callback.
        if(CommonUtils.isAutoLoginSetting2() && CommonUtils.isAutoLoginSetting1()) {
            log(Log.DEBUG,"자동 동기화 PAUSE 상태 : ");
            return nResult;
        }
        if(contactPerson != null && (contactPerson.getContactPhoneNumber() == null || contactPerson.getContactPhoneNumber().equals(""))) {
            log(Log.DEBUG,"연락처에 번호가 없어 스캔(scanMMS)할 필요가 없다.");
            return nResult;
        }

        Date beforeDate = new Date(tickSince- timeWindow);
        log(Log.DEBUG,"scanMMS START : " + beforeDate);
        // Same cut-off rule as scanCall, adjusted by PreferenceHelper.getScanSinceTime.
        Date canonicalizedBeforeDate = new Date(PreferenceHelper.getScanSinceTime(beforeDate));
        log(Log.DEBUG,"scanMMS START customized : " + canonicalizedBeforeDate);

        Context context = Application.getAppContext();
        // CREATOR is requested as column 11 only on Lollipop and later.
        boolean isGalaxySMS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        String[] allColumns;
        if(isGalaxySMS) {
            allColumns = new String[]
                    {
                            Telephony.Mms._ID,
                            Telephony.Mms.MESSAGE_ID,
                            Telephony.Mms.TRANSACTION_ID,
                            Telephony.Mms.MESSAGE_BOX,
                            Telephony.Mms.MESSAGE_TYPE,
                            Telephony.Mms.STATUS,
                            Telephony.Mms.DATE,
                            Telephony.Mms.DATE_SENT,
                            Telephony.Mms.SUBJECT,
                            Telephony.Mms.SUBJECT_CHARSET,
                            Telephony.Mms.TEXT_ONLY,
                            Telephony.Mms.CREATOR
                    };
        }
        else
        {
            allColumns = new String[]
                    {
                            Telephony.Mms._ID,
                            Telephony.Mms.MESSAGE_ID,
                            Telephony.Mms.TRANSACTION_ID,
                            Telephony.Mms.MESSAGE_BOX,
                            Telephony.Mms.MESSAGE_TYPE,
                            Telephony.Mms.STATUS,
                            Telephony.Mms.DATE,
                            Telephony.Mms.DATE_SENT,
                            Telephony.Mms.SUBJECT,
                            Telephony.Mms.SUBJECT_CHARSET,
                            Telephony.Mms.TEXT_ONLY
                    };
        }
        Cursor cursormms = null;
        boolean isGalaxy = isGalaxySMS;
        try {
            // DATE is in seconds here, hence the division by 1000 of the millisecond cut-off.
            cursormms = context.getContentResolver().query(Telephony.Mms.CONTENT_URI, allColumns,
                    Telephony.Mms.DATE + ">=?",
                    new String[]{Long.toString(canonicalizedBeforeDate.getTime() /1000)}, Telephony.Mms.DATE + " ASC");
        }catch(Exception e) {
            // Same retry-without-CREATOR path as in isExistMMS, but the test uses the shorter text
            // no such colum, which covers both spellings checked there.
            isGalaxy = false;
            e.printStackTrace();
            String errMsg = e.getMessage();
            if (errMsg != null
                    && errMsg.toLowerCase().contains("no such colum")
                    && errMsg.toLowerCase().contains("creator")) {
                String[] partColumns = new String[]
                        {
                                Telephony.Mms._ID,
                                Telephony.Mms.MESSAGE_ID,
                                Telephony.Mms.TRANSACTION_ID,
                                Telephony.Mms.MESSAGE_BOX,
                                Telephony.Mms.MESSAGE_TYPE,
                                Telephony.Mms.STATUS,
                                Telephony.Mms.DATE,
                                Telephony.Mms.DATE_SENT,
                                Telephony.Mms.SUBJECT,
                                Telephony.Mms.SUBJECT_CHARSET,
                                Telephony.Mms.TEXT_ONLY
                        };
                cursormms = context.getContentResolver().query(Telephony.Mms.CONTENT_URI, partColumns,
                        Telephony.Mms.DATE + ">=?",
                        new String[]{Long.toString(canonicalizedBeforeDate.getTime() /1000)}, Telephony.Mms.DATE + " ASC");
            }
        }
        // Rows waiting to be stored, flushed at 100 and after the loop.
        ArrayList<Story.FetchOrCreateParams> fetchOrCreateParamses = new ArrayList<>();
        setScanTitle(timeWindow);
        if(cursormms == null) log(Log.DEBUG,"cursormms is NULL");

        // set when an MMS without contents and attachments (download not finished) was found
        boolean bDownloadPending = false;
        while(cursormms != null && cursormms.moveToNext())
        {
            // Leaving here still runs the code after the loop: rows collected so far go through
            // the subscription check and the final fetchorcreate call.
            if(Application.loginCheckEnabled && !CommonUtils.isAutoLoginSetting2()) {
                log(Log.ERROR, "#################################################");
                log(Log.ERROR, "scanMMS 도중에 로그아웃이 되어 중간에 스캔을 멈추고 빠져나간다.");
                log(Log.ERROR, "#################################################");
                if(cursormms != null) cursormms.close();
                setDefaultTitle();
                break;
            }
            if (cursormms.isNull(3)) {
                log(Log.DEBUG,"cursormms.isNull(3) continue");
                continue;}
            // 0: received message, 1: sent message
            int type;
            // Inbox maps to 0, sent and outbox to 1; rows in any other box are skipped.
            int nMessageBox = cursormms.getInt(3);
            switch(nMessageBox)
            {
                case Telephony.Mms.MESSAGE_BOX_INBOX:
                    type = 0;
                    break;
                case Telephony.Mms.MESSAGE_BOX_SENT:
                case Telephony.Mms.MESSAGE_BOX_OUTBOX:
                    type = 1;
                    break;
                default:
                    continue;
            }

            String number = null;
            Cursor curPhone = context.getContentResolver().query(Uri.parse("content://mms/"+ cursormms.getString(0)+ "/addr"),
                    new String[] {
                            "msg_id",
                            "type",
                            "contact_id",
                            "address",
                            "charset"},
                    null, null, null);

            // First address of the matching kind wins: FROM (137) for received, TO (151) for sent.
            while(curPhone != null && curPhone.moveToNext()) {
                if(number != null) continue;
                switch(curPhone.getInt(1))
                {
                    case 137: // PDU header FROM
                        if(type == 0) number = curPhone.getString(3);
                        break;
                    case 151: // PDU header TO
                        if(type == 1) number = curPhone.getString(3);
                        break;
                    default:
                        break;
                }
            }
            if(curPhone != null) curPhone.close();
            if(number == null) continue;
            Person person = Person.searchPhoneNumber(number);
            // Seconds times 1000 gives milliseconds; 0 or less falls back to now.
            Date createdAt = (cursormms.getLong(6) > 0 ? new Date(cursormms.getLong(6) * 1000) : new Date(System.currentTimeMillis()));

            if(person == null) continue;
            // The given contact and the looked-up person must share an id, otherwise the row is
            // skipped.
            if(contactPerson != null && !contactPerson.getId().equals(person.getId())) continue;
            Cursor curPart = context.getContentResolver().query(Uri.parse("content://mms/"+cursormms.getString(0)+"/part"),
                    new String[]{
                            Telephony.Mms.Part._ID,
                            Telephony.Mms.Part.CHARSET,
                            Telephony.Mms.Part.CONTENT_DISPOSITION,
                            Telephony.Mms.Part.CONTENT_ID,
                            Telephony.Mms.Part.CONTENT_LOCATION,
                            Telephony.Mms.Part.CONTENT_TYPE,
                            Telephony.Mms.Part.FILENAME,
                            Telephony.Mms.Part.NAME,
                            Telephony.Mms.Part.TEXT,
                    },
                    null, null, null);
            String contents = null;
            ArrayList<StoryAttachment> storyAttachmentsMms = null;
            while(curPart != null && curPart.moveToNext()) {
                String contentType = curPart.getString(5);
                if (contentType.startsWith("text/")) {
                    if(contents == null)
                        contents = curPart.getString(8);
                    else
                        contents += curPart.getString(8);
                } else if (contentType.startsWith("image/")) {
                    try {
                        String mLocalPath = "content://mms/part/"+curPart.getString(0);
                        if(storyAttachmentsMms == null) storyAttachmentsMms = new ArrayList<>();
                        StoryAttachment storyAttachment = new StoryAttachment();
                        storyAttachment.realmSet$mType(contentType);
                        storyAttachment.realmSet$mLocalPath(mLocalPath);
                        storyAttachmentsMms.add(storyAttachment);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            curPart.close();
            log(Log.DEBUG,"[2]MESSAGE_BOX_SENT(2) 여부 체크 :"+cursormms.getInt(3));
            // Reset for each row, so after the loop the flag passed to fetchorcreate reflects only
            // the last row that reached this point.
            bDownloadPending = false;
            // Requires CREATOR to have been fetched and to equal io.android.textory; column 11 is
            // never read on the fallback cursor.
            boolean bOutgoing = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isGalaxy && !cursormms.isNull(11) && cursormms.getString(11).equals("io.android.textory"));
            Date transmitted = null;
            if(!cursormms.isNull(7))
                transmitted = new Date(cursormms.getLong(7));
            if(transmitted == null) {
                if(bOutgoing && type == 1 && cursormms.getInt(3) == 2){
                    log(Log.DEBUG,"transmitted = new Date()");
                    transmitted = new Date();
                }
            }
            String pendingServerId = cursormms.getString(2);
            if(pendingServerId == null) pendingServerId = cursormms.getString(1);
            // Rows with non-empty text are kept; rows without text are kept only if they carry an
            // image attachment; rows with neither set bDownloadPending and are not added, whether
            // received or sent.
            if((contents != null && !contents.equals("")) || (type != 0 && type != 1)) {
                bDownloadPending = false;
            } else if(storyAttachmentsMms == null || storyAttachmentsMms.size() == 0) {
                if(type == 1) {
                    log(Log.DEBUG,"단말 버그로 추정됨. 메세지가 수신되었는데도 단말 outbox 에 뭔가 같이 write 되어 스캔할 때마다 더미 스토리가 계속 추가됨. storytype이 TYPE_SEND_MESSAGE인 경우에도 걸러낸다.");
                } else {
                    log(Log.DEBUG,"수신된 MMS가 있는데 내용도 없고 첨부파일도 없다. 아직 다운로드가 완료가 안된 상태로 보인다. 나중에 다시 inbox를 스캔해야 한다.");
                    log(Log.DEBUG,"fetchOrCreateParamses size는 0은 아니지만 다운로드가 완료된 이후에 다시 스캔해야한다.");
                }
                bDownloadPending = true;
            }
            // Only rows that passed the content check above are queued.
            if(!bDownloadPending) {
                fetchOrCreateParamses.add(new Story.FetchOrCreateParams(null, person, pendingServerId, type, number, createdAt, transmitted, contents, storyAttachmentsMms));
            } else {
                log(Log.DEBUG,"다운로드가 완료된 이후에 이 스토리를 업데이트 하는 로직이 반드시 들어가야 한다.");
            }
            // Full batches go through the two-argument fetchorcreate, which takes no callbacks;
            // only rows left after the loop use the callback form. With exactly 100 kept rows the
            // list is empty after the loop, so notFoundCallback runs although 100 rows were handed
            // over.
            if(fetchOrCreateParamses.size() == 100) {
                Story.fetchorcreate(fetchOrCreateParamses, true );
                fetchOrCreateParamses.clear();
            }
            log(Log.DEBUG,"[MMS]FetchOrCreateParams:"+number+"/"+contents);
            setScanTitle(timeWindow);
        }
        // From here on, 0 is returned unless the final fetchorcreate returns something else.
        nResult = 0;
        // validSubscription(false, true) is checked only after the loop, so batches already
        // flushed are stored even when a failed check makes the method return 0 without flushing
        // the rest or calling a callback.
        if(!TextoryAccountManager.getInstance().validSubscription(false, true)) {
            if(cursormms != null) cursormms.close();
            setDefaultTitle();
            return 0;
        }

        if(fetchOrCreateParamses.size() > 0) {
            log(Log.DEBUG,"[2]MMS 메세지 스토리에 추가 시작 Story.fetchorcreate CALL : "+fetchOrCreateParamses.size());
            // The fourth argument is false here and true in the id-based overload; the last one
            // passes bDownloadPending from the final row.
            nResult = Story.fetchorcreate(fetchOrCreateParamses, callback, notFoundCallback, false, bDownloadPending);
            fetchOrCreateParamses.clear();
        } else {
            log(Log.DEBUG,"fetchOrCreateParamses size는 0이다.");
            // Nothing left to store: notFoundCallback runs and nResult stays 0.
            if(notFoundCallback != null) notFoundCallback.call();
        }

        if(cursormms != null) cursormms.close();
        setDefaultTitle();
        log(Log.DEBUG, "scanMMS END");
        return nResult;
    }

    /**
     * Looks up one MMS by provider _id and imports it with the same rules as the time-window scan.
     * It returns -1 for send-only mode (after notFoundCallback), a paused auto-login, a null _id
     * or a contact without number; 0 when the subscription check fails or nothing qualifies;
     * otherwise the fetchorcreate result.
     */
    static public int scanMMS(Person contactPerson, final String _id, final ResultCallback callback, final ResultCallback notFoundCallback) {
        if(CommonUtils.isSendOnlyModeSetting() && MessageUtils.isSendOnlyModeAvailable()) {
            log(Log.DEBUG,"발신전용모드에서 스캔없이 바로 리턴:scanMMS(person,_id,callback,notFoundCallback):");
            if(notFoundCallback != null) notFoundCallback.call();
            return -1;
        }
        if(CommonUtils.isAutoLoginSetting2() && CommonUtils.isAutoLoginSetting1()) {
            log(Log.DEBUG,"자동 동기화 PAUSE 상태 : ");
            return -1;
        }
        log(Log.DEBUG,"scanMMS START : " + _id);
        Context context = Application.getAppContext();
        // _id is checked after the send-only and pause checks, so those paths return before a null
        // id is noticed.
        if(_id == null) return -1;
        if(contactPerson != null && (contactPerson.getContactPhoneNumber() == null || contactPerson.getContactPhoneNumber().equals(""))) {
            log(Log.DEBUG,"연락처에 번호가 없어 스캔(scanMMS)할 필요가 없다.");
            return -1;
        }

        boolean isGalaxySMS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        String[] allColumns;
        if(isGalaxySMS) {
            allColumns = new String[]
                    {
                            Telephony.Mms._ID,
                            Telephony.Mms.MESSAGE_ID,
                            Telephony.Mms.TRANSACTION_ID,
                            Telephony.Mms.MESSAGE_BOX,
                            Telephony.Mms.MESSAGE_TYPE,
                            Telephony.Mms.STATUS,
                            Telephony.Mms.DATE,
                            Telephony.Mms.DATE_SENT,
                            Telephony.Mms.SUBJECT,
                            Telephony.Mms.SUBJECT_CHARSET,
                            Telephony.Mms.TEXT_ONLY,
                            Telephony.Mms.CREATOR
                    };
        }
        else
        {
            allColumns = new String[]
                    {
                            Telephony.Mms._ID,
                            Telephony.Mms.MESSAGE_ID,
                            Telephony.Mms.TRANSACTION_ID,
                            Telephony.Mms.MESSAGE_BOX,
                            Telephony.Mms.MESSAGE_TYPE,
                            Telephony.Mms.STATUS,
                            Telephony.Mms.DATE,
                            Telephony.Mms.DATE_SENT,
                            Telephony.Mms.SUBJECT,
                            Telephony.Mms.SUBJECT_CHARSET,
                            Telephony.Mms.TEXT_ONLY
                    };
        }
        Cursor cursormms = null;
        boolean isGalaxy = isGalaxySMS;
        try {
            // Selects rows whose _ID equals _id (SQLite accepts == as =); no date bound applies in
            // this overload.
            cursormms = context.getContentResolver().query(Telephony.Mms.CONTENT_URI, allColumns,
                    Telephony.Mms._ID + "==?",
                    new String[]{_id}, Telephony.Mms.DATE + " ASC");
        }catch(Exception e) {
            // Same CREATOR fallback as the other MMS queries; on any other error the cursor stays
            // null and the method ends with notFoundCallback and 0 if the subscription is valid.
            isGalaxy = false;
            e.printStackTrace();
            String errMsg = e.getMessage();
            if (errMsg != null
                    && (errMsg.toLowerCase().contains("no such column") || errMsg.toLowerCase().contains("no such colume"))
                    && errMsg.toLowerCase().contains("creator")) {
                String[] partColumns = new String[]
                        {
                                Telephony.Mms._ID,
                                Telephony.Mms.MESSAGE_ID,
                                Telephony.Mms.TRANSACTION_ID,
                                Telephony.Mms.MESSAGE_BOX,
                                Telephony.Mms.MESSAGE_TYPE,
                                Telephony.Mms.STATUS,
                                Telephony.Mms.DATE,
                                Telephony.Mms.DATE_SENT,
                                Telephony.Mms.SUBJECT,
                                Telephony.Mms.SUBJECT_CHARSET,
                                Telephony.Mms.TEXT_ONLY
                        };
                cursormms = context.getContentResolver().query(Telephony.Mms.CONTENT_URI, partColumns,
                        Telephony.Mms._ID + "==?",
                        new String[]{_id}, Telephony.Mms.DATE + " ASC");
            }
        }
        // Batches are not flushed at 100 here; all qualifying rows go into one final call.
        ArrayList<Story.FetchOrCreateParams> fetchOrCreateParamses = new ArrayList<>();
        // set when an MMS without contents and attachments (download not finished) was found
        boolean bDownloadPending = false;
        while(cursormms != null && cursormms.moveToNext())
        {
            // Logout stops the loop, closes the cursor and resets the title; the subscription
            // check and final call below still run.
            if(Application.loginCheckEnabled && !CommonUtils.isAutoLoginSetting2()) {
                log(Log.ERROR, "#################################################");
                log(Log.ERROR, "scanMMS 도중에 로그아웃이 되어 중간에 스캔을 멈추고 빠져나간다.");
                log(Log.ERROR, "#################################################");
                if(cursormms != null) cursormms.close();
                setDefaultTitle();
                break;
            }
            if (cursormms.isNull(3)) {
                log(Log.DEBUG,"cursormms.isNull(3) continue");
                continue;}
            // 0: received message, 1: sent message
            int type;
            int nMessageBox = cursormms.getInt(3);
            switch(nMessageBox)
            {
                case Telephony.Mms.MESSAGE_BOX_INBOX:
                    type = 0;
                    break;
                case Telephony.Mms.MESSAGE_BOX_SENT:
                case Telephony.Mms.MESSAGE_BOX_OUTBOX:
                    type = 1;
                    break;
                default:
                    continue;
            }

            String number = null;
            Cursor curPhone = context.getContentResolver().query(Uri.parse("content://mms/"+ cursormms.getString(0)+ "/addr"),
                    new String[] {
                            "msg_id",
                            "type",
                            "contact_id",
                            "address",
                            "charset"},
                    null, null, null);

            // FROM (137) is taken for received messages and TO (151) for sent ones; later matching
            // rows do not replace the first.
            while(curPhone != null && curPhone.moveToNext()) {
                if(number != null) continue;
                switch(curPhone.getInt(1))
                {
                    case 137: // PDU header FROM
                        if(type == 0) number = curPhone.getString(3);
                        break;
                    case 151: // PDU header TO
                        if(type == 1) number = curPhone.getString(3);
                        break;
                    default:
                        break;
                }
            }
            if(curPhone != null) curPhone.close();
            if(number == null) continue;
            Person person = Person.searchPhoneNumber(number);
            // DATE in seconds times 1000; 0 or less means now.
            Date createdAt = (cursormms.getLong(6) > 0 ? new Date(cursormms.getLong(6) * 1000) : new Date(System.currentTimeMillis()));

            if(person == null) continue;
            // The contact filter compares person ids after the lookup.
            if(contactPerson != null && !contactPerson.getId().equals(person.getId())) continue;
            Cursor curPart = context.getContentResolver().query(Uri.parse("content://mms/"+cursormms.getString(0)+"/part"),
                    new String[]{
                            Telephony.Mms.Part._ID,
                            Telephony.Mms.Part.CHARSET,
                            Telephony.Mms.Part.CONTENT_DISPOSITION,
                            Telephony.Mms.Part.CONTENT_ID,
                            Telephony.Mms.Part.CONTENT_LOCATION,
                            Telephony.Mms.Part.CONTENT_TYPE,
                            Telephony.Mms.Part.FILENAME,
                            Telephony.Mms.Part.NAME,
                            Telephony.Mms.Part.TEXT,
                    },
                    null, null, null);
            String contents = null;
            ArrayList<StoryAttachment> storyAttachmentsMms = null;
            // Text parts are joined without separator; image parts become attachments addressed by
            // part _ID.
            while(curPart != null && curPart.moveToNext()) {
                String contentType = curPart.getString(5);
                if (contentType.startsWith("text/")) {
                    if(contents == null)
                        contents = curPart.getString(8);
                    else
                        contents += curPart.getString(8);
                } else if (contentType.startsWith("image/")) {
                    try {
                        String mLocalPath = "content://mms/part/"+curPart.getString(0);
                        if(storyAttachmentsMms == null) storyAttachmentsMms = new ArrayList<>();
                        StoryAttachment storyAttachment = new StoryAttachment();
                        storyAttachment.realmSet$mType(contentType);
                        storyAttachment.realmSet$mLocalPath(mLocalPath);
                        storyAttachmentsMms.add(storyAttachment);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            curPart.close();
            // Column 11 exists only when CREATOR was fetched, which isGalaxy guards before it is
            // read.
            boolean bOutgoing = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isGalaxy && !cursormms.isNull(11) && cursormms.getString(11).equals("io.android.textory"));
            Date transmitted = null;
            if(!cursormms.isNull(7))
                transmitted = new Date(cursormms.getLong(7));
            if(transmitted == null) {
                if(bOutgoing && type == 1 && cursormms.getInt(3) == 2){
                    log(Log.DEBUG,"transmitted = new Date()");
                    transmitted = new Date();
                }
            }
            // Transaction id, or message id when the transaction id is null, becomes the stored
            // id.
            String pendingServerId = cursormms.getString(2);
            if(pendingServerId == null) pendingServerId = cursormms.getString(1);
            // A row is queued when it has text or at least one image attachment; otherwise
            // bDownloadPending is set and the row is left out.
            if((contents != null && !contents.equals("")) || (type != 0 && type != 1)) {
                bDownloadPending = false;
            } else if(storyAttachmentsMms == null || storyAttachmentsMms.size() == 0) {
                if(type == 1) {
                    log(Log.DEBUG,"단말 버그로 추정됨. 메세지가 수신되었는데도 단말 outbox 에 뭔가 같이 write 되어 스캔할 때마다 더미 스토리가 계속 추가됨. storytype이 TYPE_SEND_MESSAGE인 경우에도 걸러낸다.");
                } else {
                    log(Log.DEBUG,"수신된 MMS가 있는데 내용도 없고 첨부파일도 없다. 아직 다운로드가 완료가 안된 상태로 보인다. 나중에 다시 inbox를 스캔해야 한다.");
                    log(Log.DEBUG,"fetchOrCreateParamses size는 0은 아니지만 다운로드가 완료된 이후에 다시 스캔해야한다.");
                }
                bDownloadPending = true;
            }
            if(!bDownloadPending) {
                fetchOrCreateParamses.add(new Story.FetchOrCreateParams(null, person, pendingServerId, type, number, createdAt, transmitted, contents, storyAttachmentsMms));
            } else {
                log(Log.DEBUG,"다운로드가 완료된 이후에 이 스토리를 업데이트 하는 로직이 반드시 들어가야 한다.");
            }
        }
        // This overload never calls setScanTitle, so a failed subscription check returns 0 without
        // resetting the title.
        if(!TextoryAccountManager.getInstance().validSubscription(false, true)) {
            if(cursormms != null) cursormms.close();
            return 0;
        }

        int nResult;
        if(fetchOrCreateParamses.size() > 0) {
            log(Log.DEBUG,"[3]MMS 메세지 스토리에 추가 시작 Story.fetchorcreate CALL : "+fetchOrCreateParamses.size());
            // The fourth argument is true here, unlike the time-window overload.
            nResult = Story.fetchorcreate(fetchOrCreateParamses, callback, notFoundCallback, true, bDownloadPending);
            fetchOrCreateParamses.clear();
        } else {
            log(Log.DEBUG,"fetchOrCreateParamses size는 0이다.");
            if(notFoundCallback != null) notFoundCallback.call();
            // With no queued row the result is 0, the same as a successful call that stored
            // nothing.
            nResult = 0;
        }

        if(cursormms != null) cursormms.close();
        log(Log.DEBUG, "scanMMS END");
        return nResult;
    }

    /**
     * Chains to the six-argument form with bRealScan and isModal both false.
     */
    static private void scanMMS(Person contactPerson, final long tickSince, long timeWindow, final ResultCallback cb) {

        scanMMS(contactPerson, tickSince, timeWindow, cb, false);
    }

    /**
     * Chains with isModal false, so no per-row progress is reported.
     */
    static private void scanMMS(Person contactPerson, final long tickSince, long timeWindow, final ResultCallback cb, boolean bRealScan) {

        scanMMS(contactPerson, tickSince, timeWindow, cb, bRealScan, false);

    }
    /**
     * Time-window MMS import used by scanMessage. Unlike the public overloads it checks neither
     * send-only mode nor the auto-login pause, and it reports through cb: optional per-row
     * progress when isModal, then setResult with a count and call() at the end.
     */
    static private void scanMMS(Person contactPerson, final long tickSince, long timeWindow, final ResultCallback cb, boolean bRealScan, boolean isModal)  {

        Date beforeDate = new Date(tickSince- timeWindow);

        log(Log.DEBUG,"scanMMS START : " + beforeDate);

        Context context = Application.getAppContext();


        // bRealScan true keeps the raw tickSince - timeWindow cut-off; otherwise
        // PreferenceHelper.getScanSinceTime replaces it.
        if(!bRealScan) {
            Date canonicalizedBeforeDate = new Date(PreferenceHelper.getScanSinceTime(beforeDate));
            beforeDate = canonicalizedBeforeDate;
            log(Log.DEBUG,"scanMMS START customized : " + beforeDate);
        }
        boolean isGalaxySMS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        String[] allColumns;
        if(isGalaxySMS) {
            allColumns = new String[]
                    {
                            Telephony.Mms._ID,
                            Telephony.Mms.MESSAGE_ID,
                            Telephony.Mms.TRANSACTION_ID,
                            Telephony.Mms.MESSAGE_BOX,
                            Telephony.Mms.MESSAGE_TYPE,
                            Telephony.Mms.STATUS,
                            Telephony.Mms.DATE,
                            Telephony.Mms.DATE_SENT,
                            Telephony.Mms.SUBJECT,
                            Telephony.Mms.SUBJECT_CHARSET,
                            Telephony.Mms.TEXT_ONLY,
                            Telephony.Mms.CREATOR
                    };
        }
        else
        {
            allColumns = new String[]
                    {
                            Telephony.Mms._ID,
                            Telephony.Mms.MESSAGE_ID,
                            Telephony.Mms.TRANSACTION_ID,
                            Telephony.Mms.MESSAGE_BOX,
                            Telephony.Mms.MESSAGE_TYPE,
                            Telephony.Mms.STATUS,
                            Telephony.Mms.DATE,
                            Telephony.Mms.DATE_SENT,
                            Telephony.Mms.SUBJECT,
                            Telephony.Mms.SUBJECT_CHARSET,
                            Telephony.Mms.TEXT_ONLY
                    };

        }

        Cursor cursormms = null;
        boolean isGalaxy = isGalaxySMS;
        try {
            // DATE in seconds, so the millisecond cut-off is divided by 1000 before the >=
            // comparison.
            cursormms = context.getContentResolver().query(Telephony.Mms.CONTENT_URI, allColumns,
                    Telephony.Mms.DATE + ">=?",
                    new String[]{Long.toString(beforeDate.getTime() /1000)}, Telephony.Mms.DATE + " ASC");
        }catch(Exception e) {
            // On failure isGalaxy is cleared and the query is retried without CREATOR only for a
            // missing creator column; otherwise cursormms stays null.
            isGalaxy = false;
            e.printStackTrace();
            String errMsg = e.getMessage();
            if (errMsg != null
                    && (errMsg.toLowerCase().contains("no such column") || errMsg.toLowerCase().contains("no such colume"))
                    && errMsg.toLowerCase().contains("creator")) {
                String[] partColumns = new String[]
                        {
                                Telephony.Mms._ID,
                                Telephony.Mms.MESSAGE_ID,
                                Telephony.Mms.TRANSACTION_ID,
                                Telephony.Mms.MESSAGE_BOX,
                                Telephony.Mms.MESSAGE_TYPE,
                                Telephony.Mms.STATUS,
                                Telephony.Mms.DATE,
                                Telephony.Mms.DATE_SENT,
                                Telephony.Mms.SUBJECT,
                                Telephony.Mms.SUBJECT_CHARSET,
                                Telephony.Mms.TEXT_ONLY
                        };
                cursormms = context.getContentResolver().query(Telephony.Mms.CONTENT_URI, partColumns,
                        Telephony.Mms.DATE + ">=?",
                        new String[]{Long.toString(beforeDate.getTime() /1000)}, Telephony.Mms.DATE + " ASC");
            }
        }
        ArrayList<Story.FetchOrCreateParams> fetchOrCreateParamses = new ArrayList<>();
        setScanTitle(timeWindow);
        // nTotal counts every returned row, including rows skipped later, so the progress total is
        // the raw row count.
        int nTotal = (cursormms != null) ? cursormms.getCount() : 0;
        log(Log.DEBUG,"cursormms:"+nTotal);
        int nCurpos = 0;
        // set when an MMS without contents and attachments (download not finished) was found
        boolean bDownloadPending = false;

        while(cursormms != null && cursormms.moveToNext())
        {
            // In modal mode each row first checks the breakout_from_scan preference, letting
            // another part of the app stop the scan; otherwise cb gets the 1-based position and
            // the total, e.g. 3 of 40, and is called once per row, before any filtering. After a
            // breakout the flush and final setResult below still run.
            if(isModal && cb != null) {
                log(Log.DEBUG,"cursormms:"+nTotal);
                if(PreferenceHelper.getBooleanPref("breakout_from_scan", false)) {
                    log(Log.DEBUG,"BREAK OUT");
                    break;
                }
                cb.setCurPosValue(++nCurpos);
                cb.setTotalValue(nTotal);
                cb.call();
            }
            // Logout stops the loop; the rows already collected still reach the subscription check
            // and the final flush.
            if(Application.loginCheckEnabled && !CommonUtils.isAutoLoginSetting2()) {
                log(Log.ERROR, "#################################################");
                log(Log.ERROR, "scanMMS 도중에 로그아웃이 되어 중간에 스캔을 멈추고 빠져나간다.");
                log(Log.ERROR, "#################################################");
                if(cursormms != null) cursormms.close();
                setDefaultTitle();
                break;
            }
            if (cursormms.isNull(3)) {
                log(Log.DEBUG,"cursormms.isNull(3) continue");
                continue;}
            // 0: received message, 1: sent message
            int type;
            // Inbox maps to 0, sent and outbox to 1; other boxes are skipped.
            int nMessageBox = cursormms.getInt(3);
            switch(nMessageBox)
            {
                case Telephony.Mms.MESSAGE_BOX_INBOX:
                    type = 0;
                    break;
                case Telephony.Mms.MESSAGE_BOX_SENT:
                case Telephony.Mms.MESSAGE_BOX_OUTBOX:
                    type = 1;
                    break;
                default:
                    continue;
            }

            String number = null;
            Cursor curPhone = context.getContentResolver().query(Uri.parse("content://mms/"+ cursormms.getString(0)+ "/addr"),
                    new String[] {
                            "msg_id",
                            "type",
                            "contact_id",
                            "address",
                            "charset"},
                    null, null, null);

            // The first FROM address for received or TO address for sent is used; messages with
            // neither are skipped.
            while(curPhone != null && curPhone.moveToNext()) {
                if(number != null) continue;
                switch(curPhone.getInt(1))
                {
                    case 137: // PDU header FROM
                        if(type == 0) number = curPhone.getString(3);
                        break;
                    case 151: // PDU header TO
                        if(type == 1) number = curPhone.getString(3);
                        break;
                    default:
                        break;
                }
            }
            if(curPhone != null) curPhone.close();
            if(number == null) continue;
            Person person = Person.searchPhoneNumber(number);
            // MMS DATE seconds become milliseconds by multiplying by 1000; 0 or less falls back to
            // now.
            Date createdAt = (cursormms.getLong(6) > 0 ? new Date(cursormms.getLong(6) * 1000) : new Date(System.currentTimeMillis()));

            if(person == null) continue;
            // With a contact given, only messages whose looked-up person has the same id are kept.
            if(contactPerson != null && !contactPerson.getId().equals(person.getId())) continue;
            String contents = null;
            ArrayList<StoryAttachment> storyAttachmentsMms = null;
            Cursor curPart = context.getContentResolver().query(Uri.parse("content://mms/"+cursormms.getString(0)+"/part"),
                    new String[]{
                            Telephony.Mms.Part._ID,
                            Telephony.Mms.Part.CHARSET,
                            Telephony.Mms.Part.CONTENT_DISPOSITION,
                            Telephony.Mms.Part.CONTENT_ID,
                            Telephony.Mms.Part.CONTENT_LOCATION,
                            Telephony.Mms.Part.CONTENT_TYPE,
                            Telephony.Mms.Part.FILENAME,
                            Telephony.Mms.Part.NAME,
                            Telephony.Mms.Part.TEXT,
                    },
                    null, null, null);
            while(curPart != null && curPart.moveToNext()) {
                String contentType = curPart.getString(5);
                if (contentType.startsWith("text/")) {
                    if(contents == null)
                        contents = curPart.getString(8);
                    else
                        contents += curPart.getString(8);
                } else if (contentType.startsWith("image/")) {
                    try {
                        String mLocalPath = "content://mms/part/"+curPart.getString(0);
                        if(storyAttachmentsMms == null) storyAttachmentsMms = new ArrayList<>();
                        StoryAttachment storyAttachment = new StoryAttachment();
                        storyAttachment.realmSet$mType(contentType);
                        storyAttachment.realmSet$mLocalPath(mLocalPath);
                        storyAttachmentsMms.add(storyAttachment);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            curPart.close();
            log(Log.DEBUG,"[1]MESSAGE_BOX_SENT(2) 여부 체크 :"+cursormms.getInt(3));
            // The creator test is skipped whenever CREATOR was not fetched, so column 11 is read
            // only when it exists.
            boolean bOutgoing = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isGalaxy && !cursormms.isNull(11) && cursormms.getString(11).equals("io.android.textory"));
            Date transmitted = null;
            if(!cursormms.isNull(7))
                transmitted = new Date(cursormms.getLong(7));
            if(transmitted == null) {
                // Without a stored send date, a message in box 2 with the matching creator gets
                // the current time.
                if(bOutgoing && type == 1 && cursormms.getInt(3) == 2){
                    log(Log.DEBUG,"transmitted = new Date()");
                    transmitted = new Date();
                }
            }
            // The stored id is the transaction id, or the message id when the transaction id is
            // null.
            String pendingServerId = cursormms.getString(2);
            if(pendingServerId == null) pendingServerId = cursormms.getString(1);
            // An MMS with neither text nor images is not stored. A received one may still be
            // downloading, and a sent one that is empty is skipped the same way. The flag is
            // cleared for each row before this check.
            bDownloadPending = false;
            if((contents != null && !contents.equals("")) || (type != 0 && type != 1)) {
                bDownloadPending = false;
            } else if(storyAttachmentsMms == null || storyAttachmentsMms.size() == 0) {
                if(type == 1) {
                    log(Log.DEBUG,"단말 버그로 추정됨. 메세지가 수신되었는데도 단말 outbox 에 뭔가 같이 write 되어 스캔할 때마다 더미 스토리가 계속 추가됨. storytype이 TYPE_SEND_MESSAGE인 경우에도 걸러낸다.");
                } else {
                    log(Log.DEBUG,"수신된 MMS가 있는데 내용도 없고 첨부파일도 없다. 아직 다운로드가 완료가 안된 상태로 보인다. 나중에 다시 inbox를 스캔해야 한다.");
                    log(Log.DEBUG,"fetchOrCreateParamses size는 0은 아니지만 다운로드가 완료된 이후에 다시 스캔해야한다.");
                }
                bDownloadPending = true;
            }
            // Only rows with text or at least one image are queued.
            if(!bDownloadPending) {
                fetchOrCreateParamses.add(new Story.FetchOrCreateParams(null, person, pendingServerId, type, number, createdAt, transmitted, contents, storyAttachmentsMms));
            } else {
                log(Log.DEBUG,"다운로드가 완료된 이후에 이 스토리를 업데이트 하는 로직이 반드시 들어가야 한다.");
            }
            // Full batches are stored without affecting the count reported to cb below.
            if(fetchOrCreateParamses.size() == 100) {
                Story.fetchorcreate(fetchOrCreateParamses, true );
                fetchOrCreateParamses.clear();
            }
            log(Log.DEBUG,"[MMS]FetchOrCreateParams:"+number+"/"+contents);
            setScanTitle(timeWindow);
        }
        // When validSubscription fails the method returns without calling cb, so a caller waiting
        // for the result gets no final call.
        if(!TextoryAccountManager.getInstance().validSubscription(false, true)) {
            if(cursormms != null) cursormms.close();
            setDefaultTitle();
            return ;
        }

        // Starts as the number of rows left after the last full batch; rows flushed inside the
        // loop are not counted.
        int nRealStotyCount = fetchOrCreateParamses.size();
        ArrayList<Story> dummy = new ArrayList<>();

        if(fetchOrCreateParamses.size() > 0) {
            log(Log.DEBUG,"[1]MMS 메세지 스토리에 추가 시작 Story.fetchorcreate CALL : "+fetchOrCreateParamses.size());
            for (Story.FetchOrCreateParams p:fetchOrCreateParamses) {
                log(Log.DEBUG, "fetchOrCreateParamses:"+p.toString());
            }
            // The list returned by fetchorcreate gives the reported count when it is non-null.
            // E.g. 250 kept rows cause flushes at 100 and 200, 50 rows remain, and the count is
            // the size of the list returned for those 50.
            dummy = Story.fetchorcreate(fetchOrCreateParamses, true );
            fetchOrCreateParamses.clear();
        }

        if(cursormms != null) cursormms.close();
        setDefaultTitle();

        if(cb != null) {
            log(Log.DEBUG,"before: cbMms count : "+nRealStotyCount);
            // A null return keeps the count of queued rows instead.
            if(dummy != null) nRealStotyCount = dummy.size();
            log(Log.DEBUG,"after: cbMms count : "+nRealStotyCount);

            cb.setResult(nRealStotyCount);
            cb.call();
        }


        log(Log.DEBUG, "scanMMS END");

    }

    /**
     * Chains with bRealScan and isModal both false.
     */
    static void scanSMS(Person contactPerson, final long tickSince, long timeWindow, final ResultCallback cb) {
        scanSMS(contactPerson, tickSince, timeWindow, cb, false);
    }

    /**
     * Chains with isModal false.
     */
    static void scanSMS(Person contactPerson, final long tickSince, long timeWindow, final ResultCallback cb, boolean bRealScan) {
        scanSMS(contactPerson, tickSince, timeWindow, cb, bRealScan, false);
    }

    /**
     * Imports SMS rows as message stories. Cut-off handling and progress and breakout reporting
     * match the private scanMMS; in addition, a given contact narrows the provider query itself to
     * that contact's number in several formats, and sent rows pass extra duplicate checks before a
     * reference id built from type, person, text hash and time is assigned.
     */
    static void scanSMS(Person contactPerson, final long tickSince, long timeWindow, final ResultCallback cb, boolean bRealScan, boolean isModal) {

        Date beforeDate = new Date(tickSince - timeWindow);

        log(Log.DEBUG,"scanSMS START before : " + beforeDate);
        Context context = Application.getAppContext();

        if(!bRealScan) {
            Date canonicalizedBeforeDate = new Date(PreferenceHelper.getScanSinceTime(beforeDate));
            beforeDate = canonicalizedBeforeDate;

            log(Log.DEBUG,"scanSMS START customized : " + beforeDate);
        }


        // CREATOR becomes column 5 only on Lollipop and later.
        boolean isGalaxySMS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        String[] allColumns;
        if(isGalaxySMS)
        {
            allColumns = new String[]{
                    Telephony.Sms.TYPE,
                    Telephony.Sms.ADDRESS,
                    Telephony.Sms.BODY,
                    Telephony.Sms.DATE,
                    Telephony.Sms.DATE_SENT,
                    Telephony.Sms.CREATOR
            };

        }
        else
        {
            allColumns = new String[]{
                    Telephony.Sms.TYPE,
                    Telephony.Sms.ADDRESS,
                    Telephony.Sms.BODY,
                    Telephony.Sms.DATE,
                    Telephony.Sms.DATE_SENT
            };
        }
        String selection = "";
        String[] selectionArgs = null;
        // The address filter is only built when the contact has a number; otherwise the date bound
        // alone is used.
        if(contactPerson != null && contactPerson.getContactPhoneNumber() != null) {
            String pNumber = contactPerson.getContactPhoneNumber();
            try {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                PhoneStateMonitor pm = PhoneStateMonitor.getActiveInstance();
                String countryIso = "KR";
                if(pm != null && pm.countryIso != null) {
                    countryIso = pm.countryIso.toUpperCase();
                }
                // The parse region is the upper-cased countryIso of the active PhoneStateMonitor
                // when both exist, otherwise DeviceUtils.getCountryCode().
                Phonenumber.PhoneNumber phoneNumber =
                        phoneUtil.parse(pNumber, (pm == null || (pm != null && pm.countryIso == null)) ? DeviceUtils.getCountryCode() : countryIso);
                // ADDRESS is compared as stored text, so the raw number and three formatted forms
                // are offered; for the number 2015550123 parsed for region US these are (201)
                // 555-0123, +1 201-555-0123 and +12015550123.
                selection = Telephony.Sms.DATE + ">=? AND ("
                                                    + Telephony.Sms.ADDRESS + "=? OR "
                                                    + Telephony.Sms.ADDRESS + "=? OR "
                                                    + Telephony.Sms.ADDRESS + "=? OR "
                                                    + Telephony.Sms.ADDRESS + "=?)";
                // The first argument binds the DATE bound, the other four the address alternatives
                // in the order of the selection.
                selectionArgs = new String[]{
                        Long.toString(beforeDate.getTime()),
                        pNumber,
                        phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL),
                        phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL),
                        phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
                };

            } catch (Exception ex) {
                // If parsing or formatting throws, the filter falls back to an exact match on the
                // raw number only.
                ex.printStackTrace();
                selection = Telephony.Sms.DATE + ">=? AND "
                                                + Telephony.Sms.ADDRESS + "=?";
                selectionArgs = new String[]{
                        Long.toString(beforeDate.getTime()),
                        pNumber

                };

            }
        }
        else
            {
                // SMS DATE is in milliseconds, so unlike the MMS scans the cut-off is used without
                // dividing by 1000.
                selection = Telephony.Sms.DATE + ">=?";
                selectionArgs = new String[]{
                        Long.toString(beforeDate.getTime())};
            }


        Cursor cursorsms = null;
        log(Log.DEBUG, "INBOX select 조건 : "+selection+beforeDate.getTime());
        boolean isGalaxy = isGalaxySMS;
        try {
            cursorsms = context.getContentResolver().query(Telephony.Sms.CONTENT_URI, allColumns,
                    selection, selectionArgs,
                    Telephony.Sms.DATE + " ASC");
        }catch(Exception e) {
            // Same CREATOR fallback as the MMS queries; on any other error cursorsms stays null
            // and no row is read.
            isGalaxy = false;
            e.printStackTrace();
            String errMsg = e.getMessage();
            if (errMsg != null
                    && (errMsg.toLowerCase().contains("no such column") || errMsg.toLowerCase().contains("no such colume"))
                    && errMsg.toLowerCase().contains("creator")) {
                String[] partColumns = new String[]{
                        Telephony.Sms.TYPE,
                        Telephony.Sms.ADDRESS,
                        Telephony.Sms.BODY,
                        Telephony.Sms.DATE,
                        Telephony.Sms.DATE_SENT
                };
                cursorsms = context.getContentResolver().query(Telephony.Sms.CONTENT_URI, partColumns,
                        selection, selectionArgs,
                        Telephony.Sms.DATE + " ASC");
            }
        }


        ArrayList<Story.FetchOrCreateParams> fetchOrCreateParamses = new ArrayList<>();
        setScanTitle(timeWindow);
        int nTotal = (cursorsms != null) ? cursorsms.getCount() : 0;
        log(Log.DEBUG,"cursor:"+nTotal);
        int nCurpos = 0;
        while(cursorsms != null && cursorsms.moveToNext())
        {
            // The breakout preference is checked before the progress update, so a breakout row is
            // not reported to cb.
            if(isModal && cb != null) {
                if(PreferenceHelper.getBooleanPref("breakout_from_scan", false)) {
                    log(Log.DEBUG,"BREAK OUT");
                    break;
                }
                log(Log.DEBUG, "cursor:"+nTotal);
                cb.setCurPosValue(++nCurpos);
                cb.setTotalValue(nTotal);
                cb.call();
            }
            // Logout stops the loop; collected rows still reach the subscription check and the
            // final flush.
            if(Application.loginCheckEnabled && !CommonUtils.isAutoLoginSetting2()) {
                log(Log.ERROR, "#################################################");
                log(Log.ERROR, "scanSMS 도중에 로그아웃이 되어 중간에 스캔을 멈추고 빠져나간다.");
                log(Log.ERROR, "#################################################");
                if(cursorsms != null) cursorsms.close();
                setDefaultTitle();
                break;
            }
            if(cursorsms.isNull(0)) continue;
            // 0: received message, 1: sent message
            int type;
            // Column 0 is TYPE here: inbox maps to 0, outbox and sent to 1, and all other types
            // are skipped.
            int nMessageBox = cursorsms.getInt(0);
            switch(nMessageBox)
            {
                case Telephony.Sms.MESSAGE_TYPE_INBOX:
                    type = 0;
                    break;
                case Telephony.Sms.MESSAGE_TYPE_OUTBOX:
                case Telephony.Sms.MESSAGE_TYPE_SENT:
                    type = 1;
                    break;
                default:
                    continue;
            }
            // Rows with a null or empty address cannot be matched to a person and are skipped.
            if(cursorsms.isNull(1)) continue;
            String number = cursorsms.getString(1);
            if(number.equals("")) continue;
            Date createdAt = (cursorsms.getLong(3) > 0 ? new Date(cursorsms.getLong(3)) : new Date(System.currentTimeMillis()));
            // A given contact must match the number with matchPhoneNumber and is then used
            // directly; without a contact the number is looked up.
            if(contactPerson != null && !contactPerson.matchPhoneNumber(number)) continue;
            Person person = (contactPerson != null ? contactPerson : Person.searchPhoneNumber(number));
            if(person == null) continue;
            String contents = cursorsms.getString(2);
            // Column 5 exists only when CREATOR was fetched; isGalaxy guards the read.
            boolean bOutgoing = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isGalaxy && !cursorsms.isNull(5) && cursorsms.getString(5).equals("io.android.textory"));
            Date transmitted = null;
            // DATE_SENT is in milliseconds for SMS and is taken as stored, so 0 becomes the epoch
            // date tested below.
            if(!cursorsms.isNull(4))
                transmitted = new Date(cursorsms.getLong(4));

            if(transmitted == null) {
                if(bOutgoing && type == 1 && cursorsms.getInt(0) == 2){
                    transmitted = new Date();}
            }
            // A DATE_SENT of exactly 0 triggers duplicate handling. Sent rows without the matching
            // creator are skipped when the person's last message is within 1500 ms (checked only
            // before Lollipop or without CREATOR), otherwise transmitted becomes createdAt; sent
            // rows with that creator are skipped within 5 * 60000 = 300,000 ms of the last
            // message; received rows are always skipped.
            if(transmitted != null && transmitted.getTime() == 0 ) {
                if(type == 1 && !bOutgoing) {
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isGalaxy)) {
                        Story dummy = Story.fetchLastMessage(person.getPersonId());
                        // E.g. last message at 10,000 ms and this row at 11,000 ms: 10,000 + 1500
                        // >= 11,000, so the row is skipped.
                        if(dummy != null && (dummy.getCreateAt().getTime() + 1500 >= createdAt.getTime())) continue;
                    }
                    transmitted = createdAt;
                } else if (type == 1 && bOutgoing) {
                    // Example: a last message at 0 ms hides rows up to 300,000 ms, so a row at
                    // 250,000 ms is skipped.
                    Story dummy = Story.fetchLastMessage(person.getPersonId());
                    if(dummy != null && (dummy.getCreateAt().getTime() + 5*60000 >= createdAt.getTime())) continue;
                } else {
                    log(Log.DEBUG,"continue 처리");
                    continue;
                }
            }
            // Received rows without the matching creator take DATE exactly as stored, even 0,
            // instead of the now fallback above; since createdAt is part of the reference id, the
            // current time would give the same message a new id on every scan.
            if(type == 0 && !bOutgoing) {
                createdAt = new Date(cursorsms.getLong(3));
                log(Log.DEBUG, "SMS 스캔:수신된 메세지는 반드시 저장되어있는 시간을 그대로 사용해야 한다. 스캔하는 타이밍의 현재시간을 createdAt으로 할당할 경우 중복등록될 수 있다. created:"+createdAt+"/"+cursorsms.getLong(3));
            }

            // Format is type-personId-contentsHash-createdAtMillis, e.g. type 1, person id abc,
            // hash -42 and time 1,600,000,000,000 give 1-abc--42-1600000000000; %d follows the
            // digits of the default locale.
            String referenceId = String.format(Locale.getDefault(), "%d-%s-%d-%d", type, person.getPersonId(), contents.hashCode(), createdAt.getTime());
            log(Log.DEBUG,"SMS 스캔 후 등록: referenceid:"+referenceId);
            // For sent rows the reference id is already built with createdAt, and transmitted is
            // then set to the same date.
            if(type == 1){
                log(Log.DEBUG,"created:"+createdAt+"/transmitted:"+transmitted);
                transmitted = createdAt;
                // Sent rows whose DATE is null are skipped at this point.
                if(cursorsms.isNull(3)) {
                    log(Log.DEBUG,"스토리 중복 등록 방지 체크[1]:continue:");
                    continue;
                }
                // For sent rows dated within the last 30 * 60000 = 1,800,000 ms, a CREATOR that is
                // present and differs from io.android.textory leads to acceptance with a log line.
                if((new Date(cursorsms.getLong(3))).getTime() > (new Date(System.currentTimeMillis() - 30 * 60000)).getTime()) {
                    if(!cursorsms.isNull(5) && !cursorsms.getString(5).equals("io.android.textory"))
                        log(Log.DEBUG,"다른 메세지앱에서 작성한 것이므로 등록 허용 ");
                    else {
                        if(transmitted != createdAt) {
                            log(Log.DEBUG,"스토리 중복 등록 방지 체크[2]:continue:");
                            continue;
                        }
                        log(Log.DEBUG,"위에서 cursor.getLong(4) 값이 삼성폰에서 소프트웨어 업데이트된 이후에 뭔가 바뀐 것 같다. 보낸 메세지함이 등록되지 않는 현상 발생. 등록되도록 수정.");
                    }
                }
            }

            // The reference id fills the id slot; SMS stories carry no attachments.
            fetchOrCreateParamses.add(new Story.FetchOrCreateParams(null, person, referenceId, type, number, createdAt, transmitted, contents, null));


            // Full batches are stored with false as the second argument and are not counted for
            // cb.
            if(fetchOrCreateParamses.size() == 100) {

                Story.fetchorcreate(fetchOrCreateParamses, false );

                fetchOrCreateParamses.clear();
            }
            setScanTitle(timeWindow);
        }
        // A failed subscription check returns without flushing the remainder or calling cb.
        if(!TextoryAccountManager.getInstance().validSubscription(false, true)) {
            if(cursorsms != null) cursorsms.close();
            setDefaultTitle();
            return ;
        }
        // Count of rows left after the last full batch, replaced below by the size of a non-null
        // returned list.
        int nRealStotyCount = fetchOrCreateParamses.size();
        ArrayList<Story> dummy = new ArrayList<>();
        if(fetchOrCreateParamses.size() > 0) {
            log(Log.DEBUG, "수신받은 SMS 메세지 스토리에 추가 시작 Story.fetchorcreate CALL");
            dummy = Story.fetchorcreate(fetchOrCreateParamses, false );
            fetchOrCreateParamses.clear();
        }


        if(cursorsms != null) cursorsms.close();
        setDefaultTitle();

        // cb receives only the count from the final batch and is called once.
        if(cb != null) {
            log(Log.DEBUG,"before: cbSms count : "+nRealStotyCount);
            if(dummy != null) nRealStotyCount = dummy.size();
            log(Log.DEBUG,"after: cbSms count : "+nRealStotyCount);
            cb.setResult(nRealStotyCount);
            cb.call();
        }

        log(Log.DEBUG, "scanSMS END");

    }

    /**
     * Runs scanSMS then the private scanMMS for the same window under messageScanLockObject, with
     * cut-off adjustment and no modal progress. It returns early, calling neither callback, when
     * no account is fetched or the contact has no number.
     */
    static public void scanMessage(Person contactPerson, final long tickSince, long timeWindow, final ResultCallback cbSms, final ResultCallback cbMms)  {

        if(TextoryAccountManager.getInstance().fetchAccount() == null) return;

        if(contactPerson != null && (contactPerson.getContactPhoneNumber() == null || contactPerson.getContactPhoneNumber().equals(""))) {
            log(Log.DEBUG,"연락처에 번호가 없어 스캔(scanMessage)할 필요가 없다.");
            return;
        }

        synchronized(messageScanLockObject) {


            scanSMS(contactPerson, tickSince, timeWindow, cbSms);

            scanMMS(contactPerson, tickSince, timeWindow, cbMms);

            // Application.lastMessageScanDate is updated only when NetworkUtils reports no
            // network.
            if(NetworkUtils.isNoNetwork()) Application.lastMessageScanDate = new Date();
        }

    }

    /**
     * Chains with isModal false.
     */
    static public void scanMessage(Person contactPerson, final long tickSince, long timeWindow, final ResultCallback cbSms, final ResultCallback cbMms, boolean bRealScan)  {

        scanMessage(contactPerson, tickSince, timeWindow, cbSms, cbMms, bRealScan, false);

    }

    /**
     * Same as the five-argument form but passes bRealScan and isModal through, so a modal caller
     * gets per-row progress on cbSms during the SMS pass and on cbMms during the MMS pass.
     */
    static public void scanMessage(Person contactPerson, final long tickSince, long timeWindow, final ResultCallback cbSms, final ResultCallback cbMms, boolean bRealScan, boolean isModal)  {

        if(TextoryAccountManager.getInstance().fetchAccount() == null) return;

        if(contactPerson != null && (contactPerson.getContactPhoneNumber() == null || contactPerson.getContactPhoneNumber().equals(""))) {log(Log.DEBUG,"연락처에 번호가 없어 스캔(scanMessage)할 필요가 없다.");return;}

        // Holding the lock for both passes keeps the SMS and MMS scans of one call together;
        // another scanMessage waits until both finish.
        synchronized(messageScanLockObject) {

            scanSMS(contactPerson, tickSince, timeWindow, cbSms, bRealScan, isModal);
            scanMMS(contactPerson, tickSince, timeWindow, cbMms, bRealScan, isModal);

            if(NetworkUtils.isNoNetwork()) Application.lastMessageScanDate = new Date();
        }

    }

    /**
     * Sends DEFAULT through StoryManager; every time-window scan calls it when it finishes or
     * stops early.
     */
    private static void setDefaultTitle() {
        StoryManager.sendNotifier("DEFAULT", null);
    }

    // the scan title is only shown for scans covering 30 minutes or more
    private static void setScanTitle(long timeWindow) {
        // 1,800,000 ms is 30 minutes: a 3,600,000 ms window sends SCAN, a 600,000 ms window sends
        // nothing. Scans call this after each kept row, so one long scan can send many SCAN
        // notifications.
        if(timeWindow >= 1800000L) {
            StoryManager.sendNotifier("SCAN", null);
        }
    }
}
