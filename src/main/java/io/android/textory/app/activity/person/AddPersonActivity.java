/*
 * Starts the add-person screen with a Bundle of arguments packed into one extra. On create it
 * passes that Bundle to PersonActivity.showInfoFragment under the add title. The two start methods
 * differ only in the mode and the fields they put in.
 */
package io.android.textory.app.activity.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;

/**
 * Adds a new person: hosts PersonInfoFragment in mode 2 (from a phone number, which may be null)
 * or mode 3 (from the fields of a scanned business card).
 */
public class AddPersonActivity extends BaseActivity {
    /**
     * Masked to the low eight bits, so the code lies between 0 and 255.
     */
    public static final int REQUEST_CODE = AddPersonActivity.class.hashCode() & 0xff;
    private static final String EXTRA_ARGS = "extra_person_args";

    public static void start(Context context, String number) {
        Bundle args = new Bundle();
        args.putInt("mode", 2);
        args.putString("number", number);
        launch(context, args);
    }

    public static void startWithContact(Activity activity, String phone, String contactName, String tel, String email,
                                        String web, String copName, String position, String address, String imageUri) {
        Bundle args = new Bundle();
        args.putInt("mode", 3);
        args.putString("number", phone);
        args.putString("contactName", contactName);
        args.putString("tel", tel);
        args.putString("email", email);
        args.putString("web", web);
        args.putString("copName", copName);
        args.putString("position", position);
        args.putString("address", address);
        args.putString("uri", imageUri);
        launch(activity, args);
    }

    private static void launch(Context context, Bundle args) {
        Intent intent = new Intent(context, AddPersonActivity.class);
        intent.putExtra(EXTRA_ARGS, args);
        // Only an Activity can receive a result, so other contexts start it plainly. A
        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra(EXTRA_ARGS);
        // Lets a bare launch without the extra still open the add screen in mode 2 with no number.
        if (args == null) {
            args = new Bundle();
            args.putInt("mode", 2);
        }
        PersonActivity.showInfoFragment(this, savedInstanceState, args, getString(R.string.title_person_add));
    }
}
