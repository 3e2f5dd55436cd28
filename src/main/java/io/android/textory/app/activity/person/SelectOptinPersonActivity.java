package io.android.textory.app.activity.person;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * The person picker limited by a selection option ("optin": opted-in persons only). The picked
 * ids come back in selectedList with RESULT_OK under requestCode.
 */
public class SelectOptinPersonActivity extends SelectPersonActivity {
    public static final int requestCode = SelectOptinPersonActivity.class.getName().hashCode() & 0xffff;

    public static ArrayList<String> selectedList;

    public static void start(Activity activity, String option, int limit, ArrayList<String> selected) {
        Intent intent = new Intent(activity, SelectOptinPersonActivity.class);
        intent.putExtra("selection_limit", limit);
        intent.putExtra("selection_option", option);
        intent.putStringArrayListExtra("selected_people", selected);
        intent.putExtra("selection_mode", "NORMAL");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * SelectPersonActivity stores the picked ids in selectedPeople right before it finishes with
     * RESULT_OK; they are handed on under this screen's name.
     */
    @Override
    public void finish() {
        selectedList = selectedPeople;
        super.finish();
    }
}
