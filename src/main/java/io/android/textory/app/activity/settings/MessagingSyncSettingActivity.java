/*
 * Settings screen with four stored message-sync flags and a button that scans stored messages for
 * contacts the user picks. onCreate binds every row and checkbox to onClick and loads the stored
 * flags. onClick writes each change at once, and finish writes all four again. The scan button
 * opens a contact picker and sets pendingAction; onActivityResult turns the picked ids into Person
 * objects and runs MessageScanTask on a worker thread. That task shows a stoppable progress dialog
 * and scans in two passes per contact. Callbacks feed counts into its fields, and the scan ends
 * with a toast and a summary dialog.
 */
package io.android.textory.app.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;


import io.android.textory.R;
import io.android.textory.app.activity.person.SelectPersonActivity;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.implement.ISelector;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.story.StoryManager;
import io.android.textory.model.story.StoryReader;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Registers itself as the click listener for every row, box and the button, so onClick dispatches
 * by comparing the clicked View against these fields.
 */
public class MessagingSyncSettingActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    /**
     * Each layoutN row wraps checkBoxN; a tap on the row is handled exactly like a tap on its box.
     */
    private View layout1;
    private AppCompatCheckBox checkBox1;
    private View layout2;
    private AppCompatCheckBox checkBox2;
    private View layout3;
    private AppCompatCheckBox checkBox3;
    private View layout4;
    private AppCompatCheckBox checkBox4;
    /**
     * The fifth row has no checkbox and forwards its taps to loadingButton, which starts the
     * contact scan.
     */
    private View layout5;
    private Button loadingButton;


    /**
     * Set to 3 when the scan button opens the contact picker; onActivityResult starts a scan only
     * while it holds 3.
     */
    private int pendingAction;

    /**
     * Despite its name, loads the four stored sync flags into the checkboxes; onCreate calls it
     * last, after all four boxes are bound.
     */
    private void initToolbar() {
        checkBox1.setChecked(MessageUtils.isSyncSetting1Enabled());
        checkBox2.setChecked(MessageUtils.isSyncSetting2Enabled());
        checkBox3.setChecked(MessageUtils.isSyncSetting3Enabled());
        checkBox4.setChecked(MessageUtils.isSyncSetting4Enabled());
    }

    /**
     * Mirror of initToolbar: writes each checkbox state back through MessageUtils.
     */
    private void saveSettings() {
        MessageUtils.setSyncSetting1(checkBox1.isChecked());
        MessageUtils.setSyncSetting2(checkBox2.isChecked());
        MessageUtils.setSyncSetting3(checkBox3.isChecked());
        MessageUtils.setSyncSetting4(checkBox4.isChecked());
    }

    /**
     * Reset per contact by the scan task and set by its callbacks; they are activity fields, not
     * task fields.
     */
    boolean smsScanDone = false;
    boolean mmsScanDone = false;

    // Only messages at ERROR priority or above are printed.
    static void log(int priority, String message) {
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, "MessageSyncSetting", message);
        }
    }

    /**
     * Starts this screen from any Context with a plain explicit Intent.
     */
    public static void launch(Context c) {
        Intent intent = new Intent(c, MessagingSyncSettingActivity.class);
        c.startActivity(intent);
    }


    @Override
    public void finish() {
        // Settings are saved after super.finish(), so closing the screen through finish stores the
        // boxes' final states once more, on top of the per-click writes in onClick.
        super.finish();
        saveSettings();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the picker opened with REQUEST_CODE4 is handled. The
        // selection is read from SelectPersonActivity's static list, not from the Intent.
        if (requestCode == SelectPersonActivity.REQUEST_CODE4 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> selectedList = SelectPersonActivity.selectedPeople;
            ArrayList<Person> selectedPersonList = new ArrayList<>();
            for (String id : selectedList) {
                // Ids map to cached Person objects one to one, so the list keeps the picker's
                // order and size.
                selectedPersonList.add(PersonManager.getInstance().getPersonCache(id));
            }
            if (pendingAction == 3) {
                // The activity serves as target and Context for toasts and dialogs, and no
                // selector is passed. THREAD_POOL_EXECUTOR lets this task run alongside other
                // AsyncTasks instead of queuing on the serial default.
                MessageScanTask task = new MessageScanTask(selectedPersonList, this, null);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Scans each selected contact's messages on a worker thread. Callbacks from StoryManager and
     * StoryReader update the counters below, and publishProgress pushes them to the dialog.
     * breakout, set by the dialog's stop button, ends the loops between contacts.
     */
    private class MessageScanTask extends AsyncTask<Integer, Integer, Void> {

        List<Person> persons;
        MaterialDialog.Builder dialogBuilder = null;
        MaterialDialog dialog = null;
        /**
         * Written on the main thread by the stop button and read by the worker at the top of each
         * contact's iteration.
         */
        boolean breakout = false;
        Object target;
        int processedCount = 0;
        /**
         * The total shown in the completion message: the last first-pass count plus every count
         * the second pass reports.
         */
        long messageCount = 0;
        int smsCount = 0;
        int mmsCount = 0;
        int progress = 0;
        int smsTotal = 0;
        int mmsTotal = 0;
        /**
         * maxCount is the denominator shown in the dialog and progress the numerator. Both are
         * fields because onProgressUpdate ignores its arguments and reads them directly.
         */
        int maxCount = 0;
        int lastCount = 0;

        public MessageScanTask(List<Person> persons) {
            this.persons = persons;
        }

        /**
         * target must be an Activity for the start toast and the progress dialog to appear.
         */
        public MessageScanTask(List<Person> persons, Object target, ISelector<Person> selector) {
            this(persons);
            setTarget(target);
            setSelector(selector);
        }


        public void setSelector(ISelector<Person> selector) {

        }

        public void setTarget(Object target) {
            this.target = target;
        }

        @Override
        protected Void doInBackground(Integer... voids) {
            log(Log.DEBUG, "MessageScanTask:doInBackground:START:");
            log(Log.DEBUG, "1) 일부 MMS는 content://mms/ 에서는 조회가 안되고, content://mms-sms/conversations/ 에서만 조회됨. conversations 를 먼저 스캔...");
            // First pass, per contact: StoryManager.ScanMMS reports a count through its callback's
            // result.
            if (persons != null && persons.size() >= 1) {
                for (Person contact : persons) {
                    log(Log.DEBUG, "--------- SCAN START:" + contact.getContactPhoneNumber() + " ---------");
                    // On a stop, StoryManager is also told to pause its MMS scan before the loop
                    // is left.
                    if (breakout) {
                        StoryManager.getInstance().setPauseScanMms(true);
                        break;
                    }
                    smsScanDone = false;
                    mmsScanDone = false;

                    StoryManager.getInstance().ScanMMS(contact, new ResultCallback() {
                        @Override
                        public Void call() {
                            processedCount++;
                            // A null or negative result leaves maxCount as it was. For example,
                            // result "42" sets maxCount, progress, messageCount and lastCount all
                            // to 42.
                            if (result != null) {
                                int temp = Integer.parseInt(result.toString());
                                if (temp > 0 || temp == 0) {
                                    maxCount = temp;
                                }
                            }
                            publishProgress(progress = maxCount);
                            smsScanDone = true;
                            mmsScanDone = true;
                            messageCount = maxCount;
                            lastCount = maxCount;
                            return null;
                        }
                    });
                    mmsScanDone = true;

                }

            }
            // Counters are reset between passes, but messageCount is restored from lastCount, so
            // the second pass adds onto the last first-pass total.
            processedCount = 0;
            messageCount = lastCount;
            progress = 0;
            smsCount = 0;
            mmsCount = 0;
            maxCount = 0;//SMS, MMS Count 초기화.
            log(Log.DEBUG, "2) 단말에 저장되어 있는 최대 10년치 메세지를 스캔한다. ");
            // Second pass: StoryReader.scanMessage gets the current time and a window length taken
            // from the story_save_term preference, which defaults to 6.
            for (Person contact : persons) {
                if (breakout) {
                    break;
                }
                try {
                    smsScanDone = false;
                    mmsScanDone = false;
// 2) 저장되어 있는 SMS, MMS 를 스토리보관기간 만큼 스캔한다.
                    long today = new Date().getTime();
                    long period;

                    // Periods in milliseconds: 3 days, 7 days, 30 days, 180 days, 1 year, 2 years, 10 years
                    switch (PreferenceHelper.getIntPref("story_save_term", 6)) {
                        case 0:
                            if (today - 315360000000L <= today - 259200000L) {
                                log(Log.DEBUG, "중복 체크 요청한 시간이 스토리 보관기간(3일) 이전 시간이다. 중복체크를 최근 3일만 체크한다.");
                                period = 259200000L;
                            } else {
                                period = 315360000000L;
                            }
                            break;
                        case 1:
                            if (today - 315360000000L <= new Date().getTime() - 604800000L) {
                                log(Log.DEBUG, "중복 체크 요청한 시간이 스토리 보관기간(7일) 이전 시간이다. 중복체크를 최근 7일만 체크한다.");
                                period = 604800000L;
                            } else {
                                period = 315360000000L;
                            }
                            break;
                        case 2:
                            if (today - 315360000000L <= new Date().getTime() - 2592000000L) {
                                log(Log.DEBUG, "중복 체크 요청한 시간이 스토리 보관기간(30일) 이전 시간이다. 중복체크를 최근 30일만 체크한다.");
                                period = 2592000000L;
                            } else {
                                period = 315360000000L;
                            }
                            break;
                        case 3:
                            if (today - 315360000000L <= new Date().getTime() - 15552000000L) {
                                log(Log.DEBUG, "중복 체크 요청한 시간이 스토리 보관기간(180일) 이전 시간이다. 중복체크를 최근 180일만 체크한다.");
                                period = 15552000000L;
                            } else {
                                period = 315360000000L;
                            }
                            break;
                        case 4:
                            if (today - 315360000000L <= new Date().getTime() - 31536000000L) {
                                log(Log.DEBUG, "중복 체크 요청한 시간이 스토리 보관기간(1년) 이전 시간이다. 중복체크를 최근 1년만 체크한다.");
                                period = 31536000000L;
                            } else {
                                period = 315360000000L;
                            }
                            break;
                        case 5:
                            if (today - 315360000000L <= new Date().getTime() - 63072000000L) {
                                log(Log.DEBUG, "중복 체크 요청한 시간이 스토리 보관기간(2년) 이전 시간이다. 중복체크를 최근 2년만 체크한다.");
                                period = 63072000000L;
                            } else {
                                period = 315360000000L;
                            }
                            break;
                        case 6:
                            if (today - 315360000000L <= new Date().getTime() - 315360000000L) {
                                log(Log.DEBUG, "중복 체크 요청한 시간이 스토리 보관기간(10년) 이전 시간이다. 중복체크를 최근 10년만 체크한다.");
                            }
                            period = 315360000000L;
                            break;
                        default:
                            period = 315360000000L;
                            break;
                    }
                    // Two callbacks follow, the first for SMS and the second for MMS, and each
                    // sets its own done flag.
                    StoryReader.scanMessage(contact, new Date().getTime(), period, new ResultCallback() {
                        @Override
                        public Void call() {
                            // result adds to messageCount, temp gives the SMS processed so far and
                            // total the SMS count. With SMS at temp 5, total 20 and MMS at 2 of 8,
                            // the dialog shows 7/28.
                            log(Log.DEBUG, "sms count : result:" + result + "/temp:" + temp);
                            try {
                                if (result != null) {
                                    messageCount += Long.parseLong(result.toString());
                                }
                                if (temp != null) {
                                    smsCount = Integer.parseInt(temp.toString());
                                }
                                progress = smsCount + mmsCount;
                                if (total != null) {
                                    smsTotal = Integer.parseInt(total.toString());
                                }
                                maxCount = smsTotal + mmsTotal;
                                publishProgress(progress);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            smsScanDone = true;
                            return null;
                        }
                    }, new ResultCallback() {
                        @Override
                        public Void call() {
                            // Mirrors the SMS callback for MMS, so progress and maxCount always
                            // combine the latest counts of both kinds.
                            log(Log.DEBUG, "mms count : result:" + result + "/temp:" + temp);
                            try {
                                if (result != null) {
                                    messageCount += Long.parseLong(result.toString());
                                }
                                if (temp != null) {
                                    mmsCount = Integer.parseInt(temp.toString());
                                }
                                progress = smsCount + mmsCount;
                                if (total != null) {
                                    mmsTotal = Integer.parseInt(total.toString());
                                }
                                maxCount = smsTotal + mmsTotal;
                                publishProgress(progress);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mmsScanDone = true;
                            return null;
                        }
                    }, true, true);
                    // A contact counts as processed once scanMessage returns. An exception for one
                    // contact is printed and the loop moves on to the next.
                    processedCount++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            log(Log.DEBUG, "MessageScanTask:doInBackground:END:");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The progress dialog is closed in every case; a stopped scan then ends here without a
            // summary.
            if (dialog != null) {
                dialog.dismiss();
            }
            if (breakout) {
                return;
            }
            String message = "";
            if (target instanceof Activity) {
                // The format takes two arguments, the number of chosen contacts and the total
                // message count, both passed as strings.
                message = String.format(Locale.getDefault(), ((Activity) target).getString(R.string.contact_scan_complete_message),
                        persons.size() + "", (messageCount + ""));
                Toast.makeText(((Activity) target), message, Toast.LENGTH_LONG).show();
            }
            dialogBuilder = new MaterialDialog.Builder(((Activity) target));
            dialogBuilder.title(R.string.title_contact_scan_complete_dialog);
            dialogBuilder.content(message);
            dialogBuilder.positiveText(R.string.ok);
            // The summary dialog takes the progress dialog's place in the dialog field.
            dialog = dialogBuilder.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (dialog != null) {
                try {
                    // Text comes from the progress and maxCount fields rather than values, for
                    // example "7/28" followed by the scanning label.
                    dialog.setContent(progress + "/" + maxCount + " " + getString(R.string.message_scan_ing));//상태 업데이트
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (target instanceof Activity) {
                String title = "";

                // Uses the same preference and default as doInBackground to pick the term label; a
                // value outside 0 to 6 leaves the title empty.
                switch (PreferenceHelper.getIntPref("story_save_term", 6)) {
                    case 0:
                        title = MessagingSyncSettingActivity.this.getString(R.string.story_saved_time_1);
                        break;
                    case 1:
                        title = MessagingSyncSettingActivity.this.getString(R.string.story_saved_time_2);
                        break;
                    case 2:
                        title = MessagingSyncSettingActivity.this.getString(R.string.story_saved_time_3);
                        break;
                    case 3:
                        title = MessagingSyncSettingActivity.this.getString(R.string.story_saved_time_4);
                        break;
                    case 4:
                        title = MessagingSyncSettingActivity.this.getString(R.string.story_saved_time_5);
                        break;
                    case 5:
                        title = MessagingSyncSettingActivity.this.getString(R.string.story_saved_time_6);
                        break;
                    case 6:
                        title = MessagingSyncSettingActivity.this.getString(R.string.story_saved_time_7);
                        break;
                }
                String message = String.format(Locale.getDefault(), ((Activity) target).getString(R.string.contact_scan_message_after_story_saved_time), title);
                Toast.makeText(((Activity) target), message, Toast.LENGTH_LONG).show();
            }

            // Both the field and the stored flag are cleared before each run, so a stop from an
            // earlier scan does not end this one at once.
            breakout = false;
            PreferenceHelper.setBooleanPref("breakout_from_scan", false);

            if (target != null && target instanceof Activity) {
                // Progress dialog whose stop button breaks out of the scan
                dialogBuilder = new MaterialDialog.Builder(((Activity) target));
                // Back presses and outside taps are ignored, so the stop button is the user's way
                // to leave the dialog while the scan runs.
                dialogBuilder.cancelable(false);
                dialogBuilder.canceledOnTouchOutside(false);
                dialogBuilder.title(R.string.contact_scan_ing);
                dialogBuilder.content(R.string.please_wait_long);
                // Shows an indeterminate spinner; maxCount is still 0 here, and the count text
                // arrives later through setContent.
                dialogBuilder.progress(true, maxCount, false);
                dialogBuilder.negativeText(R.string.stop);
                dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // The worker sees breakout at its next contact check, and onPostExecute
                        // then returns without a summary.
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

    @Override
    public void onClick(View v) {
        // Settings 1 and 2 exclude each other: checking either clears the other box. The cleared
        // box's stored value is written right away as well.
        if (v == layout1 || v == layout2 || v == layout3 || v == layout4) {
            // A row tap flips its box and is then treated as a tap on that box, so both paths
            // share the saving branches below.
            AppCompatCheckBox box = v == layout1 ? checkBox1 : v == layout2 ? checkBox2 : v == layout3 ? checkBox3 : checkBox4;
            box.toggle();
            v = box;
        } else if (v == layout5) {
            v = loadingButton;
        }
        if (v == checkBox1) {
            MessageUtils.setSyncSetting1(checkBox1.isChecked());
            checkBox2.setChecked(false);
            MessageUtils.setSyncSetting2(checkBox2.isChecked());
        } else if (v == checkBox2) {
            MessageUtils.setSyncSetting2(checkBox2.isChecked());
            checkBox1.setChecked(false);
            MessageUtils.setSyncSetting1(checkBox1.isChecked());
        } else if (v == checkBox3) {
            MessageUtils.setSyncSetting3(checkBox3.isChecked());
        } else if (v == checkBox4) {
            MessageUtils.setSyncSetting4(checkBox4.isChecked());
        } else if (v == loadingButton) {
            // Opens the contact picker in "SCAN" mode with an empty preselection. pendingAction
            // records that its result should start a scan.
            SelectPersonActivity.startWithMode(this, Integer.MAX_VALUE, "SCAN", new ArrayList<String>());
            pendingAction = 3;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaging_sync_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Only the toolbar's background is colored here; this code does not install it as the
        // action bar.
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        layout1 = findViewById(R.id.messaging_sync_setting_rel_layout_1);
        checkBox1 = (AppCompatCheckBox) findViewById(R.id.messaging_sync_setting_check_box_1);
        // Each box is tinted, and both the box and its row get this activity as click listener.
        CommonUtils.tintCheckBox(checkBox1);
        checkBox1.setOnClickListener(this);
        layout1.setOnClickListener(this);

        layout2 = findViewById(R.id.messaging_sync_setting_rel_layout_2);
        checkBox2 = (AppCompatCheckBox) findViewById(R.id.messaging_sync_setting_check_box_2);
        CommonUtils.tintCheckBox(checkBox2);
        checkBox2.setOnClickListener(this);
        layout2.setOnClickListener(this);

        layout3 = findViewById(R.id.messaging_sync_setting_rel_layout_3);
        checkBox3 = (AppCompatCheckBox) findViewById(R.id.messaging_sync_setting_check_box_3);
        CommonUtils.tintCheckBox(checkBox3);
        checkBox3.setOnClickListener(this);
        layout3.setOnClickListener(this);

        layout4 = findViewById(R.id.messaging_sync_setting_rel_layout_4);
        checkBox4 = (AppCompatCheckBox) findViewById(R.id.messaging_sync_setting_check_box_4);
        CommonUtils.tintCheckBox(checkBox4);
        checkBox4.setOnClickListener(this);
        layout4.setOnClickListener(this);

        layout5 = findViewById(R.id.messaging_sync_setting_rel_layout_5);
        layout5.setOnClickListener(this);
        loadingButton = (Button) findViewById(R.id.messaging_sync_setting_loading_button);
        loadingButton.setOnClickListener(this);
        // Stored values load only after all four boxes are found, because initToolbar uses every
        // one of them.
        initToolbar();
    }
}
