/*
 * Handles the server reply to a password change. On success it shows a toast, logs out, relaunches
 * the login screen from the activity and closes the dialog. Otherwise it shows a failure toast and
 * leaves the dialog open for another try.
 */
package io.android.textory.app.activity.main;

import android.widget.Toast;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.kickOff.LoginActivity;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.util2.ResultCallback;

class PasswordChangeResultCallback extends ResultCallback<Void>
{
    final PasswordChangeClickListener clickListener;

    PasswordChangeResultCallback(PasswordChangeClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public Void call()
    {
        // Only the exact string "ok" in the result field inherited from ResultCallback counts as
        // success.
        if (result.equals("ok")) {
            Toast.makeText(Application.getAppContext(), clickListener.dialogListener.activity.getString(R.string.change_password_succeed), Toast.LENGTH_LONG).show();

            // logout and relaunch
            TextoryAccountManager.getInstance().logout();
            LoginActivity.relaunch(clickListener.dialogListener.activity);

            clickListener.dialog.dismiss();
        } else {
            Toast.makeText(Application.getAppContext(), clickListener.dialogListener.activity.getString(R.string.change_password_failed), Toast.LENGTH_LONG).show();
        }
        return null;
    }
}
