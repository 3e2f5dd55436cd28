package io.android.textory.util2;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Per-person switches (message notifications, call recording, opt-in) and the system tags the app
 * manages itself (the spam tag), which the tag screens hide.
 */
public class TagManager {
    private static TagManager instance;

    public static TagManager getInstance() {
        if (instance == null) {
            synchronized (TagManager.class) {
                if (instance == null) instance = new TagManager();
            }
        }
        return instance;
    }

    /** Names of the tags the app itself sets; users don't see or edit them. */
    public static List<String> getSystemTags() {
        return Collections.singletonList(spamTagTitle());
    }

    public static boolean isSystemTag(String title) {
        return title != null && getSystemTags().contains(title);
    }

    /** The groups without the system tags (and without null entries). */
    public static ArrayList<RawContactGroup> filterVisibleGroups(List<RawContactGroup> groups) {
        ArrayList<RawContactGroup> visible = new ArrayList<>();
        if (groups == null) return visible;
        for (RawContactGroup group : groups) {
            if (group != null && !isSystemTag(group.getGroupTitle())) visible.add(group);
        }
        return visible;
    }

    static String spamTagTitle() {
        return Application.getAppContext().getString(R.string.tag_system_spam);
    }

    /** True when the person's message notifications are switched off. */
    public boolean isNotificationOff(Person person) {
        return person != null && !person.isNotifyMessage();
    }

    public boolean isNotificationBlocked(Person person) {
        return isNotificationOff(person);
    }

    /** True when the person's calls are not to be recorded. */
    public boolean isCallRecordBlocked(Person person) {
        return person != null && !person.isRecordCall();
    }

    /** True when the person has agreed to receive messages. */
    public boolean isOptedIn(Person person) {
        return person != null && person.getOptInfo() != null && person.getOptInfo().isIsoptin();
    }

    /** Switches the person's message notifications off; the caller saves the person. */
    public void muteNotify(Person person) {
        if (person != null) person.setNotifyMessage(false);
    }

    /** Adds the spam system tag to the person and saves the person. */
    public void markAsSpam(Person person) {
        if (person == null || person.getRawContact() == null) return;
        String title = spamTagTitle();
        RawContactGroup tag = RawContactGroup.fetchByTagName(title);
        if (tag == null) {
            tag = RawContactGroup.create(null, title);
            if (tag == null) return;
            tag.setPriority(RawContactGroup.getLastPriority() + 1);
        }
        RawContactGroup.updateTag(tag);
        RawContact rc = person.getRawContact();
        rc.addGroup(tag);
        person.setRawContact(rc);
        person.setUpdatedAt(new Date());
        PersonManager.getInstance().setPerson(person);
    }
}
