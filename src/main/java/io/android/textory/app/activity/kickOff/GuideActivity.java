/*
 * Hosts GuideFragment2 in a screen of its own. On closing it marks the guide as seen and opens the
 * main screen when that is not already running.
 */
package io.android.textory.app.activity.kickOff;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.android.textory.R;
import io.android.textory.app.activity.main.MainActivity;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

/**
 * Shows the user guide (GuideFragment2) on its own, after sign-up. When it closes, the app goes
 * on to the main screen unless that is already open.
 */
public class GuideActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // After recreation, the fragment manager restores the guide fragment itself, so it is
        // added only on the first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.guide_content_layout, new GuideFragment2(), "guide")
                    .commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        String status = CommonUtils.getMainActivityStatus();
        // The main screen is opened only when its recorded status is missing, empty or "DESTROY",
        // so an open main screen is not started a second time.
        if (status == null || status.equals("") || status.equals("DESTROY")) {
            MainActivity.start(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish sets skip_guide, which stops LoginActivity showing the guide again. A
        // destroy caused by a configuration change does not set it.
        if (isFinishing()) {
            PreferenceHelper.setBooleanPref("skip_guide", true);
        }
    }
}
