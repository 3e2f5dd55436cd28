package io.android.textory.app.activity.kickOff;

import android.app.Activity;
import android.os.Bundle;

import io.android.textory.app.activity.main.MainActivity;
import io.android.textory.model.account.TextoryAccountManager;

/**
 * A screen without UI that re-enters the app: the main screen when an account is stored, else
 * the login flow.
 */
public class TransparentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextoryAccountManager.getInstance().fetchAccount() != null) {
            MainActivity.start(this);
        } else {
            LoginActivity.launch(this);
        }
        finish();
    }
}
