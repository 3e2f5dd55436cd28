package io.android.textory.app.base;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import io.android.textory.R;

/**
 * Base of the app's screens. A layout's R.id.toolbar becomes the action bar when the content is
 * set, the home button goes back, and one progress/message dialog can be shown and hidden.
 * It also counts the app's screens in the foreground (see isNotFirstLaunch()).
 */
public class BaseActivity extends AppCompatActivity {

    /** Request code for the permission requests started from a screen. */
    public static final int REQUEST_CODE = 1001;

    /** Number of app screens between onResume and onPause. */
    private static int sResumedCount = 0;

    private MaterialDialog messageDialog;

    /**
     * True while one of the app's screens is in the foreground; false when the app runs in the
     * background.
     */
    public static boolean isNotFirstLaunch() {
        return sResumedCount > 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        installToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        installToolbar();
    }

    private void installToolbar() {
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar instanceof Toolbar) {
            setSupportActionBar((Toolbar) toolbar);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sResumedCount++;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sResumedCount > 0) sResumedCount--;
    }

    @Override
    protected void onDestroy() {
        hideDialog();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showMessageDialog(int titleRes, int contentRes) {
        showMessageDialog(getString(titleRes), getString(contentRes));
    }

    /**
     * Shows an indeterminate progress dialog with the title and message; a dialog already shown is
     * replaced.
     */
    public void showMessageDialog(String title, String content) {
        if (isFinishing()) return;
        hideDialog();
        messageDialog = new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    public void hideDialog() {
        if (messageDialog != null) {
            if (messageDialog.isShowing()) {
                try {
                    messageDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            messageDialog = null;
        }
    }

    public void dismissMessageDialog() {
        hideDialog();
    }
}
