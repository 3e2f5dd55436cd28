/*
 * Sorts taps on a view into single and double clicks. A tap less than 300 ms after the last single
 * tap counts as a double; every other tap counts as a single.
 */
package io.android.textory.util2;

import android.view.View;

public abstract class DoubleClickListener implements View.OnClickListener {
    long lastClickTime = 0;

    public abstract void onDoubleClick(View v);

    public abstract void onSingleClick(View v);

    @Override
    public void onClick(final View v) {
        long clickTime = System.currentTimeMillis();
        if
                (
                clickTime - lastClickTime < 300) {
            onDoubleClick(v);
            // Clearing the time means a third quick tap begins a new pair and fires onSingleClick,
            // not a second double.
            lastClickTime = 0;
        } else {
            onSingleClick(v);
            lastClickTime = clickTime;
        }
    }
}
