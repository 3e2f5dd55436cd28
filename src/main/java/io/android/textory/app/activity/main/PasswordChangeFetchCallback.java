/*
 * Final step of the "change later" path: once the account has been re-fetched, it logs the new
 * password expiry date if an account exists, then closes the dialog.
 */
package io.android.textory.app.activity.main;

import android.util.Log;

import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.util2.ResultCallback;

class PasswordChangeFetchCallback extends ResultCallback<Void>
{
    final PasswordChangeNextCallback nextCallback;

    PasswordChangeFetchCallback(PasswordChangeNextCallback nextCallback)
    {
        this.nextCallback = nextCallback;
    }

    @Override
    public Void call()
    {
        MainActivity.log(Log.DEBUG, "user GET 호출완료:");
        if (TextoryAccountManager.getInstance().fetchAccount() != null) {
            MainActivity.log(Log.DEBUG, "연장된 비밀번호 변경 날짜 : " + TextoryAccountManager.getInstance().fetchAccount().getTsExpirePasswd());
        }

        // The dialog is reached back through the next-callback and its click listener.
        nextCallback.clickListener.dialog.dismiss();
        return null;
    }
}
