/*
 * Callback that SendMessageTask passes to requestTransLimit on its within-limit path; when called,
 * it hands the task's message and callback to WriteActivity.checkTransLimit and returns null.
 */
package io.android.textory.app.activity.story;

import io.android.textory.util2.ResultCallback;

class PrimarySendTask extends ResultCallback<Void> {
    final SendMessageTask task;

    PrimarySendTask(SendMessageTask task) {
        this.task = task;
    }

    @Override
    public Void call() {
        WriteActivity writeActivity = this.task.writeActivity;
        writeActivity.checkTransLimit(this.task.message, this.task.callback);
        return null;
    }
}
