/*
 * Shows the activity_settings_milagesubscription layout with the action bar's up button enabled,
 * and does nothing more.
 */
package io.android.textory.app.activity.settings;

import android.os.Bundle;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;

public class MilageSubscriptionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_milagesubscription);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
