/*
 * Edits the message send interval. A check box turns the interval on, and a radio group picks one
 * of three levels. initToolbar reads MessageSetting.isOn() and getInterval(). It shows the group
 * or collapses it to height 0, then checks the button that matches 5000, 3000 or 1000. Toggling
 * the box animates the group open or closed, and tapping the level row toggles the box. finish()
 * writes the on flag and the chosen button's tag, parsed as an int, into MessageSetting, then
 * stamps the fetched AppSetting with the current date and stores it through SettingManager.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.setting.AppSetting;
import io.android.textory.model.setting.MessageSetting;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.ViewAnimations;

import java.util.Date;

public class MessageSendIntervalActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Toolbar toolbar;
	private View levelLayout;
	private AppCompatCheckBox onCheckBox;
	private RadioGroup levelGroup;
	/**
	 * Fetched in initToolbar and stored back in saveSettings, so saveSettings depends on
	 * initToolbar having run first.
	 */
	private AppSetting appSetting;

	public static void start(Context context) {
		final Intent intent = new Intent(context, MessageSendIntervalActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_message_send_interval);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

		levelLayout = findViewById(R.id.message_send_interval_level_1);

		onCheckBox = (AppCompatCheckBox) findViewById(R.id.message_send_interval_on_check_box);
		CommonUtils.tintCheckBox(onCheckBox);

		levelGroup = (RadioGroup) findViewById(R.id.message_send_interval_level_group);
		onCheckBox.setOnClickListener(this);
		levelLayout.setOnClickListener(this);

		initToolbar();
	}

	@Override
	public void finish() {
		super.finish();
		saveSettings();
	}

	private void initToolbar() {
		appSetting = SettingManager.getInstance().fetchAppSetting();
		boolean status = MessageSetting.isOn();
		int level = MessageSetting.getInterval();

		onCheckBox.setChecked(status);
		// The group's height is set directly before the first layout: WRAP_CONTENT shows it and 0
		// hides it, with no animation. Later changes go through ViewAnimations in
		// onCheckedChanged.
		if (status) {
			View height = levelGroup;
			height.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			AppCompatRadioButton group1 = (AppCompatRadioButton) findViewById(R.id.message_send_interval_level_group_1);
			AppCompatRadioButton group2 = (AppCompatRadioButton) findViewById(R.id.message_send_interval_level_group_2);
			AppCompatRadioButton group3 = (AppCompatRadioButton) findViewById(R.id.message_send_interval_level_group_3);
			CommonUtils.tintRadioButton(group1);
			CommonUtils.tintRadioButton(group2);
			CommonUtils.tintRadioButton(group3);
		} else {
			levelGroup.getLayoutParams().height = 0;
		}
		// Any interval other than 5000, 3000 or 1000, for example 2000, falls to default and
		// leaves no button checked.
		switch (level) {
		case 5000:
			levelGroup.check(R.id.message_send_interval_level_group_1);
			break;
		case 3000:
			levelGroup.check(R.id.message_send_interval_level_group_2);
			break;
		case 1000:
			levelGroup.check(R.id.message_send_interval_level_group_3);
			break;
		default:
			break;
		}
		// The listener is attached after the initial setChecked, so opening the screen does not
		// trigger an expand or collapse animation.
		onCheckBox.setOnCheckedChangeListener(this);
	}

	private void saveSettings() {
		MessageSetting.setOn(onCheckBox.isChecked());
		try {
			// With no button checked, getCheckedRadioButtonId returns -1 and findViewById returns
			// null. The resulting exception is caught, and the stored interval is left as it was.
			// Each button's tag must be a String that holds an integer; a tag of "3000", for
			// example, saves 3000.
			View radioButton = levelGroup.findViewById(levelGroup.getCheckedRadioButtonId());
			MessageSetting.setInterval(Integer.parseInt((String) radioButton.getTag()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fetched setting is stamped with the current time before it is handed back to
		// SettingManager.
		appSetting.setUpdatedAt(new Date());
		SettingManager.getInstance().setAppSetting(appSetting);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == onCheckBox) {
			if (isChecked) {
				ViewAnimations.expand(levelGroup);
			} else {
				ViewAnimations.collapse(levelGroup);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the row flips the box. setChecked then fires onCheckedChanged, which expands or
		// collapses the level group.
		if (v == levelLayout) {
			if (!onCheckBox.isChecked()) {
				onCheckBox.setChecked(true);
			} else {
				onCheckBox.setChecked(false);
			}
		}
	}
}
