/*
 * Opens a settings screen that shows AccountAgreementFragment under the account agreement title;
 * the two overrides supply that fragment and its title resource, and launch starts it without
 * extras.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.android.textory.R;

/**
 * Static agreement text (AccountAgreementFragment).
 */
public class AccountAgreementActivity extends SettingFragmentActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, AccountAgreementActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        // The fragment is wrapped with mode 0, the same mode every account screen here passes.
        return withMode(new AccountAgreementFragment(), 0);
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_activity_account_agreement;
    }
}
