/*
 * Hosts one of two guide fragments, chosen by the "extra_mode" extra. Mode 0 shows GuideFragment2
 * under tag "guide", mode 1 shows GuideFragment under tag "paymentGuide", and any other mode
 * leaves the container empty. When the activity is recreated, onCreate first looks up the existing
 * fragment by tag so it is reused rather than duplicated. Destroying the activity in mode 0 sets
 * the "skip_guide" preference.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import io.android.textory.R;
import io.android.textory.app.activity.kickOff.GuideFragment;
import io.android.textory.app.activity.kickOff.GuideFragment2;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.PreferenceHelper;

public class HiddenActivity extends BaseActivity {

    private Fragment guideFragment;
    private Fragment paymentGuideFragment;
    private int mode;

    public static void start(Context context) {
        Intent intent = new Intent(context, HiddenActivity.class);
        intent.putExtra("extra_mode", 0);
        context.startActivity(intent);
    }

    public static void startWithMode(Context context, int mode) {
        Intent intent = new Intent(context, HiddenActivity.class);
        intent.putExtra("extra_mode", mode);
        context.startActivity(intent);
    }

    /**
     * Uses commitAllowingStateLoss so the replace still commits if state was already saved. Any
     * exception is printed and swallowed, leaving the current content in place.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        try {
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            fragmentTransaction.replace(R.id.hidden_content_layout, fragment, tag);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the guide fragment; it does not touch any toolbar.
     */
    private void initToolbar() {
        if (this.guideFragment == null) {
            this.guideFragment = new GuideFragment2();
        }

        this.replaceFragment(this.guideFragment, "guide");
        this.getWindow().setSoftInputMode(32);
    }

    private void showPaymentGuide() {
        if (this.paymentGuideFragment == null) {
            this.paymentGuideFragment = new GuideFragment();
        }

        this.replaceFragment(this.paymentGuideFragment, "paymentGuide");
        this.getWindow().setSoftInputMode(32);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_hidden);
        this.mode = this.getIntent().getIntExtra("extra_mode", 0);
        if (this.mode == 0) {
            // After recreation the fragment manager already holds the tagged fragment. Reusing it
            // means the replace swaps it with itself instead of adding a fresh instance.
            if (savedInstanceState != null) {
                this.guideFragment = this.getSupportFragmentManager().findFragmentByTag("guide");
            }

            this.initToolbar();
        } else if (this.mode == 1) {
            if (savedInstanceState != null) {
                this.paymentGuideFragment = this.getSupportFragmentManager().findFragmentByTag("paymentGuide");
            }

            this.showPaymentGuide();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy in mode 0, so the guide is marked skipped even if the user never
        // finished it.
        if (this.mode == 0) {
            PreferenceHelper.setBooleanPref("skip_guide", true);
        }

    }
}
