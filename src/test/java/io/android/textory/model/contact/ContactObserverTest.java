package io.android.textory.model.contact;

import android.Manifest;
import android.support.v7.widget.SwitchCompat;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.main.MainActivity;
import io.android.textory.app.activity.main.PeopleTabTest;
import io.android.textory.app.activity.settings.SettingContactManageActivity;
import io.android.textory.app.activity.settings.SettingsTestSupport;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.util2.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** With contact auto-sync on, a contact added in the phone book becomes a person and reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class ContactObserverTest {

    @Before
    public void setUp() {
        TestEnv.server();
        TestEnv.freshProcess();
        PhoneContactsProvider.install();
        shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG);
        PeopleTabTest.signUp();
    }

    @After
    public void tearDown() {
        // the observer belongs to this test's application
        RuntimeEnvironment.application.getContentResolver().unregisterContentObserver(observer());
        PersonManager.SET_PERSON = false;
    }

    private static ContactObserver observer() {
        try {
            java.lang.reflect.Field f = ContactObserver.class.getDeclaredField("mContactObserver");
            f.setAccessible(true);
            return (ContactObserver) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Auto-sync switched on in the contact settings, as the user does. */
    private static void autoSyncOn() {
        ActivityController<SettingContactManageActivity> c = Robolectric.buildActivity(SettingContactManageActivity.class).setup();
        ((SwitchCompat) c.get().findViewById(R.id.item1_switch)).performClick();
        c.pause().stop().destroy();
        assertTrue(SettingManager.getInstance().fetchAppSetting().getContactSync().isAutoSyncContact());
    }

    /** Lets the observer's reads run out (they wait for each other a second at a time). */
    private static void settle() {
        long end = System.currentTimeMillis() + 3000;
        TestEnv.waitFor(() -> System.currentTimeMillis() > end && !PersonManager.SET_PERSON);
    }

    private static boolean onServer(String name) {
        for (JsonElement e : SettingsTestSupport.get("/v1.3/people").getAsJsonArray("data")) {
            if (e.toString().contains("\"" + name + "\"")) return true;
        }
        return false;
    }

    @Test
    public void newPhoneContactIsSyncedAutomatically() {
        autoSyncOn();
        // the app registers its observer at start (Application.onCreate) when it may read contacts
        ContactObserver.register();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(TestEnv.waitFor(() -> !PersonManager.SET_PERSON));

        PhoneContactsProvider.add("Gina", "010-2222-3333", null);
        assertTrue(TestEnv.waitFor(() -> Person.searchPhoneNumber("01022223333") != null));
        assertEquals("Gina", Person.searchPhoneNumber("01022223333").getDisplayName());
        assertTrue(PreferenceHelper.getLongPref("sync_base_raw_contact_id", -1L) > 0);
        assertTrue(TestEnv.waitFor(() -> onServer("Gina")));

        // a contact already among the people is not added twice
        PhoneContactsProvider.add("Gina again", "01022223333", null);
        settle();
        assertEquals(1, Person.countPersonByPhoneNumber("01022223333"));
    }

    /** A person whose stored picture can no longer be read keeps no picture, and the sync goes on to upload people. */
    @Test
    public void unreadablePictureDoesNotHoldUpPeopleSync() {
        Person ivy = PeopleTabTest.save("Ivy", "01066667777", false);
        ivy.getRawContact().setProfileImg("file:///sdcard/removed.jpg");
        PersonManager.getInstance().setPerson(ivy);
        assertTrue(TestEnv.waitFor(() -> Person.getNeedUploadProfileImageCount() == 1));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(TestEnv.waitFor(() -> onServer("Ivy")));
        assertNull(Person.searchPhoneNumber("01066667777").getRawContact().getProfileImg());
    }

    /** With auto-sync off, a phone-book change adds nobody. */
    @Test
    public void noSyncWhenAutoSyncIsOff() {
        ContactObserver.register();
        PhoneContactsProvider.add("Hank", "010-4444-5555", null);
        settle();
        assertNull(Person.searchPhoneNumber("01044445555"));
    }
}
