/*
 * Opens this package's store listing through a market: URI and closes straight away, with no
 * layout of its own.
 */
package io.android.textory.app.activity.etc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Started when the server asks for an update: opens the app's page in the store and closes.
 */
public class DummyActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, DummyActivity.class);
        // A new task is needed because start may be called from a service or receiver rather than
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(market);
        } catch (ActivityNotFoundException e) {
            // If no app handles market: links, the failure is only printed and the screen still
            // closes below.
            e.printStackTrace();
        }
        finish();
    }
}
