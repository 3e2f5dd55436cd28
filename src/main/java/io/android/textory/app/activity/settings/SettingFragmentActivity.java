package io.android.textory.app.activity.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.CommonUtils;

/**
 * Shared host for the settings screens that show one fragment under the toolbar. The fragment is
 * added once; after recreation the restored one is kept.
 */
abstract class SettingFragmentActivity extends BaseActivity {

    /**
     * The page this screen shows.
     */
    protected abstract Fragment createFragment();

    /**
     * Title of the toolbar.
     */
    protected abstract int getTitleRes();

    /**
     * Puts the given mode into the fragment's arguments as "extra_mode", the key every settings
     * fragment reads.
     */
    static Fragment withMode(Fragment fragment, int mode) {
        Bundle args = new Bundle();
        args.putInt("extra_mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_fragment_host);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getTitleRes());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.setting_fragment_container, createFragment())
                    .commit();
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
