/*
 * Lets the user pick contacts and then scans the device's stored SMS and MMS for each of them in a
 * background task, with progress shown in a dialog. A click on the loading button opens the person
 * picker and sets pendingAction to 3. onActivityResult then turns the returned ids into cached
 * Person objects and starts MessageScanTask. The task runs a conversation-based MMS pass for every
 * person, resets its counters, then runs a time-windowed message scan whose length comes from the
 * "story_save_term" preference. A Stop button raises a flag that the loops check before each
 * person.
 */
package io.android.textory.app.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import io.android.textory.R;
import io.android.textory.app.activity.person.SelectPersonActivity;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.ResultCallback;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.model.implement.ISelector;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.story.StoryManager;
import io.android.textory.model.story.StoryReader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class MessagingAddSyncSettingActivity extends BaseActivity implements View.OnClickListener {

	private Toolbar toolbar;

	private Button loadingButton;

	private View syncRelLayout;
	
	private void initToolbar() {
	}

	private void saveSettings() {
	}

	/**
	 * Only levels at Log.ERROR or above reach logcat, under the fixed tag; every call in this file
	 * passes Log.DEBUG, so none of them is printed.
	 */
	static void log(int level, String message) {
		if (level >= Log.VERBOSE) {
			if (level >= Log.ERROR) {
				Log.println(level, "MessageAddSyncSetting", message);
			}
		}
	}

	public static void start(Context context) {
		Intent starter = new Intent(context, MessagingAddSyncSettingActivity.class);
		context.startActivity(starter);
	}

	@Override
	public void finish() {
		super.finish();

		saveSettings();
	}

	/**
	 * Set to 3 when the picker is launched from the loading button; onActivityResult starts a scan
	 * only when it holds 3.
	 */
	private int pendingAction = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The selected ids are read from SelectPersonActivity's static selectedPeople list, not
		// from the result Intent, and each id is resolved through PersonManager's cache, so the
		// list keeps the order of the returned ids.
		if (requestCode == SelectPersonActivity.REQUEST_CODE4 && resultCode == Activity.RESULT_OK) {
			ArrayList<String> pIds = SelectPersonActivity.selectedPeople;
			ArrayList<Person> pList = new ArrayList<Person>();
			for (String pId : pIds) {
				pList.add(PersonManager.getInstance().getPersonCache(pId));
			}

			if (pendingAction == 3) {
				
				// The activity is passed as host so the task can show toasts and dialogs; the
				// selector is null. THREAD_POOL_EXECUTOR lets the task run alongside other
				// AsyncTasks instead of waiting on the serial default executor.
				new MessageScanTask(pList, this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v == loadingButton) {

			// The picker's result returns through onActivityResult. Both run on the main thread,
			// so pendingAction is already 3 by the time the result arrives.
			SelectPersonActivity.startWithMode(this, Integer.MAX_VALUE, "SCAN", new ArrayList<String>());
			pendingAction = 3;
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messaging_add_sync_setting);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		toolbar = ((Toolbar) findViewById(R.id.toolbar));

		toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

		syncRelLayout = findViewById(R.id.messaging_sync_setting_rel_layout_5);
		syncRelLayout.setOnClickListener(this);
		
		loadingButton = (Button) findViewById(R.id.messaging_sync_setting_loading_button);
		loadingButton.setOnClickListener(this);

		// Only the ALLINDA build gets the themed background and white text on the loading button.
		if (PreferenceHelper.isAllindaBuild()) {
			loadingButton.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
			loadingButton.setTextColor(0xFFFFFFFF);
		}

		initToolbar();
	}

	/**
	 * Scans messages for a list of people in two passes and reports progress and a final
	 * saved-message total. Its counters are written by doInBackground and the scan callbacks, and
	 * read by onProgressUpdate and onPostExecute.
	 */
	private class MessageScanTask extends AsyncTask<Integer, Integer, Void> {

		MaterialDialog.Builder dialogBuilder = null;
		MaterialDialog dialog = null;

		/**
		 * Volatile because the Stop button callback sets it on the main thread while
		 * doInBackground reads it on the worker thread.
		 */
		volatile boolean breakout = false;

		int processedCount = 0;

		/**
		 * Set from scanTotal after the first pass, then increased by every numeric result of the
		 * second pass; this is the total shown in the completion message.
		 */
		long savedCount = 0;

		int smsCount = 0;
		int mmsCount = 0;
		int progress = 0;
		int smsTotal = 0;
		int mmsTotal = 0;
		int maxProgress = 0;
		int scanTotal = 0;

		public MessageScanTask(List<Person> people) {
			this.people = people;
		}

		public MessageScanTask(List<Person> people, Object hostObject, ISelector<Person> selector) {
			this(people);
			this.setHost(hostObject);
			this.setSelector(selector);
		}

		Object host;
		
		List<Person> people;

		@Override
		protected Void doInBackground(Integer... params) {
			
			final boolean mmsApi = true;
			final boolean createLog = true;
			
			log(Log.DEBUG, "MessageScanTask:doInBackground:START:");
			
			log(Log.DEBUG, "1) 일부 MMS는 content://mms/ 에서는 조회가 안되고, content://mms-sms/conversations/ 에서만 조회됨. conversations 를 먼저 스캔...");
			
			// First pass, one StoryManager.ScanMMS call per person. A Stop request seen before a
			// person also calls setPauseScanMms(true) before leaving the loop.
			if (people != null) {
				if (people.size() >= 1 ) {
					for (Person p : people) {
						log(Log.DEBUG, "--------- SCAN START:" + p.getContactPhoneNumber() + " ---------");
						
						if (breakout) {
							StoryManager.getInstance().setPauseScanMms(true);
							break;
						}

						smsScanDone = false;
						mmsScanDone = false;
						
						StoryManager.getInstance().ScanMMS(p, new ResultCallback() {

							@Override
							public Void call() {

								processedCount++;
								
								// For results 5, -1 and 3 over three people, scanTotal and
								// savedCount end at 8, while maxProgress reads 5 after the second
								// call and 3 after the third. A non-numeric result makes parseInt
								// throw inside the callback.
								if (result != null) {
									int r = Integer.parseInt(result.toString());

									// Any non-negative result replaces maxProgress and a negative
									// one keeps the previous value. scanTotal sums the non-negative
									// results across people and savedCount follows it.
									if (r > 0 || r == 0) {
										maxProgress = r;
										scanTotal += r;
									}
								}
								publishProgress(progress = maxProgress);

								smsScanDone = true;
								mmsScanDone = true;

								savedCount = scanTotal;
								return null;
							}
						});
						mmsScanDone = true;
					}
				}
			}

			// Progress counters are reset so the second pass reports its own progress. savedCount
			// keeps the first-pass total so that the second pass adds to it.
			processedCount = 0;
			savedCount = scanTotal;

			progress = 0;
			smsCount = mmsCount = 0;
			maxProgress = 0;
			
			log(Log.DEBUG, "2) 단말에 저장되어 있는 최대 10년치 메세지를 스캔한다. ");

			// Second pass. Here a Stop request only breaks the loop. An exception for one person
			// is caught at the bottom, so the remaining people are still scanned.
			for (Person p : people) {
				if (breakout) {
					break;
				}

				try {
					
					smsScanDone = false;
					mmsScanDone = false;
					
					
					long dateTillLong = new Date().getTime();
					
					// how far back to scan, in milliseconds
					long periodLong = DateUtils.DAY_IN_MILLIS * 730;

					// Options 0 to 6 choose the window; an unset preference reads as 6.
					int option = PreferenceHelper.getIntPref("story_save_term", 6);

		
					// In cases 0 to 5 the test compares now minus 3650 days with now minus N days,
					// where N is 3, 7, 30, 180, 365 or 730. The right side uses a clock read at or
					// after dateTillLong and N is under 3650, so the left side is earlier and the
					// short-window branch runs. For option 2 this gives periodLong = 30 ×
					// 86,400,000 = 2,592,000,000 ms. Option 6 and any value outside 0 to 6 give
					// 3650 days.
					switch (option) {
						// 3일
						case 0:

							if (dateTillLong - (DateUtils.DAY_IN_MILLIS * 3650) <= (dateTillLong - 3*DateUtils.DAY_IN_MILLIS)) {
								periodLong = DateUtils.DAY_IN_MILLIS * 3;
								log(Log.DEBUG,
										"중복 체크 요청한 시간이 스토리 보관기간(3일) 이전 시간이다. 중복체크를 최근 3일만 체크한다.");	
								break;
							}
							periodLong = DateUtils.DAY_IN_MILLIS * 3650;
							break;
	
						case 1:

							if (dateTillLong - (DateUtils.DAY_IN_MILLIS * 3650) <= (new Date().getTime() - DateUtils.WEEK_IN_MILLIS)) {
								periodLong = DateUtils.WEEK_IN_MILLIS;
								log(Log.DEBUG,
										"중복 체크 요청한 시간이 스토리 보관기간(7일) 이전 시간이다. 중복체크를 최근 7일만 체크한다.");
								break;
							}
							periodLong = DateUtils.DAY_IN_MILLIS * 3650;
							break;
	
						case 2:
							
							if (dateTillLong - (DateUtils.DAY_IN_MILLIS * 3650) <= (new Date().getTime() - DateUtils.DAY_IN_MILLIS * 30)) {
								periodLong = DateUtils.DAY_IN_MILLIS * 30;
								log(Log.DEBUG,
										"중복 체크 요청한 시간이 스토리 보관기간(30일) 이전 시간이다. 중복체크를 최근 30일만 체크한다.");
								break;
							}
							periodLong = DateUtils.DAY_IN_MILLIS * 3650;
							break;
	
						case 3:

							if (dateTillLong - (DateUtils.DAY_IN_MILLIS * 3650) <= (new Date().getTime() - DateUtils.DAY_IN_MILLIS * 180)) {
								periodLong = DateUtils.DAY_IN_MILLIS * 180;
								log(Log.DEBUG,
										"중복 체크 요청한 시간이 스토리 보관기간(180일) 이전 시간이다. 중복체크를 최근 180일만 체크한다.");
								break;
							}
							periodLong = DateUtils.DAY_IN_MILLIS * 3650;
							break;
	
						case 4:
							
							if (dateTillLong - (DateUtils.DAY_IN_MILLIS * 3650) <= (new Date().getTime() - DateUtils.DAY_IN_MILLIS * 365)) {
								periodLong = DateUtils.DAY_IN_MILLIS * 365;
								log(Log.DEBUG,
										"중복 체크 요청한 시간이 스토리 보관기간(1년) 이전 시간이다. 중복체크를 최근 1년만 체크한다.");
								break;
							}
							periodLong = DateUtils.DAY_IN_MILLIS * 3650;
							break;
	
						case 5:
							
							// This branch leaves periodLong at its initial 730 days.
							if (dateTillLong - (DateUtils.DAY_IN_MILLIS * 3650) <= (new Date().getTime() - DateUtils.DAY_IN_MILLIS * 730)) {
								log(Log.DEBUG,
										"중복 체크 요청한 시간이 스토리 보관기간(2년) 이전 시간이다. 중복체크를 최근 2년만 체크한다.");
								break;
							}
							periodLong = DateUtils.DAY_IN_MILLIS * 3650;
							break;	

						case 6:
							
							if (dateTillLong - (DateUtils.DAY_IN_MILLIS * 3650) <= (new Date().getTime() - DateUtils.DAY_IN_MILLIS * 3650)) {
								log(Log.DEBUG,
										"중복 체크 요청한 시간이 스토리 보관기간(10년) 이전 시간이다. 중복체크를 최근 10년만 체크한다.");
							}
							periodLong = DateUtils.DAY_IN_MILLIS * 3650;
							break;

						default:
							periodLong = DateUtils.DAY_IN_MILLIS * 3650;
							break;
					}
					
					
					// Scans back from now by periodLong. The first callback reports SMS and the
					// second MMS. In each, result is added to savedCount, temp replaces that
					// type's running count and total replaces its expected total, so progress and
					// maxProgress are sums over both types. Example: SMS temp 12 of total 40 and
					// MMS temp 3 of total 10 publish 15 against 50. A parse failure is printed and
					// skipped, and the done flag is still set.
					StoryReader.scanMessage(p, new Date().getTime(), periodLong, new ResultCallback() {

						@Override
						public Void call() {
							if (createLog) {
								log(Log.DEBUG, "sms count : result:" + result + "/temp:" + temp);
							}
							try{
								if (result != null) {
									savedCount += Long.parseLong(result.toString());
								}
								
								if (temp != null) {
									smsCount = Integer.parseInt(temp.toString());
								}
								
								progress = smsCount + mmsCount;
								
								if (total != null) {
									smsTotal = Integer.parseInt(total.toString());
								}

								maxProgress = smsTotal + mmsTotal;

								publishProgress(progress);
							}
							catch(Exception e) {
								e.printStackTrace();
							}
							smsScanDone = true;

							return null;
						}
					}, new ResultCallback() {

						@Override
						public Void call() {
							if (createLog) {
								log(Log.DEBUG, "mms count : result:" + result + "/temp:" + temp);
							}
							try {
								if (result != null) {
									savedCount += Long.parseLong(result.toString());
								}
								
								if (temp != null) {
									mmsCount = Integer.parseInt(temp.toString());
								}
								
								progress = smsCount + mmsCount;
								
								if (total != null) {
									mmsTotal = Integer.parseInt(total.toString());
								}
								
								maxProgress = smsTotal + mmsTotal;
								
								publishProgress(progress);
							}
							catch(Exception e) {
								e.printStackTrace();	
							}

							mmsScanDone = true;
							return null;
						}

					}, mmsApi, createLog);

					processedCount++;

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			log(Log.DEBUG, "MessageScanTask:doInBackground:END:");
			return null;
		}

		public void setSelector(ISelector<Person> selector) {
		}

		public void setHost(Object host) {
			this.host = host;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The progress dialog is closed first. After a Stop no completion message is shown.
			if (dialog != null) {

				dialog.dismiss();
			}

			
			if (breakout) {
				return;
			}

			String message = "";
			
			// The message carries the number of people and savedCount as strings, and is shown
			// both as a long toast and in a one-button completion dialog.
			if (host instanceof Activity) {

				message = String.format(Locale.getDefault(), ((Activity) host).getString(R.string.contact_scan_complete_message), people.size() + "", savedCount + "");
				
				
				Toast.makeText(((Activity)host), message, Toast.LENGTH_LONG).show();
			}

			dialogBuilder = new MaterialDialog.Builder((Activity) host);
			dialogBuilder.title(R.string.title_contact_scan_complete_dialog);
			dialogBuilder.content(message);
			dialogBuilder.positiveText(R.string.ok);
			dialog = dialogBuilder.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			if (this.dialog != null) {
				try{
					dialog.setContent("" + progress + "/" + maxProgress + " " + MessagingAddSyncSettingActivity.this.getString(R.string.message_scan_ing));
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Tells the user which retention period applies, using the same "story_save_term" option
		 * (0 to 6, any other value gives an empty label). It then clears an earlier Stop request
		 * in both the flag and the "breakout_from_scan" preference before the scan starts.
		 */
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();

			if (this.host instanceof Activity) {

				int prefInt = PreferenceHelper.getIntPref("story_save_term", 6);
				
				String prefString = "";
				
				switch (prefInt) {
					
					default:
						prefString = "";
						break;
						
					case 0:
						prefString = MessagingAddSyncSettingActivity.this.getString(R.string.story_saved_time_1);
						break;

					case 1:
						prefString = MessagingAddSyncSettingActivity.this.getString(R.string.story_saved_time_2);
						break;

					case 2:
						prefString = MessagingAddSyncSettingActivity.this.getString(R.string.story_saved_time_3);
						break;

					case 3:
						prefString = MessagingAddSyncSettingActivity.this.getString(R.string.story_saved_time_4);
						break;

					case 4:
						prefString = MessagingAddSyncSettingActivity.this.getString(R.string.story_saved_time_5);
						break;

					case 5:
						prefString = MessagingAddSyncSettingActivity.this.getString(R.string.story_saved_time_6);
						break;

					case 6:
						prefString = MessagingAddSyncSettingActivity.this.getString(R.string.story_saved_time_7);
						break;
				}

				String message = String.format(Locale.getDefault(), ((Activity) host).getString(R.string.contact_scan_message_after_story_saved_time), prefString);
				Toast.makeText((Activity) this.host, message, Toast.LENGTH_LONG).show();
			}
			
			this.breakout = false;

			PreferenceHelper.setBooleanPref("breakout_from_scan", false);

			if (host != null && host  instanceof Activity) {

				// The dialog ignores back presses and outside touches, so it closes only through
				// Stop or when onPostExecute dismisses it. Its progress bar is indeterminate, and
				// maxProgress is still 0 here. Stop also resets processedCount, and the loops here
				// check the flag only before each person.
				dialogBuilder = new MaterialDialog.Builder((Activity)host);

				dialogBuilder.cancelable(false);
				dialogBuilder.canceledOnTouchOutside(false);
				dialogBuilder.title(R.string.contact_scan_ing);
				dialogBuilder.content(R.string.please_wait_long);
				dialogBuilder.progress(true, maxProgress, false);

				dialogBuilder.negativeText(R.string.stop);
				dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {

					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						breakout = true;
						processedCount = 0;
						log(Log.DEBUG, "KEY_BREAKOUT_FROM_SCAN set TRUE");
						PreferenceHelper.setBooleanPref("breakout_from_scan", true);
					}
				});

				dialog = dialogBuilder.show();
			}
		}
	}

	 /**
	  * Cleared before each person's scan in both passes and set true by the scan callbacks; the
	  * first pass also sets mmsScanDone after ScanMMS returns.
	  */
	 boolean smsScanDone;
	 boolean mmsScanDone;

}
