/*
 * Tests recorded calls in the story timeline from server to screen. A call's audio and transcript
 * are posted to the server through TestEnv.api, pulled into the phone's story Realm by a sync, and
 * opened from the person's story screen. recordedCall builds the data; openStory opens and lays
 * out the screen with a media player that reports 5 s for any source. Each test then clicks the
 * story's first attachment to open FullTextAudioDialog and checks that the audio lands under
 * AudioRecorder in the external cache and is deleted when the dialog closes. The second test holds
 * the background load back until the dialog is up.
 */
package io.android.textory.app.activity.story;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.view.fulltext.FullTextAudioDialog;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.person.Person;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryFixtures;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallRecordingTest {

    /** A recorded call of the person, with its audio and transcript, put on the server and synced to the phone; the audio's server URL. */
    private static String recordedCall(String clientId, String personId, String fulltext) throws Exception {
        // Uploads a short audio/amr body; the server answers with data.filename, which the story
        // below uses as its attachment URL.
        String url = new JSONObject(TestEnv.api("POST", "/v1.2/files", "audio/amr", new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3}))
                .getJSONObject("data").getString("filename");
        // The pattern writes Z as a literal letter, so the formatter must be set to UTC for the
        // stamp to really be UTC.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String now = iso.format(new Date());
        // The body is a JSON array holding one story of type 3 for personId. fulltext is spliced
        // in unquoted, so callers pass a JSON array of {ts, text} lines.
        TestEnv.api("POST", "/v1.2/stories", "application/json", ("[{\"clientId\":\"" + clientId + "\",\"personId\":\"" + personId + "\",\"type\":3,\"contents\":\"\","
                + "\"createdAt\":\"" + now + "\",\"updatedAt\":\"" + now + "\",\"attachments\":[{\"type\":\"audio/amr\",\"url\":\"" + url + "\","
                + "\"fulltext\":" + fulltext + "}]}]").getBytes(StandardCharsets.UTF_8));
        // Pushes the story sync. The wait needs exactly one type-3 story in the local store, which
        // holds only while the test has made no other.
        StoryFixtures.storySyncPush();
        assertTrue(TestEnv.waitFor(() -> Realm.getInstance(RealmUtils.storyConfig).where(Story.class).equalTo("mType", 3).count() == 1));
        return url;
    }

    /** The person's story screen, its one story laid out, with a 5 s audio player. */
    private static StoryActivity openStory(Person person) {
        // Every data source reports a duration of 5000 ms, which the dialog shows as 00:05.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Robolectric records the intent that launch starts; that intent is taken back to build
        // and set up the activity.
        StoryActivity.launch(RuntimeEnvironment.application, person.getId(), 0, false);
        StoryActivity activity = Robolectric.buildActivity(StoryActivity.class, shadowOf(RuntimeEnvironment.application).getNextStartedActivity()).setup().get();
        final RecyclerView list = activity.findViewById(R.id.story_recycler_view);
        assertTrue(TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 1));
        // Measure and layout at 480 by 2000 make the list create its row views, so getChildAt(0)
        // is not null; measure(0, 0) passes unspecified specs.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return activity;
    }

    /** A recorded call with its transcript plays in the dialog; closing it removes the downloaded audio. */
    @Test
    public void recordedCallShowsTranscriptAndCleansUp() throws Exception {
        StoryFixtures.signUp();
        Person alice = StoryFixtures.savedPerson("p-alice", "Alice", "01011112222");
        // Two transcript lines, at ts 0 and 350, so the dialog's list should hold two rows.
        String url = recordedCall("rec-1", "p-alice", "[{\"ts\":\"0\",\"text\":\"hello this is alice\"},{\"ts\":\"350\",\"text\":\"two boxes please\"}]");
        StoryActivity activity = openStory(alice);
        RecyclerView list = activity.findViewById(R.id.story_recycler_view);
        ((android.view.ViewGroup) list.getChildAt(0).findViewById(R.id.story_item_attachments)).getChildAt(0).performClick();
        // Lets the click's posted work run so the dialog fragment gets added.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        final FullTextAudioDialog dialog = (FullTextAudioDialog) activity.getFragmentManager().findFragmentByTag(FullTextAudioDialog.TAG);
        ListView lines = dialog.getView().findViewById(R.id.listView2);
        assertEquals(2, lines.getAdapter().getCount());
        // Row 1, the second line, is bound straight through the adapter and must show its text.
        assertEquals("two boxes please", ((TextView) lines.getAdapter().getView(1, null, lines).findViewById(R.id.fulltext_tv)).getText().toString());
        // The download is named after the URL's last path segment: a URL ending in /abc.amr gives
        // AudioRecorder/abc.amr.
        final File audio = new File(activity.getExternalCacheDir(), "AudioRecorder/" + url.substring(url.lastIndexOf('/') + 1));
        // Waits for both the download and the player's duration, since either may finish after the
        // dialog appears.
        assertTrue(TestEnv.waitFor(() -> audio.exists() && dialog.durationView.getText().toString().equals("00:05")));

        dialog.getView().findViewById(R.id.image_close).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Closing deletes the downloaded audio and removes the dialog fragment.
        assertFalse(audio.exists());
        assertTrue(activity.getFragmentManager().findFragmentByTag(FullTextAudioDialog.TAG) == null);
    }

    /** Closing the player before its audio has loaded does not crash, and the download is removed. */
    @Test
    public void closingBeforeAudioLoadsCleansUp() throws Exception {
        StoryFixtures.signUp();
        Person bob = StoryFixtures.savedPerson("p-bob", "Bob", "01033334444");
        String url = recordedCall("rec-2", "p-bob", "[{\"ts\":\"0\",\"text\":\"hello\"}]");
        StoryActivity activity = openStory(bob);
        RecyclerView list = activity.findViewById(R.id.story_recycler_view);
        // the player loads in the background; its result is delivered only after the dialog is gone
        final List<Runnable> loads = new ArrayList<>();
        // From here on, every AsyncTask the app starts is added to loads instead of being run.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ((android.view.ViewGroup) list.getChildAt(0).findViewById(R.id.story_item_attachments)).getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        FullTextAudioDialog dialog = (FullTextAudioDialog) activity.getFragmentManager().findFragmentByTag(FullTextAudioDialog.TAG);
        // Each held load runs on its own thread and is joined before the next starts, so the
        // download completes while the dialog is still open.
        for (Runnable load : loads) {
            Thread t = new Thread(load);
            t.start();
            t.join();
        }
        final File audio = new File(activity.getExternalCacheDir(), "AudioRecorder/" + url.substring(url.lastIndexOf('/') + 1));
        assertTrue(audio.exists());

        dialog.getView().findViewById(R.id.image_close).performClick();
        // Applies the close's fragment removal now, before idle runs the results the loads posted,
        // so those results arrive with the dialog already gone.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The file from the held load is deleted even though its result only arrived after
        // closing.
        assertFalse(audio.exists());
    }
}
