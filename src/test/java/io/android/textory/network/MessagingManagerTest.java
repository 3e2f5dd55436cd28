package io.android.textory.network;

import android.app.Activity;
import android.app.PendingIntent;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

import io.android.textory.TestEnv;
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

    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getSmsManagerForSubscriptionId(StoryFixtures.SIM));
    }

    private static Story storyOf(Person person) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        return realm.where(Story.class).equalTo("mPersonKey", person.getPrimaryKey()).findFirst();
    }

    /** J22: a queued message goes out through SmsManager; the sent report marks the story transmitted. */
    @Test
    public void queuedMessageIsSentAsSmsAndMarkedTransmitted() throws Exception {
        StoryFixtures.signUp();
        StoryFixtures.phoneInService();
        Person alice = StoryFixtures.savedPerson("p-alice", "Alice", "01011112222");
        ArrayList<Person> to = new ArrayList<>();
        to.add(alice);
        // The SIM change starts a transmit pass; a story queued while that pass ends waits for the next wake-up.
        assertTrue(TestEnv.waitFor(() -> MessagingManager.transmitThread == null));
        Story.createmessaging(to, "your order is ready", null, -1);

        assertTrue(TestEnv.waitFor(() -> sms().getLastSentTextMessageParams() != null));
        ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
        assertEquals("your order is ready", sent.getText());
        assertEquals("01011112222", sent.getDestinationAddress());

        PendingIntent report = sent.getSentIntent();
        report.send(RuntimeEnvironment.application, Activity.RESULT_OK, null);
        assertTrue(TestEnv.waitFor(() -> storyOf(alice).realmGet$mTargetTransmittedAt() != null));
        assertEquals(Story.STATUS_TRANSMITTED, storyOf(alice).getTransmitStatus());
    }
}
