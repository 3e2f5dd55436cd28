/*
 * Edits six message limits. Each limit has a check box that turns it on and a number field that
 * holds its value, and all of them are kept in PreferenceHelper under fixed string keys.
 * initToolbar loads every flag and number, falling back to defaults when a key was never stored. A
 * click on a check box writes that flag at once. finish() writes all six flags again and parses
 * each number field back into an int. A field that fails to parse is skipped, so its previously
 * stored value stays.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

public class MessageLimitSettingActivity extends BaseActivity implements View.OnClickListener {
	
	private Toolbar toolbar;
	/**
	 * The row containers are also given this activity as their click listener, but onClick
	 * compares v only against the check boxes.
	 */
	private View oneTimeLayout;
	private AppCompatCheckBox oneTimeCheckBox;
	private AppCompatCheckBox dailyCheckBox;
	private AppCompatCheckBox monthlyCheckBox;
	private EditText oneTimeInput;
	private EditText dailyInput;
	private EditText monthlyInput;
	private View dailyLayout;
	private View monthlyLayout;

	/**
	 * A second group of three fields and check boxes. It is stored under the message_trans_limit
	 * keys and handled the same way as the first group.
	 */
	private EditText transCountInput;
	private EditText transMessageInput;
	private EditText transMonthlyCountInput;

	private AppCompatCheckBox transCountCheckBox;
	private AppCompatCheckBox transMessageCheckBox;
	private AppCompatCheckBox transMonthlyCheckBox;

	public static void start(Context context) {
		final Intent intent = new Intent(context, MessageLimitSettingActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 기본 메소드 오버라이드
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message_limit_setting);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

		oneTimeLayout = findViewById(R.id.message_limit_onetime_rel_layout);
		oneTimeLayout.setOnClickListener(this);
		oneTimeCheckBox = (AppCompatCheckBox) findViewById(R.id.message_limit_onetime_check_box);
		CommonUtils.tintCheckBox(oneTimeCheckBox);
		oneTimeCheckBox.setOnClickListener(this);

		dailyLayout = findViewById(R.id.message_limit_daily_rel_layout);
		dailyLayout.setOnClickListener(this);
		dailyCheckBox = (AppCompatCheckBox) findViewById(R.id.message_limit_daily_check_box);
		CommonUtils.tintCheckBox(dailyCheckBox);
		dailyCheckBox.setOnClickListener(this);

		monthlyLayout = findViewById(R.id.message_limit_monthly_rel_layout);
		monthlyLayout.setOnClickListener(this);
		monthlyCheckBox = (AppCompatCheckBox) findViewById(R.id.message_limit_monthly_check_box);
		CommonUtils.tintCheckBox(monthlyCheckBox);
		monthlyCheckBox.setOnClickListener(this);
		oneTimeInput = (EditText) findViewById(R.id.txt_input_onetime);
		dailyInput = (EditText) findViewById(R.id.txt_input_daily);
		monthlyInput = (EditText) findViewById(R.id.txt_input_monthly);

		transCountInput = (EditText) findViewById(R.id.txt_input_message_trans_limit_count);
		transMessageInput = (EditText) findViewById(R.id.txt_input_message_trans_limit_message_count);
		transMonthlyCountInput = (EditText) findViewById(R.id.txt_input_message_trans_limit_monthly_count);

		transCountCheckBox = (AppCompatCheckBox) findViewById(R.id.message_trans_limit_count_check_box);
		CommonUtils.tintCheckBox(transCountCheckBox);
		transCountCheckBox.setOnClickListener(this);

		transMessageCheckBox = (AppCompatCheckBox) findViewById(R.id.message_trans_limit_message_count_check_box);
		CommonUtils.tintCheckBox(transMessageCheckBox);
		transMessageCheckBox.setOnClickListener(this);

		transMonthlyCheckBox = (AppCompatCheckBox) findViewById(R.id.message_trans_limit_monthly_count_check_box);
		CommonUtils.tintCheckBox(transMonthlyCheckBox);
		transMonthlyCheckBox.setOnClickListener(this);

		// initToolbar dereferences every field above, so it must run after all views are bound.
		initToolbar();
	}

	@Override
	public void finish() {
		super.finish();
		// Typed numbers are stored only here, when the screen closes, and not as they are entered;
		// the check boxes are also written in onClick.
		saveSettings();
	}

	private void initToolbar() {
		// These keys must match the ones in saveSettings and onClick exactly; a misspelled key
		// would load its default every time.
		boolean oneTime = PreferenceHelper.getBooleanPref("message_limit_onetime", false);
		boolean daily = PreferenceHelper.getBooleanPref("message_limit_daily", false);
		boolean monthly = PreferenceHelper.getBooleanPref("message_limit_monthly", false);
		oneTimeCheckBox.setChecked(oneTime);
		dailyCheckBox.setChecked(daily);
		monthlyCheckBox.setChecked(monthly);
		
		// Defaults are used only when the key has never been stored: 5 for one-time, 100 for daily
		// and 100 for monthly.
		int oneTimeNum = PreferenceHelper.getIntPref("message_limit_onetime_num", 5);
		int dailyNum = PreferenceHelper.getIntPref("message_limit_daily_num", 100);
		int monthlyNum = PreferenceHelper.getIntPref("message_limit_monthly_num", 100);
		
		// Numbers are shown as decimal text, and saveSettings parses that text back with
		// Integer.parseInt.
		oneTimeInput.setText(Integer.toString(oneTimeNum));
		dailyInput.setText(Integer.toString(dailyNum));
		monthlyInput.setText(Integer.toString(monthlyNum));

		boolean transCount = PreferenceHelper.getBooleanPref("message_trans_limit_limit_count", false);
		boolean transMessage = PreferenceHelper.getBooleanPref("message_trans_limit_message_count", false);
		boolean transMonthly = PreferenceHelper.getBooleanPref("message_trans_limit_monthly_count", false);
		transCountCheckBox.setChecked(transCount);
		transMessageCheckBox.setChecked(transMessage);
		transMonthlyCheckBox.setChecked(transMonthly);

		// Defaults for the second group are 1, 10 and 100.
		int transCountNum = PreferenceHelper.getIntPref("message_trans_limit_limit_count_num", 1);
		int transMessageNum = PreferenceHelper.getIntPref("message_trans_limit_message_count_num", 10);
		int transMonthlyNum = PreferenceHelper.getIntPref("message_trans_limit_monthly_count_num", 100);

		transCountInput.setText(Integer.toString(transCountNum));
		transMessageInput.setText(Integer.toString(transMessageNum));
		transMonthlyCountInput.setText(Integer.toString(transMonthlyNum));
	}

	private void saveSettings() {
		PreferenceHelper.setBooleanPref("message_limit_onetime", oneTimeCheckBox.isChecked());
		PreferenceHelper.setBooleanPref("message_limit_daily", dailyCheckBox.isChecked());
		PreferenceHelper.setBooleanPref("message_limit_monthly", monthlyCheckBox.isChecked());

		// Empty or non-numeric text such as "" or "12a" makes parseInt throw
		// NumberFormatException, and so does text outside int range such as "3000000000". The
		// catch skips only this key, so the old number stays and the later settings still save.
		// Text such as "-5" parses and is stored as -5.
		if(oneTimeInput.getText() != null) {
			try {
				PreferenceHelper.setIntPref("message_limit_onetime_num", Integer.parseInt(oneTimeInput.getText().toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(dailyInput.getText() != null) {
			try {
				PreferenceHelper.setIntPref("message_limit_daily_num", Integer.parseInt(dailyInput.getText().toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(monthlyInput.getText() != null) {
			try {
				PreferenceHelper.setIntPref("message_limit_monthly_num", Integer.parseInt(monthlyInput.getText().toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The flags are written again here, so the stored values match the boxes as they were when
		// the screen closed.
		PreferenceHelper.setBooleanPref("message_trans_limit_limit_count", transCountCheckBox.isChecked());
		PreferenceHelper.setBooleanPref("message_trans_limit_message_count", transMessageCheckBox.isChecked());
		PreferenceHelper.setBooleanPref("message_trans_limit_monthly_count", transMonthlyCheckBox.isChecked());

		// Same parse-or-skip handling for each field in the second group.
		if(transCountInput.getText() != null) {
			try {
				PreferenceHelper.setIntPref("message_trans_limit_limit_count_num", Integer.parseInt(transCountInput.getText().toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(transMessageInput.getText() != null) {
			try {
				PreferenceHelper.setIntPref("message_trans_limit_message_count_num", Integer.parseInt(transMessageInput.getText().toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(transMonthlyCountInput.getText() != null) {
			try {
				PreferenceHelper.setIntPref("message_trans_limit_monthly_count_num", Integer.parseInt(transMonthlyCountInput.getText().toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The separate ifs compare identity with each box. By the time the click listener runs,
		// CompoundButton has already toggled the box, so isChecked() returns the new state. A
		// click on a row layout matches none of these branches and writes nothing.
		if (v == oneTimeCheckBox) {
			PreferenceHelper.setBooleanPref("message_limit_onetime", oneTimeCheckBox.isChecked());
		}
		if (v == dailyCheckBox) {
			PreferenceHelper.setBooleanPref("message_limit_daily", dailyCheckBox.isChecked());
		}
		if (v == monthlyCheckBox) {
			PreferenceHelper.setBooleanPref("message_limit_monthly", monthlyCheckBox.isChecked());
		}
		if (v == transCountCheckBox) {
			PreferenceHelper.setBooleanPref("message_trans_limit_limit_count", transCountCheckBox.isChecked());
		}
		if (v == transMessageCheckBox) {
			PreferenceHelper.setBooleanPref("message_trans_limit_message_count", transMessageCheckBox.isChecked());
		}
		if (v == transMonthlyCheckBox) {
			PreferenceHelper.setBooleanPref("message_trans_limit_monthly_count", transMonthlyCheckBox.isChecked());
		}
	}
}
