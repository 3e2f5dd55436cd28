/*
 * Lets the user choose which contacts receive callback messages and stores that choice in the
 * callback item. onCreate lists tags, shows the locally stored target at once, then fetches the
 * server copy and shows the store again when the fetch returns. save reads the radio group and
 * ticked rows, replaces the stored item with one carrying the new send target, and uploads it with
 * the incoming-call screen's save task. The tags list and the list view rows share indexes, which
 * showTarget and save both rely on.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import io.android.textory.R;
import io.android.textory.app.activity.tag.SortOrder;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.callbacksms.CallbackSms;
import io.android.textory.model.callbacksms.CallbackSmsManager;
import io.android.textory.model.callbacksms.CallbackSmsMessage;
import io.android.textory.model.callbacksms.CallbackSmsMessageContent;
import io.android.textory.model.callbacksms.CallbackSmsSendTarget;
import io.android.textory.model.callbacksms.CallbackSmsSendTargetTag;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.ResultCallback;
import io.android.textory.util2.TagManager;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * Who gets callback messages: everyone ("na"), only people with the ticked tags ("include"), or
 * everyone but them ("exclude"). The server copy is fetched first; saving stores the callback
 * item with the new send target and PUTs it like the message screens do.
 */
public class CallbackMessageTagSettingActivity extends BaseActivity {

