package io.android.textory.model.story;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.android.textory.data.RealmUtils;
import io.android.textory.model.person.Person;
import io.realm.Realm;
import io.realm.RealmResults;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StoryReaderTest {

    private static RealmResults<Story> all() {
        return Realm.getInstance(RealmUtils.storyConfig).where(Story.class).findAll();
    }

    /**
     * The scan of the phone's SMS turns the received and sent texts of known people into
     * stories, skips numbers that are nobody's, and a second scan adds nothing twice.
     */
    @Test
    public void scanTurnsPhoneSmsIntoStoriesOnce() {
        StoryFixtures.signUp();
        PhoneSmsProvider.install();
        Person alice = StoryFixtures.savedPerson("p-alice", "Alice", "01011112222");
        long now = System.currentTimeMillis();
        PhoneSmsProvider.store(1, "01011112222", "do you deliver", now - 2 * 3600000L);
        PhoneSmsProvider.store(2, "01011112222", "yes on fridays", now - 3600000L);
        PhoneSmsProvider.store(1, "01099998888", "win a prize", now - 3000000L);

        // the background scan of the last day (StoryManager.scanLocalMessage runs it on its executor)
        StoryReader.scanMessage(null, System.currentTimeMillis(), 86400000L, null, null);
        assertEquals(2, all().size());
        RealmResults<Story> stories = all().where().equalTo("mPersonKey", alice.getPrimaryKey()).findAll();
        assertEquals(2, stories.size());
        assertEquals(0, stories.where().equalTo("mContent", "do you deliver").findFirst().getType());
        assertEquals(1, stories.where().equalTo("mContent", "yes on fridays").findFirst().getType());

        // the scan the messaging settings run for a person, over a longer period
        StoryReader.scanMessage(alice, System.currentTimeMillis(), 7 * 86400000L, null, null, true);
        assertEquals(2, all().size());
    }
}
