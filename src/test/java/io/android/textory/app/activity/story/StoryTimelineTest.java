/*
 * Tests StoryActivity's compose bar. The write helper picks note or message mode, types, sends and
 * drains the main looper; the tests then read the person's stories from the story Realm and from
 * the laid-out list. Sending a message depends on send limits, which the first test sets with
 * roleData and refreshLimits and the second leaves unset.
 */
package io.android.textory.app.activity.story;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.person.Person;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryFixtures;
import io.realm.Realm;
import io.realm.RealmResults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoryTimelineTest {

    private static StoryActivity open(Person person) {
        // Robolectric records the intent that launch starts; it is fetched back and used to build
        // and set up the screen.
        StoryActivity.launch(RuntimeEnvironment.application, person.getId(), 0, false);
        Intent intent = shadowOf(RuntimeEnvironment.application).getNextStartedActivity();
        return Robolectric.buildActivity(StoryActivity.class, intent).setup().get();
    }

    private static RealmResults<Story> storiesOf(Person person) {
        // Matches on mPersonKey, which holds the person's primary key rather than the id used to
        // launch.
        return Realm.getInstance(RealmUtils.storyConfig).where(Story.class).equalTo("mPersonKey", person.getPrimaryKey()).findAll();
    }

    private static void write(StoryActivity activity, int modeButton, String text) {
        // The mode button is clicked before typing, so the send goes out as a note or as a
        // message.
        activity.findViewById(modeButton).performClick();
        ((EditText) activity.findViewById(R.id.story_write_edit_text)).setText(text);
        activity.findViewById(R.id.story_write_send).performClick();
        // Runs the work the send posted to the main thread, so the story is saved before the
        // caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The compose bar writes a note and an SMS into the person's timeline. */
    @Test
    public void composeBarWritesNoteAndMessageIntoTimeline() {
        StoryFixtures.signUp();
        // A limit of 100, applied through roleData and refreshLimits, lets the message be sent.
        TestEnv.data(StoryFixtures.roleData(100, null));
        StoryFixtures.refreshLimits();
        Person alice = StoryFixtures.savedPerson("p-alice", "Alice", "01011112222");
        StoryActivity activity = open(alice);

        write(activity, R.id.story_write_note, "bring the catalogue");
        write(activity, R.id.story_write_message, "your order is ready");

        RealmResults<Story> stories = storiesOf(alice);
        assertEquals(2, stories.size());
        Story note = stories.where().equalTo("mContent", "bring the catalogue").findFirst();
        // Type 6 is the type the note is stored with.
        assertEquals(6, note.getType());
        Story sms = stories.where().equalTo("mContent", "your order is ready").findFirst();
        assertNotNull(sms);
        // The compose field is cleared after each send.
        assertEquals("", ((EditText) activity.findViewById(R.id.story_write_edit_text)).getText().toString());

        final RecyclerView list = activity.findViewById(R.id.story_recycler_view);
        assertTrue(TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 2));
        // Layout creates the row views so each row's content text can be read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        String shown = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            // Contents are joined with | in row order, and the joined string doubles as the
            // failure message.
            shown += ((TextView) list.getChildAt(i).findViewById(R.id.story_item_content)).getText() + "|";
        }
        assertTrue(shown, shown.contains("bring the catalogue") && shown.contains("your order is ready"));
    }

    /** Without the plan's send limits known, the compose bar refuses to send and says why. */
    @Test
    public void messageRefusedWhenSendLimitsUnknown() {
        StoryFixtures.signUp();
        Person bob = StoryFixtures.savedPerson("p-bob", "Bob", "01033334444");
        StoryActivity activity = open(bob);

        // Neither roleData nor refreshLimits ran, so the send limits are unknown.
        write(activity, R.id.story_write_message, "hello");

        // Nothing is stored, and an AlertDialog is left showing to explain why.
        assertEquals(0, storiesOf(bob).size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
