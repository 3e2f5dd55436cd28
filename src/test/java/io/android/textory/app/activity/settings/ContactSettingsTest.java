/*
 * Robolectric tests for the contact settings screens: the contact manage hub, the contact sync
 * screen, and two screens for incoming numbers. Tests sign up and grant permissions through the
 * application shadow where needed. They then click switches or check boxes and read the results
 * back from SettingManager's AppSetting and from MessageUtils flags. For the hub, they also read
 * the uploaded appSetting JSON. Values are read after the activity is destroyed or finished.
 * Permission tests leave permissions ungranted and inspect the request the activity made.
 */
package io.android.textory.app.activity.settings;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.SwitchCompat;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.model.setting.AppSetting;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.util2.MessageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactSettingsTest {

    @org.junit.Before
    public void setUp() {
        // Runs before each test and before sign-up, so each test starts from the state
        // freshProcess sets up.
        TestEnv.freshProcess();
    }

    /**
     * Grants the permissions on the application's shadow. Activities built afterwards then find
     * them granted when a switch is clicked.
     */
    private static void grant(String... permissions) {
        shadowOf((Application) RuntimeEnvironment.application).grantPermissions(permissions);
    }

    /** Contact sync switched on in the contact settings is stored and reaches the server. */
    @Test
    public void contactSyncSwitchIsStoredAndSynced() {
        SettingsTestSupport.signUp();
        // Both permissions are granted up front, so the sync switches turn on instead of asking
        // for permission.
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
        ActivityController<SettingContactManageActivity> c = Robolectric.buildActivity(SettingContactManageActivity.class).setup();
        SwitchCompat sync = c.get().findViewById(R.id.item1_switch);
        // item7 is the switch whose click makes isContactReceiveSetting1Enabled true after
        // teardown.
        SwitchCompat popup = c.get().findViewById(R.id.item7_switch);
        sync.performClick();
        popup.performClick();
        assertTrue(sync.isChecked());
        // The hub saves by the time it is destroyed, so stored values are checked only after
        // teardown.
        c.pause().stop().destroy();
        assertTrue(SettingManager.getInstance().fetchAppSetting().getContactSync().isAutoSyncContact());
        assertTrue(MessageUtils.isContactReceiveSetting1Enabled());
        // Polls the uploaded appSetting until contactSync.autoSyncContact is true.
        assertTrue(SettingsTestSupport.awaitSync(() -> {
            JsonObject st = SettingsTestSupport.data("/v1.2/settings/appSetting");
            return st != null && st.has("contactSync") && st.getAsJsonObject("contactSync").get("autoSyncContact").getAsBoolean();
        }));
    }

    /** Without the contacts permission the switch stays off and the permission is asked for. */
    @Test
    public void contactSyncWithoutPermissionAsksAndStaysOff() {
        SettingsTestSupport.signUp();
        // No permission is granted here, so the click finds READ_CONTACTS missing.
        ActivityController<SettingContactManageActivity> c = Robolectric.buildActivity(SettingContactManageActivity.class).setup();
        SwitchCompat sync = c.get().findViewById(R.id.item1_switch);
        sync.performClick();
        assertFalse(sync.isChecked());
        // The first permission the activity requested is READ_CONTACTS.
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(c.get()).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** Automatic and manual call sync exclude each other; contact sync is refused while manual is on. */
    @Test
    public void manualAndAutoCallSyncExcludeEachOther() {
        SettingsTestSupport.signUp();
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
        ActivityController<SettingContactManageActivity> c = Robolectric.buildActivity(SettingContactManageActivity.class).setup();
        SwitchCompat contact = c.get().findViewById(R.id.item1_switch);
        SwitchCompat autoCall = c.get().findViewById(R.id.item2_switch);
        SwitchCompat manualCall = c.get().findViewById(R.id.item3_switch);
        // Auto call sync may start on. It is switched off first so that manual sync is turned on
        // from a known state.
        if (autoCall.isChecked()) {
            autoCall.performClick();
        }
        manualCall.performClick();
        assertTrue(manualCall.isChecked());
        contact.performClick();
        // While manual call sync is on, the contact switch refuses to turn on.
        assertFalse(contact.isChecked());
        // The refusal is explained with the contact_manual_add_not_permited toast.
        assertEquals(c.get().getString(R.string.contact_manual_add_not_permited), ShadowToast.getTextOfLatestToast());
        autoCall.performClick();
        assertTrue(autoCall.isChecked());
        // Turning auto call sync on clears manual call sync, the reverse of the exclusion above.
        assertFalse(manualCall.isChecked());
    }

    /** The sync screen saves its boxes when it closes. */
    @Test
    public void contactSyncActivitySavesOnFinish() {
        SettingsTestSupport.signUp();
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
        ContactSyncActivity a = Robolectric.buildActivity(ContactSyncActivity.class).setup().get();
        // Only a flip is asserted, so the box's starting state is captured first.
        boolean before = ((AppCompatCheckBox) a.findViewById(R.id.contact_sync_message_check_box)).isChecked();
        a.findViewById(R.id.contact_sync_message).performClick();
        a.findViewById(R.id.contact_manual_sync_call).performClick();
        // The sync screen writes its boxes on finish(), so the setting is fetched only afterwards.
        a.finish();
        AppSetting st = SettingManager.getInstance().fetchAppSetting();
        assertEquals(!before, st.getContactSync().isAutoSyncMessage());
        assertTrue(st.getContactSync().isManualSyncCall());
        assertFalse(st.getContactSync().isAutoSyncCall());
        // With manual call sync chosen, the stored setting still has the end-of-call popup on and
        // auto call sync off.
        assertTrue(st.getCallPopup().isEnd());
    }

    /** Manual call sync asked for without the contacts permission is the one turned on once it is granted. */
    @Test
    public void manualCallSyncTurnsOnWhenThePermissionArrives() {
        SettingsTestSupport.signUp();
        // No permission is granted, so clicking manual call sync issues a permission request
        // instead of checking the box.
        ContactSyncActivity a = Robolectric.buildActivity(ContactSyncActivity.class).setup().get();
        a.findViewById(R.id.contact_manual_sync_call).performClick();
        // The request is kept so it can be answered with its own code and permissions.
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        grant(Manifest.permission.READ_CONTACTS);
        // The result is delivered by hand with the request's code, the way the activity would
        // receive it once the permission is granted.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(((AppCompatCheckBox) a.findViewById(R.id.contact_manual_sync_call_check_box)).isChecked());
        // The badge box stays unchecked, so only the pending manual call choice is applied.
        assertFalse(((AppCompatCheckBox) a.findViewById(R.id.messaging_badge_setting_check_box)).isChecked());
    }

    /** Number auto-change and the MMS-not-supported check are stored when clicked. */
    @Test
    public void numberAutoChangeAndMmsChecksAreStored() {
        // No sign-up is done here. These two screens store their flags straight through
        // MessageUtils on click, without finish().
        ContactNumberAutoChangeSettingActivity a = Robolectric.buildActivity(ContactNumberAutoChangeSettingActivity.class).setup().get();
        a.findViewById(R.id.contact_receive_message_setting_check_box_1).performClick();
        assertTrue(MessageUtils.isContactReceiveSetting1Enabled());
        ContactMMSNotSupportCheckSettingActivity m = Robolectric.buildActivity(ContactMMSNotSupportCheckSettingActivity.class).setup().get();
        // Only a flip is asserted, so the starting value is read before the click.
        boolean before = MessageUtils.isContactReceiveSetting2Enabled();
        m.findViewById(R.id.contact_receive_message_setting_check_box_2).performClick();
        assertEquals(!before, MessageUtils.isContactReceiveSetting2Enabled());
    }
}
