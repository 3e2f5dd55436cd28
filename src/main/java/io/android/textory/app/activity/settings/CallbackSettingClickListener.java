/*
 * Handles the confirm button of a dialog that queues a test callback message to a number typed by
 * the user. It reads the number from phoneInput and the message from the activity's content field,
 * normalizes the message, and returns silently if either is empty. It finds or creates a person
 * for the number, collects attached URIs from the activity's three attachment slots, creates a
 * messaging story with them, and shows a toast.
 */
package io.android.textory.app.activity.settings;

import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import io.android.textory.R;
import io.android.textory.app.activity.story.WriteFunctionView;
import io.android.textory.util2.MessageUtils;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.story.Story;

import java.util.ArrayList;
import java.util.List;

class CallbackSettingClickListener implements DialogInterface.OnClickListener {
    /**
     * The listener reads contentText, attachmentEmpty and attachmentUris straight from this
     * activity. Both arrays are indexed 0 to 2, so they need at least three entries.
     */
    final CallbackMessageMissedCallSettingActivity activity;
    final EditText phoneInput;

    CallbackSettingClickListener(CallbackMessageMissedCallSettingActivity activity, EditText phoneInput) {
        this.activity = activity;
        this.phoneInput = phoneInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String phoneNumber = phoneInput.getText().toString();
        // An empty number closes the dialog without any message or log.
        if (phoneNumber == null || phoneNumber.equals("")) {
            return;
        }
        String messageText = activity.contentText.getText().toString();
        messageText = MessageUtils.normalizeMessage(messageText);
        // The emptiness check applies to the normalized text, not to what was typed.
        if (messageText == null || messageText.equals("")) {
            return;
        } else {
            ArrayList<Person> participants = new ArrayList<>();
            Person person = Person.searchPhoneNumber(phoneNumber);
            // An unknown number gets a new person stored in the person manager, so the story has a
            // participant to address.
            if (person == null) {
                person = Person.createForNewNumber(phoneNumber);
                PersonManager.getInstance().setPerson(person);
            }

            participants.add(person);
            if (participants.size() > 0) {
                List<Uri> uriList = new ArrayList<>();
                // Slots are checked in order 0, 1, 2, so the list keeps slot order; for example,
                // filled slots 0 and 2 give two items, slot 0's first.
                if (!activity.attachmentEmpty[0]) {
                    uriList.add(activity.attachmentUris[0]);
                }

                if (!activity.attachmentEmpty[1]) {
                    uriList.add(activity.attachmentUris[1]);
                }

                if (!activity.attachmentEmpty[2]) {
                    uriList.add(activity.attachmentUris[2]);
                }

                ArrayList<WriteFunctionView.WriteFunctionItem> items = new ArrayList<>();
                if (uriList.size() > 0) {

                    for (Uri uri : uriList) {
                        // Each attachment becomes an item of type 5 holding the URI as a string.
                        items.add(new WriteFunctionView.WriteFunctionItem(5, uri.toString()));
                    }

                    Story.createmessaging(participants, messageText, items, -1L);
                } else {
                    // With no attachments, null is passed instead of an empty item list.
                    Story.createmessaging(participants, messageText, null, -1L);
                }
                CallbackMessageMissedCallSettingActivity.log(Log.DEBUG, "콜백문자 스토리에 추가: 이후에 백그라운드에서 자동으로 발송될 예정:");

                // The toast uses the activity as its context.
                Toast.makeText(activity, R.string.test_sending_callback_sms, Toast.LENGTH_SHORT).show();
            } else {
                CallbackMessageMissedCallSettingActivity.log(Log.DEBUG, "보내야할 연락처가 없어 콜백문자 발송 안함:");
            }
        }
    }
}
