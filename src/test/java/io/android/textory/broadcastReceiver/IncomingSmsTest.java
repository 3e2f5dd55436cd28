/*
 * Drives the app's SMS handling under Robolectric by building raw 3GPP SMS-DELIVER PDUs and
 * broadcasting them the way Android does, then checking notifications and the stories in the story
 * Realm. deliverPdu encodes a sender and text, and smsBroadcast wraps one such PDU in an SMS
 * intent. Each test signs up, seeds a person through StoryFixtures, sends the broadcast and idles
 * the main looper before asserting. The quick-reply test then fires the notification's reply
 * action with typed text, and the last test checks that a text from an unsaved number shows
 * nothing.
 */
package io.android.textory.broadcastReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.io.ByteArrayOutputStream;
import java.util.List;

import io.android.textory.TestEnv;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.person.Person;
import io.android.textory.model.story.PhoneSmsProvider;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryFixtures;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncomingSmsTest {

    /** A 3GPP SMS-DELIVER PDU from a national number, GSM 7-bit text (letters, digits, spaces). */
    static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                       // no SMSC
        pdu.write(0x04);                       // SMS-DELIVER
        // The address length counts digits, not octets, so the 11-digit test numbers give 11 here
        // while taking 6 octets below.
        pdu.write(from.length());
        pdu.write(0x81);                       // unknown type, ISDN plan
        // Digits are stored as swapped nibble pairs, and an odd count is padded with F; for
        // "01011112222" the padded "01011112222F" encodes as 10 10 11 21 22 F2.
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0x00);                       // PID
        pdu.write(0x00);                       // DCS: GSM 7-bit
        // Seven fixed octets fill the service-centre timestamp field that the PDU layout requires
        // before the user data.
        byte[] scts = {0x62, 0x21, 0x71, 0x21, 0x43, 0x65, 0x00};
        pdu.write(scts, 0, scts.length);
        // The user-data length is the number of 7-bit characters, not bytes: "is my parcel sent"
        // is 17 characters, 119 bits, packed into 15 bytes.
        pdu.write(text.length());
        int acc = 0, bits = 0;
        // Packs each character's low 7 bits right after the previous one and flushes whole bytes.
        // For "ab": 0x61 leaves 7 bits pending, 0x62 shifted by 7 makes 0x3161, byte 0x61 is
        // written and 6 bits (0x31) remain. The ASCII codes of letters, digits and space match the
        // GSM 7-bit default alphabet, which is why the text is limited to them.
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xff);
                acc >>>= 8;
                bits -= 8;
            }
        }
        // Writes the partial last byte. When the bit count is a multiple of 8, as with 8
        // characters (56 bits, 7 bytes), nothing is left over.
        if (bits > 0) {
            pdu.write(acc & 0xff);
        }
        return pdu.toByteArray();
    }

    /**
     * Android's Telephony.Sms.Intents.getMessagesFromIntent reads the "pdus" array and the
     * "format" extra, so one PDU here makes a single-part message.
     */
    static Intent smsBroadcast(String action, String from, String text) {
        Intent intent = new Intent(action);
        intent.putExtra("pdus", new Object[]{deliverPdu(from, text)});
        intent.putExtra("format", "3gpp");
        return intent;
    }

    /** A text from a known person shows a notification and becomes a received story. */
    @Test
    public void incomingSmsNotifiesAndBecomesStory() {
        StoryFixtures.signUp();
        PhoneSmsProvider.install();
        Person alice = StoryFixtures.savedPerson("p-alice", "Alice", "01011112222");

        // the phone's messaging app stores it, then Android tells the other apps
        PhoneSmsProvider.store(1, "01011112222", "is my parcel sent", System.currentTimeMillis());
        Context app = RuntimeEnvironment.application;
        app.sendBroadcast(smsBroadcast(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, "01011112222", "is my parcel sent"));
        // Idling the main looper delivers the broadcast to the receivers and runs the work they
        // post before anything is asserted.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("is my parcel sent", shadowOf(shown.get(0)).getContentText().toString());

        // The story query is polled through TestEnv.waitFor rather than asserted once. Type 0 is
        // what these tests treat as a received story.
        assertTrue(TestEnv.waitFor(() -> Realm.getInstance(RealmUtils.storyConfig).where(Story.class)
                .equalTo("mPersonKey", alice.getPrimaryKey()).equalTo("mType", 0).count() == 1));
        Story received = Realm.getInstance(RealmUtils.storyConfig).where(Story.class).equalTo("mPersonKey", alice.getPrimaryKey()).findFirst();
        assertEquals("is my parcel sent", received.getContent());
    }

    /** As the default SMS app, the app stores a delivered text in the inbox; it becomes a received story. */
    @Test
    public void deliveredSmsAsDefaultAppBecomesStory() {
        StoryFixtures.signUp();
        PhoneSmsProvider.install();
        Person alice = StoryFixtures.savedPerson("p-alice", "Alice", "01011112222");
        Context app = RuntimeEnvironment.application;
        // Android delivers SMS_DELIVER_ACTION only to the default SMS app. Unlike the first test,
        // nothing is stored through PhoneSmsProvider beforehand, so the story has to come from the
        // app's own handling of the delivery.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        app.sendBroadcast(smsBroadcast(Telephony.Sms.Intents.SMS_DELIVER_ACTION, "01011112222", "is my parcel sent"));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(TestEnv.waitFor(() -> Realm.getInstance(RealmUtils.storyConfig).where(Story.class)
                .equalTo("mPersonKey", alice.getPrimaryKey()).equalTo("mType", 0).equalTo("mContent", "is my parcel sent").count() == 1));
    }

    /**
     * Finds the notification action whose PendingIntent wraps an intent with the given action. The
     * AssertionError fails the test and names the missing action.
     */
    private static Notification.Action action(Notification n, String intentAction) {
        for (Notification.Action a : n.actions) {
            if (intentAction.equals(shadowOf(a.actionIntent).getSavedIntent().getAction())) {
                return a;
            }
        }
        throw new AssertionError("no action " + intentAction);
    }

    /** The notification's quick reply queues the answer to the sender; the notification goes away. */
    @Test
    public void quickReplyFromNotificationQueuesAnswer() throws Exception {
        StoryFixtures.signUp();
        PhoneSmsProvider.install();
        Person alice = StoryFixtures.savedPerson("p-alice", "Alice", "01011112222");
        Context app = RuntimeEnvironment.application;
        app.sendBroadcast(smsBroadcast(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, "01011112222", "are you open"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);

        Notification.Action reply = action(shown, "QUICK_REPLY");
        // Copies the saved intent so that adding the reply results leaves the intent held by the
        // PendingIntent unchanged.
        Intent answer = new Intent(shadowOf(reply.actionIntent).getSavedIntent());
        android.os.Bundle typed = new android.os.Bundle();
        // addResultsToIntent files bundle entries under each RemoteInput's result key, so this key
        // must equal the key of the reply action's RemoteInput.
        typed.putCharSequence("QUICK_REPLY", "open until 9");
        android.app.RemoteInput.addResultsToIntent(reply.getRemoteInputs(), answer, typed);
        // Sending the answer as a broadcast stands for the user pressing send in the notification.
        app.sendBroadcast(answer);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Story queued = Realm.getInstance(RealmUtils.storyConfig).where(Story.class)
                .equalTo("mPersonKey", alice.getPrimaryKey()).equalTo("mContent", "open until 9").findFirst();
        // Type 1 is the type the test expects for an answer queued to be sent, as opposed to type
        // 0 for received texts.
        assertEquals(1, queued.getType());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    /** A text from a number that is nobody's is not announced (automatic message sync is off). */
    @Test
    public void incomingSmsFromUnknownNumberIsNotAnnounced() {
        // No person is saved and PhoneSmsProvider is not installed, so the sender matches nobody.
        StoryFixtures.signUp();
        Context app = RuntimeEnvironment.application;
        app.sendBroadcast(smsBroadcast(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, "01099998888", "buy now"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
