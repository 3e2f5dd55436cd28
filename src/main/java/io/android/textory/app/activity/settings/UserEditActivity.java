package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.android.textory.R;

/**
 * Profile in edit mode (UserInfoFragment mode 1); the done action saves it.
 */
public class UserEditActivity extends SettingFragmentActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, UserEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        return withMode(new UserInfoFragment(), 1);
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_activity_user_edit;
    }
}
