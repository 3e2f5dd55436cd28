/*
 * Watches the device contacts provider and turns new or changed phone contacts into Person
 * records. register() builds one shared observer on the main looper, which reads once at
 * construction and, when both contact permissions are granted, listens to
 * ContactsContract.Contacts changes. Each change may first merge the most recently updated contact
 * into a Person found by its first phone number, then queues a full read. Reads run as
 * ObserverReadContactTask on one shared single-thread executor; each task drops duplicates against
 * stored persons and its own pending list, hands new persons to PersonManager and stores the
 * highest raw contact id in preferences for the next read.
 */
package io.android.textory.model.contact;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import io.android.textory.Application;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonControls;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import android.support.v4.content.ContextCompat;

public class ContactObserver extends ContentObserver {
    private static final String TAG = ContactObserver.class.getSimpleName();
    private static Handler mHandler;
    /**
     * Both statics are assigned only by register(); readContact() goes through mContactObserver,
     * so register() must have run first.
     */
    private static ContactObserver mContactObserver;
    /**
     * Static, so every observer instance, including ones from repeated register() calls, queues
     * its tasks onto this same thread.
     */
    private static final Executor READ_EXECUTOR = Executors.newSingleThreadExecutor();

    public ContactObserver(Handler handler) {
        super(handler);
        // Reading from the constructor means register() starts a first read before its permission
        // check or registration, and whether or not either succeeds.
        readContactInternal();
    }

    static void log(int priority, String message) {
        // Only priorities at or above Log.ERROR are printed; lower ones, including every Log.DEBUG
        // call in this class, are dropped.
        if (priority >= Log.VERBOSE) {
            if (priority >= Log.ERROR) {
                Log.println(priority, TAG, message);
            }
        }
    }

    public static void readContact() {
        mContactObserver.readContactInternal();
    }

