/*
 * Handles taps on notification actions, chosen by the intent's action string. APP_UPDATE_CLICK and
 * APP_DIALER_CLICK open the store page or CallActivity and cancel the message notification without
 * reading extras. The other actions read the sender's number, cache id, SMS flag and body from the
 * extras, look up a cached Person, and then mute, mark as spam, mark as read or send a quick
 * reply, leaving the work to TagManager, MessageUtils and NotificationHelper.
 */
package io.android.textory.broadcastReceiver;

import android.app.RemoteInput;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import io.android.textory.Application;
import io.android.textory.call.CallActivity;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.NotificationHelper;
import io.android.textory.util2.TagManager;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.story.Story;

import java.util.ArrayList;
import java.util.Date;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Both branches print, so every level from VERBOSE up reaches logcat under the
     * NotificationReceiver tag.
     */
    static void log(int level, String str) {
        if(level >= Log.VERBOSE){
            if (level >= Log.ERROR) {
                Log.println(level, "NotificationReceiver", str);
            }
            else {
                Log.println(level, "NotificationReceiver", str);

            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        log(Log.DEBUG, "onReceive:" + action);

        // 앱 업데이트 버튼 클릭
        if ("APP_UPDATE_CLICK".equals(action)) {
            log(Log.DEBUG, "앱 업데이트 클릭");
            // Google Play 이동
            Uri uri = Uri.parse("market://details?id=" + Application.c().getPackageName());
            Intent appUpdateIntent = new Intent(Intent.ACTION_VIEW, uri);
            appUpdateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                Application.c().startActivity(appUpdateIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

            NotificationHelper.cancelMessageNotification();
            return;
        }

        // 다이얼러 버튼 클릭
        if ("APP_DIALER_CLICK".equals(action)) {
            log(Log.DEBUG, "앱 다이얼러 클릭");
            Intent appDialerIntent = new Intent(Application.c(), CallActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an activity.
            appDialerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Application.c().startActivity(appDialerIntent);

            NotificationHelper.cancelMessageNotification();
            return;
        }


        // With no extras, phoneNumber and content stay empty and isSms stays true; with extras, a
        // missing key gives null for the strings and false for isSms.
        Bundle extras = intent.getExtras();
        String phoneNumber = "";
        if(extras != null) {
            phoneNumber = extras.getString("phoneNumber");
        }

        String personCacheId = "";
        if(extras != null) {
            personCacheId = extras.getString("extra_person_cache_id");
        }

        // The lookup result may be null; each case below checks it and falls back to phoneNumber
        // where it needs a sender.
        Person person = PersonManager.getInstance().getPersonCache(personCacheId);
        boolean isSms = true;
        if(extras != null) {
            isSms = extras.getBoolean("isSms");
        }

        String content = "";
        if(extras != null) {
            content = extras.getString("content");
        }

        switch (action) {
            // 알림 끄기 기능 클릭
            case "ALARM_OFF_CLICK":
                log(Log.DEBUG, "알림 해제 기능 클릭");
                // ALARM_OFF_CLICK mutes the person, cancels the notification itself, then stamps
                // and saves the person; it returns instead of breaking, so the cancel after the
                // switch is not repeated.
                if(person != null) {
                    TagManager.getInstance().muteNotify(person);
                }
                NotificationHelper.cancelNotificationForPhone(phoneNumber);
                if(person != null) {
                    person.setUpdatedAt(new Date());
                    PersonManager.getInstance().setPerson(person, false, false, false);
                }
                return;
            // 스팸 등록 기능 클릭
            case "SPAM_ADD_CLICK":
                log(Log.DEBUG, "스팸 등록 기능 클릭");
                if(person != null) {
                    TagManager.getInstance().markAsSpam(person);
                }
                // Breaking rather than returning lets the cancel after the switch remove this
                // number's notification.
                break;
            // 읽음 처리
            case "READ_DONE_CLICK":
                log(Log.DEBUG, "읽음 처리");
                // Unread counts are decremented per contact when a person is known, otherwise per
                // phone number.
                if(person != null) {
                    MessageUtils.decrementContactCounts(person.getRawContact());
                } else {
                    MessageUtils.decrementReceivedCount(phoneNumber);
                }
                // Provider rows are marked read only while this app is the default SMS app: MMS by
                // number alone, SMS by number and body.
                if ( CommonUtils.isDefaultSmsApp() ) {
                    if(isSms == false) {
                        MessageUtils.markMmsReadForNumber(context, phoneNumber);
                    } else{
                        MessageUtils.markInboxSmsRead(context, phoneNumber, content);
                    }
                }
                NotificationHelper.refreshBadgeCount();
                break;
            case "QUICK_REPLY":
            {
                log(Log.DEBUG, "QUICK_REPLY");
                // Reply text is read through RemoteInput only on API levels above KITKAT_WATCH;
                // older devices return without sending or marking anything read.
                if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH ) {
                    return;
                }
                Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
                if (remoteInput != null){
                    CharSequence quickReplyResult = remoteInput.getCharSequence("QUICK_REPLY");
                    log(Log.DEBUG, "quickReplyResult:" + quickReplyResult);
                    ArrayList<Person> receivers = new ArrayList<>();
                    // A single recipient: the cached person if present, else a Person looked up by
                    // phone number.
                    receivers.add(person == null ? Person.searchPhoneNumber(phoneNumber) : person);
                    Story.createmessaging( receivers, quickReplyResult.toString(), null, -1L);
                }

                // After sending, the conversation is marked read with the same steps as
                // READ_DONE_CLICK.
                if( person != null) {
                    MessageUtils.decrementContactCounts(person.getRawContact());
                } else {
                    MessageUtils.decrementReceivedCount(phoneNumber);
                }
                if ( CommonUtils.isDefaultSmsApp() ) {
                    if(isSms == false) {
                        MessageUtils.markMmsReadForNumber(context, phoneNumber);
                    } else{
                        MessageUtils.markInboxSmsRead(context, phoneNumber, content);
                    }
                }
                NotificationHelper.refreshBadgeCount();

                break;
            }
            // Any other action returns here, before the final notification cancel.
            default:
                return;

        }

        // 상태바 알림 메시지 제거
        NotificationHelper.cancelNotificationForPhone(phoneNumber);
    }

}
