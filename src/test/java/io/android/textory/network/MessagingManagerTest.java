/*
 * Tests the outgoing message path under Robolectric. Each test signs up, marks the phone as in
 * service, saves a person, waits until no transmit thread runs, queues a message story and then
 * reads what the app handed to the shadowed SmsManager. One test checks a plain text SMS and the
 * sent report that marks its story transmitted. The other checks that a message with a picture
 * goes as MMS with the picture's bytes in its PDU.
 */
package io.android.textory.network;

import android.app.Activity;
import android.app.PendingIntent;
import android.net.Uri;
import android.telephony.SmsManager;

import com.google.android.mms.pdu_alt.PduBody;
import com.google.android.mms.pdu_alt.PduParser;
import com.google.android.mms.pdu_alt.SendReq;

import org.apache.commons.io.IOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import io.android.textory.TestEnv;
import io.android.textory.app.activity.story.WriteFunctionView.WriteFunctionItem;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.person.Person;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryFixtures;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagingManagerTest {

    /**
     * The SmsManager of subscription SIM, the default SMS subscription phoneInService sets; its
     * shadow records the app's sends.
     */
    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getSmsManagerForSubscriptionId(StoryFixtures.SIM));
    }

    /**
     * The first story keyed to the person; each test makes one story for its person, so this is
     * that story.
     */
    private static Story storyOf(Person person) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        return realm.where(Story.class).equalTo("mPersonKey", person.getPrimaryKey()).findFirst();
    }

    /** A queued message goes out through SmsManager; the sent report marks the story transmitted. */
    @Test
    public void queuedMessageIsSentAsSmsAndMarkedTransmitted() throws Exception {
        StoryFixtures.signUp();
        StoryFixtures.phoneInService();
        Person alice = StoryFixtures.savedPerson("p-alice", "Alice", "01011112222");
        ArrayList<Person> to = new ArrayList<>();
        to.add(alice);
        // The SIM change starts a transmit pass; the story is queued once that pass has ended.
        assertTrue(TestEnv.waitFor(() -> MessagingManager.transmitThread == null));
        Story.createmessaging(to, "your order is ready", null, -1);

        // The send is made by the transmit thread, not on the test's path, so the test polls until
        // the shadow has recorded a text message.
        assertTrue(TestEnv.waitFor(() -> sms().getLastSentTextMessageParams() != null));
        ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
        assertEquals("your order is ready", sent.getText());
        // The number goes out as it was saved, with no formatting.
        assertEquals("01011112222", sent.getDestinationAddress());

        PendingIntent report = sent.getSentIntent();
        // Fires the sent intent with RESULT_OK, as the radio would on success; this report, not
        // the send call, leads to the transmitted time checked next.
        report.send(RuntimeEnvironment.application, Activity.RESULT_OK, null);
        assertTrue(TestEnv.waitFor(() -> storyOf(alice).realmGet$mTargetTransmittedAt() != null));
        assertEquals(Story.STATUS_TRANSMITTED, storyOf(alice).getTransmitStatus());
    }

    /** A message with a picture goes out as MMS, the picture among its parts. */
    @Test
    public void storyWithPictureIsSentAsMmsWithThePicture() throws Exception {
        StoryFixtures.signUp();
        StoryFixtures.phoneInService();
        Person bob = StoryFixtures.savedPerson("p-bob", "Bob", "01033334444");
        File jpeg = new File(RuntimeEnvironment.application.getCacheDir(), "order.jpg");
        // The picture file's bytes, compared byte for byte with the MMS part below.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(jpeg.toPath(), picture);
        ArrayList<Person> to = new ArrayList<>();
        to.add(bob);
        ArrayList<WriteFunctionItem> pictures = new ArrayList<>();
        // An image item that points at the file by its file URI string.
        pictures.add(new WriteFunctionItem(WriteFunctionItem.TYPE_IMAGE, Uri.fromFile(jpeg).toString()));
        // a transmit thread of an earlier test sleeps out its retry period (5 min): woken, it ends
        Thread earlier = MessagingManager.transmitThread;
        if (earlier != null) {
            earlier.interrupt();
        }
        assertTrue(TestEnv.waitFor(() -> MessagingManager.transmitThread == null));
        Story.createmessaging(to, "your order sheet", pictures, -1);

        assertTrue(TestEnv.waitFor(() -> sms().getLastSentMultimediaMessageParams() != null));
        // The content URI of the PDU the app handed to sendMultimediaMessage; it is read back
        // through the resolver and parsed as a send request.
        Uri pdu = sms().getLastSentMultimediaMessageParams().getContentUri();
        PduBody body = ((SendReq) new PduParser(IOUtils.toByteArray(
                RuntimeEnvironment.application.getContentResolver().openInputStream(pdu))).parse()).getBody();
        boolean hasPicture = false;
        // Any one part with the image/jpeg content type and exactly the written bytes is enough to
        // pass.
        for (int i = 0; i < body.getPartsNum(); i++) {
            hasPicture |= "image/jpeg".equals(new String(body.getPart(i).getContentType()))
                    && Arrays.equals(picture, body.getPart(i).getData());
        }
        assertTrue(hasPicture);
    }
}
