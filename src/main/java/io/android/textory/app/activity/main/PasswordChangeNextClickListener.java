/*
 * Starts the "change later" chain: postpone on the server, re-fetch the account, then dismiss the
 * dialog in PasswordChangeFetchCallback.
 */
package io.android.textory.app.activity.main;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import io.android.textory.model.account.TextoryAccountManager;

/**
 * Passwd 팝업창에서 [다음에 변경하기] 버튼을 누른 경우
 */
class PasswordChangeNextClickListener implements View.OnClickListener
{
    final DialogInterface dialog;

    /**
     * Only the dialog is stored, since the chain needs nothing else from the caller.
     */
    PasswordChangeNextClickListener(PasswordChangeDialogListener clickListener, DialogInterface dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        MainActivity.log(Log.DEBUG, "다음에 변경하기 클릭");
        TextoryAccountManager.getInstance().passwordChangeNext(new PasswordChangeNextCallback(this));
    }
}
