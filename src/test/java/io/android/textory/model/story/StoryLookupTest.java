package io.android.textory.model.story;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import io.android.textory.TestEnv;
import io.android.textory.data.RealmUtils;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Lookups on stored stories that the story pages and the send path rest on. */
@RunWith(RobolectricTestRunner.class)
public class StoryLookupTest {

    private static void store(Realm realm, String clientId, String personId, long updatedAt, boolean synced, boolean deleted) {
        Story story = realm.createObject(Story.class, clientId);
        story.realmSet$mPersonId(personId);
        story.realmSet$mUpdatedAt(new Date(updatedAt));
        story.realmSet$mCloudSyncAt(synced ? new Date(updatedAt) : null);
        story.realmSet$mDeletedAt(deleted ? new Date(updatedAt) : null);
    }

    /** The paging point of one person's stories is the oldest of that person's own synced or deleted stories. */
    @Test
    public void lastUpdatedAtOfAPersonLeavesOtherPeoplesStoriesOut() {
        TestEnv.freshProcess();
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();
        store(realm, "c-kim", "p-kim", 2000, true, false);
        store(realm, "c-lee", "p-lee", 1000, true, true);
        realm.commitTransaction();
        realm.close();
        assertEquals(2000, Story.getLastUpdatedAt("p-kim").getTime());
    }

    /** A story's recipient matches its number however it is written. */
    @Test
    public void recipientNumberMatches() {
        Story story = new Story(1);
        story.setRecipients(new StoryContact("Kim", "010-1111-2222", null));
        assertTrue(story.isMatchNumber("+821011112222"));
    }
}
