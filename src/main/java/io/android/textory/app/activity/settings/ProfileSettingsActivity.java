/*
 * Shows the activity_settings_profile layout with the action bar's up button enabled; creation
 * does nothing else.
 */
package io.android.textory.app.activity.settings;

import android.os.Bundle;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;

public class ProfileSettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }
}
