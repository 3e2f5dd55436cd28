/*
 * Shows the invitation settings layout with an up button in the action bar, and has no other
 * behavior.
 */
package io.android.textory.app.activity.settings;

import android.os.Bundle;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;

public class InvitationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_settings_invitation);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
