/*
 * Validates the change-password dialog's three fields in a fixed order and, once all checks pass,
 * asks the account manager to change the password, handing the outcome to
 * PasswordChangeResultCallback. Each failed check puts focus, the keyboard and an error on the
 * offending field and returns, so only the first failure is shown. On failure the dialog stays
 * open; closing it is left to the result callback.
 */
package io.android.textory.app.activity.main;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.ViewUtil;

/**
 * Passwd 팝업창에서 [변경하기] 버튼을 누른 경우
 */
class PasswordChangeClickListener implements View.OnClickListener
{
    /**
     * Shared with PasswordChangeResultCallback, which reaches the activity and the dialog through
     * this listener.
     */
    final PasswordChangeDialogListener dialogListener;
    final DialogInterface dialog;

    PasswordChangeClickListener(PasswordChangeDialogListener clickListener, DialogInterface dialog)
    {
        this.dialogListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // Focus goes to the current-password field first, and a later failed check moves it to the
        // field in error.
        dialogListener.currentPasswordField.requestFocus();

        Editable currentPasswordEditable = dialogListener.currentPasswordField.getText();
        // A null Editable is read as an empty string, which then fails the length check below.
        String currentPassword = currentPasswordEditable != null ? dialogListener.currentPasswordField.getText().toString() : "";
        Editable newPasswordEditable = dialogListener.newPasswordField.getText();
        String newPassword = newPasswordEditable != null ? dialogListener.newPasswordField.getText().toString() : "";
        Editable confirmPasswordEditable = dialogListener.confirmPasswordField.getText();
        String confirmPassword = confirmPasswordEditable != null ? dialogListener.confirmPasswordField.getText().toString() : "";

        // The checks run in order: both lengths, then current equal to new, then the confirmation,
        // then the account-based policy. For example, current "abcdefgh" and new "abcdefgh" pass
        // both length checks and stop at the equality check.
        if (currentPassword.length() < 8) {
            dialogListener.currentPasswordField.requestFocus();
            ViewUtil.focusAndShowKeyboard( dialogListener.currentPasswordField );
            dialogListener.currentPasswordField.setError( dialogListener.activity.getString(R.string.current_password_empty));
            return;
        }

        if (newPassword.length() < 8) {
            dialogListener.newPasswordField.requestFocus();
            ViewUtil.focusAndShowKeyboard( dialogListener.newPasswordField );
            dialogListener.newPasswordField.setError( dialogListener.activity.getString(R.string.invalid_password));
            return;
        }

        if (TextUtils.equals(currentPassword, newPassword)) {
            dialogListener.currentPasswordField.requestFocus();
            ViewUtil.focusAndShowKeyboard( dialogListener.currentPasswordField );
            dialogListener.currentPasswordField.setError( dialogListener.activity.getString(R.string.current_new_password_equal));
            return;
        }

        if (!TextUtils.equals(newPassword, confirmPassword)) {
            dialogListener.confirmPasswordField.requestFocus();
            ViewUtil.focusAndShowKeyboard( dialogListener.confirmPasswordField );
            dialogListener.confirmPasswordField.setError( dialogListener.activity.getString(R.string.password_not_match));
            return;
        }

        TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
        // Without a stored account, the policy check receives a null id.
        String id = account != null ? account.getEmail() : null;
        // Codes -1 to -4 each show their own long toast, 0 continues, and any other code returns
        // with no message.
        int result = CommonUtils.validatePassword(id, newPassword);
        switch (result) {
            case 0:
                break;
            case -1:
                Toast.makeText(Application.getAppContext(), dialogListener.activity.getString(R.string.signup_password_error1), Toast.LENGTH_LONG).show();
                return;
            case -2:
                Toast.makeText(Application.getAppContext(), dialogListener.activity.getString(R.string.signup_password_error2), Toast.LENGTH_LONG).show();
                return;
            case -3:
                Toast.makeText(Application.getAppContext(), dialogListener.activity.getString(R.string.signup_password_error3), Toast.LENGTH_LONG).show();
                return;
            case -4:
                Toast.makeText(Application.getAppContext(), dialogListener.activity.getString(R.string.signup_password_error4), Toast.LENGTH_LONG).show();
                return;
            default:
                return;
        }

        // Reached only after every check has passed.
        TextoryAccountManager.getInstance().passwordChange(currentPassword, newPassword, new PasswordChangeResultCallback(this));
    }
}
