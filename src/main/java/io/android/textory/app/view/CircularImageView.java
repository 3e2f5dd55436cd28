package io.android.textory.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;

/**
 * A profile picture clipped to a circle. A null or empty URL shows the default image.
 */
public class CircularImageView extends NetworkImageViewContentSupport {

    private final Path clipPath = new Path();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Loads a URL or a local content/file URI; null shows the default image. */
    public void loadImage(String url, ImageLoader imageLoader) {
        setImageUrl(url == null || url.isEmpty() ? null : url, imageLoader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
