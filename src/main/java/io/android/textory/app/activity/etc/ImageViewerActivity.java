/*
 * Shows the picture from the extra_image_url extra in a network image view. The shared request
 * manager's image loader fetches it, and a default profile image shows while it loads or if it
 * fails.
 */
package io.android.textory.app.activity.etc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.app.view.NetworkImageViewContentSupport;
import io.android.textory.network.RequestManager;

/**
 * Shows one picture (a URL or a local URI) across the screen.
 */
public class ImageViewerActivity extends BaseActivity {

    static final String EXTRA_IMAGE_URL = "extra_image_url";

    public static void start(Context context, String imageUrl) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        // Outside an activity, startActivity needs a new task, so the flag is added only in that
        // case.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        // The empty title leaves just the back arrow in the toolbar.
        setTitle("");

        NetworkImageViewContentSupport image = (NetworkImageViewContentSupport) findViewById(R.id.image_viewer_image);
        image.setDefaultImageResId(R.drawable.ic_default_profile);
        image.setErrorImageResId(R.drawable.ic_default_profile);
        // A null or unreadable URL leaves the placeholder set above in place.
        image.setImageUrl(getIntent().getStringExtra(EXTRA_IMAGE_URL), RequestManager.getInstance(this).getImageLoader());
    }
}
