/*
 * Continuation for MessageLimitTask. When the trans-limit fetch reports back, it re-evaluates the
 * send limits with the task's callback and stamps endCheckTime.
 */
package io.android.textory.app.view;

import io.android.textory.util2.ResultCallback;

import java.util.Date;

class LimitResultCallback extends ResultCallback {
    final MessageLimitTask owner;
    LimitResultCallback(final MessageLimitTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Void call() {
        owner.layout.checkSendLimit(owner.callback);
        owner.layout.endCheckTime = new Date();
        return null;
    }
}
