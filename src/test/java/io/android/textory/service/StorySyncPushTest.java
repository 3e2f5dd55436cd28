package io.android.textory.service;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import io.android.textory.TestEnv;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.person.Person;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryFixtures;
import io.android.textory.network.Apis;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StorySyncPushTest {

    /** The account's stories API on the stand-in server, called with the app's session (as the web client would). */
    private static String stories(String method, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestEnv.API + "/v1.2/stories").openConnection();
        c.setRequestMethod(method);
        for (Map.Entry<String, String> h : Apis.i18nCookieHeaders().entrySet()) {
            c.setRequestProperty(h.getKey(), h.getValue());
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Story local(String content) {
        return Realm.getInstance(RealmUtils.storyConfig).where(Story.class).equalTo("mContent", content).findFirst();
    }

    /** J26: a new note is uploaded to the server and gets its server id. */
    @Test
    public void newStoryIsUploadedToServer() throws Exception {
        StoryFixtures.signUp();
        Person alice = StoryFixtures.savedPerson("p-alice", "Alice", "01011112222");
        Story.createNote(alice, "likes the blue one", null, -1);
        // the upload waits half a second for more changes
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        assertTrue(TestEnv.waitFor(() -> local("likes the blue one").getStoryId() != null));
        String onServer = stories("GET", null);
        assertTrue(onServer, onServer.contains("likes the blue one") && onServer.contains(local("likes the blue one").getStoryId()));
    }

    /** J26: a "storysync" push fetches what another device added on the server. */
    @Test
    public void storySyncPushDownloadsNewStories() throws Exception {
        StoryFixtures.signUp();
        StoryFixtures.savedPerson("p-alice", "Alice", "01011112222");
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US) {{
            setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        }}.format(new java.util.Date());
        stories("POST", "[{\"clientId\":\"web-1\",\"personId\":\"p-alice\",\"type\":6,\"contents\":\"added on the web\","
                + "\"createdAt\":\"" + now + "\",\"updatedAt\":\"" + now + "\"}]");

        RemoteMessage push = new RemoteMessage.Builder("sender@fcm").addData("msgtype", "storysync").build();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(push);

        assertTrue(TestEnv.waitFor(() -> local("added on the web") != null));
        assertEquals("p-alice", local("added on the web").getPersonId());
    }
}
