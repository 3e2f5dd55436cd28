package io.android.textory.service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import io.android.textory.TestEnv;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.person.Person;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryFixtures;
import io.android.textory.model.story.StoryManager;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StorySyncPushTest {

    private static Story local(String content) {
        return Realm.getInstance(RealmUtils.storyConfig).where(Story.class).equalTo("mContent", content).findFirst();
    }

    /** Signs up and writes a note to Alice, once the upload has given it its server id. */
    private static void uploadedNote(String content) {
        StoryFixtures.signUp();
        Person alice = StoryFixtures.savedPerson("p-alice", "Alice", "01011112222");
        Story.createNote(alice, content, null, -1);
        // the upload waits half a second for more changes
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(TestEnv.waitFor(() -> local(content).getStoryId() != null));
    }

    /** A new note is uploaded to the server and gets its server id. */
    @Test
    public void newStoryIsUploadedToServer() throws Exception {
        uploadedNote("likes the blue one");
        String onServer = TestEnv.api("GET", "/v1.2/stories", null, null);
        assertTrue(onServer, onServer.contains("likes the blue one") && onServer.contains(local("likes the blue one").getStoryId()));
    }

    /** A story the user deleted, its deletion on the server, is purged by the daily StorySyncJob. */
    @Test
    public void deletedStoryIsPurgedByStorySyncJob() throws Exception {
        uploadedNote("wrong note");
        Story.delete(local("wrong note"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(TestEnv.waitFor(() -> local("wrong note").realmGet$mCloudSyncAt() != null));
        new StorySyncJob().onRunJob(null);
        assertNull(local("wrong note"));
    }

    /** A "storysync" push fetches what another device added on the server. */
    @Test
    public void storySyncPushDownloadsNewStories() throws Exception {
        StoryFixtures.signUp();
        StoryFixtures.savedPerson("p-alice", "Alice", "01011112222");
        StoryFixtures.webStory("added on the web");
        // a missed call logged on another device: no text
        TestEnv.api("POST", "/v1.2/stories", "application/json",
                "[{\"clientId\":\"web-call\",\"personId\":\"p-alice\",\"type\":5}]".getBytes(StandardCharsets.UTF_8));

        StoryFixtures.storySyncPush();

        assertTrue(TestEnv.waitFor(() -> local("added on the web") != null));
        assertEquals("p-alice", local("added on the web").getPersonId());
        assertTrue(TestEnv.waitFor(() -> Realm.getInstance(RealmUtils.storyConfig).where(Story.class).equalTo("mClientId", "web-call").count() == 1));
    }

    /** A download of more than one page stores every story, also those sharing the page break's updatedAt. */
    @Test
    public void storySyncPushPagesThroughStoriesOfOneTime() throws Exception {
        StoryFixtures.signUp();
        StoryFixtures.savedPerson("p-alice", "Alice", "01011112222");
        StringBuilder added = new StringBuilder("[");
        for (int i = 0; i < 130; i++) {
            added.append(i > 0 ? "," : "").append("{\"clientId\":\"web-").append(i)
                    .append("\",\"personId\":\"p-alice\",\"type\":6,\"contents\":\"web note ").append(i).append("\"}");
        }
        // one request: the server stamps the 130 stories with one updatedAt
        TestEnv.api("POST", "/v1.2/stories", "application/json", added.append("]").toString().getBytes(StandardCharsets.UTF_8));

        StoryFixtures.storySyncPush();

        // and no download is left under way: the next test's sign-up would cancel its answer, the download never ending
        java.lang.reflect.Field downloading = StoryManager.class.getDeclaredField("downloading");
        downloading.setAccessible(true);
        assertTrue(TestEnv.waitFor(() -> Realm.getInstance(RealmUtils.storyConfig).where(Story.class)
                .beginsWith("mContent", "web note ").count() == 130 && !downloading.getBoolean(StoryManager.getInstance())));
    }
}
