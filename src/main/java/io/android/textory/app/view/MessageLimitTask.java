/*
 * Deferred step that checkMessageLimit passes to UserRoleManager.updateUserRole when the saved
 * role is missing or needs a sync. It logs the phone service role, then fetches the trans limit
 * for the reservation time and hands the outcome to LimitResultCallback.
 */
package io.android.textory.app.view;

import android.util.Log;

import io.android.textory.model.account.UserRole;
import io.android.textory.util2.ResultCallback;

class MessageLimitTask extends ResultCallback {
    final StoryWriteLayout layout;
    final UserRole role;
    final long reservedAt;
    final ResultCallback callback;
    MessageLimitTask(final StoryWriteLayout layout, final UserRole role, final long reservedAt, final ResultCallback callback) {
        super();
        this.layout = layout;
        this.role = role;
        this.reservedAt = reservedAt;
        this.callback = callback;
    }

    @Override
    public Void call() {
        if (role!=null && role.userPhoneServiceRole!=null) StoryWriteLayout.log(Log.DEBUG, role.userPhoneServiceRole.toString());
        // reservedAt is -1 when no reservation is set, and fetchTransLimit then leaves out the
        // reservedAt query parameter.
        layout.fetchTransLimit(reservedAt, new LimitResultCallback(this));
        return null;
    }
}
