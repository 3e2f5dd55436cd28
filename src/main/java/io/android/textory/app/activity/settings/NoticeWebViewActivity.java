/*
 * Shows the notice layout and removes one status-bar notification with a fixed id, both when the
 * screen opens and when it is destroyed.
 */
package io.android.textory.app.activity.settings;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;

public class NoticeWebViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initToolbar2 only repeats the home-up call made just above.
        initToolbar2();
        initToolbar();
    }

    /**
     * Fetched lazily in initToolbar and reused in onDestroy, which skips the cancel if it was
     * never fetched.
     */
    NotificationManager notificationManager;
    private int notificationId = (int) 1234567000;

    private void initToolbar2() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void initToolbar() {
// 0) 상태바 노티피케이션 제거***
        // Get the notification manager
        // Cancel the notification
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.cancel(notificationId);
    }

    @Override
    protected void onDestroy() {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        super.onDestroy();
    }

}
