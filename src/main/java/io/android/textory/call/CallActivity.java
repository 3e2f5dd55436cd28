/*
 * Full-screen call screen that mirrors the current call from the CallManager singleton and sends
 * answer and hang-up taps back to it. onCreate and onResume read the current call, and
 * onCallStateChanged delivers later changes while the activity is the registered listener, between
 * onResume and onPause. Every one of these paths ends in updateState, which sets view visibility
 * from the call state. An ACTIVE call starts a java.util.Timer whose background ticks bump
 * elapsedSeconds and post message 100 to a Handler on the UI thread, which redraws the duration. A
 * DISCONNECTED call stops the timer and closes the screen three seconds later.
 */
package io.android.textory.call;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.util2.DeviceUtils;
import io.android.textory.util2.NotificationHelper;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CallActivity extends Activity implements View.OnClickListener, CallManager.CallListener, Handler.Callback {
    /**
     * Both tests must pass, so the VERBOSE bound adds nothing, and the DEBUG messages logged from
     * this activity are dropped.
     */
    static void log(int priority, String msg) {
        // ERROR 이상만 출력
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) Log.println(priority, "CallActivity", msg);
    }
    private TextView statusText;
    private TextView durationText;
    private TextView nameText;
    private ImageView hangupButton;
    private ImageView answerButton;
    private Timer timer;
    private Handler handler;

    /**
     * Seconds counted since the last ACTIVE update; written on the timer thread and read on the UI
     * thread in handleMessage.
     */
    private long elapsedSeconds;

    /**
     * Splits seconds into hours, minutes and seconds, each padded to two digits; 3725 gives
     * 01:02:05, and hours are not wrapped, so 360000 gives 100:00:00.
     */
    private String formatDuration(long seconds) {
        return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                seconds / 3600, (seconds % 3600) / 60, (seconds % 60));
    }

    /**
     * Only the navigation bar is hidden; the status bar stays as it is.
     */
    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
    }

    /**
     * Reapplies the whole view state from the call each time, whether called from onCreate,
     * onResume or a state change.
     */
    private void updateState(Call call) {
        statusText.setVisibility(call.getState() == Call.CallState.ACTIVE ? View.GONE : View.VISIBLE);
        statusText.setText(call.getState().toString());
        durationText.setVisibility(call.getState() == Call.CallState.ACTIVE ? View.VISIBLE : View.GONE);
        hangupButton.setVisibility(call.getState() == Call.CallState.DISCONNECTED ? View.GONE : View.VISIBLE);

        // The finish is delayed three seconds so the disconnected status stays on screen; the new
        // Handler is bound to the calling thread's looper, which is the UI thread when called from
        // onCreate or onResume.
        if (call.getState() == Call.CallState.DISCONNECTED) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);
        }

        // Every ACTIVE update goes through startTimer, which resets the count to zero; states such
        // as RINGING leave a running timer alone.
        if (call.getState() == Call.CallState.ACTIVE) {
            startTimer();
        } else if (call.getState() == Call.CallState.DISCONNECTED) {
            stopTimer();
        }

        nameText.setText(call.getDisplayName());
        answerButton.setVisibility(call.getState() == Call.CallState.RINGING ? View.VISIBLE : View.GONE);
    }

    /**
     * Cancelling first keeps at most one timer alive. With no initial delay the first tick runs at
     * once, so the display reads 00:00:01 right after the call turns ACTIVE.
     */
    private void startTimer() {
        stopTimer();
        elapsedSeconds = 0;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the timer's own thread, so the view is changed only through the
                // handler message that follows.
                elapsedSeconds++;
                handler.sendEmptyMessage(100);
            }
        }, 0, 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message is reported as handled, but only what 100, the timer tick, changes the
        // screen.
        switch (msg.what) {
            case 100:
                durationText.setText(formatDuration(elapsedSeconds));
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Both buttons only forward the tap to CallManager; the screen itself changes only through
        // updateState.
        switch (v.getId()) {
            case R.id.buttonAnswer:
                CallManager.getInstance().answer();
                break;
            case R.id.buttonHangup:
                CallManager.getInstance().hangup();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_call);
        Window window = getWindow();

        window.addFlags(
                // 키잠금 해제
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        // 키잠금 화면변경: 키잠금 화면 보이기
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        // Turns the screen on when the Activity resumes
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );

        // 내비게이션 바 숨기기
        hideSystemUi();

        statusText = (TextView)findViewById(R.id.textStatus);
        durationText = (TextView)findViewById(R.id.textDuration);
        nameText = (TextView)findViewById(R.id.textDisplayName);
        hangupButton = (ImageView)findViewById(R.id.buttonHangup);
        answerButton = (ImageView)findViewById(R.id.buttonAnswer);
        hangupButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        // The handler must exist before updateState, whose timer ticks at once on an ACTIVE call.
        handler = new Handler(this);
        // updateState dereferences the call, so CallManager must already hold a current call when
        // this activity is created.
        updateState(CallManager.getInstance().getCurrentCall());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Listener is detached while not visible and attached again in onResume, which then
        // shows a call that ended meanwhile.
        CallManager.getInstance().clearListener();
        // The notification is posted only when this app is the default dialer and the app-wide
        // dialer notification flag is on.
        if (DeviceUtils.isDefaultDialer(this) && Application.dialerNotificationEnabled) {
            log(Log.DEBUG, "call/hangup notification을 띄워야 한다.");
            NotificationHelper.showUpdateNotification(this,
                    getString(R.string.notification_app_dialer_title), getString(R.string.notification_app_dialer_content),
                    "APP_DIALER_CLICK");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and cleared in onPause, so state changes arrive only while the activity
        // is in the foreground.
        CallManager.getInstance().setListener(this);
        // A call that ended while paused sent no update here, so its end is shown now.
        Call call = CallManager.getInstance().getCurrentCall();
        if (call.getState() == Call.CallState.DISCONNECTED) updateState(call);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer here stops its thread from posting ticks after the activity is
        // gone.
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onCallStateChanged(Call call) {
        updateState(call);
    }
}
