/*
 * Tests WriteActivity's message sending to several people. compose opens it for a list of person
 * ids the way the people list does, types a body and taps done. messages then counts type-1
 * stories with that exact text in the story Realm. Send limits come from roleData and
 * refreshLimits before each compose.
 */
package io.android.textory.app.activity.story;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import io.android.textory.R;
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
public class WriteMessageTest {

    /** The composer as the people list opens it for the selected people (message tab, several recipients). */
    private static WriteActivity compose(String text, Person... people) {
        // The composer takes person ids, one per selected person.
        ArrayList<String> ids = new ArrayList<>();
        for (Person p : people) {
            ids.add(p.getId());
        }
        // A plain host activity only serves to start WriteActivity for a result; its recorded
        // intent builds the composer.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WriteActivity.start(host, ids, 1, 0, null, null, null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        WriteActivity write = Robolectric.buildActivity(WriteActivity.class, intent).setup().get();
        ((EditText) write.findViewById(R.id.write_body_text)).setText(text);
        write.findViewById(R.id.write_function_done).performClick();
        return write;
    }

    private static long messages(String text) {
        // Counts type-1 stories whose content equals text exactly, so text with placeholders must
        // be passed in its final, replaced form.
        return Realm.getInstance(RealmUtils.storyConfig).where(Story.class).equalTo("mContent", text).equalTo("mType", 1).count();
    }

    /** A message written to two people is queued once for each. */
    @Test
    public void messageToSelectedPeopleIsQueuedForEach() {
        StoryFixtures.signUp();
        // A daily limit of 100 lets both messages through.
        TestEnv.data(StoryFixtures.roleData(100, null));
        StoryFixtures.refreshLimits();
        compose("new stock arrived", StoryFixtures.savedPerson("p-alice", "Alice", "01011112222"),
                StoryFixtures.savedPerson("p-bob", "Bob", "01033334444"));
        // One queued message per recipient, so two people give a count of 2.
        assertTrue(TestEnv.waitFor(() -> messages("new stock arrived") == 2));
    }

    /** Name placeholders take each person's name as written, "$" included, and a name part the person lacks becomes empty. */
    @Test
    public void namePlaceholdersTakeEachPersonsName() {
        StoryFixtures.signUp();
        TestEnv.data(StoryFixtures.roleData(100, null));
        StoryFixtures.refreshLimits();
        // Jo$ has no last name, so #NAME# becomes Jo$ and #LASTNAME# becomes empty, giving Hi Jo$;
        // the $ checks that the name is inserted literally.
        compose("Hi #NAME##LASTNAME#", StoryFixtures.savedPerson("p-jo", "Jo$", "01011112222"));
        assertTrue(TestEnv.waitFor(() -> messages("Hi Jo$") == 1));
    }

    /** When the send would pass the plan's daily limit, nothing is queued and the user is told. */
    @Test
    public void dailyLimitReachedRefusesSend() {
        StoryFixtures.signUp();
        // A limit of 0 makes any send pass the daily limit.
        TestEnv.data(StoryFixtures.roleData(0, null));
        StoryFixtures.refreshLimits();
        WriteActivity write = compose("new stock arrived", StoryFixtures.savedPerson("p-alice", "Alice", "01011112222"));
        // Advances the main looper by two seconds so delayed work started by done has run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, messages("new stock arrived"));
        // The expected toast is toast_send_messasge_over_state filled with "0" and "0".
        assertEquals(String.format(write.getString(R.string.toast_send_messasge_over_state), "0", "0"), ShadowToast.getTextOfLatestToast());
    }
}
