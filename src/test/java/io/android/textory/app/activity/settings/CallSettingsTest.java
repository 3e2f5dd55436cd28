/*
 * Robolectric tests for the call popup settings screen and the call record screen that opens from
 * it. Each test drives real activities by clicking their views. It then checks three places: the
 * AppSetting that SettingManager returns, PreferenceHelper values, and the appSetting JSON that
 * the settings sync uploads. Order matters here. Sign-up and its first sync finish before the
 * screen opens. Each activity is destroyed or finished before its stored values are read, and only
 * then does the test wait for the upload.
 */
package io.android.textory.app.activity.settings;

import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.model.setting.AppSetting;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.util2.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallSettingsTest {

    @Before
    public void setUp() {
        // Runs before each test and ahead of any sign-up or screen, so each test begins from the
        // state freshProcess sets up.
        TestEnv.freshProcess();
    }

    /** Call begin/end popups switched on are stored, the dismiss interval kept at 5 s or more, and synced. */
    @Test
    public void callPopupSwitchesAreStoredAndSynced() {
        // without the overlay permission the stored popups start off
        ShadowSettings.setCanDrawOverlays(false);
        // Sign-up happens while the overlay permission is denied, so the popup values stored by
        // the first sync start off.
        SettingsTestSupport.signUp();
        // Waits until the first sync has stamped syncedAt, so the screen opens on settings the
        // sync has already stored.
        assertTrue(TestEnv.waitFor(() -> SettingManager.getInstance().fetchAppSetting().getSyncedAt() != null));
        // Granted only after that sync, so the switch clicks below take the path that turns the
        // popups on.
        ShadowSettings.setCanDrawOverlays(true);
        // Seeds an interval of 3, below the floor the test expects, so the later read can show it
        // raised to 5.
        PreferenceHelper.setIntPref("call_ended_popup_dismiss_interval", 3);
        ActivityController<SettingCallPopupActivity> c = Robolectric.buildActivity(SettingCallPopupActivity.class).setup();
        ((SwitchCompat) c.get().findViewById(R.id.item1_switch)).performClick();
        ((SwitchCompat) c.get().findViewById(R.id.item2_switch)).performClick();
        // Tearing the activity down is the point after which its choices are read back, so every
        // assertion comes after this call.
        c.pause().stop().destroy();
        AppSetting st = SettingManager.getInstance().fetchAppSetting();
        assertTrue(st.getCallPopup().isBegin());
        assertTrue(st.getCallPopup().isEnd());
        // The value was 3 going in and 5 coming out, so the screen lifted it to its minimum. The
        // default of 0 makes a missing key fail.
        assertEquals(5, PreferenceHelper.getIntPref("call_ended_popup_dismiss_interval", 0));
        // Polls the uploaded appSetting until callPopupSetting carries begin and end as true. The
        // has() check comes first so a missing object yields false instead of a null dereference.
        assertTrue(SettingsTestSupport.awaitSync(() -> {
            JsonObject s = SettingsTestSupport.data("/v1.2/settings/appSetting");
            return s != null && s.has("callPopupSetting") && s.getAsJsonObject("callPopupSetting").get("begin").getAsBoolean()
                    && s.getAsJsonObject("callPopupSetting").get("end").getAsBoolean();
        }));
        // once uploaded, the setting no longer waits for another upload
        assertTrue(TestEnv.waitFor(() -> {
            AppSetting a = SettingManager.getInstance().fetchAppSetting();
            // Passes once syncedAt is set and updatedAt is not after it. For example, updatedAt
            // 105 with syncedAt 106 passes, while a later local edit at 107 would fail.
            return a.getSyncedAt() != null && !a.getUpdatedAt().after(a.getSyncedAt());
        }));
    }

    /** Without the draw-over-apps permission a popup stays off and Android's overlay settings open. */
    @Test
    public void callPopupWithoutOverlayPermissionOpensOverlaySettings() {
        // The permission is denied before the screen is built, so the click reaches the
        // missing-permission branch.
        ShadowSettings.setCanDrawOverlays(false);
        SettingCallPopupActivity a = Robolectric.buildActivity(SettingCallPopupActivity.class).setup().get();
        SwitchCompat begin = a.findViewById(R.id.item1_switch);
        begin.performClick();
        // The switch is put back to unchecked at once instead of staying on until the permission
        // arrives.
        assertFalse(begin.isChecked());
        // The next started intent carries the system action for managing the draw-over-apps
        // permission.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());
    }

    /** The record row opens the call record screen; one recorder app at a time is kept on finish. */
    @Test
    public void callRecordAppChoiceIsExclusiveAndStored() {
        SettingsTestSupport.signUp();
        SettingCallPopupActivity host = Robolectric.buildActivity(SettingCallPopupActivity.class).setup().get();
        // The record row has to be visible, or clicking item3 would not be a real user path to the
        // record screen.
        assertEquals(View.VISIBLE, host.findViewById(R.id.item3_ll).getVisibility());
        host.findViewById(R.id.item3).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CallrecordActivity.class.getName(), next.getComponent().getClassName());

        // Built from the exact intent the host started, so any extras it carried reach
        // CallrecordActivity.
        CallrecordActivity a = Robolectric.buildActivity(CallrecordActivity.class, next).setup().get();
        AppCompatCheckBox samsung = a.findViewById(R.id._samsung_call_record_on_check_box);
        AppCompatCheckBox third = a.findViewById(R.id._3rd_call_record_on_check_box);
        samsung.performClick();
        third.performClick();
        // Clicking the third-party box after the Samsung box leaves Samsung unchecked, so only one
        // recorder stays chosen.
        assertFalse(samsung.isChecked());
        // Choosing the third-party recorder fills the path field with its description string.
        assertEquals(a.getString(R.string._3rd_voice_record_on_path_desc),
                ((EditText) a.findViewById(R.id._3rd_call_record_on_path_description)).getText().toString());
        a.findViewById(R.id.call_recorder_download_button).performClick();
        // The download button opens the market listing for the recorder app.
        assertEquals("market://details?id=com.appstar.callrecorder", shadowOf(a).getNextStartedActivity().getDataString());
        // finish() is when the recorder choice is written, so the preferences are read only after
        // it.
        a.finish();
        // Read with a default of false, so true proves the flag was written.
        assertTrue(PreferenceHelper.getBooleanPref("key_3rd_party_call_record_app_use", false));
        // Read with a default of true, so false proves the flag was written false rather than
        // simply absent.
        assertFalse(PreferenceHelper.getBooleanPref("key_samsung_call_record_app_use", true));
        // the recorder app choice lives in the preferences; the sync copies it into the upload
        assertTrue(SettingsTestSupport.awaitSync(() -> {
            JsonObject s = SettingsTestSupport.data("/v1.2/settings/appSetting");
            // The choice reaches the upload under callRecord.thirdPartyAppOn. has() guards the
            // lookup so a missing object returns false.
            return s != null && s.has("callRecord") && s.getAsJsonObject("callRecord").get("thirdPartyAppOn").getAsBoolean();
        }));
    }
}
