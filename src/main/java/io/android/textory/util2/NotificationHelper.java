/*
 * Builds and posts the app's status-bar notifications: incoming-message alerts with read, mute and
 * quick-reply actions, update or notice alerts, and schedule reminders. It also registers
 * notification channels and pushes launcher badge counts. Message and update notifications share
 * the fixed id 369248125, so each new one replaces the one before it. The phone number of the last
 * message notification is saved to a preference, so cancelNotificationForPhone can clear it when
 * asked for that number. Schedule notifications use the schedule's primary-key hash as their id
 * instead, so several can be shown at once. On Android O and later, createNotificationChannels
 * must run before anything is posted, because the builders name the "message" and "notice"
 * channels.
 */
package io.android.textory.util2;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.schedule.DailyScheduleActivity;
import io.android.textory.app.activity.story.StoryActivity;
import io.android.textory.broadcastReceiver.NotificationReceiver;
import io.android.textory.model.person.Person;
import io.android.textory.model.schedule.Schedule;
import io.android.textory.model.story.Story;
import io.android.textory.network.ScreenStateMonitor;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no fields beyond TAG; every method works from the context it is given or from
 * Application.getContext().
 */
public class NotificationHelper {

    /**
     * Used as the log tag and as the wake-lock tag in acquireWakeLock.
     */
    public static final String TAG = "o";

    /**
     * Clears whatever currently sits under the shared id, whether a message or an update
     * notification. The saved last phone number is left as it is.
     */
    public static void cancelMessageNotification() {
        NotificationManagerCompat.from(Application.getContext()).cancel(369248125);
    }

    /**
     * A message prints only when priority is at least Log.ERROR (6), which already covers the >= 2
     * test. Example: log(Log.DEBUG, ...) gives 3 >= 6, which is false, so nothing is written.
     */
    static void log(int priority, String message) {
        if (priority >= 2 && priority >= android.util.Log.ERROR) {
            android.util.Log.println(priority, TAG, message);
        }
    }

    /**
     * Must be called only on API 26 or later, because NotificationChannel and
     * NotificationChannelGroup do not exist on older releases.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createNotificationChannels(Context context) {
        // The group id and the display name are both the package string.
        String group = "io.android.textory";
        String groupName = "io.android.textory";

        NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(group, groupName);
        // The group is registered first so the setGroup calls below point at a group the system
        // already knows.
        getNotificationManager(context).createNotificationChannelGroup(notificationChannelGroup);

        // This manager, taken from the application context, is used only to look up existing
        // channels. Creation goes through getNotificationManager(context).
        NotificationManager notificationManager = Application.getContext().getSystemService(NotificationManager.class);


        //메세지 앱
        {
            // For a channel that already exists, only its name is refreshed from resources and
            // re-registered. The system keeps the user's own settings for an existing id, so
            // importance, light and lockscreen values are set only on first creation.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("message");
            if (notificationChannel != null) {
                log(android.util.Log.DEBUG, "메세지 채널 이미 있음");
                notificationChannel.setName(context.getString(R.string.notification_channel_message_title));
            } else {

                // High importance lets incoming messages appear as heads-up notifications.
                notificationChannel = new NotificationChannel(
                        "message"
                        , context.getString(R.string.notification_channel_message_title)
                        , NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(context.getString(R.string.notification_channel_message_description));
                notificationChannel.setGroup(group);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            }
            getNotificationManager(context).createNotificationChannel(notificationChannel);
        }

        //코멘트
        {
            // Follows the same pattern as the message channel, but uses default importance, so the
            // alert makes sound without a heads-up display.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("comment");
            if (notificationChannel != null) {
                log(android.util.Log.DEBUG, "커멘트 채널 이미 있음");
                notificationChannel.setName(context.getString(R.string.notification_channel_comment_title));
            } else {


                notificationChannel = new NotificationChannel(
                        "comment"
                        , context.getString(R.string.notification_channel_comment_title)
                        , NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(context.getString(R.string.notification_channel_comment_description));
                notificationChannel.setGroup(group);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            }
            getNotificationManager(context).createNotificationChannel(notificationChannel);


        }

        //노티스
        {
            // The update, schedule and daily-schedule builders below all post to this channel.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("notice");
            if (notificationChannel != null) {
                log(android.util.Log.DEBUG, "노티스 채널 이미 있음");
                notificationChannel.setName(context.getString(R.string.notification_channel_notice_title));
            } else {

                notificationChannel = new NotificationChannel(
                        "notice"
                        , context.getString(R.string.notification_channel_notice_title)
                        , NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(context.getString(R.string.notification_channel_notice_description));
                notificationChannel.setGroup(group);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            }
            getNotificationManager(context).createNotificationChannel(notificationChannel);
        }
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Sends a BADGE_COUNT_UPDATE broadcast carrying the package name, the launcher activity class
     * and the count. If no receiver handles that action, the broadcast has no effect.
     */
    public static void sendBadgeCount(Context context, int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // This is an empty string when no launcher activity resolves (see
        // getLauncherActivityName).
        intent.putExtra("badge_count_class_name", getLauncherActivityName(context));
        intent.putExtra("badge_count", count);
        context.sendBroadcast(intent);
    }


