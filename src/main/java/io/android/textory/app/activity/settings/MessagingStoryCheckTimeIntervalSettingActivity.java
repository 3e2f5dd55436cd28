/*
 * Edits how often stories are checked, as a whole number typed into a text field. initToolbar
 * loads the stored interval, raises it to 3 if lower, shows it and stores it back. saveInterval
 * parses the field on finish and stores the result, falling back to
 * MessageUtils.defaultCheckInterval when the text is not a valid int.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.MessageUtils;

public class MessagingStoryCheckTimeIntervalSettingActivity extends BaseActivity implements View.OnClickListener {

    private void initToolbar() {
        int i1 = MessageUtils.getStoryCheckIntervalSetting1Value();
        log(3, (new StringBuilder()).append("load:story check interval number:").append(i1).toString());
        // Intervals below 3 are raised to the minimum of 3.
        if (i1 < 3) {
            intervalInput.setText((new StringBuilder()).append("").append(3).toString());
            i1 = 3;
        } else {
            intervalInput.setText((new StringBuilder()).append("").append(i1).toString());
        }
        // The possibly raised value is written back at once, so a stored 0 or a negative number
        // becomes 3 in storage just by opening the screen.
        MessageUtils.saveStoryCheckInterval(i1);
    }

    private void saveInterval() {
        try {
            // The input is stored as typed, with no minimum. Typing 1 stores 1, and the next load
            // shows and stores 3.
            MessageUtils.saveStoryCheckInterval(Integer.parseInt(intervalInput.getText().toString()));
        } catch (Exception exception) {
            exception.printStackTrace();
            MessageUtils.saveStoryCheckInterval(MessageUtils.defaultCheckInterval);
        }
    }

    // Only error-level messages and above are printed.
    static void log(int i1, String s1) {
        if (i1 >= 2 && i1 >= 6) {
            Log.println(i1, "StoryChkTimeInterval", s1);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MessagingStoryCheckTimeIntervalSettingActivity.class);
        // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, so callers without an activity context can
        // open this screen.
        intent.addFlags(0x10000000);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        saveInterval();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_messaging_story_time_interval_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        intervalInput = (AppCompatEditText) findViewById(R.id.messaging_story_check_interval_number);
        initToolbar();
    }


    private Toolbar toolbar;
    /**
     * Holds the interval text. It is written once on load and parsed once on finish.
     */
    private AppCompatEditText intervalInput;
}
