/*
 * Each tag-list order carries the name of the field to sort on, and toString gives the localized
 * label that the sort spinner shows.
 */
package io.android.textory.app.activity.tag;

import io.android.textory.Application;
import io.android.textory.R;

/**
 * Tag list orders. getSortKey names the RawContactGroup field the Realm query sorts on.
 */
public enum SortOrder {
    /**
     * The key is a model field name, not a label, so it must match that field's spelling exactly.
     */
    ALPHABETICAL("mGroupTitle"),

    PRIORITY("mPriority");

    private final String sortKey;

    SortOrder(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSortKey() {
        return sortKey;
    }

    @Override
    public String toString() {
        // Labels are read from resources on each call, and any constant not listed falls back to
        // its enum name.
        switch (this) {
            case ALPHABETICAL:
                return Application.getAppContext().getString(R.string.tag_sort_order_alphabetical);
            case PRIORITY:
                return Application.getAppContext().getString(R.string.tag_sort_order_priority);
            default:
                return super.toString();
        }
    }
}
