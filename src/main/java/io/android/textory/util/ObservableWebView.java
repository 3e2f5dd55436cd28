/*
 * A WebView that reports each scroll position change to at most one listener, set through
 * setOnScrollChangedCallback.
 */
package io.android.textory.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

    public int scrollOffset = 0;

    private OnScrollChangedCallback scrollChangedCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The WebView's own scroll handling runs first. The listener then gets only the new
        // horizontal and vertical offsets, not the old ones.
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollChangedCallback != null) scrollChangedCallback.onScrolled(l, t);
    }

    public interface OnScrollChangedCallback {
        public void onScrolled(int l, int t);
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return scrollChangedCallback;
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        scrollChangedCallback = onScrollChangedCallback;
    }
}
