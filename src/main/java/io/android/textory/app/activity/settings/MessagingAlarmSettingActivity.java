/*
 * Settings screen for messaging alarms and badges. The three check boxes are loaded from stored
 * settings when the screen is created, and each click writes its value at once. finish() writes
 * all three again, then sends a badge count of 0 or refreshes the count, depending on the badge
 * box. A separate button clears the received SMS and MMS counts and the stored badge count.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.NotificationHelper;
import io.android.textory.util2.PreferenceHelper;

public class MessagingAlarmSettingActivity extends BaseActivity implements View.OnClickListener {

	private Toolbar toolbar;

	private View alarmRelLayout, badgeRelLayout;
	private AppCompatCheckBox alarmCheckBox, badgeCheckBox, badgeAutoClearCheckBox;
	private Button badgeInitButton;

	/**
	 * Loads the three check boxes from stored settings; auto-clear defaults to true when unset. It
	 * needs the views found in onCreate, so it runs last there.
	 */
	private void initToolbar() {

		alarmCheckBox.setChecked(MessageUtils.isMessagingAlarmEnabled());
		badgeCheckBox.setChecked(MessageUtils.isMessagingBadgeEnabled());
		badgeAutoClearCheckBox.setChecked(PreferenceHelper.getBooleanPref("badge_count_auto_clear", true));
	}

	private void saveSettings() {

		MessageUtils.setMessagingAlarmSetting(alarmCheckBox.isChecked());
		MessageUtils.setMessagingBadgeSetting(badgeCheckBox.isChecked());
		PreferenceHelper.setBooleanPref("badge_count_auto_clear", badgeAutoClearCheckBox.isChecked());

		// With badges off an explicit count of 0 is sent. With badges on, the count is
		// recalculated through refreshBadgeCount.
		if (!badgeCheckBox.isChecked()) {

			NotificationHelper.sendBadgeCount(Application.getAppContext(), 0);

		} else {

			NotificationHelper.refreshBadgeCount();
		}

	}

	public static void start(Context context) {
		Intent starter = new Intent(context, MessagingAlarmSettingActivity.class);
		context.startActivity(starter);
	}

	@Override
	public void finish() {
		super.finish();

		saveSettings();
	}

	@Override
	public void onClick(View v) {

		// A check box has already toggled when its click listener runs, so isChecked() returns the
		// new value.
		if (v == alarmCheckBox) {

			MessageUtils.setMessagingAlarmSetting(alarmCheckBox.isChecked());

		} else if (v == badgeCheckBox) {

			MessageUtils.setMessagingBadgeSetting(badgeCheckBox.isChecked());

		} else if (v == badgeAutoClearCheckBox) {

			PreferenceHelper.setBooleanPref("badge_count_auto_clear", badgeAutoClearCheckBox.isChecked());

		} else if (v == badgeInitButton) {

			// Clears both received counters and refreshes. It then sends an explicit 0 and stores
			// 0 under "badge_count" before confirming with a toast.
			MessageUtils.clearSmsReceivedCounts();
			MessageUtils.clearMmsReceivedCounts();

			NotificationHelper.refreshBadgeCount();
			NotificationHelper.sendBadgeCount(Application.getAppContext(), 0);

			PreferenceHelper.setIntPref("badge_count", 0);

			Toast.makeText(v.getContext(), R.string.toast_messaging_badge_setting_init, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messaging_alarm_setting);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		toolbar = ((Toolbar) findViewById(R.id.toolbar));

		toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

		alarmRelLayout = findViewById(R.id.messaging_alarm_setting_rel_layout);
		alarmCheckBox = (AppCompatCheckBox) findViewById(R.id.messaging_alarm_setting_check_box);
		CommonUtils.tintCheckBox(alarmCheckBox);
		alarmCheckBox.setOnClickListener(this);
		alarmRelLayout.setOnClickListener(this);

		badgeRelLayout = findViewById(R.id.messaging_badge_setting_rel_layout);
		badgeRelLayout.setOnClickListener(this);
		badgeCheckBox = (AppCompatCheckBox) findViewById(R.id.messaging_badge_setting_check_box);
		CommonUtils.tintCheckBox(badgeCheckBox);
		badgeCheckBox.setOnClickListener(this);

		badgeAutoClearCheckBox = (AppCompatCheckBox) findViewById(R.id.messaging_badge_setting_auto_clear_check_box);
		CommonUtils.tintCheckBox(badgeAutoClearCheckBox);
		badgeAutoClearCheckBox.setOnClickListener(this);

		badgeInitButton = (Button) findViewById(R.id.messaging_badge_setting_init_button);

		badgeInitButton.setOnClickListener(this);

		// Only the ALLINDA app name swaps the badge description text, and only when the layout
		// contains that TextView.
		if (PreferenceHelper.getAppName().equals("ALLINDA")) {

			TextView badgeExplanation = (TextView) findViewById(R.id.messaging_badge_setting_description);

			if (!(badgeExplanation == null)) {

				badgeExplanation.setText(R.string.messaging_badge_setting_desc_allinda);
			}
		}

		initToolbar();
	}

}
