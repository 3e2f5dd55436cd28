/*
 * Opens the account settings screen, showing AccountInfoFragment under the account info title; the
 * two overrides supply that fragment and its title resource, and launch starts it without extras.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.android.textory.R;

/**
 * Account screen: grade, phone, email, recommend, manage and logout rows (AccountInfoFragment).
 */
public class AccountInfoActivity extends SettingFragmentActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, AccountInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        // The fragment is wrapped with mode 0, as in the other account screens.
        return withMode(new AccountInfoFragment(), 0);
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_activity_account_info;
    }
}
