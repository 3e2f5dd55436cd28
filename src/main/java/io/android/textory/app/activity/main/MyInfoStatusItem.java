/*
 * Provides a status dashboard row whose holder shows server connection status, the user's service
 * level and two message limits, and keeps them updated with an hourly timer. bindViews reveals the
 * status panel, resolves the views and starts the timer. On each tick after the first launch,
 * refreshUserRoleThen re-syncs the user role and then the message limits, rewrites the limit
 * fields, and reports a result that sets the CONNECTED or NOT CONNECTED label. The timer belongs
 * to the holder and keeps running until stopRefreshTimer cancels it.
 */
package io.android.textory.app.activity.main;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.account.UserMessageTransLimit;
import io.android.textory.model.account.UserRoleManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;

import java.util.Timer;
import java.util.TimerTask;

public class MyInfoStatusItem extends MyInfoItem {
    protected MyInfoStatusItem() {
        // Carries no texts and is disabled; the holder reads its data from preferences and the
        // account managers, not from the item.
        super(null, null, false, 0);
    }

    @Override
    public int getViewType() {
        return 4;
    }

    public static class StatusViewHolder extends MyInfoViewHolder {

        private EditText messageLimitInput;
        private EditText monthlyLimitInput;
        private TextView serverStatusView;
        private TextView userLevelView;

        /**
         * Null when no timer is running; startRefreshTimer replaces it and stopRefreshTimer
         * cancels and clears it.
         */
        private Timer refreshTimer;

        public StatusViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            findView(R.id.my_info_status_ll).setVisibility(View.VISIBLE);
            serverStatusView = (TextView)findView(R.id.server_connect_status_value);
            messageLimitInput = (EditText) findView(R.id.txt_input_message_trans_limit_message_count_1);
            monthlyLimitInput = (EditText) findView(R.id.txt_input_message_trans_limit_monthly_count_2);
            userLevelView = (TextView)findView(R.id.user_level_status_value);

            startRefreshTimer();//서버 연동 타이머 시작
        }

        /**
         * step 1.Timer객체를 동작시킨다
         */
        public void startRefreshTimer(){

            log(Log.DEBUG,"MyInfoStatusItem:schedule:");
            // If this returns early, no timer exists until startRefreshTimer is called again;
            // bindViews does not retry.
            if (TextoryAccountManager.getInstance().fetchAccount() == null) {
                //로그인 전에 서버 갱신 작업을 시작하지 않기 위해
                return;
            }

            // 중복된 타이머 객체 종료
            stopRefreshTimer();

            refreshTimer = new Timer();
            // First run at once (delay 0), then every 1*60*60*1000 = 3,600,000 ms, which is one
            // hour. Runs happen on the Timer's own background thread.
            refreshTimer.schedule(new RefreshTask(), 0,1 * 60 * 60 * 1000);
        }

        /**
         * step 2.타이머가 실행될 때마다 사용자 role을 서버에서 가져온다
         */
        private class RefreshTask extends TimerTask {

            @Override
            public void run() {

                // When isNotFirstLaunch is false the tick only logs, so the connection label keeps
                // its last value.
                if(BaseActivity.isNotFirstLaunch()) {

                    refreshUserRoleThen(new ResultCallback() {
                        @Override
                        public Void call() {

                            // Only the exact string "nok" counts as failure; null or any other
                            // result shows CONNECTED.
                            if(result != null && result.equals("nok"))
                            {
                                serverStatusView.setText("NOT CONNECTED");
                                serverStatusView.setBackgroundColor(Application.getInstance().getResources().getColor(R.color.color9));
                            }
                            else
                            {
                                serverStatusView.setText("CONNECTED");
                                serverStatusView.setBackgroundColor(Application.getInstance().getResources().getColor(R.color.lite_blue));
                            }

                            return null;
                        }
                    });
                }else{
                    log(Log.DEBUG,"발신 전용 모드에서 백그라운드 상태에서는 화면갱신을 위한 발송 누적 카운트 업데이트 안함");
                }
            }
        }

        /**
         * cancel stops future ticks and purge drops the cancelled tasks. Clearing the field lets
         * the next start build a new Timer. With no timer, this does nothing.
         */
        public void stopRefreshTimer() {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer.purge();
                refreshTimer = null;
            }
        }

        @Override
        protected void bind(MyInfoItem item, View.OnClickListener onClickListener) {
            super.bind(item, onClickListener);
            // Limits are re-read from preferences on every bind, as well as after each
            // timer-driven refresh.
            updateLimitViews();
        }

        private void updateLimitViews() {

            userLevelView.setText(PreferenceHelper.getStringPref("service_pack_name",""));

            int lineLimitValue = PreferenceHelper.getIntPref("message_trans_limit_message_count_num", -1);
            int monthlyLimitValue = PreferenceHelper.getIntPref("message_trans_limit_monthly_count_num", -1);

            // Defaults of -1 mark a missing preference. Only positive values are written: a stored
            // 500 shows "500", but a missing (-1) or 0 limit leaves the text the field already
            // holds.
            if(lineLimitValue > 0)
            {
                try {
                    messageLimitInput.setText(Integer.toString(lineLimitValue));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(monthlyLimitValue > 0)
            {
                try {
                    monthlyLimitInput.setText(Integer.toString(monthlyLimitValue));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void refreshUserRoleThen(final ResultCallback grandCallback) {

            // Three conditions must all hold: gate mode, an app name equal to the literal, and a
            // recorded sync time. Otherwise nothing runs and grandCallback is never called.
            if (CommonUtils.isGateMode()
                    && PreferenceHelper.getAppName().equals("ALLINDA")
                    &&  UserRoleManager.getInstance().getUserRoleSyncTime() != null) {

                long diff = System.currentTimeMillis() - UserRoleManager.getInstance().getUserRoleSyncTime().getTime() ;
                //1 sec = 1000 milli sec
                if (diff > (60 * 1000)) {

                    UserRoleManager.getInstance().updateUserRole(new ResultCallback() {
                        @Override
                        public Void call() {
                            // The limits are fetched only after the role update reports back, so
                            // the two requests run one after the other.
                            new UserMessageTransLimit().getUserMessageTransLimit(new ResultCallback() {
                                @Override
                                public Void call() {
                                    log(Log.DEBUG,"발신전용모드:DASHBOARD:화면갱신");

                                    updateLimitViews();

                                    // Here result is the limit callback's own field. Only "nok" is
                                    // copied to grandCallback; any other value leaves
                                    // grandCallback's result as it was, and grandCallback is
                                    // called in both cases.
                                    if (grandCallback != null) {
                                        if (result != null) {
                                            if (result.equals("nok")) {
                                                grandCallback.setResult("nok");
                                            }
                                        }
                                        grandCallback.call();
                                    }
                                    return null;
                                }
                            });

                            return null;
                        }
                    });
                }
            }
        }

    }

    static void log(int priority, String message){
        // As in the notification row's helper, DEBUG (3) is below ERROR (6), so none of this
        // class's debug messages print.
        if(priority >= Log.VERBOSE) {
            if (priority >= Log.ERROR) {
                Log.println(priority,"MyInfoStatusItem", message);
            }
        }
    }
}
