/*
 * Builds a settings screen of up to four on/off rows from one fixed layout and leaves the storing
 * to subclasses. A subclass gives the screen title and the row titles, and reads and writes each
 * row's state by index. onCreate fills the rows and hides the unused ones. A tap on a row only
 * toggles its box. The box's change listener then calls setItemChecked, so tapping the row and
 * tapping the box take the same path to storage.
 */
package io.android.textory.app.activity.settings;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.CommonUtils;

/**
 * Shared screen for the settings that are a short list of on/off rows (at most four). Each
 * change is stored at once; tapping a row toggles its box.
 */
abstract class CheckListSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The three id arrays run in parallel: index i names the row, its title and its box in the
     * layout. Their length of four caps how many items can be shown.
     */
    private static final int[] ROW_IDS = {R.id.setting_check_row_1, R.id.setting_check_row_2, R.id.setting_check_row_3, R.id.setting_check_row_4};
    private static final int[] TITLE_IDS = {R.id.setting_check_title_1, R.id.setting_check_title_2, R.id.setting_check_title_3, R.id.setting_check_title_4};
    private static final int[] CHECK_IDS = {R.id.setting_check_box_1, R.id.setting_check_box_2, R.id.setting_check_box_3, R.id.setting_check_box_4};

    private final AppCompatCheckBox[] checkBoxes = new AppCompatCheckBox[ROW_IDS.length];
    private final View[] rows = new View[ROW_IDS.length];

    protected abstract int getTitleRes();

    /**
     * One string resource per row, in order.
     */
    protected abstract int[] getItemTitles();

    protected abstract boolean isItemChecked(int index);

    protected abstract void setItemChecked(int index, boolean checked);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_check_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getTitleRes());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        // The loop runs over ROW_IDS, so any titles beyond the fourth are ignored.
        int[] titles = getItemTitles();
        for (int i = 0; i < ROW_IDS.length; i++) {
            rows[i] = findViewById(ROW_IDS[i]);
            checkBoxes[i] = (AppCompatCheckBox) findViewById(CHECK_IDS[i]);
            // Rows past the title count are hidden and get no listeners. Their row and box views
            // are still looked up, so the arrays hold no nulls for the later identity checks.
            if (i >= titles.length) {
                rows[i].setVisibility(View.GONE);
                continue;
            }
            ((TextView) findViewById(TITLE_IDS[i])).setText(titles[i]);
            CommonUtils.tintCheckBox(checkBoxes[i]);
            // The stored state is set before the listener is attached, so filling the box does not
            // write the same value straight back through setItemChecked.
            checkBoxes[i].setChecked(isItemChecked(i));
            checkBoxes[i].setOnCheckedChangeListener(this);
            rows[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < rows.length; i++) {
            if (view == rows[i]) {
                // toggle fires onCheckedChanged, which does the storing; this method stores
                // nothing itself.
                checkBoxes[i].toggle();
                return;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Finds the row index from the box by identity, which is the same index the subclass uses
        // in isItemChecked.
        for (int i = 0; i < checkBoxes.length; i++) {
            if (buttonView == checkBoxes[i]) {
                setItemChecked(i, isChecked);
                return;
            }
        }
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
