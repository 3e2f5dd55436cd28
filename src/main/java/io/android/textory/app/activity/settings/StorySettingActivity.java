package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.setting.AppSetting;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

import java.util.Date;

/**
 * How long stories are kept: index 0..6 of the terms 3 days, 7 days, 30 days, 180 days, 1 year,
 * 2 years and 10 years (pref story_save_term, default 6). A choice is stored in the preference and
 * in AppSetting.storySaveTermIndex with a new updatedAt, so it is uploaded with the app settings.
 */
public class StorySettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final int[] TERM_IDS = {
            R.id.story_setting_term_1, R.id.story_setting_term_2, R.id.story_setting_term_3,
            R.id.story_setting_term_4, R.id.story_setting_term_5, R.id.story_setting_term_6,
            R.id.story_setting_term_7};

    private RadioGroup termGroup;

    public static void start(Context context) {
        Intent intent = new Intent(context, StorySettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_activity_story_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        termGroup = (RadioGroup) findViewById(R.id.story_setting_term_group);
        int term = PreferenceHelper.getIntPref("story_save_term", 6);
        if (term < 0 || term >= TERM_IDS.length) {
            term = 6;
        }
        ((RadioButton) findViewById(TERM_IDS[term])).setChecked(true);
        termGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TERM_IDS.length; i++) {
            if (TERM_IDS[i] == checkedId) {
                saveTerm(i);
                return;
            }
        }
    }

    private void saveTerm(int index) {
        PreferenceHelper.setIntPref("story_save_term", index);
        try {
            AppSetting appSetting = SettingManager.getInstance().fetchAppSetting();
            appSetting.setStorySaveTermIndex(index);
            appSetting.setUpdatedAt(new Date());
            SettingManager.getInstance().setAppSetting(appSetting);
            SettingManager.getInstance().schedule();
        } catch (Exception e) {
            e.printStackTrace();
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
