/*
 * Declares one callback that is handed a sorted map once it is ready.
 */
package io.android.textory.app.activity.contact;

import java.util.SortedMap;

public interface MapCallback {
    void onMapReady(SortedMap<?, ?> contactsMap);
}
