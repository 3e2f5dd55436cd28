/*
 * Lists the story sort choices, and toString returns each one's localized label through
 * Application.c(). Each constant has its own case, so the super.toString fallback is never reached
 * for them. Code that needs the constant's identifier should use name() rather than toString.
 */
package io.android.textory.app.activity.story;

import android.content.Context;

import io.android.textory.Application;
import io.android.textory.R;

public enum StorySortOrder {
    _1,
    _3,
    _7,
    _30,
    TOTAL,
    SETTING;

    @Override
    public String toString() {
        switch (this) {
            case _1:
                return Application.c().getString(R.string.story_sort_order_1);
            case _3:
                return Application.c().getString(R.string.story_sort_order_3);
            case _7:
                return Application.c().getString(R.string.story_sort_order_7);
            case _30:
                return Application.c().getString(R.string.story_sort_order_30);
            case TOTAL:
                return Application.c().getString(R.string.story_sort_order_total);
            case SETTING:
                return Application.c().getString(R.string.story_sort_order_setting);
        }
        return super.toString();
    }
}