    private RadioGroup targetGroup;
    private ListView tagListView;
    /**
     * Holds tags in the same order as the list rows, so row i is tags.get(i).
     */
    private final ArrayList<RawContactGroup> tags = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, CallbackMessageTagSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callback_message_tag_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_activity_callback_message_tag_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        targetGroup = (RadioGroup) findViewById(R.id.callback_tag_target_group);
        tagListView = (ListView) findViewById(R.id.callback_tag_list);
        // Multiple choice lets several rows be ticked; setItemChecked and isItemChecked below
        // depend on this mode.
        tagListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        ArrayList<String> titles = new ArrayList<>();
        for (RawContactGroup group : RawContactGroup.fetchTagList(SortOrder.PRIORITY)) {
            // Tags without an id are skipped because showTarget calls getGroupId().equals on every
            // kept tag and save stores the id; system tags are left out of the list.
            if (group.getGroupId() != null && !TagManager.isSystemTag(group.getGroupTitle())) {
                tags.add(group);
                titles.add(group.getGroupTitle());
            }
        }
        tagListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, titles));
        // Starts on everyone until a stored target is shown.
        targetGroup.check(R.id.callback_tag_target_all);

        showMessageDialog(R.string.title_progress_dialog_callback_sms_data_loading, R.string.loading);
        CallbackSmsManager.getInstance().getCallbackSms(new ResultCallback() {
            @Override
            public Void call() {
                // The dialog is hidden and the list refreshed with runOnUiThread; the refresh is
                // skipped once the activity is finishing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        if (!isFinishing()) {
                            showTarget();
                        }
                    }
                });
                return null;
            }
        });
        // Shows what is already stored without waiting for the fetch; the callback reads the store
        // again when it runs.
        showTarget();
    }

    /**
     * Shows the send target of the stored callback item.
     */
    private void showTarget() {
        CallbackSms item = fetchItem();
        if (item == null || item.mSendTarget == null) {
            return;
        }
        // Any type other than include or exclude, including null or na, selects the everyone
        // button.
        String type = item.mSendTarget.mTargetType;
        if ("include".equals(type)) {
            targetGroup.check(R.id.callback_tag_target_include);
        } else if ("exclude".equals(type)) {
            targetGroup.check(R.id.callback_tag_target_exclude);
        } else {
            targetGroup.check(R.id.callback_tag_target_all);
        }
        // A row is ticked when its tag id matches any stored tag id, otherwise it is cleared; e.g.
        // stored ids {a} with rows a, b ticks row 0 and clears row 1.
        for (int i = 0; i < tags.size(); i++) {
            boolean checked = false;
            if (item.mSendTarget.mTags != null) {
                for (CallbackSmsSendTargetTag tag : item.mSendTarget.mTags) {
                    if (tags.get(i).getGroupId().equals(tag.mTagId)) {
                        checked = true;
                    }
                }
            }
            tagListView.setItemChecked(i, checked);
        }
    }

    /**
     * Uses the first returned item; a null or empty array gives null, which callers treat as no
     * item yet.
     */
    private static CallbackSms fetchItem() {
        CallbackSms[] items = CallbackSmsManager.getInstance().fetchItems(10);
        return items != null && items.length > 0 ? items[0] : null;
    }

    /**
     * Builds the send target from the screen, puts it into the stored item or a new one, replaces
     * the stored copy and uploads it.
     */
    private void save() {
        CallbackSms item = fetchItem();
        if (item == null) {
            // No callback item yet: a new one with the three messages empty, as the message
            // screens create it.
            item = new CallbackSms();
            // The id is a random UUID followed by a hyphen and CommonUtils.getBuildSerial().
            item.mCallbackId = UUID.randomUUID().toString() + "-" + CommonUtils.getBuildSerial();
            item.mAbsentMessage = new CallbackSmsMessage();
            item.mAbsentMessage.mAbsentMessage = new CallbackSmsMessageContent();
            item.mCallInMessage = new CallbackSmsMessage();
            item.mCallInMessage.mCallInMessage = new CallbackSmsMessageContent();
            item.mCallOutMessage = new CallbackSmsMessage();
            item.mCallOutMessage.mCallOutMessage = new CallbackSmsMessageContent();
        }

        int checkedId = targetGroup.getCheckedRadioButtonId();
        CallbackSmsSendTarget target = new CallbackSmsSendTarget();
        // Any other checked id, the everyone button or none at all, maps to na.
        target.mTargetType = checkedId == R.id.callback_tag_target_include ? "include"
                : checkedId == R.id.callback_tag_target_exclude ? "exclude" : "na";
        target.mTags = new RealmList<CallbackSmsSendTargetTag>();
        // For na the tag list stays empty whatever rows are ticked.
        if (!target.mTargetType.equals("na")) {
            for (int i = 0; i < tags.size(); i++) {
                if (tagListView.isItemChecked(i)) {
                    CallbackSmsSendTargetTag tag = new CallbackSmsSendTargetTag();
                    tag.mTagId = tags.get(i).getGroupId();
                    tag.mTagName = tags.get(i).getGroupTitle();
                    target.mTags.add(tag);
                }
            }
            // Include or exclude with no ticked tag is refused with a toast and returns before
            // anything is stored or uploaded.
            if (target.mTags.size() == 0) {
                Toast.makeText(this, R.string.toast_callback_tag_select_tags, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        item.mSendTarget = target;
        item.mUpdatedAt = new Date();

        // The stored item is deleted and the updated one created in its place, so the new target
        // reaches the store before the upload task runs.
        CallbackSmsManager.getInstance().deleteCallbackSms();
        CallbackSmsManager.getInstance().createCallbackSms(item);

        showMessageDialog(R.string.title_progress_dialog_callback_sms_data_saving, R.string.content_progress_dialog_callback_sms_data_saving);
        // The shared save task uploads the stored item; its result string is read in call(), where
        // only ok counts as success.
        new CallbackMessageCallInSettingActivity.SaveCallbackTask(new ResultCallback() {
            @Override
            public Void call() {
                // A null or any other result is reported as a failure.
                final boolean ok = result != null && result.equals("ok");
                Log.d("CallbackTagSetting", "save result:" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        Toast.makeText(CallbackMessageTagSettingActivity.this, ok
                                ? R.string.content_progress_dialog_callback_sms_data_saving_complete
                                : R.string.content_progress_dialog_callback_sms_data_saving_failed, Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.save, menu);
        // Keeps the save action in the toolbar instead of the overflow menu.
        menu.findItem(R.id.action_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back and leaves without saving.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
