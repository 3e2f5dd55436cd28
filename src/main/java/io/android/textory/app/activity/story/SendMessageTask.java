/*
 * Starts a send by comparing the number of recipients WriteActivity holds with a stored per-send
 * limit, then asks WriteActivity.requestTransLimit to continue with the task's delay. Within the
 * limit it continues through PrimarySendTask. Over the limit it first shows a toast with the
 * recipient count, then continues through FallbackSendTask.
 */
package io.android.textory.app.activity.story;

import android.annotation.SuppressLint;
import android.widget.Toast;

import io.android.textory.R;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;

import java.util.Locale;

class SendMessageTask extends ResultCallback<Void> {
    final WriteActivity writeActivity;

    final long delay;

    final String message;

    final ResultCallback callback;

    SendMessageTask(WriteActivity writeActivity, long delay, String message, ResultCallback callback) {
        this.writeActivity = writeActivity;
        this.delay = delay;
        this.message = message;
        this.callback = callback;
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public Void call() {
        // The limit comes from the preference "message_limit_onetime_num" with 0 as the default,
        // so with no stored value only an empty recipient list takes this branch; e.g. limit 50
        // with 51 persons goes to the else branch.
        if (this.writeActivity.persons.size() <= PreferenceHelper.getIntPref("message_limit_onetime_num", 0)) {
            WriteActivity.log(3, PreferenceHelper.getIntPref("message_limit_onetime_num", 0) + " 명까지는 동시에 메세지 전송이 가능합니다.");
            WriteActivity writeActivity = this.writeActivity;
            writeActivity.requestTransLimit(this.delay != -1 ? this.delay : -1, new PrimarySendTask(this));
        } else {
            WriteActivity.log(3, "동시 발송 최대 연락처 개수 제한에 걸려 메세지 발송이 안됩니다.");
            // The duration 1 is Toast.LENGTH_LONG, and the recipient count fills the string's
            // format argument.
            Toast.makeText(this.writeActivity, String.format(Locale.getDefault(), this.writeActivity.getString(R.string.toast_check_send_message_count_user_role), new Object[]{"" + this.writeActivity.persons.size()}), 1).show();
            WriteActivity writeActivity2 = this.writeActivity;
            writeActivity2.requestTransLimit(this.delay != -1 ? this.delay : -1, new FallbackSendTask(this));
        }
        return null;
    }
}