    /**
     * Always returns true. When the ContextCompat.checkSelfPermission checks fail or registration throws, the observer still
     * exists, so readContact() keeps working.
     */
    public static boolean register() {
        // Each call replaces the static handler and observer; a previously registered observer is
        // not unregistered here.
        mHandler = new Handler(Looper.getMainLooper());
        mContactObserver = new ContactObserver(mHandler);
        try {
            // Listening needs both READ_CONTACTS and WRITE_CONTACTS, while readContactInternal
            // checks only READ_CONTACTS.
            if (ContextCompat.checkSelfPermission(Application.c(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(Application.c(), Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    ) {
                // Passing true also delivers changes for URIs beneath Contacts.CONTENT_URI.
                Application.c().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mContactObserver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        log(Log.DEBUG, "onChange " + selfChange + " " + uri.toString());
        // When both CommonUtils settings checks return true, the change is ignored entirely,
        // including the full read at the end.
        if (CommonUtils.isAutoLoginSetting2() && CommonUtils.isAutoLoginSetting1()) {
            log(Log.DEBUG, "자동 동기화 PAUSE 상태 : ");
            return;
        }

        if (SettingManager.getInstance().fetchAppSetting().getContactSync().isAutoSyncContact()) {
            // 가장 최근에 변경된 연락처를 확인한다
            Cursor cursor = Application.c().getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI,
                    null,
                    null,
                    null,
                    "contact_last_updated_timestamp Desc"
            );

            // Only the first row, the contact with the latest contact_last_updated_timestamp, is
            // examined; an empty result goes straight to closing the cursor and the full read.
            if (cursor.moveToNext()) {
                String id = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Contacts._ID)
                );
                String name = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
                );
                String hasPhoneNumber = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)
                );
                log(Log.DEBUG, "Contact ID:" + id);
                log(Log.DEBUG, "Person Name:" + name);
                log(Log.DEBUG, "hasPhoneNumber:" + hasPhoneNumber);

                // HAS_PHONE_NUMBER is read as a string and parsed, so "0" skips the phone lookup
                // and "1" goes on.
                if (Integer.parseInt(hasPhoneNumber) > 0) {
                    // The contact id is concatenated into the selection, and only the first phone
                    // row of that contact is used.
                    Cursor phoneCursor = Application.c().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                            null,
                            null
                    );

                    if (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(
                                phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        );

                        log(Log.DEBUG, "Phone Number:" + phoneNumber);

                        Person person = Person.searchPhoneNumber(phoneNumber);
                        if (person != null) {
                            // ContactReader reads the raw contacts for the found Person; a merge
                            // happens only when exactly one comes back, so two or more leave the
                            // Person unchanged.
                            ArrayList<RawContact> rawContactArrayList = ContactReader.readContact(person);
                            if (rawContactArrayList.size() == 0) {
                                log(Log.DEBUG, "연락처가 없습니다.");
                            } else if (rawContactArrayList.size() == 1) {
                                // RawContact가 하나뿐이면 기존 Person에 머지한다
                                log(Log.DEBUG, "연락처 한개를 머지합니다.");
                                PersonControls.merge(person, rawContactArrayList.get(0));
                            }
                        }
                    }
                    phoneCursor.close();
                }
            }
            cursor.close();
        }
        // Whatever the merge outcome, and even with auto sync off, a full read is requested;
        // readContactInternal applies its own checks.
        readContactInternal();
    }

    /**
     * Reads from the stored sync_base_raw_contact_id, or -1 when none is stored. It runs only when
     * an account exists, auto sync is on and the ContextCompat.checkSelfPermission check passes.
     */
    public void readContactInternal() {
        if (CommonUtils.isAutoLoginSetting2() && CommonUtils.isAutoLoginSetting1()) {
            log(Log.DEBUG, "자동 동기화 PAUSE 상태 : ");
            return;
        }
        /*연락처 동기화 자동이 STOP이면 자동 실행 안함*/
        if (TextoryAccountManager.getInstance().fetchAccount() != null &&
                SettingManager.getInstance().fetchAppSetting().getContactSync().isAutoSyncContact() &&
                ContextCompat.checkSelfPermission(Application.c(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            try {
                long id = PreferenceHelper.getLongPref("sync_base_raw_contact_id", -1L);
                // Each call creates a new task on this class's own single thread, so tasks run one
                // after another and each sees the persons saved by the earlier ones.
                new ObserverReadContactTask(id).executeOnExecutor(READ_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs the inherited ReadContactTask work first, then walks its rawContactList of Contacts and
     * decides for each raw contact whether to merge it into an existing person, merge it into one
     * created earlier in this run, create a new person or skip it.
     */
    private class ObserverReadContactTask extends ReadContactTask {
        public ObserverReadContactTask(long id) {
            super(id);
        }

        @Override
        protected synchronized Void doInBackground(Void... voids) {
            Void returnVoid = super.doInBackground(voids);
            // temp holds persons created during this run; they reach PersonManager only after the
            // loop, and the second findSimilarPersonAndMerge call also searches them.
            ArrayList<Person> temp = new ArrayList<>();
            // 이번 작업에서 추가될 연락처의 이름/전화번호/이메일 (목록 안의 중복 추가 방지)
            HashMap<String, String> firstDisplayNameMap = new HashMap<>();
            HashMap<String, String> firstPhoneNumberMap = new HashMap<>();
            HashMap<String, String> firstEmailMap = new HashMap<>();
            for (Contact _contact : rawContactList) {
                // 계정이 없으면 작업 중단
                if (TextoryAccountManager.getInstance().fetchAccount() == null) {
                    break;
                }
                if (!SettingManager.getInstance().fetchAppSetting().getContactSync().isAutoSyncContact()) {
                    log(Log.DEBUG, "연락처 자동 동기화 STOP 상태 : ");
                    break;
                }
                // Application.t being true stops the walk, and the same test after the loop then
                // discards everything this run created.
                if (Application.t) {
                    log(Log.DEBUG, "사용자가 PhoneContactActivity에서 직접 폰연락처를 추가하는 경우, 백그라운드에서 이중으로 하면 저사양단말에서는 오래걸림. break 처리함.");
                    break;
                }
                for (RawContact _rawContact : _contact.getRawContactList()) {
                    // Empty names are skipped before any other check, but a name of only spaces
                    // passes here and becomes empty after trimming below.
                    if (TextUtils.isEmpty(_rawContact.getDisplayName())) {
                        continue;
                    }
                    // 계정이 없으면 작업 중단
                    if (TextoryAccountManager.getInstance().fetchAccount() == null) {
                        break;
                    }
                    if (!SettingManager.getInstance().fetchAppSetting().getContactSync().isAutoSyncContact()) {
                        log(Log.DEBUG, "연락처 자동 동기화 STOP 상태 : ");
                        break;
                    }
                    if (Application.t) {
                        log(Log.DEBUG, "사용자가 PhoneContactActivity에서 직접 폰연락처를 추가하는 경우, 백그라운드에서 이중으로 하면 저사양단말에서는 오래걸림. break 처리함.");
                        break;
                    }
                    String displayName = _rawContact.getDisplayName();
                    if (displayName != null) {
                        displayName = displayName.trim();
                    }
                    String contactPhoneNumber = _rawContact.getContactPhoneNumber();
                    String number = contactPhoneNumber;
                    if (number != null) {
                        // Only dashes and outer spaces are removed, so "010-1234-5678" becomes
                        // "01012345678".
                        number = number.replace("-", "").trim();
                    }
                    if (number != null && !number.equals("")) {
                        // An invalid non-empty number skips the raw contact; a missing or empty
                        // number skips this format check instead.
                        if (!Person.isValidPhoneNumber(number)) {
                            log(Log.DEBUG, "체크1:폰 연락처에 등록된 전화번호가 포맷에 맞지 않음. 추가하지 않는다:number:" + number);
                            continue;
                        }
                    }
                    String email = _rawContact.getContactEmail();
                    if (email != null) {
                        email = email.trim();
                    }

                    // 중복 검사: 먼저 걸린 사유만 남기고 이후 검사는 건너뛴다
                    String logString = "";
                    // Reachable only when the name was spaces only, since empty names were skipped
                    // above.
                    if ((displayName == null || displayName.equals("")) &&
                            (number == null || number.trim().equals("")) &&
                            (email == null || email.equals(""))
                            ) {
                        logString = "이름/전화번호/이메일 항목 모두 없음. 추가하지 않는다.";
                    }
                    // 이름만 있는 경우
                    if (logString.length() == 0 &&
                            (number == null || number.equals("")) &&
                            (email == null || email.equals(""))) {
                        // A return of -1 also skips the raw contact and a positive id means a
                        // stored match; any other value falls through to the names already queued
                        // in this run.
                        long returnId = Person.checkDupPersonByDisplayName(displayName);
                        if (returnId == -1L) {
                            logString = "displayName 체크 필요 :" + displayName;
                        } else if (returnId > 0) {
                            logString = "동일 이름이 이미 로컬에 있음:" + displayName;
                        } else if (firstDisplayNameMap.containsKey(displayName)) {
                            logString = "로컬 디비에 저장되기 전 peopleList 에서 이미 등록예정인 중복된 이름이 있음:" + displayName;
                        }
                    }
                    // 이름과 이메일만 있는 경우
                    if (logString.length() == 0 &&
                            (displayName != null && !displayName.equals("")) &&
                            (number == null || number.equals("")) &&
                            (email != null && !email.equals(""))) {
                        long returnId = Person.checkDupPersonByDisplayName(displayName);
                        if (returnId == -1L) {
                            logString = "displayName 체크 필요 :" + displayName;
                        } else if (returnId > 0) {
                            logString = "동일 이름이 이미 로컬에 있음:" + displayName;
                        } else if (firstDisplayNameMap.containsKey(displayName)) {
                            logString = "로컬 디비에 저장되기 전 peopleList 에서 이미 등록예정인 중복된 이름이 있음:" + displayName;
                        }
                    }
                    // 전화번호
                    if (logString.length() == 0 && number != null && !number.equals("")) {
                        // The normalized number is checked against stored persons and then this
                        // run's numbers; only if both miss is the original unnormalized number
                        // checked with the extra true flag and against the same map.
                        long count = Person.countPersonByPhoneNumber(number);
                        if (count > 0) {
                            logString = "동일한 폰번호를 가진 연락처가 로컬에 이미 있다.number:" + number;
                        }
                        else if (firstPhoneNumberMap.containsKey(number)) {
                            logString = "동일한 전화번호를 가진 연락처가 이미 추가될 목록에 있다. 추가하지 않는다.number:" + number;
                        }
                        else {
                            long count2 = Person.countPersonByPhoneNumber(contactPhoneNumber, true);
                            if (count2 > 0) {
                                logString = "동일한 폰번호를 가진 연락처가 로컬에 이미 있다.phoneNumber:" + contactPhoneNumber;
                            }
                            else if (firstPhoneNumberMap.containsKey(contactPhoneNumber)) {
                                logString = "동일한 전화번호를 가진 연락처가 이미 추가될 목록에 있다. 추가하지 않는다.phoneNumber:" + contactPhoneNumber;
                            } else {
                                log(Log.DEBUG, "동일한 폰번호를 가진 연락처가 로컬에 없다.phoneNumber:" + contactPhoneNumber);
                            }
                        }
                    }
                    // 이름이 없거나 이름이 이메일과 같고, 전화번호 없이 이메일만 있는 경우
                    if (logString.length() == 0 &&
                            ((displayName == null || displayName.equals("")) ||
                            (email != null && displayName.equals(email))) &&
                            (number == null || number.equals("")) &&
                            (email != null && !email.equals(""))
                            ) {
                        // Stored persons are checked first, then this run's emails; a miss in both
                        // lets the raw contact through.
                        long count = Person.checkDupPersonByEmail(email);
                        if (count > 0) {
                            logString = "동일한 이메일을 가진 연락처가 로컬에 이미 있다.";
                        } else {
                            log(Log.DEBUG, "동일한 이메일을 가진 연락처가 로컬에 없다. 추가하려는 목록에 이미 있는지 체크한다.");
                            if (firstEmailMap.containsKey(email)) {
                                logString = "동일한 이메일을 가진 연락처가 이미 추가될 목록에 있다. 추가하지 않는다.";
                            } else {
                                log(Log.DEBUG, "동일한 이메일을 가진 연락처가 로컬에 없다. 추가해도 된다.");
                            }
                        }
                    }
                    // Any recorded reason skips the raw contact; an empty logString means it
                    // passed every check that applied to its mix of name, number and email.
                    if (logString.length() > 0) {
                        log(Log.DEBUG, logString);
                        continue;
                    }

                    // Names or emails of 220 characters or more are skipped, so created persons
                    // come only from values under 220 characters.
                    if ((displayName != null && displayName.length() >= 220) ||
                            (email != null && email.length() >= 220)){
                        log(Log.DEBUG, "이름이 비정상적으로 사이즈가 길다. 최대사이즈를 220 미만으로 한다.");
                        continue;
                    }
                    log(Log.DEBUG, "ObserverReadContactTask:doInBackground:findSimilarPersonAndMerge:");
                    // Only when both lookups return null is a new person created, and only new
                    // persons go into temp and the three maps.
                    Person _person = PersonManager.getInstance().findSimilarPersonAndMerge(_rawContact);
                    if (_person == null) {
                        _person = PersonManager.getInstance().findSimilarPersonAndMerge(_rawContact, temp);
                        if(_person == null) {
                            _person = Person.create(_rawContact);
                            if (_person != null) {
                                // A created person without an id is dropped without recording its
                                // values, so a later raw contact with the same name or number can
                                // still be created.
                                if (_person.getId() == null || _person.getId().equals("")) {
                                    continue;
                                }
                                temp.add(_person);
                                log(Log.DEBUG, "체크1:추가될 연락처 :number:" + number + "/name:" + displayName
                                        + "/email:" + email + "/" + _person.toString());
                                if (displayName != null && !displayName.equals("")) {
                                    firstDisplayNameMap.put(displayName, displayName);
                                }
                                if (number != null && !number.equals("")) {
                                    firstPhoneNumberMap.put(number, number);
                                }
                                if (email != null && !email.equals("")) {
                                    firstEmailMap.put(email, email);
                                }
                            }
                        }
                    }
                }
            }

            // After the loop, a missing account, both CommonUtils checks returning true, or
            // Application.t discard every created person: SET_PERSON is set false and nothing
            // reaches PersonManager or preferences.
            if (TextoryAccountManager.getInstance().fetchAccount() == null) {
                PersonManager.SET_PERSON = false;
                firstDisplayNameMap.clear();
                firstPhoneNumberMap.clear();
                firstEmailMap.clear();
                return null;
            }
            if (CommonUtils.isAutoLoginSetting2() && CommonUtils.isAutoLoginSetting1()) {
                log(Log.DEBUG, "자동 동기화 PAUSE 상태 : ");
                PersonManager.SET_PERSON = false;
                firstDisplayNameMap.clear();
                firstPhoneNumberMap.clear();
                firstEmailMap.clear();
                return null;
            }
            if (Application.t) {
                log(Log.DEBUG, "사용자가 PhoneContactActivity에서 직접 폰연락처를 추가하는 경우, 백그라운드에서 이중으로 하면 저사양단말에서는 오래걸림. break 처리함.");
                PersonManager.SET_PERSON = false;
                firstDisplayNameMap.clear();
                firstPhoneNumberMap.clear();
                firstEmailMap.clear();
                return null;
            }
            if (temp.size() > 0) {
                // RawContact id 순으로 정렬하고, 마지막 id를 다음 동기화 기준으로 저장한다
                Collections.sort(temp, new Comparator<Person>() {
                    @Override
                    public int compare(Person lhs, Person rhs) {
                        return (int) (Long.parseLong(lhs.getRawContact().getId())
                                - Long.parseLong(rhs.getRawContact().getId()));
                    }
                });
                PersonManager.getInstance().setPersonList(temp);
                // readContactInternal reads this value back and passes it to the next task.
                PreferenceHelper.setLongPref("sync_base_raw_contact_id", Long.valueOf(temp.get(temp.size() - 1).getRawContact().getId()));
            } else {
                // With nothing created, SET_PERSON is set false and the stored sync base id stays
                // as it was.
                PersonManager.SET_PERSON = false;
            }
            firstDisplayNameMap.clear();
            firstPhoneNumberMap.clear();
            firstEmailMap.clear();
            return returnVoid;
        }
    }
}
