/*
 * Robolectric tests for the field configuration screen, which lists contact fields by type (fixed,
 * optional, customized) and lets the user reorder them and add or delete custom ones. Setup seeds
 * the test server with four fields, signs up, and waits for the settings sync to store them
 * locally. Each test changes the list through the activity and finishes it so the local
 * FieldConfig rows are written. It then checks the server copy under the fieldConfigs path. When
 * the background sync has not yet run the create, delete or update step, the test runs that step
 * itself.
 */
package io.android.textory.app.activity.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.view.recyclerView.DraggableAdapter;
import io.android.textory.model.setting.FieldConfig;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.util2.PreferenceHelper;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FieldConfigSettingTest {
    /**
     * There are four fields with priorities 0 to 3: one fixed, two optional and one customized.
     * The optional pair is reordered, and the customized one is deleted and reused as a duplicate
     * name.
     */
    private static final String FIELDS = "{\"fieldConfigs\":["
            + "{\"fieldId\":\"f1\",\"fieldName\":\"fullName\",\"fieldType\":\"fixed\",\"enable\":true,\"priority\":0},"
            + "{\"fieldId\":\"f2\",\"fieldName\":\"emails\",\"fieldType\":\"optional\",\"enable\":true,\"priority\":1},"
            + "{\"fieldId\":\"f3\",\"fieldName\":\"birthday\",\"fieldType\":\"optional\",\"enable\":true,\"priority\":2},"
            + "{\"fieldId\":\"f4\",\"fieldName\":\"Shoe size\",\"fieldType\":\"customized\",\"enable\":true,\"priority\":3}]}";

    @Before
    public void setUp() {
        TestEnv.freshProcess();
        // The server and its data are prepared before sign-up, so the first sync receives these
        // fields.
        TestEnv.server();
        TestEnv.data(FIELDS);
        SettingsTestSupport.signUp();
        // the account's fields arrive through the settings sync
        assertTrue(TestEnv.waitFor(() -> FieldConfig.fetchFieldConfigList().size() == 4));
    }

    /**
     * Returns the server field whose fieldName matches, or null when none matches.
     */
    private static JsonObject serverField(String name) {
        JsonObject data = SettingsTestSupport.data("/v1.3/settings/fieldConfigs");
        // A null response falls back to an empty array, so the loop finds nothing and null is
        // returned.
        JsonArray fields = data == null ? new JsonArray() : data.getAsJsonArray("fields");
        for (JsonElement e : fields) {
            if (name.equals(e.getAsJsonObject().get("fieldName").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * RecyclerView creates no child views without a layout pass, so the list is measured and laid
     * out at 1080 by 5000 pixels first. That is tall enough for every row here, and getChildCount
     * then covers them. Returns null when no row shows the title.
     */
    private static View row(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.field_config_setting_title);
            // contentEquals compares with any CharSequence, so a styled title text still matches.
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Opens the add dialog from the floating button, types the name and confirms with the positive
     * button.
     */
    private static void addField(FieldConfigSettingActivity a, String name) {
        a.findViewById(R.id.field_config_setting_floating_action_button).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText(name);
        d.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * A new custom field is added and two fields are dragged past each other (their
     * priorities swap); on close both are stored, and the uploads the settings sync makes for
     * them (the create, then the full list) bring both to the server.
     */
    @Test
    public void addedFieldAndNewOrderAreStoredAndSynced() {
        FieldConfigSettingActivity a = Robolectric.buildActivity(FieldConfigSettingActivity.class).setup().get();
        RecyclerView enabled = a.findViewById(R.id.field_config_setting_enable_recycler_view);
        // what the drag helper calls when the first row is dragged below the second
        ((DraggableAdapter<?, ?>) enabled.getAdapter()).onItemMove(0, 1);
        addField(a, "VIP level");
        assertNotNull(row(enabled, "VIP level"));
        // finish() writes the new order and the added field locally.
        a.finish();
        // Customized now holds two fields, Shoe size and VIP level, and birthday heads the
        // optional list under the swapped order.
        assertTrue(TestEnv.waitFor(() -> FieldConfig.fetchFieldConfigList("customized").size() == 2
                && FieldConfig.fetchFieldConfigList("optional").get(0).getField().equals("birthday")));
        // the background sync may have sent the create already; otherwise its step is run here
        if (FieldConfig.getNeedCreateCustomCount() > 0) {
            SettingManager.getInstance().createCustomFieldConfig(FieldConfig.fetchNeedCreateCustomFieldConfigList());
        }
        // The server lists the field, and the local pending-create count is back to zero.
        assertTrue(TestEnv.waitFor(() -> serverField("VIP level") != null && FieldConfig.getNeedCreateCustomCount() == 0));
        // Collects the fields of all three types into one list for the full-list update.
        ArrayList<FieldConfig> all = new ArrayList<>(FieldConfig.fetchFieldConfigList("fixed"));
        all.addAll(FieldConfig.fetchFieldConfigList("optional"));
        all.addAll(FieldConfig.fetchFieldConfigList("customized"));
        SettingManager.getInstance().updateFieldConfig(all);
        // Passes when the server holds the swapped priorities and the field_config_upload flag is
        // cleared. The flag is read with a default of true, so only a written false passes.
        assertTrue(TestEnv.waitFor(() -> serverField("emails").get("priority").getAsInt() == 2
                && serverField("birthday").get("priority").getAsInt() == 1
                && !PreferenceHelper.getBooleanPref("field_config_upload", true)));
        // The added field went up with type customized.
        assertEquals("customized", serverField("VIP level").get("fieldType").getAsString());
    }

    /** Deleting a custom field after confirming hides it and its deletion reaches the server. */
    @Test
    public void deletedFieldIsRemovedOnServer() {
        FieldConfigSettingActivity a = Robolectric.buildActivity(FieldConfigSettingActivity.class).setup().get();
        RecyclerView enabled = a.findViewById(R.id.field_config_setting_enable_recycler_view);
        // The row count is kept so the deletion can be checked as exactly one row fewer.
        int rows = enabled.getAdapter().getItemCount();
        // Clicks the delete icon on the Shoe size row, and the next line confirms in the dialog.
        row(enabled, "Shoe size").findViewById(R.id.field_config_setting_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The row disappears from the list immediately, before finish().
        assertEquals(rows - 1, enabled.getAdapter().getItemCount());
        a.finish();
        // After finish() the local customized list is empty.
        assertTrue(TestEnv.waitFor(() -> FieldConfig.fetchFieldConfigList("customized").isEmpty()));
        // the background sync may have sent the delete already; otherwise its step is run here
        if (FieldConfig.getNeedDeleteCustomCount() > 0) {
            SettingManager.getInstance().deleteCustomFieldConfig(FieldConfig.fetchNeedDeleteCustomFieldConfigList());
        }
        assertTrue(TestEnv.waitFor(() -> serverField("Shoe size") == null && FieldConfig.getNeedDeleteCustomCount() == 0));
        // The other fields are still on the server after the deletion.
        assertNotNull(serverField("emails"));
    }

    /** A name that is already taken is refused. */
    @Test
    public void duplicateFieldNameIsRefused() {
        FieldConfigSettingActivity a = Robolectric.buildActivity(FieldConfigSettingActivity.class).setup().get();
        RecyclerView enabled = a.findViewById(R.id.field_config_setting_enable_recycler_view);
        int rows = enabled.getAdapter().getItemCount();
        // Shoe size already exists from setup, so adding it again hits the duplicate check.
        addField(a, "Shoe size");
        assertEquals(a.getString(R.string.duplicate_field_name), ShadowToast.getTextOfLatestToast());
        // No row was added for the refused name.
        assertEquals(rows, enabled.getAdapter().getItemCount());
    }
}
