/*
 * Lets the user pick a colour from a named list for each of four calendar categories and shows
 * each choice in a preview swatch. The colors array holds the current value of all four. It is
 * filled from preferences on open, and "0" stands for no stored value, which falls back to the
 * category's resource colour. A pick changes one entry and its preview. saveColors then rewrites
 * all four keys and the redraw flag.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

/**
 * Bar colours of the month calendar for schedules, reminders, birthdays and anniversaries. The
 * calendar reads all four as "#RRGGBB" strings once the schedule colour is set, so every change
 * stores all four and raises schedule_color_updated for the redraw.
 */
public class ScheduleColorSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These arrays run in parallel by category index: index i ties a preference key to its row,
     * preview view and default colour resource. All four must keep the same order.
     */
    private static final String[] KEYS = {"schdule_color", "reminder_color", "birthday_color", "anniversary_color"};
    private static final int[] ROW_IDS = {R.id.schedule_color_item_1, R.id.schedule_color_item_2, R.id.schedule_color_item_3, R.id.schedule_color_item_4};
    private static final int[] PREVIEW_IDS = {R.id.schedule_color_preview_1, R.id.schedule_color_preview_2, R.id.schedule_color_preview_3, R.id.schedule_color_preview_4};
    private static final int[] DEFAULT_COLOR_IDS = {R.color.schedule_blue, R.color.schedule_yellow, R.color.schedule_red, R.color.schedule_pink};

    private final int[] colors = new int[KEYS.length];

    public static void start(Context context) {
        Intent intent = new Intent(context, ScheduleColorSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_color_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_activity_schedule_color_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        for (int i = 0; i < KEYS.length; i++) {
            // Any stored value other than "0" goes through Color.parseColor, which throws
            // IllegalArgumentException on a string it cannot parse.
            String stored = PreferenceHelper.getStringPref(KEYS[i], "0");
            colors[i] = stored.equals("0") ? ContextCompat.getColor(this, DEFAULT_COLOR_IDS[i]) : Color.parseColor(stored);
            findViewById(PREVIEW_IDS[i]).setBackgroundColor(colors[i]);
            findViewById(ROW_IDS[i]).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Matches by view id against ROW_IDS, so the index found also selects the key and the
        // preview.
        for (int i = 0; i < ROW_IDS.length; i++) {
            if (view.getId() == ROW_IDS[i]) {
                chooseColor(i);
                return;
            }
        }
    }

    private void chooseColor(final int index) {
        // The picked position indexes this array, so schedule_color_values must list its colours
        // in the same order as the names in schedule_color_names.
        final String[] values = getResources().getStringArray(R.array.schedule_color_values);
        new MaterialDialog.Builder(this)
                .title(R.string.schedule_color_choose)
                .items(R.array.schedule_color_names)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        colors[index] = Color.parseColor(values[position]);
                        findViewById(PREVIEW_IDS[index]).setBackgroundColor(colors[index]);
                        saveColors();
                    }
                })
                .show();
    }

    private void saveColors() {
        for (int i = 0; i < KEYS.length; i++) {
            // The mask drops the alpha byte, and %06X pads to six upper-case hex digits. For
            // example, 0xFF0000FF is stored as "#0000FF", the "#RRGGBB" form the calendar reads.
            PreferenceHelper.setStringPref(KEYS[i], String.format("#%06X", 0xFFFFFF & colors[i]));
        }
        // The flag is raised only after all four keys are written, so a redraw never sees a
        // partial set.
        PreferenceHelper.setBooleanPref("schedule_color_updated", true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
