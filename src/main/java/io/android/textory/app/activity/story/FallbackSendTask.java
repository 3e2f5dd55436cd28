/*
 * Callback that SendMessageTask passes to requestTransLimit on its over-limit path; when called,
 * it hands the task's message and callback to WriteActivity.checkTransLimit and returns null.
 */
package io.android.textory.app.activity.story;

import io.android.textory.util2.ResultCallback;

class FallbackSendTask extends ResultCallback<Void> {
    final SendMessageTask task;

    FallbackSendTask(SendMessageTask task) {
        this.task = task;
    }

    @Override
    public Void call() {
        WriteActivity writeActivity = this.task.writeActivity;
        writeActivity.checkTransLimit(this.task.message, this.task.callback);
        return null;
    }
}
