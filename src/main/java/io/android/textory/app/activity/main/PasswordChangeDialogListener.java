/*
 * Attaches click handlers to the dialog's two buttons once the dialog is shown, and holds the
 * activity and the three password fields those handlers read.
 */
package io.android.textory.app.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

class PasswordChangeDialogListener implements DialogInterface.OnShowListener
{
    final MainActivity activity;

    final EditText currentPasswordField;
    final EditText newPasswordField;
    final EditText confirmPasswordField;

    PasswordChangeDialogListener(MainActivity activity, EditText currentPasswordField, EditText newPasswordField, EditText confirmPasswordField)
    {
        this.activity = activity;
        this.currentPasswordField = currentPasswordField;
        this.newPasswordField = newPasswordField;
        this.confirmPasswordField = confirmPasswordField;
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        // The buttons are fetched in onShow because AlertDialog creates them only when shown.
        // Setting their listeners directly bypasses the default dismiss-on-click, so the dialog
        // closes only when a callback dismisses it.
        AlertDialog alertDialog = (AlertDialog)dialog;
        Button nextButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nextButton.setOnClickListener(new PasswordChangeNextClickListener(this, dialog));
        Button changeButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        changeButton.setOnClickListener(new PasswordChangeClickListener(this, dialog));
    }
}
