/*
 * Keeps one on/off setting in PreferenceHelper under "message_receive_time_setting". initToolbar
 * loads it into the check box, defaulting to false when the key was never stored. Each tap on the
 * box writes the value at once, and finish() writes it again.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

public class MessageReceiveTimeSettingActivity extends BaseActivity implements View.OnClickListener {

	private View receiveTimeLayout;
	private CheckBox receiveTimeCheckBox;
	private Toolbar toolbar;

	public static void start(Context context) {
		final Intent intent = new Intent(context, MessageReceiveTimeSettingActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message_receive_time_setting);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

		receiveTimeLayout = findViewById(R.id.msg_rcv_time_set_rel_layout);
		// The row receives clicks too, but onClick acts only when the view is the check box
		// itself.
		receiveTimeLayout.setOnClickListener(this);
		receiveTimeCheckBox = (CheckBox) findViewById(R.id.msg_rcv_time_set_check_box);
		receiveTimeCheckBox.setOnClickListener(this);

		initToolbar();
	}

	@Override
	public void finish() {
		super.finish();
		// Writes the box's final state when the screen closes, using the same key that initToolbar
		// reads.
		saveSettings();
	}

	private void initToolbar() {
		boolean receiveTimeSetting = PreferenceHelper.getBooleanPref("message_receive_time_setting", false);
		receiveTimeCheckBox.setChecked(receiveTimeSetting);
	}

	private void saveSettings() {
		PreferenceHelper.setBooleanPref("message_receive_time_setting", receiveTimeCheckBox.isChecked());
	}

	@Override
	public void onClick(View v) {
		// The box has already toggled before the click listener runs, so the stored value is the
		// state the user just chose.
		if (v == receiveTimeCheckBox) {
			PreferenceHelper.setBooleanPref("message_receive_time_setting", receiveTimeCheckBox.isChecked());
			boolean isChecked = receiveTimeCheckBox.isChecked();
		}
	}
}
