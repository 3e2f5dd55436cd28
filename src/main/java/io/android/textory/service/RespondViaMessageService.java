package io.android.textory.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.story.Story;

import java.util.ArrayList;

/**
 * "Respond via message" (the quick text answer to an incoming call, which the system hands to the
 * default SMS app): the text is queued as a message story to the caller, and the sender sends it.
 */
public class RespondViaMessageService extends Service {
    static final String TAG = "RespondViaMessage";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null && TelephonyManager.ACTION_RESPOND_VIA_MESSAGE.equals(intent.getAction())) {
                Uri data = intent.getData();
                String number = data != null ? data.getSchemeSpecificPart() : null;
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (number != null && !number.equals("") && text != null && !text.trim().equals("")) {
                    Person person = Person.searchPhoneNumber(number);
                    if (person == null) {
                        person = Person.createForNewNumber(number);
                        PersonManager.getInstance().setPerson(person);
                    }
                    ArrayList<Person> receivers = new ArrayList<>();
                    receivers.add(person);
                    Story.createmessaging(receivers, text, null, -1L);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "respond via message failed:" + e);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
