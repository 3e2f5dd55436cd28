/*
 * Runs after the server has postponed the password change, then re-fetches the account and passes
 * itself on so the final callback can reach the dialog.
 */
package io.android.textory.app.activity.main;

import android.util.Log;

import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.util2.ResultCallback;

class PasswordChangeNextCallback extends ResultCallback<Void>
{
    final PasswordChangeNextClickListener clickListener;

    PasswordChangeNextCallback(PasswordChangeNextClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public Void call()
    {
        MainActivity.log(Log.DEBUG, "패스워드 변경 90일 연장 완료:");

        TextoryAccountManager.getInstance().fetchAccountFromServer(new PasswordChangeFetchCallback(this));
        return null;
    }
}
