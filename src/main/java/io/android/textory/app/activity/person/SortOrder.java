/*
 * Sort orders for the person list. toString returns a localized label from app resources, so the
 * application context must be available when it is called.
 */
package io.android.textory.app.activity.person;

import io.android.textory.Application;
import io.android.textory.R;

public enum SortOrder {
    ALPHABETICAL,

    CREATED,

    UPDATED;

    @Override
    public String toString() {
        switch (this){
            case ALPHABETICAL:
                return Application.getAppContext().getString(R.string.sort_order_alphabetical);
            case CREATED:
                return Application.getAppContext().getString(R.string.sort_order_created);
            case UPDATED:
                return Application.getAppContext().getString(R.string.sort_order_updatedAt);
            default:
                // Not reached with the three listed values; falls back to the constant's name.
                return super.toString();
        }
    }
}
