/*
 * Shows a switch that turns the app's log mode on or off, and asks the user to confirm each flip
 * with a yes/no dialog. onCreate binds the views and calls initToolbar, which sets the switch, its
 * text color and the status line from CommonUtils.isLogEnabled(). Only after that does onCreate
 * register the change listener. onCheckedChanged updates the label at once and opens a dialog.
 * "Yes" stores the mode the switch now shows. "No" moves the switch back and stores the opposite
 * mode, using ignoreSwitchEvent so that the move back does not open a second dialog.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.CommonUtils;

public class LogSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private TextView statusText;
	private SwitchCompat logSwitch;
	private Toolbar toolbar;
	private AppCompatCheckBox checkBox;

	/**
	 * Opens the screen with a plain intent that carries no extras.
	 */
	public static void start(Context context) {
		final Intent intent = new Intent(context, LogSettingActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 기본 메소드 오버라이드
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_log_setting);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

		checkBox = (AppCompatCheckBox) findViewById(R.id.log_setting_1_check_box);
		CommonUtils.tintCheckBox(checkBox);
		// The check box is tinted but hidden, so the switch is the only control the user sees on
		// this screen.
		checkBox.setVisibility(View.GONE);

		statusText = (TextView) findViewById(R.id.log_setting_text);
		logSwitch = (SwitchCompat) findViewById(R.id.log_setting_switch);

		// initToolbar runs before the listener is attached on the next line, so setting the switch
		// from the stored mode opens no confirmation dialog.
		initToolbar();
		logSwitch.setOnCheckedChangeListener(this);

		// Black text goes with the on state and white with the off state; every branch in this
		// class keeps that pairing.
		if (logSwitch.isChecked()) {
			logSwitch.setTextColor(Color.BLACK);
			statusText.setText(Application.getAppContext().getString(R.string.log_setting_enable));
		} else {
			logSwitch.setTextColor(Color.WHITE);
			statusText.setText(Application.getAppContext().getString(R.string.log_setting_disable));
		}
	}

	@Override
	public void finish() {
		super.finish();
		onLeave();
	}

	/**
	 * The switch starts from the stored log mode. It ignores whatever state the layout declared.
	 */
	private void initToolbar() {
		if(CommonUtils.isLogEnabled()) {
			logSwitch.setChecked(true);
			logSwitch.setTextColor(Color.BLACK);
			statusText.setText(Application.getAppContext().getString(R.string.log_setting_enable));
		} else {
			logSwitch.setChecked(false);
			logSwitch.setTextColor(Color.WHITE);
			statusText.setText(Application.getAppContext().getString(R.string.log_setting_disable));
		}

	}

	private void onLeave() {
	}

	/**
	 * A one-shot flag. A dialog's "No" handler sets it just before calling setChecked. The
	 * callback that setChecked triggers sees the flag, clears it and returns, so moving the switch
	 * back does not open the opposite dialog again and again.
	 */
	private boolean ignoreSwitchEvent = false;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the log switch is handled; a change from any other compound button is ignored.
		if (buttonView.getId() == R.id.log_setting_switch) {
			if(ignoreSwitchEvent) {
				ignoreSwitchEvent = false;
				return;
			}
			Log.i("switch_compat", String.valueOf(logSwitch.isChecked()));
			
			MaterialDialog.Builder builder; 
			// The label and color follow the new switch position at once, but the stored log mode
			// changes only when a dialog button is pressed.
			if (logSwitch.isChecked()) {
				logSwitch.setTextColor(Color.BLACK);
				statusText.setText(getString(R.string.log_setting_enable));
				
				builder = new MaterialDialog.Builder(this);
				builder.title(R.string.action_log_change); // title
				builder.content(R.string.are_you_enable_log); // content
				builder.positiveText(R.string.yes); // 확인 버튼
				builder.negativeText(R.string.no); // 취소 버튼
				// Confirming keeps the switch on and stores log mode as enabled.
				builder.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						CommonUtils.enableLogEnableMode();
					}
				});
				// Declining returns the switch to off. The flag is set first because
				// setChecked(false) calls onCheckedChanged synchronously. The label is restored
				// and disabled mode is stored.
				builder.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						//false로 만들때 loop 타고 있었음 - for setChecked call onCheckedChanged
						ignoreSwitchEvent = true;
						logSwitch.setTextColor(Color.WHITE);
						statusText.setText(getString(R.string.log_setting_disable));
						logSwitch.setChecked(false);
						CommonUtils.disableLogEnableMode();
					}
				});
				builder.show();
				
			} else {
				logSwitch.setTextColor(Color.WHITE);
				statusText.setText(getString(R.string.log_setting_disable));
				
				builder = new MaterialDialog.Builder(this);
				builder.title(R.string.action_log_change); // title
				builder.content(R.string.are_you_disable_log); // content
				builder.positiveText(R.string.yes); // 확인 버튼
				builder.negativeText(R.string.no); // 취소 버튼
				builder.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						CommonUtils.disableLogEnableMode();
					}
				});
				// Mirror of the handler above: declining to turn logging off puts the switch back
				// on and stores enabled mode, and the flag swallows the resulting callback.
				builder.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						ignoreSwitchEvent = true;
						logSwitch.setTextColor(Color.BLACK);
						statusText.setText(getString(R.string.log_setting_enable));
						logSwitch.setChecked(true);
						CommonUtils.enableLogEnableMode();
					}
				});
				builder.show();
			}
		}
	}
}
