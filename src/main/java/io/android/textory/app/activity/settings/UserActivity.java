package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.android.textory.R;

/**
 * Profile in view mode (UserInfoFragment mode 0); its edit action opens UserEditActivity.
 */
public class UserActivity extends SettingFragmentActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, UserActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        return withMode(new UserInfoFragment(), 0);
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_activity_user;
    }
}