    /**
     * Posts an incoming-message notification. It returns early when message alarms are off or the
     * matched contact is muted. Otherwise it builds a tap intent into StoryActivity and broadcast
     * actions for NotificationReceiver, posts under the shared id, records the number and wakes
     * the screen. The contact comes from looking up phoneNumber, not from the person argument.
     */
    public static void showMessageNotification(Context context, final Person person, String title, String contents, String phoneNumber, Bitmap bitmap, boolean isSms) {
        // This global switch is checked first, so when it is off nothing is posted or saved.
        if (!MessageUtils.isMessagingAlarmEnabled()) {
            return;
        }

        String contentTitle;

        Intent intent = new Intent(context, StoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("start_main_activity", "STORY");

        // A null result is allowed: the tap then opens StoryActivity without person extras, and
        // each action intent carries an empty person id.
        Person findPerson = Person.searchPhoneNumber(phoneNumber);
        if (findPerson != null) {
            log(android.util.Log.DEBUG, "findPerson:" + findPerson.getId());

            // The per-contact mute check runs before anything is posted, so a muted contact also
            // leaves the saved last number unchanged.
            if (TagManager.getInstance().isNotificationOff(findPerson)) {
                log(android.util.Log.DEBUG, "알림 해제 되어있어 Notification을 띄우지 않는다.");
                return;
            }


            //직접 채팅으로 넘어가도록
            intent.putExtra("extra_person_cache_id", findPerson != null ? findPerson.getId() : "");
            intent.putExtra("extra_from", 2);
            intent.putExtra("extra_mode", 0);
        }

        intent.putExtras(bundle);
        // CLEAR_TOP with SINGLE_TOP reuses an existing StoryActivity. Activities above it are
        // closed, and it gets the new extras through onNewIntent instead of being created again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT gives one shared PendingIntent slot, so each
        // call overwrites the extras of the previous one. This matches there being only one
        // message notification at a time.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        //-----------------------------------------
        //Intent broadcast Intent READ DONE
        Intent readDoneIntent = new Intent(context, NotificationReceiver.class);
        readDoneIntent.setAction("READ_DONE_CLICK");
        readDoneIntent.putExtra("extra_person_cache_id", findPerson != null ? findPerson.getId() : "");
        readDoneIntent.putExtra("phoneNumber", phoneNumber);
        readDoneIntent.putExtra("isSms", isSms);
        readDoneIntent.putExtra("content", contents);

        // The read, alarm-off and reply intents all use request code 0. They stay separate
        // PendingIntents because their action strings differ, and intent matching compares the
        // action.
        PendingIntent readDoneIntentSender = PendingIntent.getBroadcast(context, 0, readDoneIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        //-----------------------------------------


        //-----------------------------------------
        //Intent broadcast Intent ALRAM OFF
        Intent alarmOffIntent = new Intent(context, NotificationReceiver.class);
        alarmOffIntent.setAction("ALARM_OFF_CLICK");
        alarmOffIntent.putExtra("extra_person_cache_id", findPerson != null ? findPerson.getId() : "");
        alarmOffIntent.putExtra("phoneNumber", phoneNumber);

        // Its extras carry the person id and phone number for NotificationReceiver to act on.
        PendingIntent alarmOffIntentSender = PendingIntent.getBroadcast(context, 0, alarmOffIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        //-----------------------------------------


        //-----------------------------------------
        //Intent broadcast Intent SPAM ADD
        Intent spamAddIntent = new Intent(context, NotificationReceiver.class);
        spamAddIntent.setAction("SPAM_ADD_CLICK");
        spamAddIntent.putExtra("extra_person_cache_id", findPerson != null ? findPerson.getId() : "");
        spamAddIntent.putExtra("phoneNumber", phoneNumber);

        PendingIntent.getBroadcast(context, 0, spamAddIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        //-----------------------------------------

        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The O+ constructor ties the notification to the "message" channel, which
            // createNotificationChannels must already have created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(context, "message");
            } else {
                builder = new Notification.Builder(context);
            }
        }

        // Example: a matched contact named "Kim" gives the title "Kim". No match, a null name or
        // an empty name all fall back to the title argument.
        contentTitle = findPerson != null && findPerson.getDisplayName() != null && !findPerson.getDisplayName().equals("") ? findPerson.getDisplayName() : title;

        builder.setContentTitle(contentTitle);
        builder.setContentText(contents);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setStyle(new Notification.BigTextStyle().bigText(contents));

        // Defaults and priority take effect only below O. From O on, the channel's settings govern
        // sound, vibration and importance.
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        builder.setContentIntent(contentIntent);

        // Both branches set the same priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // JELLY_BEAN
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }


        // PreferenceHelper.isAllindaBuild() picks which of two launcher drawables becomes the
        // small icon.
        int iconID = PreferenceHelper.isAllindaBuild()
                ? R.drawable.ic_small_launcher_allinda
                : R.drawable.ic_small_launcher_textory;

        builder.setSmallIcon( iconID );




        //두잇, 알람끄기 액션
        if (isSms) {
            // The read-done action is added only for SMS. The alarm-off action below is always
            // added, so actions appear in the order read-done, alarm-off, reply.
            builder.addAction(R.drawable.ic_done_black_24dp, context.getString(R.string.notification_read_done), readDoneIntentSender);
        }


        builder.addAction(R.drawable.ic_alarm_off_black_24dp, context.getString(R.string.notification_alarm_off), alarmOffIntentSender);

        //안드로이드 7.0 부터 빠른 답장
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isSms)) {
            // NotificationReceiver has to read the typed text with
            // RemoteInput.getResultsFromIntent under this same "QUICK_REPLY" key.
            RemoteInput remoteInput = new RemoteInput.Builder("QUICK_REPLY")
                    .setLabel(context.getString(R.string.notif_action_reply))
                    .build();


            // 빠른 답장 INTENT
            Intent quickReplyIntent = new Intent(context, NotificationReceiver.class);
            quickReplyIntent.setAction("QUICK_REPLY");
            quickReplyIntent.putExtra("extra_person_cache_id", findPerson != null ? findPerson.getId() : "");
            quickReplyIntent.putExtra("phoneNumber", phoneNumber);
            // This one must be FLAG_MUTABLE, so the system can add the RemoteInput result to the
            // intent. An immutable intent would arrive without the reply text.
            PendingIntent quickReplyIntentSender = PendingIntent.getBroadcast(context, 0, quickReplyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            Notification.Action action =
                    new Notification.Action.Builder(R.drawable.ic_reply_black_24dp,
                            context.getString(R.string.notif_action_reply),
                            quickReplyIntentSender)
                            .addRemoteInput(remoteInput)
                            .setAllowGeneratedReplies(true)
                            .build();

            // Added last, so it appears after the alarm-off action.
            builder.addAction(action);
        }


        if (bitmap != null) {
            // A bitmap switches the expanded view to the picture, and the long text is no longer
            // shown there.
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(bitmap));
        }
        // The fixed id means this replaces any earlier message or update notification instead of
        // stacking with it.
        NotificationManagerCompat.from(context).notify(369248125, builder.build());

