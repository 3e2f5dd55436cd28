/*
 * Shows a confirmation dialog that cannot be cancelled, on top of the form_main layout, with
 * window flags that let it appear over the lock screen and switch the screen on. Both dialog
 * buttons call releaseWakeLock first. The positive button then finishes the activity, while the
 * negative one only closes the dialog.
 */
package io.android.textory.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.view.WindowManager;

import io.android.textory.R;

public class AlertDialogActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_main);
		Window window = getWindow();

		// The mask equals the value, so only these two flags are switched on and every other
		// window flag is left as it was.
		window.setFlags(	WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
							WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON ,
							WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
							WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON );
		showExitConfirmDialog();
	}

	private void releaseWakeLock()
	{
		PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(   PowerManager.FULL_WAKE_LOCK |
																	PowerManager.ACQUIRE_CAUSES_WAKEUP |
																	PowerManager.ON_AFTER_RELEASE, "TAG");
		// A lock that was never acquired must not be released (it would throw "under-locked").
		if (wakeLock.isHeld()) wakeLock.release();
	}
	

	// Show alert dialog to exit
	private void showExitConfirmDialog()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.reserved_message_1);
		alertDialogBuilder.setMessage(R.string.reserved_message_2);
		// With cancelling off, the back key and taps outside do not close the dialog; only its two
		// buttons do.
		alertDialogBuilder.setCancelable(false);

		alertDialogBuilder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				releaseWakeLock();
				finish();
			}
		});

		alertDialogBuilder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener()
		{
			@Override public void onClick(DialogInterface dialog, int id)
			{
				releaseWakeLock();
				// Unlike the positive button, this leaves the activity running, so it stays on
				// screen without the dialog.
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}
