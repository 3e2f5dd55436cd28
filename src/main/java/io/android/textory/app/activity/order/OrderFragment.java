/*
 * Abstract base for order fragments that sets up their shared fields from the arguments in
 * onCreate. Mode 0 or 1 looks the person up in the person cache and fetches the story by client
 * id. Mode 2 builds a new person from a phone-number argument and gives it a mobile entry carrying
 * an E.164 form of that number. Subclasses read person, story and the two ids afterwards.
 */
package io.android.textory.app.activity.order;

import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import io.android.textory.model.contact.RawContact;
import io.android.textory.model.contact.RawContactPhone;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.story.Story;
import io.android.textory.network.PhoneStateMonitor;

public abstract class OrderFragment extends Fragment {

    protected Person person;
    protected int mode;

    protected Story story;

    protected String storyClientId;

    protected String orderSheetId;

    /**
     * As in the activities, only ERROR and above reach the log, so the DEBUG lines here print
     * nothing.
     */
    static void log(int priority, String msg) {
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, "OrderFragment", msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, every field keeps its default: null references and mode 0.
        if (getArguments() != null) {

            // A missing mode reads as 0. Any mode other than 0, 1 or 2 leaves person and story
            // null.
            mode = getArguments().getInt("mode", 0);
            storyClientId = getArguments().getString("storyClientId");
            orderSheetId = getArguments().getString("orderSheetId");

            log(Log.DEBUG, "mMode:" + mode + "/mStoryClientId:" + storyClientId);

            if (mode == 0 || mode == 1) {
                person = PersonManager.getInstance().getPersonCache(getArguments().getString("personCacheId"));
                story = Story.fetchByClientId(storyClientId);
            } else if (mode == 2) {
                String number = getArguments().getString("number");

                // An empty number gets a random id from 0 to 99,999,999. Otherwise the id is the
                // number's string hash, so the same text always maps to the same id; for example,
                // "1" gives 49.
                person = Person.create(TextUtils.isEmpty(number) ? new RawContact((long) (Math.random() * 100000000))
                        : new RawContact(number.hashCode()));

                if (!TextUtils.isEmpty(number)) {
                    String numberE164 = null;
                    try {
                        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                        PhoneStateMonitor instance = PhoneStateMonitor.getActiveInstance();

                        // When no phone state monitor is active, the number is parsed as Korean.
                        String countryIso = "KR";
                        if (instance != null) {
                            countryIso = instance.countryIso.toUpperCase();
                        }

                        PhoneNumber number2 = phoneNumberUtil.parse(number, countryIso);

                        numberE164 = phoneNumberUtil.format(number2, PhoneNumberUtil.PhoneNumberFormat.E164);
                    } catch (Exception e) {
                        // Any exception in the block, including a failed parse, falls back to the
                        // input with dashes removed, so "010-1234-5678" becomes "01012345678". A
                        // successful parse of that number with KR gives "+821012345678".
                        numberE164 = number.replace("-", "");
                    }

                    person.getRawContact().getPhoneList().add(new RawContactPhone(person.getPersonId(),
                            Phone.TYPE_MOBILE, "", number, numberE164, true));
                }
            }
        }
    }

}
