/*
 * Drives the schedule and story settings screens under Robolectric and checks the values they
 * write through PreferenceHelper. Each test starts as a fresh process. The schedule test goes from
 * SettingScheduleActivity to the colour and display-item screens, using the intents the host
 * records. The story test first toggles a display item without any account. It then starts the
 * server, loads a shop document, signs up, and builds the order screen, which must show the shop's
 * name and message. Each preference is read with a default opposite to the expected value, so a
 * passing assertion proves the value was actually written.
 */
package io.android.textory.app.activity.settings;

import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.util2.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Neither test tears anything down; each relies on freshProcess in setUp for a clean start.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleStorySettingsTest {

    @Before
    public void setUp() {
        TestEnv.freshProcess();
    }

    /** The schedule settings open the colour screen; a picked colour is stored for the calendar. */
    @Test
    public void scheduleColourAndBirthdayDisplayAreStored() {
        SettingScheduleActivity host = Robolectric.buildActivity(SettingScheduleActivity.class).setup().get();
        host.findViewById(R.id.item1_1).performClick();
        Intent colour = shadowOf(host).getNextStartedActivity();
        assertEquals(ScheduleColorSettingActivity.class.getName(), colour.getComponent().getClassName());
        ScheduleColorSettingActivity a = Robolectric.buildActivity(ScheduleColorSettingActivity.class, colour).setup().get();
        a.findViewById(R.id.schedule_color_item_1).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        android.support.v7.widget.RecyclerView list = d.getRecyclerView();
        // The dialog's list is measured and then laid out 1000×3000, large enough for the rows up
        // to the fifth to exist as children before one is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // Child 4 is the fifth colour row. Its value is expected under the key "schdule_color",
        // along with the flag that marks the colour as changed.
        list.getChildAt(4).performClick();
        assertEquals("#43A047", PreferenceHelper.getStringPref("schdule_color", "0"));
        assertTrue(PreferenceHelper.getBooleanPref("schedule_color_updated", false));

        host.findViewById(R.id.item2_1).performClick();
        Intent display = shadowOf(host).getNextStartedActivity();
        assertEquals(ScheduleDisplayItemSettingActivity.class.getName(), display.getComponent().getClassName());
        ScheduleDisplayItemSettingActivity s = Robolectric.buildActivity(ScheduleDisplayItemSettingActivity.class, display).setup().get();
        assertEquals(s.getString(R.string.schedule_display_item_birthday), ((TextView) s.findViewById(R.id.setting_check_title_1)).getText().toString());
        // Birthdays are shown by default: box 1 starts checked. Tapping its row must set the
        // exclude-birthday preference to true.
        assertTrue(((AppCompatCheckBox) s.findViewById(R.id.setting_check_box_1)).isChecked());
        s.findViewById(R.id.setting_check_row_1).performClick();
        assertTrue(PreferenceHelper.getBooleanPref("key_schdule_display_option_exclude_birthday", false));
    }

    /** Story display items (calls off) and the order settings fetched from the shop are stored. */
    @Test
    public void storyDisplayItemsAndOrderSettings() {
        StoryDisplayItemSettingActivity s = Robolectric.buildActivity(StoryDisplayItemSettingActivity.class).setup().get();
        s.findViewById(R.id.setting_check_row_2).performClick();
        // Tapping row 2 clears its box and stores false for option 2, while option 1 is expected
        // to be stored as true.
        assertFalse(((AppCompatCheckBox) s.findViewById(R.id.setting_check_box_2)).isChecked());
        assertFalse(PreferenceHelper.getBooleanPref("key_story_display_option_2", true));
        assertTrue(PreferenceHelper.getBooleanPref("key_story_display_option_1", false));

        TestEnv.server();
        // The shop document is loaded after the server starts and before sign-up and the order
        // screen, so the screen finds the shop name and order message when it fetches them.
        TestEnv.data("{\"shop\":{\"shopName\":\"Blue Bakery\",\"order\":{\"title\":\"Thanks\",\"message\":\"Your order is in\",\"using\":true}}}");
        SettingsTestSupport.signUp();
        StoryOrderSettingActivity o = Robolectric.buildActivity(StoryOrderSettingActivity.class).setup().get();
        TextView shop = o.findViewById(R.id.story_order_setting_shop_name);
        // The shop name arrives asynchronously, so it is waited for; the message is then read once
        // and the "using" switch must start on.
        assertTrue(TestEnv.waitFor(() -> "Blue Bakery".contentEquals(shop.getText())));
        assertEquals("Your order is in", ((TextView) o.findViewById(R.id.story_order_setting_message)).getText().toString());
        SwitchCompat using = o.findViewById(R.id.story_order_setting_switch_3);
        assertTrue(using.isChecked());
        using.performClick();
        // Turning the switch off must store false at once, without any save action.
        assertFalse(PreferenceHelper.getBooleanPref("value_shop_order_message_using", true));
    }
}
