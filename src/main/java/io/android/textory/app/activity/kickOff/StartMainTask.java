/*
 * Uses its background thread only to request a server fetch of the app settings; the real work
 * runs in the callbacks. The constructor chosen decides the follow-up: a LoginActivity gets
 * initToolbar, a Context gets moveToMain, and the no-arg form does nothing after the settings
 * step. moveToMain is also a public method on its own, and it resets main-screen state before
 * launching MainActivity in a new task.
 */
package io.android.textory.app.activity.kickOff;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import io.android.textory.app.activity.main.MainActivity;
import io.android.textory.model.setting.AppSetting;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.ResultCallback;

import java.util.Date;

/**
 * 서버에서 앱 설정을 가져와 연락처 자동 동기화가 켜져 있으면 끄고 저장한 뒤,
 * 로그인 화면 또는 메인 화면으로 진행한다.
 */
public class StartMainTask extends AsyncTask<Void, Void, Void>
{
    /**
     * At most one of these is set, by whichever constructor was used, and both callback paths
     * check loginActivity first.
     */
    private LoginActivity loginActivity = null;
    private Context moveToMain = null;

    /**
     * Every standard Android level is at least Log.VERBOSE, so all messages are printed under the
     * tag StartMainTask.
     */
    static void log(int level, String message) {
        if(level >= Log.VERBOSE) Log.println(level, "StartMainTask", message);
    }

    public StartMainTask()
    {
    }

    public StartMainTask(LoginActivity loginActivity)
    {
        this.loginActivity = loginActivity;
    }

    public StartMainTask(Context context)
    {
        this.moveToMain = context;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        SettingManager.getInstance().setAppSettingForceSyncFlag(true);
        // doInBackground returns as soon as the fetch is requested, so the task's own completion
        // says nothing about whether the settings step or the follow-up has run.
        SettingManager.getInstance().fetchAppSettingFromServer(new ResultCallback<Void>()
        {
            @Override
            public Void call()
            {
                log(Log.DEBUG, "startMain fetchAppSetting callback:");
                AppSetting appSetting = SettingManager.getInstance().fetchAppSetting();
                // When auto sync is on, the change is saved locally with a fresh timestamp and
                // pushed to the server, and the follow-up waits for that update's callback;
                // otherwise the follow-up runs at once.
                if (appSetting.getContactSync().isAutoSyncContact()) {
                    appSetting.getContactSync().setAutoSyncContact( false );
                    appSetting.setUpdatedAt( new Date() );
                    SettingManager.getInstance().setAppSetting( appSetting );
                    SettingManager.getInstance().updateAppSetting(appSetting, new ResultCallback<Void>() {
                        @Override
                        public Void call() {
                            log(Log.DEBUG, "startMain updateAppSetting callback:");
                            // An exception from the follow-up is printed and swallowed, so the
                            // callback still returns normally.
                            try {
                                if( loginActivity!=null ) {
                                    loginActivity.initToolbar();
                                } else if( moveToMain!=null ) {
                                    moveToMain( moveToMain );
                                }
                            } catch( Exception ex ) {
                                ex.printStackTrace();
                            }
                            return null;
                        }
                    });
                } else {
                    try {
                        if( loginActivity!=null ) {
                            loginActivity.initToolbar();
                        } else if( moveToMain!=null ) {
                            moveToMain( moveToMain );
                        }
                    } catch( Exception ex ) {
                        ex.printStackTrace();
                    }
                }
                return null;
            }
        });
        return null;
    }

    /**
     * The hidden menu is shown exactly when time tracing is enabled, and the last tab is reset to
     * index 0 before MainActivity starts in a new task.
     */
    public void moveToMain(Context context)
    {
        log(Log.DEBUG, "begin:");
        if (!CommonUtils.isTimeTraceEnabled()) {
            CommonUtils.setHiddenMenu(false);
        } else {
            CommonUtils.setHiddenMenu(true);
        }

        CommonUtils.setLastTabView(0);
        MainActivity.startNewTask(context);
    }
}
