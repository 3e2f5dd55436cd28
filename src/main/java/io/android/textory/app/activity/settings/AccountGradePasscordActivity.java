/*
 * Opens a settings screen that shows AccountPasscodeFragment under the grade and passcode title;
 * the two overrides supply that fragment and its title resource, and launch starts it without
 * extras.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.android.textory.R;

/**
 * Service grade and the passcode row (AccountPasscodeFragment).
 */
public class AccountGradePasscordActivity extends SettingFragmentActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, AccountGradePasscordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        // The fragment is wrapped with mode 0, as in the other account screens.
        return withMode(new AccountPasscodeFragment(), 0);
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_activity_account_grade_passcode;
    }
}
