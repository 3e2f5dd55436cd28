/*
 * Tests the template path of the story compose bar. Its button starts TemplateListActivity for a
 * result; the test builds that activity from the recorded intent, picks a row, and delivers the
 * returned intent back to StoryActivity by hand. Templates come from the JSON given to
 * TestEnv.data, one in the first test and none in the second.
 */
package io.android.textory.app.activity.story;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.model.person.Person;
import io.android.textory.model.story.StoryFixtures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplatePickTest {

    private static StoryActivity openStory(Person person) {
        StoryActivity.launch(RuntimeEnvironment.application, person.getId(), 0, false);
        Intent intent = shadowOf(RuntimeEnvironment.application).getNextStartedActivity();
        return Robolectric.buildActivity(StoryActivity.class, intent).setup().get();
    }

    /** The compose bar's template button lists the server's templates; the picked one fills the message. */
    @Test
    public void pickedTemplateFillsComposeBar() {
        StoryFixtures.signUp();
        // One text template whose contents, Thank you for your order, the compose bar should
        // receive.
        TestEnv.data("{\"templates\":[{\"type\":1,\"category\":\"Greetings\",\"title\":\"Thanks\","
                + "\"contents\":\"Thank you for your order\",\"isDeleted\":false,\"contentsType\":\"text\",\"attachments\":[]}]}");
        StoryActivity story = openStory(StoryFixtures.savedPerson("p-alice", "Alice", "01011112222"));

        story.findViewById(R.id.story_write_most).performClick();
        // Robolectric records the start-for-result request. Its intent both builds the list screen
        // and is matched again when the result is delivered.
        ShadowActivity.IntentForResult request = shadowOf(story).getNextStartedActivityForResult();
        assertEquals(TemplateListActivity.class.getName(), request.intent.getComponent().getClassName());
        final TemplateListActivity list = Robolectric.buildActivity(TemplateListActivity.class, request.intent).setup().get();
        final RecyclerView rows = list.findViewById(R.id.itemList);
        // The adapter may not be set yet when the screen appears, so the wait checks for null
        // before reading the count.
        assertTrue(TestEnv.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1));
        // Layout creates the single row so its select button can be clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        rows.getChildAt(0).findViewById(R.id.template_select).performClick();

        // Selecting a template finishes the list with RESULT_OK and an intent carrying the pick.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent picked = shadowOf(list).getResultIntent();
        // The result is delivered to the story screen by hand, matched to the original request
        // intent.
        shadowOf(story).receiveResult(request.intent, Activity.RESULT_OK, picked);
        assertEquals("Thank you for your order", ((EditText) story.findViewById(R.id.story_write_edit_text)).getText().toString());
    }

    /** With no templates on the server the list says so and closes. */
    @Test
    public void noTemplatesClosesWithNotice() {
        StoryFixtures.signUp();
        TestEnv.data("{\"templates\":[]}");
        StoryActivity story = openStory(StoryFixtures.savedPerson("p-bob", "Bob", "01033334444"));
        story.findViewById(R.id.story_write_most).performClick();
        Intent intent = shadowOf(story).getNextStartedActivityForResult().intent;
        final TemplateListActivity list = Robolectric.buildActivity(TemplateListActivity.class, intent).setup().get();
        // The list closes itself once it finds no templates, and a toast says why.
        assertTrue(TestEnv.waitFor(list::isFinishing));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
