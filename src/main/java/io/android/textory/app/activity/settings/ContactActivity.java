/*
 * Shows a static settings screen from the call popup layout with an up arrow; it keeps no state
 * and handles no input.
 */
package io.android.textory.app.activity.settings;

import android.os.Bundle;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;

public class ContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_callpopup);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