        //해당 알림을 취소하기 위해 현재 알림의 phone number를 preference 해놓는다.
        PreferenceHelper.setStringPref("last_notification_phonenumber", phoneNumber);

        //스크린이 깨어있는지 체크해서 화면이 깨지지 않았으면 깨워준다
        if (!ScreenStateMonitor.getInstance(Application.getContext()).isScreenOn()) {
            // The wake lock is taken only when the screen is off, so an already-lit screen is left
            // alone.
            ScreenStateMonitor.getInstance(Application.getContext()).acquireWakeLock();
        }

    }

    /**
     * Posts a notice-channel notification. Tapping it opens this package's store page, and its
     * single action button broadcasts to NotificationReceiver. Example: code "APP_DIALER_CLICK"
     * gives that action with the dialer title. "APP_UPDATE_CLICK" gives that action with the
     * update title. Any other code, including null, gives "BIZTALK_RECV_CLICK" with the update
     * title.
     */
    public static void showUpdateNotification(Context context, String title, String contents, String code) {

        //App Store 주소
        String appStoreURI = "market://details?id=" + context.getPackageName();

        //Play Store Intent
        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreURI));
        // NEW_TASK lets the store activity start from a notification tap, where no calling
        // activity task exists.
        playStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // This also uses request code 0, like the message content intent. Their intents differ, so
        // they do not overwrite each other.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, playStoreIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //-----------------------------------------
        Intent broadcastIntent = new Intent(context, NotificationReceiver.class);
        if (code != null && code.equals("APP_DIALER_CLICK")) {
            log(android.util.Log.DEBUG, "다이얼러 노티를 띄워야 한다.");
            broadcastIntent.setAction("APP_DIALER_CLICK");
        } else {
            broadcastIntent.setAction((code != null && code.equals("APP_UPDATE_CLICK")) ? "APP_UPDATE_CLICK" : "BIZTALK_RECV_CLICK");
        }

        // Only the action string separates this broadcast from the message actions, which go to
        // the same receiver with the same request code.
        PendingIntent appUpdateSender = PendingIntent.getBroadcast(context, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        //-----------------------------------------

        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The builder is made from the application context, not from the context argument.
                builder = new Notification.Builder(Application.getContext(), "notice");
            } else {
                builder = new Notification.Builder(Application.getContext());
            }
        }

        builder.setContentTitle(title);
        builder.setContentText(contents);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setStyle(new Notification.BigTextStyle().bigText(contents));

        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        builder.setContentIntent(contentIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // JELLY_BEAN
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }

        String actionTitle = context.getString((code != null && code.equals("APP_DIALER_CLICK")) ? R.string.notification_app_dialer_title : R.string.notification_app_update);

        int resourceId = PreferenceHelper.isAllindaBuild()
                ? R.drawable.ic_small_launcher_allinda
                : R.drawable.ic_small_launcher_textory;

        // addAction returns the builder itself, which lets the small icon be set in the same
        // chain.
        builder.addAction(
                R.drawable.baseline_update_black_24,
                actionTitle,
                appUpdateSender)
                .setSmallIcon( resourceId );


        // It shares id 369248125 with message notifications, so an update notice and a message
        // alert replace each other.
        NotificationManagerCompat.from(context).notify(369248125, builder.build());
    }

    /**
     * The static synchronized lock serializes concurrent schedule alerts. For someone else's
     * schedule, the title uses the contact's name, and the method returns quietly if the story or
     * the person cannot be found. For your own schedule, a fixed reminder title is used.
     */
    public static synchronized void showScheduleNotification(Schedule schedule) {

        Context context = Application.getContext();
        Intent intent = new Intent(context, StoryActivity.class);

        String title;

        if (schedule.isMy()) {
            title = context.getString(R.string.noti_title_my_reminder);

        } else {
            // The story is looked up by client id first, then by the schedule's ref. If both fail,
            // nothing is posted and no wake lock is taken.
            Story story = Story.fetchByClientId(schedule.getClientId());
            if (story == null) {
                story = Story.fetchByStoryId(schedule.getRef());
            }
            if (story == null) {
                return;
            }

            Person person = Person.fetchByPersonId(story.getPersonId());
            if (person == null) {
                return;
            }

            // The resource string is a format pattern that receives the contact's display name.
            title = String.format(context.getString(R.string.noti_title_reminder), person.getDisplayName());
            intent.putExtra("extra_person_cache_id", person.getId());
        }


        intent.putExtra("extra_mode", 0);
        intent.putExtra("extra_my_story", schedule.isMy());

        // The screen is woken for ten seconds just before posting (see acquireWakeLock).
        acquireWakeLock(context);

        // The request code comes from the primary-key hash. FLAG_CANCEL_CURRENT drops any earlier
        // PendingIntent for the same schedule, so a stale tap target is not reused.
        PendingIntent contentIntent = PendingIntent.getActivity(context, schedule.getPrimaryKey().hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(context, "notice");
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setSmallIcon(R.mipmap.noti_logo);
            builder.setTicker(title);
            builder.setWhen(System.currentTimeMillis());
            builder.setContentTitle(title);
            builder.setContentText(schedule.getDisplayContent());
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(true);
            // PRIORITY_MAX applies only below O. On O and later, the "notice" channel's importance
            // decides.
            builder.setPriority(Notification.PRIORITY_MAX);
            // The same hash serves as the notification id, so re-posting a schedule replaces its
            // earlier alert without touching the shared message id.
            getNotificationManager(context).notify(schedule.getPrimaryKey().hashCode(), builder.build());
        } else {
            // This pre-Jelly Bean path fills a raw Notification by hand.
            Notification notification = new Notification();
            notification.icon = R.mipmap.noti_logo; //본문 이미지
            notification.tickerText = schedule.getDisplayContent(); //알람 발생시 상태바에 나타남
            notification.when = System.currentTimeMillis(); //알림 발생시간

            notification.flags = Notification.FLAG_AUTO_CANCEL; // 건드리면 알림이 취소된다.
            // The array alternates wait and vibrate in milliseconds: wait 200, buzz 300, three
            // times.
            notification.vibrate = new long[]{200, 300, 200, 300, 200, 300}; //알림 진동 설정
            try {
                // Reflection keeps this compiling against SDKs that no longer declare
                // setLatestEventInfo. If the call fails, the stack trace is printed and the
                // notification posts without title and text.
                Method m = notification.getClass().getMethod("setLatestEventInfo", new Class[]{Context.class, CharSequence.class, CharSequence.class, PendingIntent.class});
                m.invoke(notification, context, title, schedule.getDisplayContent(), contentIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //알림시 소리 설정
            Uri ringUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            // Uses the user's current default notification sound.
            notification.sound = ringUri;
            mNotificationManager.notify(schedule.getPrimaryKey().hashCode(), notification);
        }
    }

    /**
     * Cancels only when the saved number equals the given one. With nothing saved the default is
     * "", and a null argument never matches, so nothing is cancelled in either case.
     */
    public static void cancelNotificationForPhone(String phoneNumber) {
        String lastPhoneNumberkey = "last_notification_phonenumber";
        String lastPhoneNumber = PreferenceHelper.getStringPref(lastPhoneNumberkey, "");
        if (lastPhoneNumber.equals(phoneNumber)) {
            NotificationManagerCompat.from(Application.getContext()).cancel(369248125);
        }
    }

    /* 모든 버퍼를 스캔해서 읽지 않은 메세지 총 갯수를 계산한다. */
    public static int syncBadgeCount() {
        // Adds up unread counts from the SMS and MMS maps, which are keyed by phone number. A
        // number with no matching Person is removed through the iterator, which avoids a
        // ConcurrentModificationException. A matched person with a deletedAt date stays in the map
        // but is not counted. Example: sms {A:2, B:3} and mms {A:1}, where A is a live contact and
        // B matches no one, remove B and total 3.
        int total = 0;

        //전역 변수에서 받아온다.
        HashMap<String, Integer> smsMap = MapPreferences.getInstance().getIntMap("sms_received_phonenumber_hashmap");
        if (smsMap != null) {

            Iterator<String> smsIterator = smsMap.keySet().iterator();
            while (smsIterator.hasNext()) {
                String phoneNumber = smsIterator.next();
                Person findPerson = Person.searchPhoneNumber(phoneNumber);

                if (findPerson != null) {
                    if (findPerson.getDeletedAt() == null) {
                        // Unboxes the stored Integer for this key.
                        total += smsMap.get(phoneNumber);
                        log(android.util.Log.DEBUG, "syncBadge:smsMap:phoneNumber:" + phoneNumber);
                    }

                } else {
                    smsIterator.remove();
                }

            }
        }


        HashMap<String, Integer> mmsMap = MapPreferences.getInstance().getIntMap("mms_received_phonenumber_hashmap");
        if (mmsMap != null) {

            Iterator<String> mmsIterator = mmsMap.keySet().iterator();
            while (mmsIterator.hasNext()) {
                String phoneNumber = mmsIterator.next();
                Person findPerson = Person.searchPhoneNumber(phoneNumber);
                if (findPerson != null) {
                    if (findPerson.getDeletedAt() == null) {
                        total += mmsMap.get(phoneNumber);
                        log(android.util.Log.DEBUG, "syncBadge:mmsMap:phoneNumber:" + phoneNumber);
                    }

                } else {

                    mmsIterator.remove();
                }

            }
        }

        // The total is always stored, but the launcher broadcast is sent only when badges are
        // enabled.
        PreferenceHelper.setIntPref("badge_count", total);
        if (MessageUtils.isMessagingBadgeEnabled()) {
            sendBadgeCount(Application.getContext(), total);
        }

        return total;
    }


    /**
     * Gives the same total as syncBadgeCount without contact lookups or pruning, so every entry
     * counts. Example: sms {A:2, B:3} and mms {A:1} total 6.
     */
    public static int refreshBadgeCount() {
        int total = 0;

        //전역 변수에서 받아온다.
        HashMap<String, Integer> smsMap = MapPreferences.getInstance().getIntMap("sms_received_phonenumber_hashmap");
        if (smsMap != null) {

            for (String phoneNumber : smsMap.keySet()) {

                total += smsMap.get(phoneNumber);
                log(android.util.Log.DEBUG, "updateBadge:smsMap:phoneNumber:" + phoneNumber);
            }
        }


        HashMap<String, Integer> mmsMap = MapPreferences.getInstance().getIntMap("mms_received_phonenumber_hashmap");
        if (mmsMap != null) {

            for (String phoneNumber : mmsMap.keySet()) {
                total += mmsMap.get(phoneNumber);
                log(android.util.Log.DEBUG, "updateBadge:mmsMap:phoneNumber:" + phoneNumber);
            }
        }

        PreferenceHelper.setIntPref("badge_count", total);

        if (MessageUtils.isMessagingBadgeEnabled()) {
            sendBadgeCount(Application.getContext(), total);
        }

        return total;
    }


    /**
     * Returns the class name of the first launcher activity found, or "" when none resolves.
     */
    public static String getLauncherActivityName(Context mContext) {
        String name = "";
        PackageManager pm = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Limiting the query to this package keeps other apps' launcher activities out of the
        // result.
        intent.setPackage(mContext.getPackageName());

        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            ResolveInfo resolveInfo = resolveInfoList.get(0);
            name = resolveInfo.activityInfo.name;
        }
        return name;
    }

    /**
     * Works like showMessageNotification, with two differences: it is gated by the send-message
     * alarm setting, and a null phoneNumber skips the contact lookup. In that case the title
     * argument is used, and the intents carry an empty person id and a null number.
     */
    public static void showMessageNotificationV2(Context context, final Person personParam, String title, String contents, String phoneNumber, Bitmap bitmap, boolean isSms) {
        if (!MessageUtils.isSendMessagingAlarmEnabled()) {
            return;
        }

        String contentTitle;

        Intent intent = new Intent(context, StoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("start_main_activity", "STORY");

        Person findPerson = null;
        // A null number means findPerson stays null, so the mute check and the person extras are
        // both skipped.
        if (phoneNumber != null) {

            findPerson = Person.searchPhoneNumber(phoneNumber);
            if (findPerson != null) {
                log(android.util.Log.DEBUG, "findPerson:" + findPerson.getId());

                if (TagManager.getInstance().isNotificationOff(findPerson)) {
                    log(android.util.Log.DEBUG, "알림 해제 되어있어 Notification을 띄우지 않는다.");
                    return;
                }


                //직접 채팅으로 넘어가도록
                intent.putExtra("extra_person_cache_id", findPerson != null ? findPerson.getId() : "");
                intent.putExtra("extra_from", 2);
                intent.putExtra("extra_mode", 0);
            }
        }


        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Shares request code 0 with showMessageNotification, so whichever call runs last sets the
        // tap target.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        //-----------------------------------------
        //Intent broadcast Intent READ DONE
        Intent readDoneIntent = new Intent(context, NotificationReceiver.class);
        readDoneIntent.setAction("READ_DONE_CLICK");
        readDoneIntent.putExtra("extra_person_cache_id", findPerson != null ? findPerson.getId() : "");
        readDoneIntent.putExtra("phoneNumber", phoneNumber);
        readDoneIntent.putExtra("isSms", isSms);
        readDoneIntent.putExtra("content", contents);

        // Distinct from the alarm-off and reply PendingIntents only by its action string.
        PendingIntent readDoneIntentSender = PendingIntent.getBroadcast(context, 0, readDoneIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        //-----------------------------------------


        //-----------------------------------------
        //Intent broadcast Intent ALRAM OFF
        Intent alarmOffIntent = new Intent(context, NotificationReceiver.class);
        alarmOffIntent.setAction("ALARM_OFF_CLICK");
        alarmOffIntent.putExtra("extra_person_cache_id", findPerson != null ? findPerson.getId() : "");
        alarmOffIntent.putExtra("phoneNumber", phoneNumber);

        // Carries the same person id and number that the notification was built for.
        PendingIntent alarmOffIntentSender = PendingIntent.getBroadcast(context, 0, alarmOffIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        //-----------------------------------------


        //-----------------------------------------
        //Intent broadcast Intent SPAM ADD
        Intent spamAddIntent = new Intent(context, NotificationReceiver.class);
        spamAddIntent.setAction("SPAM_ADD_CLICK");
        spamAddIntent.putExtra("extra_person_cache_id", findPerson != null ? findPerson.getId() : "");
        spamAddIntent.putExtra("phoneNumber", phoneNumber);
        //-----------------------------------------

        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Needs the "message" channel from createNotificationChannels on O and later.
                builder = new Notification.Builder(context, "message");
            } else {
                builder = new Notification.Builder(context);
            }
        }

        contentTitle = findPerson != null && findPerson.getDisplayName() != null && !findPerson.getDisplayName().equals("") ? findPerson.getDisplayName() : title;

        builder.setContentTitle(contentTitle);
        builder.setContentText(contents);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setStyle(new Notification.BigTextStyle().bigText(contents));

        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        builder.setContentIntent(contentIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // JELLY_BEAN
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }


        int resourceId = PreferenceHelper.isAllindaBuild()
                ? R.drawable.ic_small_launcher_allinda
                : R.drawable.ic_small_launcher_textory;

        // Uses the same two-way icon choice as the other message path.
        builder.setSmallIcon(resourceId);

        //두잇, 알람끄기 액션

        if (isSms) {
            builder.addAction(R.drawable.ic_done_black_24dp, context.getString(R.string.notification_read_done), readDoneIntentSender);
        }

        // Always present, even when no contact matched.
        builder.addAction(R.drawable.ic_alarm_off_black_24dp, context.getString(R.string.notification_alarm_off), alarmOffIntentSender);

        //안드로이드 7.0 부터 빠른 답장
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isSms)) {
            RemoteInput remoteInput = new RemoteInput.Builder("QUICK_REPLY")
                    .setLabel(context.getString(R.string.notif_action_reply))
                    .build();


            // 빠른 답장 INTENT
            Intent quickReplyIntent = new Intent(context, NotificationReceiver.class);
            quickReplyIntent.setAction("QUICK_REPLY");
            quickReplyIntent.putExtra("extra_person_cache_id", findPerson != null ? findPerson.getId() : "");
            quickReplyIntent.putExtra("phoneNumber", phoneNumber);
            PendingIntent quickReplyIntentSender = PendingIntent.getBroadcast(context, 0, quickReplyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            Notification.Action action =
                    new Notification.Action.Builder(R.drawable.ic_reply_black_24dp,
                            context.getString(R.string.notif_action_reply),
                            quickReplyIntentSender)
                            .addRemoteInput(remoteInput)
                            .setAllowGeneratedReplies(true)
                            .build();

            builder.addAction(action);
        }


        if (bitmap != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(bitmap));
        }
        // Uses the shared id, so this replaces any message or update notification posted by the
        // other methods.
        NotificationManagerCompat.from(context).notify(369248125, builder.build());

        //해당 알림을 취소하기 위해 현재 알림의 phone number를 preference 해놓는다.
        PreferenceHelper.setStringPref("last_notification_phonenumber", phoneNumber);

        //스크린이 깨어있는지 체크해서 화면이 깨지지 않았으면 깨워준다
        if (!ScreenStateMonitor.getInstance(Application.getContext()).isScreenOn()) {
            // Wakes the screen only when it is off, as in the first message path.
            ScreenStateMonitor.getInstance(Application.getContext()).acquireWakeLock();
        }

    }

    /**
     * Posts a reminder that opens DailyScheduleActivity on the day of the schedule's notification
     * time. The wake lock is taken before the title is worked out, so it is held even if a later
     * step fails.
     */
    public static void showDailyScheduleNotification(Schedule schedule) {
        Context context = Application.getContext();

        acquireWakeLock(context);


        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(schedule.mNotificationTime);

        Intent intent = new Intent(context, DailyScheduleActivity.class);
        // Calendar.MONTH is zero-based, so a time on March 5 sends extra_month 2 with extra_date
        // 5.
        intent.putExtra("extra_year", calendar.get(Calendar.YEAR));
        intent.putExtra("extra_month", calendar.get(Calendar.MONTH));
        intent.putExtra("extra_date", calendar.get(Calendar.DATE));

        String title;

        if (schedule.isMy()) {
            // Own schedules of type 10 get the reminder title, and every other own type gets the
            // generic my-schedule title.
            if (schedule.getType() == 10) {
                title = context.getString(R.string.noti_title_my_reminder);

            } else {

                title = context.getString(R.string.my_schedule);
            }
        } else {
            // Only the first participant is used. Its person id is fetched again, and the generic
            // schedule title is used when no list entry or no stored person is found.
            if (schedule.getParticipants().size() > 0) {
                Person participant = (Person) schedule.getParticipants().get(0);
                Person person = Person.fetchByPersonId(participant.getPersonId());
                if (person != null) {
                    title = person.getDisplayName();

                } else {
                    title = context.getString(R.string.schedule);
                }

            } else {
                title = context.getString(R.string.schedule);
            }
        }


        String contentString = schedule.getDisplayContent();

        // The fallback text applies only to type 12 with empty content. Other types may post with
        // empty text.
        if (TextUtils.isEmpty(contentString) && schedule.getType() == 12) {
            contentString = context.getString(R.string.schedule);
        }

        intent.putExtra("extra_year", calendar.get(Calendar.YEAR));
        intent.putExtra("extra_month", calendar.get(Calendar.MONTH));
        intent.putExtra("extra_date", calendar.get(Calendar.DATE));


        // This uses the same hash-based request code and id as showScheduleNotification, so for
        // the same schedule a daily alert replaces the regular one, and the reverse.
        PendingIntent contentIntent = PendingIntent.getActivity(context, schedule.getPrimaryKey().hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            Notification.Builder builder = null;
            // If constructing the builder throws, the trace is printed and builder stays null, so
            // the check below skips posting.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder = new Notification.Builder(context, "notice");
                } else {
                    builder = new Notification.Builder(context);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (builder != null) {
                builder.setSmallIcon(R.mipmap.noti_logo);
                builder.setTicker(title);
                // The displayed time is the notification time plus the alarm in minutes. Example:
                // alarm 10 adds 1000 × 60 × 10 = 600000 ms.
                builder.setWhen(schedule.mNotificationTime.getTime() + 1000 * 60 * schedule.getAlarm());
                builder.setContentTitle(title);
                builder.setContentText(contentString);
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                builder.setContentIntent(contentIntent);
                builder.setAutoCancel(true);
                // Like the other schedule alert, this priority matters only below O.
                builder.setPriority(Notification.PRIORITY_MAX);


                getNotificationManager(context).notify(schedule.getPrimaryKey().hashCode(), builder.build());
            }
        } else {
            // Builds the notification the same way as the legacy branch of
            // showScheduleNotification, but with the computed display time and the fallback
            // content.
            Notification notification = new Notification();
            notification.icon = R.mipmap.noti_logo; //본문 이미지
            notification.tickerText = contentString; //알람 발생시 상태바에 나타남
            notification.when = schedule.mNotificationTime.getTime() + 1000 * 60 * schedule.getAlarm(); //알림 발생시간

            notification.flags = Notification.FLAG_AUTO_CANCEL; // 건드리면 알림이 취소된다.
            notification.vibrate = new long[]{200, 300, 200, 300, 200, 300}; //알림 진동 설정
            try {
                Method m = notification.getClass().getMethod("setLatestEventInfo", new Class[]{Context.class, CharSequence.class, CharSequence.class, PendingIntent.class});
                m.invoke(notification, context, title, contentString, contentIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //알림시 소리 설정
            Uri ringUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            notification.sound = ringUri;
            mNotificationManager.notify(schedule.getPrimaryKey().hashCode(), notification);
        }
    }

    /**
     * ACQUIRE_CAUSES_WAKEUP turns the screen on at once. The 10000 ms timeout releases the lock by
     * itself, so no release call is needed. ON_AFTER_RELEASE keeps the screen lit a little after
     * that. Each call creates a new lock, and the app needs the WAKE_LOCK permission.
     */
    private static void acquireWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                TAG);
        wl.acquire(10000);
    }

}
