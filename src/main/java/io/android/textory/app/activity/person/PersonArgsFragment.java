/*
 * Builds the Person that a subclass fragment will work with, from the fragment's arguments, during
 * onCreate. The integer "mode" argument picks the source. Modes 0 and 1 look up a cached person by
 * "personCacheId". Mode 2 creates a new person around one number. Mode 3 creates a new person from
 * separate name, phone, email, web, company, address, position and uri arguments. Subclasses read
 * the protected person, personCacheId and mode fields, so they must call super.onCreate before
 * using them.
 */
package io.android.textory.app.activity.person;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import io.android.textory.R;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.contact.RawContactEmail;
import io.android.textory.model.contact.RawContactName;
import io.android.textory.model.contact.RawContactOrganization;
import io.android.textory.model.contact.RawContactPhone;
import io.android.textory.model.contact.RawContactPostal;
import io.android.textory.model.contact.RawContactWebsite;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.network.PhoneStateMonitor;

public abstract class PersonArgsFragment extends Fragment{
    /**
     * Set by the cache lookup in modes 0 and 1, or newly created in modes 2 and 3; it stays null
     * for any other mode or when the fragment has no arguments.
     */
    protected Person person;
    /**
     * Only assigned in modes 0 and 1; it stays null in every other case.
     */
    protected String personCacheId;
    /**
     * Defaults to 0 when the bundle has no "mode" entry, and 0 takes the cache-lookup path.
     */
    protected int mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null){
            mode = getArguments().getInt("mode", 0);

            // A mode outside 0 to 3 matches no case, so the switch does nothing and person stays
            // null.
            switch (mode){
                case 0 :
                case 1 :
                    personCacheId = getArguments().getString("personCacheId");
                    person = PersonManager.getInstance().getPersonCache(personCacheId);
                    break;
                case 2 :
                    String tel = getArguments().getString("number");
                    if(!TextUtils.isEmpty(tel)){
                        // The raw contact id comes from String.hashCode of the number text, so the
                        // same text always gives the same id. The text is not normalized first, so
                        // "12-34" and "1234" give different ids.
                        person = Person.create(new RawContact(tel.hashCode()));
                    }else {
                        // With no number, the id is random: Math.random() lies in [0,1), times
                        // 1E08, truncated by the long cast, which gives 0 to 99,999,999. Repeated
                        // opens therefore get different ids.
                        person = Person.create(new RawContact((long)(Math.random() * 1E08)));
                    }
                    if(!TextUtils.isEmpty(tel)){
                        String e164;
                        try {
                            // The number is parsed against the device's country from
                            // PhoneStateMonitor, upper-cased because libphonenumber region codes
                            // are upper case. "KR" is used when no monitor is active. The result
                            // is formatted as E.164, a plus sign and the country code with no
                            // separators.
                            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                            PhoneStateMonitor phoneStateMonitor = PhoneStateMonitor.getActiveInstance();
                            String country = phoneStateMonitor != null ? phoneStateMonitor.countryIso.toUpperCase() : "KR";
                            PhoneNumber no = phoneUtil.parse(tel, country);
                            e164 = phoneUtil.format(no, PhoneNumberUtil.PhoneNumberFormat.E164);
                        } catch (Exception ignored) {
                            e164 = tel.replace("-", "");
                        }

                        // The phone keeps the original text for display and the normalized form in
                        // the e164 field. It is only added when a number was given, so a person
                        // built without one has an empty phone list.
                        person.getRawContact().getPhoneList().add(
                                new RawContactPhone(person.getPersonId(), 2, "", tel, e164, true));
                    }
                    break;
                case 3 :
                    // Mode 3 reads its own keys: "tel" is a secondary phone, while "number" is the
                    // one used for the id and for E.164 parsing.
                    String ext = getArguments().getString("contactName");
                    String phone = getArguments().getString("tel");
                    if (phone != null) {
                        // Spaces and hyphens are removed first, so " 12-34 5" becomes "12345". The
                        // trim that follows only removes other whitespace, such as tabs or
                        // newlines.
                        phone = phone.replace(" ", "").replace("-", "").trim();
                    }
                    String mail = getArguments().getString("email");
                    String site = getArguments().getString("web");
                    String company = getArguments().getString("copName");
                    String address = getArguments().getString("address");
                    String part = getArguments().getString("position");
                    String internet = getArguments().getString("uri");
                    String cell = getArguments().getString("number");
                    if(cell != null){
                        // Normalizing before hashCode means "12 34" and "12-34" both hash as
                        // "1234" and get the same id.
                        cell = cell.replace(" ", "").replace("-", "").trim();
                    }
                    if(!TextUtils.isEmpty(cell)){
                        person = Person.create(new RawContact(cell.hashCode()));
                    }else {
                        person = Person.create(new RawContact((long)(Math.random() * 1E08)));
                    }
                    // Both branches add the same secondary phone, email, organization, website,
                    // name, postal address and business-card value. Only this branch also adds the
                    // parsed number as the first phone.
                    if(!TextUtils.isEmpty(cell)){
                        String e164;
                        try {
                            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                            PhoneStateMonitor phoneStateMonitor = PhoneStateMonitor.getActiveInstance();
                            String country = phoneStateMonitor != null ? phoneStateMonitor.countryIso.toUpperCase() : "KR";
                            PhoneNumber no = phoneUtil.parse(cell, country);
                            e164 = phoneUtil.format(no, PhoneNumberUtil.PhoneNumberFormat.E164);
                        } catch (Exception ignored) {
                            // cell already has its hyphens removed, so this fallback leaves it
                            // unchanged.
                            e164 = cell.replace("-", "");
                        }

                        person.getRawContact().getPhoneList().add(
                                new RawContactPhone(person.getPersonId(), 2, "", cell, e164, true));
                        // The "tel" value is stored as both display and e164 text without E.164
                        // parsing, and it is added even when the argument is null.
                        person.getRawContact().getPhoneList().add(
                                new RawContactPhone(person.getPersonId(), 3, "", phone, phone, false));
                        person.getRawContact().addEmail(
                                new RawContactEmail(null, 2, "", mail, null, true));
                        person.getRawContact().addOrganization(
                                new RawContactOrganization("", company, part, "", true));
                        person.getRawContact().addWebsite(
                                new RawContactWebsite(null, 0, getContext().getString(R.string.homepage), site, true));
                        person.getRawContact().setName(
                                new RawContactName(null, ext, null, null, null, null, null, null, null, null));
                        person.getRawContact().addPostal(
                                new RawContactPostal(null, 2, "", address, null, null, null, null, null, true));
                        // The "uri" argument is stored as given, or null if it is absent.
                        person.getRawContact().setBusinessCard(internet);
                    }else {
                        // Without a cell number, no E.164 parsing happens and "tel" is the only
                        // phone added.
                        person.getRawContact().getPhoneList().add(
                                new RawContactPhone(person.getPersonId(), 3, "", phone, phone, false));
                        person.getRawContact().addEmail(
                                new RawContactEmail(null, 2, "", mail, null, true));
                        person.getRawContact().addOrganization(
                                new RawContactOrganization("", company, part, "", true));
                        person.getRawContact().addWebsite(
                                new RawContactWebsite(null, 0, getContext().getString(R.string.homepage), site, true));
                        person.getRawContact().setName(
                                new RawContactName(null, ext, null, null, null, null, null, null, null, null));
                        person.getRawContact().addPostal(
                                new RawContactPostal(null, 2, "", address, null, null, null, null, null, true));
                        person.getRawContact().setBusinessCard(internet);
                    }
                    break;
            }
        }
    }
}
