/*
 * Stores and queries address-book people in the person Realm and tracks what each one still has to
 * send to the server. Static factories build unsaved people from raw contacts, from a bare number
 * or from the signed-in account. Static lookups open a Realm, run one query, copy any hit out of
 * Realm and close it again, so callers only get detached objects. The sync-queue queries select
 * rows by the created, updated and deleted flags, which the date setters keep in step with
 * mSyncedAt. A synchronized static map queues person ids to fetch from the server one at a time,
 * and phone numbers are matched both as stored text and as phone numbers parsed for the network
 * country.
 */
package io.android.textory.model.person;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import io.android.textory.R;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.callbacksms.CallbackSmsSentAt;
import io.android.textory.model.contact.ContactUtils;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.contact.RawContactEmail;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.contact.RawContactName;
import io.android.textory.model.contact.RawContactPhone;
import io.android.textory.model.implement.ICache;
import io.android.textory.model.implement.IContact;
import io.android.textory.model.kakao.KakaoKey;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryContact;
import io.android.textory.network.PhoneStateMonitor;
import io.android.textory.util2.CommonUtils;
import io.realm.PersonRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A person of the address book, stored in the person Realm. mPrimaryKey is the local key (ICache id
 * and Activity extra); mPersonId is the server's id, null until the person is uploaded; mClientId
 * is the id this device gave it, so the server can match an upload to the local row.
 *
 * Sync state: mCreated, mUpdated and mDeleted say what still has to go to the server. Setting
 * createdAt, updatedAt or deletedAt raises the flag when the time is later than mSyncedAt (or
 * nothing was synced yet); setting syncedAt recomputes all three.
 */
public class Person extends RealmObject implements PersonRealmProxyInterface, IContact, ICache {
    /**
     * Log tag that log() uses for every message it prints.
     */
    private static final String TAG = "Person";

    /**
     * The server person id when the person was created with one, else a fresh UUID; a placeholder
     * row carries whatever key was given to the one-argument constructor.
     */
    @PrimaryKey
    private String mPrimaryKey;

    private CallbackSmsSentAt mCallbackSentAt;

    /**
     * Holds the contact details; the phone, e-mail and picture queries reach into it by string
     * link paths such as mRawContact.mPhoneList.mNumber, so those strings must follow its field
     * names.
     */
    private RawContact mRawContact;

    private RealmList<PersonErrorInfo> mErrorList;

    /**
     * True while the person still has to be POSTed; setCreatedAt and setSyncedAt keep it, and
     * needUpdate skips people with it set, so a new person goes out only as a create.
     */
    @Index
    private boolean mCreated;

    @Index
    private Date mCreatedAt;

    /**
     * True while a change has to be PUT; only people with a person id and no pending create
     * qualify.
     */
    @Index
    private boolean mUpdated;

    @Index
    private Date mUpdatedAt;

    /**
     * True while a deletion has to reach the server; the phone, name and e-mail lookups and every
     * queue but needDelete exclude people with this flag set.
     */
    @Index
    private boolean mDeleted;

    /**
     * A non-null time alone hides a person from those same queries, even after a later sync has
     * cleared mDeleted.
     */
    @Index
    private Date mDeletedAt;

    private int mErrorCount;

    /**
     * The id this device sends with an upload; create(RawContact) draws it as its own UUID,
     * separate from the primary key.
     */
    @Index
    private String mClientId;

    /**
     * Shown by getContactInitial in place of the name when present.
     */
    @Index
    private String mInitial;

    /**
     * Copied from the raw contact at creation; the duplicate checks and fetchByPerson filter on
     * exact equality with it, and compareTo sorts by it.
     */
    @Index
    private String mDisplayName;

    /**
     * Time up to which call stories count as read; resetStoryCallRead writes it and
     * mergeStoryReading keeps the later of two copies.
     */
    private Date mStoryCallRead;

    private Date mStoryMessageRead;

    /**
     * Null until the server assigns an id; needDelete and needUpdate only pick people that have
     * one.
     */
    @Index
    private String mPersonId;

    private Story mLastActionInfo;

    private boolean isRecordCall;

    private RealmList<OptInfo> mOptInfoList;

    private Sms mOptInfo;

    private boolean isNotifyMessage;

    private KakaoKey mKakaoKey;

    /**
     * Download position; getLastSyncId returns the greatest stored value, compared as strings.
     */
    @Index
    private String mSyncId;

    private String mPageSize;

    /**
     * A created, updated or deleted time counts as pending only when it is strictly later than
     * this.
     */
    @Index
    private Date mSyncedAt;

    @Index
    private boolean mFavorite;

    private boolean mExpired;

    /**
     * Server flag "isDeleted" of a downloaded person; not stored.
     */
    @Ignore
    public boolean isDeleted;

    @Ignore
    private transient ArrayList<String> mSearchPhoneNumberList;

    /**
     * People referenced by stories but missing locally, to fetch one by one from the server:
     * requested person id to the id to clear once it is known. Kept in insertion order.
     */
    private static final Map<String, String> sGetPersonMap = new LinkedHashMap<>();

    /**
     * New people get message notifications and call recording on and are opted in, the values the
     * migration gives existing people.
     */
    public Person() {
        realmSet$isRecordCall(true);
        realmSet$isNotifyMessage(true);
        // Because of this default, getOptInfo is not null on a freshly constructed person.
        realmSet$mOptInfo(new Sms(true));
    }

    /**
     * A placeholder row (list section header) identified only by its key.
     */
    public Person(String primaryKey) {
        // this() runs first, so a placeholder also gets the notification, recording and opt-in
        // defaults.
        this();
        setPrimaryKey(primaryKey);
    }

    static void log(int priority, String message) {
        // Errors and asserts always print, since Log.ASSERT is above Log.ERROR; lower priorities
        // print only when CommonUtils.isLogEnabled() is true, so a Log.DEBUG parse failure is
        // dropped when logging is off.
        if (priority >= Log.ERROR || CommonUtils.isLogEnabled()) {
            Log.println(priority, TAG, message);
        }
    }

    // region [create]

    /**
     * A new, unsaved person for a phone-book or form contact, with fresh local and client ids;
     * created and updated now, so it is queued for upload.
     */
    public static Person create(RawContact rawContact) {
        // A null person id makes create() draw another UUID for the primary key, so key and client
        // id come from two separate generateUuid calls.
        return create(null, CommonUtils.generateUuid(), rawContact);
    }

    /**
     * A new, unsaved person; the primary key is the person id when there is one. A null raw
     * contact gives an empty one.
     */
    public static Person create(String personId, String clientId, RawContact rawContact) {
        Person person = new Person();
        // With a server id the key equals it, so fetchByPrimaryKey and fetchByPersonId find the
        // same row.
        person.setPrimaryKey(personId != null ? personId : CommonUtils.generateUuid());
        person.setPersonId(personId);
        person.setClientId(clientId);
        // Substituting an empty RawContact keeps getRawContact non-null for the display-name and
        // filter-string calls that follow.
        person.setRawContact(rawContact != null ? rawContact : new RawContact());
        person.setDisplayName(person.getRawContact().getDisplayName());
        // Runs after the display name has been copied onto the person.
        ContactUtils.initialPerson(person);
        person.getRawContact().updateFilterString();
        // One shared time for both setters: with mSyncedAt still null, isAfterSync returns true,
        // so mCreated and mUpdated both become true; the person enters needCreate, and needUpdate
        // ignores it because mCreated is set.
        Date now = new Date();
        person.setCreatedAt(now);
        person.setUpdatedAt(now);
        return person;
    }

    /**
     * A new, unsaved person holding only this number (as its mobile, master number); null for an
     * empty number.
     */
    public static Person createForNewNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // The raw contact id is the number's hashCode, so two calls with the same text give the
        // same id.
        RawContact rawContact = new RawContact(number.hashCode());
        String normalized = null;
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            // E.164 form, for example "010-1234-5678" parsed for region "KR" gives
            // "+821012345678"; when parsing throws, normalized stays null and the phone is still
            // added with only its raw text.
            normalized = util.format(util.parse(number, defaultRegion()), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            log(Log.DEBUG, "createForNewNumber: " + e.getMessage());
        }
        rawContact.addPhone(new RawContactPhone(rawContact.getId(), Phone.TYPE_MOBILE, "", number, normalized, true));
        // create(RawContact) adds fresh key and client ids and marks the person for upload.
        return create(rawContact);
    }

    /**
     * The account's own person, built from the signed-in account: its id is both key and person id,
     * so stories written to oneself (person id = account id) belong to it. Not stored.
     */
    public static Person me() {
        TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
        // Without an account or an account id, the id is the empty string, and key and person id
        // both become that.
        String id = account != null && account.getID() != null ? account.getID() : "";
        RawContact rawContact = new RawContact();
        rawContact.setId(id);
        if (account != null) {
            // Prefers the account's display name and falls back to its plain name.
            String name = !TextUtils.isEmpty(account.getNameDisplay()) ? account.getNameDisplay() : account.getName();
            rawContact.setName(new RawContactName(id, name, null, null, null, null, null, null, null, null));
            // The phone and the e-mail are each added only when present; the e-mail is given type
            // 0.
            if (!TextUtils.isEmpty(account.getMobile())) {
                rawContact.addPhone(new RawContactPhone(id, Phone.TYPE_MOBILE, "", account.getMobile(), null, true));
            }
            if (!TextUtils.isEmpty(account.getEmail())) {
                rawContact.addEmail(new RawContactEmail(id, 0, "", account.getEmail(), null, true));
            }
            rawContact.setProfileImg(account.getProfileImage());
        }
        // Unlike create(), no created or updated time is set, so the flags stay false and this
        // person never enters an upload queue.
        Person person = new Person(id);
        person.setPersonId(id);
        person.setRawContact(rawContact);
        person.setDisplayName(rawContact.getDisplayName());
        return person;
    }

    // endregion

    // region [lookups]

    public static Person fetchByPrimaryKey(String primaryKey) {
        // Only null is rejected here; an empty key still runs the query.
        if (primaryKey == null) {
            return null;
        }
        return fetchFirst("mPrimaryKey", primaryKey);
    }

    public static Person fetchByPersonId(String personId) {
        // An empty id returns null without opening Realm.
        if (TextUtils.isEmpty(personId)) {
            return null;
        }
        return fetchFirst("mPersonId", personId);
    }

    public static Person fetchByClientId(String clientId) {
        // When several rows share a client id, this returns only the first in query order;
        // countByClientId tells how many there are.
        if (TextUtils.isEmpty(clientId)) {
            return null;
        }
        return fetchFirst("mClientId", clientId);
    }

    /**
     * A detached copy of the first row whose field equals value, or null.
     */
    private static Person fetchFirst(String field, String value) {
        // Each call opens its own Realm and closes it in finally, so the result has to be a copy:
        // copyFromRealm gives an unmanaged object that stays readable after close.
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        try {
            Person person = realm.where(Person.class).equalTo(field, value).findFirst();
            return person == null ? null : realm.copyFromRealm(person);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            realm.close();
        }
    }

    public static long countByClientId(String clientId) {
        // An empty id, a miss and a failed query all give 0.
        if (TextUtils.isEmpty(clientId)) {
            return 0;
        }
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        try {
            return realm.where(Person.class).equalTo("mClientId", clientId).count();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            realm.close();
        }
    }

    /**
     * The stored person that is the same contact as rawContact: the same raw contact id, else the
     * same display name and master number. Deleted people are not considered.
     */
    public static Person fetchByPerson(RawContact rawContact) {
        if (rawContact == null) {
            return null;
        }
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        try {
            // Candidates need exactly the same display name; a person with the same number under
            // another name is not found here.
            RealmResults<Person> people = realm.where(Person.class).isNull("mDeletedAt").equalTo("mDeleted", false)
                    .equalTo("mDisplayName", rawContact.getDisplayName()).findAll();
            RawContactPhone phone = rawContact.getMasterPhone();
            for (Person person : people) {
                RawContact stored = person.getRawContact();
                if (stored == null) {
                    continue;
                }
                // A raw contact id of 0 counts as unknown, so two contacts that both have 0 never
                // match on id alone.
                if (stored.getRawContactId() != 0 && stored.getRawContactId() == rawContact.getRawContactId()) {
                    return realm.copyFromRealm(person);
                }
                // When the incoming contact has no master number, a candidate without one matches;
                // otherwise the master number is compared against every stored number of the
                // candidate, not only its master.
                if (phone == null ? stored.getMasterPhone() == null
                        : person.matchPhoneNumber(phone.getNumber())) {
                    return realm.copyFromRealm(person);
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            realm.close();
        }
    }

    /**
     * The first non-deleted person having this number, compared as phone numbers (formatting and
     * country prefix aside); null if none.
     */
    public static Person searchPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        try {
            RealmQuery<Person> query = realm.where(Person.class).isNull("mDeletedAt").equalTo("mDeleted", false);
            // First pass: exact text on any stored number, through the link path, answered by one
            // Realm query.
            Person exact = query.equalTo("mRawContact.mPhoneList.mNumber", number).findFirst();
            if (exact != null) {
                return realm.copyFromRealm(exact);
            }
            // A new query is built because equalTo above changed the first one; this pass scans
            // every non-deleted person with a raw contact and returns the first whose numbers
            // match loosely, so a miss costs a full scan.
            RealmResults<Person> people = realm.where(Person.class).isNull("mDeletedAt").equalTo("mDeleted", false)
                    .isNotNull("mRawContact").findAll();
            for (Person person : people) {
                if (person.matchPhoneNumber(number)) {
                    return realm.copyFromRealm(person);
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            realm.close();
        }
    }

    public static long countPersonByPhoneNumber(String number) {
        // Defaults to the loose phone-number comparison.
        return countPersonByPhoneNumber(number, false);
    }

    /**
     * Non-deleted people having this number. exact compares the stored text as it is; otherwise
     * numbers are compared as phone numbers.
     */
    public static long countPersonByPhoneNumber(String number, boolean exact) {
        if (TextUtils.isEmpty(number)) {
            return 0;
        }
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        try {
            RealmQuery<Person> query = realm.where(Person.class).isNull("mDeletedAt").equalTo("mDeleted", false);
            if (exact) {
                // Counts people with any number stored as exactly this text; "01012345678" does
                // not count a person stored as "010-1234-5678".
                return query.equalTo("mRawContact.mPhoneList.mNumber", number).count();
            }
            long count = 0;
            // Each matching person is counted once, however many of their numbers match.
            for (Person person : query.isNotNull("mRawContact").findAll()) {
                if (person.matchPhoneNumber(number)) {
                    count++;
                }
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            realm.close();
        }
    }

    /**
     * Number of non-deleted people with this display name; -1 for an empty name or a failed query.
     */
    public static long checkDupPersonByDisplayName(String displayName) {
        if (TextUtils.isEmpty(displayName)) {
            // -1 keeps "no check possible" apart from a real count of 0.
            return -1;
        }
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        try {
            return realm.where(Person.class).isNull("mDeletedAt").equalTo("mDeleted", false)
                    .equalTo("mDisplayName", displayName).count();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            realm.close();
        }
    }

    /**
     * Number of non-deleted people with this e-mail address (ignoring case); -1 for an empty
     * address or a failed query.
     */
    public static long checkDupPersonByEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return -1;
        }
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        try {
            return realm.where(Person.class).isNull("mDeletedAt").equalTo("mDeleted", false)
                    .equalTo("mRawContact.mEmailList.mAddress", email.trim(), io.realm.Case.INSENSITIVE).count();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            realm.close();
        }
    }

    /**
     * A dialable number: an optional leading + and 3 to 20 digits, once spaces, dashes, dots and
     * brackets are removed.
     */
    public static boolean isValidPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // Example: "(02) 123-4567" becomes "021234567", nine digits, so it is valid; "12" has only
        // two digits and fails. A plus is accepted only at the start, and any letter left in the
        // text makes it fail.
        return number.replaceAll("[\\s\\-.()]", "").matches("\\+?[0-9]{3,20}");
    }

    /**
     * The number to reach for a story: the contact's number, or else the person's own number,
     * parsed for the current network country (Korea when unknown); null when there is none or it
     * does not parse.
     */
    public static Phonenumber.PhoneNumber matchNumber(String personId, StoryContact contact) {
        // The story contact's own number is used first; the stored person is read only when the
        // contact or its number is missing.
        String number = contact != null ? contact.realmGet$phoneNumber() : null;
        if (TextUtils.isEmpty(number)) {
            Person person = fetchByPersonId(personId);
            number = person != null ? person.getContactPhoneNumber() : null;
        }
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        try {
            // A number with a leading + is parsed by its own country code; others take the region
            // from defaultRegion.
            return PhoneNumberUtil.getInstance().parse(number, defaultRegion());
        } catch (NumberParseException e) {
            log(Log.DEBUG, "matchNumber: " + number + ": " + e.getMessage());
            return null;
        }
    }

    private static String defaultRegion() {
        PhoneStateMonitor monitor = PhoneStateMonitor.getActiveInstance();
        if (monitor != null && !TextUtils.isEmpty(monitor.countryIso)) {
            // Upper-cased so that a lowercase ISO code such as "us" becomes the "US" form
            // PhoneNumberUtil uses for region codes.
            return monitor.countryIso.toUpperCase();
        }
        // Used when there is no active monitor or it has no country.
        return "KR";
    }

    // endregion

    // region [sync queues]

    /**
     * New people to POST: created, not deleted.
     */
    private static RealmQuery<Person> needCreate(Realm realm) {
        // Only the mCreated flag is required; whether the person already has a person id is not
        // checked.
        return realm.where(Person.class).equalTo("mCreated", true).equalTo("mDeleted", false).isNull("mDeletedAt");
    }

    /**
     * Deleted people the server knows (they have a person id) and still has to delete.
     */
    private static RealmQuery<Person> needDelete(Realm realm) {
        // Only the flag is required, not the deletedAt time; a person deleted before it ever got a
        // person id never enters this queue.
        return realm.where(Person.class).equalTo("mDeleted", true).isNotNull("mPersonId");
    }

    /**
     * Changed people the server already has, to PUT.
     */
    private static RealmQuery<Person> needUpdate(Realm realm) {
        // mCreated must be false, so a person still waiting for its create is not also sent as an
        // update.
        return realm.where(Person.class).equalTo("mUpdated", true).equalTo("mCreated", false)
                .equalTo("mDeleted", false).isNull("mDeletedAt").isNotNull("mPersonId");
    }

    /**
     * People whose picture (profile or business card) is still a local file or content Uri.
     */
    private static RealmQuery<Person> needUploadImage(Realm realm, String field) {
        // A picture counts as local when its text starts with "content:", "file:" or "/"; any
        // other value, such as an http URL, is not selected.
        return realm.where(Person.class).isNull("mDeletedAt").equalTo("mDeleted", false)
                .beginGroup()
                .beginsWith(field, "content:").or().beginsWith(field, "file:").or().beginsWith(field, "/")
                .endGroup();
    }

    /**
     * Lets count and fetch own the Realm lifecycle while callers supply only the query, which must
     * be built on the Realm passed in because that Realm is closed right after use.
     */
    private interface QueryMaker {
        RealmQuery<Person> make(Realm realm);
    }

    private static int count(QueryMaker maker) {
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        try {
            // The long count is narrowed to int.
            return (int) maker.make(realm).count();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            realm.close();
        }
    }

    /**
     * Detached copies of at most max rows, oldest change first.
     */
    private static ArrayList<Person> fetch(QueryMaker maker, int max) {
        ArrayList<Person> list = new ArrayList<>();
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        try {
            // Sorted by mUpdatedAt ascending, so the oldest change goes first; the loop stops at
            // max, and a max of 0 or less gives an empty list.
            for (Person person : maker.make(realm).findAllSorted("mUpdatedAt", Sort.ASCENDING)) {
                if (list.size() >= max) {
                    break;
                }
                list.add(realm.copyFromRealm(person));
            }
        } catch (Exception e) {
            // On failure the rows already copied are still returned, so a short list does not
            // prove that the queue is shorter.
            e.printStackTrace();
        } finally {
            realm.close();
        }
        return list;
    }

    /**
     * Each count and each fetch opens its own Realm, so a count and a later fetch can see
     * different rows.
     */
    public static int getNeedCreateCount() {
        return count(Person::needCreate);
    }

    public static int getNeedDeleteCount() {
        return count(Person::needDelete);
    }

    public static int getNeedUpdateCount() {
        return count(Person::needUpdate);
    }

    public static int getNeedUploadProfileImageCount() {
        return count(realm -> needUploadImage(realm, "mRawContact.mProfileImg"));
    }

    public static int getNeedUploadBusinessImageCount() {
        return count(realm -> needUploadImage(realm, "mRawContact.mBusinessCard"));
    }

    public static ArrayList<Person> fetchNeedCreatePersonList(int max) {
        return fetch(Person::needCreate, max);
    }

    public static ArrayList<Person> fetchNeedDeletePersonList(int max) {
        return fetch(Person::needDelete, max);
    }

    public static ArrayList<Person> fetchNeedUpdatePersonList(int max) {
        return fetch(Person::needUpdate, max);
    }

    public static Person fetchNeedUploadProfileImagePerson() {
        // One person per call: the one with the oldest update time.
        ArrayList<Person> list = fetch(realm -> needUploadImage(realm, "mRawContact.mProfileImg"), 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public static Person fetchNeedUploadBusinessImagePerson() {
        ArrayList<Person> list = fetch(realm -> needUploadImage(realm, "mRawContact.mBusinessCard"), 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The download cursor: the highest syncId of the stored people, or null before the first
     * download.
     */
    public static String getLastSyncId() {
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        try {
            // Sorted descending as strings, so the first row holds the greatest value in string
            // order; rows without a syncId are left out.
            RealmResults<Person> people = realm.where(Person.class).isNotNull("mSyncId").findAllSorted("mSyncId", Sort.DESCENDING);
            return people.isEmpty() ? null : people.first().getSyncId();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            realm.close();
        }
    }

    public static void updateGetPersonMap(String personId, String validPersonId) {
        // A null person id is ignored; putting an id that is already queued replaces its value but
        // keeps its place, because an insertion-ordered LinkedHashMap does not move re-inserted
        // keys.
        if (personId == null) {
            return;
        }
        // Every access to the map locks on the map itself, so the static queue can be shared
        // between threads.
        synchronized (sGetPersonMap) {
            sGetPersonMap.put(personId, validPersonId);
        }
    }

    public static String getGetPersonMap(String personId) {
        synchronized (sGetPersonMap) {
            // Returns null both for an id that is not queued and for one queued with a null value.
            return sGetPersonMap.get(personId);
        }
    }

    public static void deleteGetPersonMap(String personId) {
        synchronized (sGetPersonMap) {
            sGetPersonMap.remove(personId);
        }
    }

    public static String getFirstItemFromGetPersonMap() {
        synchronized (sGetPersonMap) {
            // Gives the oldest queued id without removing it; it stays first until
            // deleteGetPersonMap removes it, so two calls in a row return the same id.
            Iterator<String> it = sGetPersonMap.keySet().iterator();
            return it.hasNext() ? it.next() : null;
        }
    }

    public static int countNeedToGetPersonFromServer() {
        synchronized (sGetPersonMap) {
            return sGetPersonMap.size();
        }
    }

    // endregion

    // region [instance]

    /**
     * Whether any of this person's numbers is the given one, compared as phone numbers.
     */
    public boolean matchPhoneNumber(String number) {
        // False when there is no raw contact or the number is empty.
        if (TextUtils.isEmpty(number) || getRawContact() == null) {
            return false;
        }
        // Keeps only digits and plus signs: "+82 10-1234-5678" becomes "+821012345678".
        String digits = number.replaceAll("[^0-9+]", "");
        for (RawContactPhone phone : getRawContact().getPhoneList()) {
            String stored = phone.getNumber();
            if (TextUtils.isEmpty(stored)) {
                continue;
            }
            // Three tests per stored number, any one of which is enough: the same digits after
            // stripping, a stored normalized form equal to those digits (an E.164 value meets a
            // "+82…" input), or Android's PhoneNumberUtils.compare as the loosest check.
            if (stored.replaceAll("[^0-9+]", "").equals(digits)
                    || (phone.getNormalizedNumber() != null && phone.getNormalizedNumber().equals(digits))
                    || PhoneNumberUtils.compare(stored, number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The numbers the dialer offers for this person; the caller fills it.
     */
    public ArrayList<String> getSearchPhoneNumberList() {
        // Created lazily, because the field is not persisted and starts out null on rows read back
        // from Realm.
        if (mSearchPhoneNumberList == null) {
            mSearchPhoneNumberList = new ArrayList<>();
        }
        return mSearchPhoneNumberList;
    }

    /**
     * Keeps the later of each "stories read" time of this and the other copy of the person.
     */
    public void mergeStoryReading(Person other) {
        // A null other leaves both times unchanged.
        if (other == null) {
            return;
        }
        // Example: this copy read calls up to t1 and the other copy up to a later t2, so t2 is
        // kept; when one side has no time, the other side's time is kept.
        realmSet$mStoryCallRead(later(realmGet$mStoryCallRead(), other.realmGet$mStoryCallRead()));
        realmSet$mStoryMessageRead(later(realmGet$mStoryMessageRead(), other.realmGet$mStoryMessageRead()));
    }

    private static Date later(Date a, Date b) {
        if (a == null) return b;
        if (b == null) return a;
        return a.after(b) ? a : b;
    }

    /**
     * Marks the call stories read up to date, here and on the stored row.
     */
    public void resetStoryCallRead(final Date date) {
        // The in-memory object changes even when there is no key to save it under.
        realmSet$mStoryCallRead(date);
        if (getPrimaryKey() == null) {
            return;
        }
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        try {
            // The stored row, if found, is updated inside its own transaction; when no row exists,
            // the empty transaction still commits.
            realm.beginTransaction();
            Person stored = realm.where(Person.class).equalTo("mPrimaryKey", getPrimaryKey()).findFirst();
            if (stored != null) {
                stored.realmSet$mStoryCallRead(date);
            }
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            // Cancels only if the failure left the transaction open, so that the Realm can be
            // closed.
            if (realm.isInTransaction()) realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

    // endregion

    // region [IContact, ICache]

    @Override
    public String getContactName() {
        return getDisplayName();
    }

    @Override
    public String getContactPhoneNumber() {
        return getRawContact() == null ? null : getRawContact().getContactPhoneNumber();
    }

    @Override
    public int getContactPhoneNumberIcon() {
        return R.drawable.ic_contact_phone;
    }

    @Override
    public String getContactEmail() {
        return getRawContact() == null ? null : getRawContact().getContactEmail();
    }

    @Override
    public String getContactProfileImage() {
        return getRawContact() == null ? null : getRawContact().getContactProfileImage();
    }

    @Override
    public ArrayList<RawContactGroup> getContactTagList() {
        // A fresh empty list when there is no raw contact, so callers can iterate without a null
        // check.
        return getRawContact() == null ? new ArrayList<RawContactGroup>() : getRawContact().getContactTagList();
    }

    /**
     * The stored initials, else the display name; "#" when both are empty.
     */
    @Override
    public String getContactInitial() {
        if (!TextUtils.isEmpty(getInitial())) {
            return getInitial();
        }
        // Example: no initials and an empty name give "#".
        return TextUtils.isEmpty(getDisplayName()) ? "#" : getDisplayName();
    }

    @Override
    public String getContactFilterString() {
        // "" rather than null when there is no raw contact.
        return getRawContact() == null ? "" : getRawContact().getContactFilterString();
    }

    @Override
    public String getId() {
        // The ICache id is the local primary key, not the server person id.
        return getPrimaryKey();
    }

    /**
     * By display name, then by key.
     */
    @Override
    public int compareTo(ICache another) {
        // Whatever ICache is passed must be a Person; any other type throws ClassCastException.
        Person other = (Person) another;
        // Null names compare as "", so they sort before all others; String.compareTo orders by
        // character code, which makes it case-sensitive.
        String a = getDisplayName() == null ? "" : getDisplayName();
        String b = other.getDisplayName() == null ? "" : other.getDisplayName();
        int result = a.compareTo(b);
        if (result != 0) {
            return result;
        }
        // Equal names fall back to the key, so compareTo returns 0 only when both name and key
        // match.
        String keyA = getPrimaryKey() == null ? "" : getPrimaryKey();
        String keyB = other.getPrimaryKey() == null ? "" : other.getPrimaryKey();
        return keyA.compareTo(keyB);
    }

    // endregion

    // region [getter/setter]

    public String getPrimaryKey() {
        return realmGet$mPrimaryKey();
    }

    public void setPrimaryKey(String primaryKey) {
        realmSet$mPrimaryKey(primaryKey);
    }

    public String getPersonId() {
        return realmGet$mPersonId();
    }

    public void setPersonId(String personId) {
        realmSet$mPersonId(personId);
    }

    public String getClientId() {
        return realmGet$mClientId();
    }

    public void setClientId(String clientId) {
        realmSet$mClientId(clientId);
    }

    public RawContact getRawContact() {
        return realmGet$mRawContact();
    }

    public void setRawContact(RawContact rawContact) {
        realmSet$mRawContact(rawContact);
    }

    public String getDisplayName() {
        return realmGet$mDisplayName();
    }

    public void setDisplayName(String displayName) {
        realmSet$mDisplayName(displayName);
    }

    public String getInitial() {
        return realmGet$mInitial();
    }

    public void setInitial(String initial) {
        realmSet$mInitial(initial);
    }

    public boolean isFavorite() {
        return realmGet$mFavorite();
    }

    public void setFavorite(boolean favorite) {
        realmSet$mFavorite(favorite);
    }

    /**
     * These three flag setters write the flag directly, without isAfterSync; the next call to the
     * matching date setter or to setSyncedAt recomputes and overwrites it.
     */
    public void setCreated(boolean created) {
        realmSet$mCreated(created);
    }

    public void setUpdated(boolean updated) {
        realmSet$mUpdated(updated);
    }

    public void setDeleted(boolean deleted) {
        realmSet$mDeleted(deleted);
    }

    public Date getCreatedAt() {
        return realmGet$mCreatedAt();
    }

    public void setCreatedAt(Date createdAt) {
        realmSet$mCreatedAt(createdAt);
        // The flag follows the time: a time after the last sync marks the create as pending, and a
        // null time clears it.
        setCreated(isAfterSync(createdAt));
    }

    public Date getUpdatedAt() {
        return realmGet$mUpdatedAt();
    }

    public void setUpdatedAt(Date updatedAt) {
        realmSet$mUpdatedAt(updatedAt);
        setUpdated(isAfterSync(updatedAt));
    }

    public Date getDeletedAt() {
        return realmGet$mDeletedAt();
    }

    public void setDeletedAt(Date deletedAt) {
        realmSet$mDeletedAt(deletedAt);
        // Setting a null deletedAt also clears the deleted flag.
        setDeleted(isAfterSync(deletedAt));
    }

    /**
     * True for a time not yet sent to the server: later than syncedAt, or anything when nothing
     * was synced; false for no time.
     */
    private boolean isAfterSync(Date date) {
        if (date == null) {
            return false;
        }
        // Strictly later: a time equal to syncedAt counts as already sent. Example: syncedAt 10:00
        // and updatedAt 10:05 give true; once syncedAt is set to 10:05, the same update gives
        // false.
        return getSyncedAt() == null || getSyncedAt().compareTo(date) < 0;
    }

    public Date getSyncedAt() {
        return realmGet$mSyncedAt();
    }

    public void setSyncedAt(Date syncedAt) {
        // The time is stored first because isAfterSync reads it, and then each flag is recomputed
        // from its own time; setting null marks every non-null time as pending again.
        realmSet$mSyncedAt(syncedAt);
        setCreated(isAfterSync(getCreatedAt()));
        setUpdated(isAfterSync(getUpdatedAt()));
        setDeleted(isAfterSync(getDeletedAt()));
    }

    public String getSyncId() {
        return realmGet$mSyncId();
    }

    public void setSyncId(String syncId) {
        realmSet$mSyncId(syncId);
    }

    public Sms getOptInfo() {
        // The single Sms value held on the person itself, separate from the mOptInfoList entries.
        return realmGet$mOptInfo();
    }

    public void setOptInfo(Sms optInfo) {
        realmSet$mOptInfo(optInfo);
    }

    public KakaoKey getKakaoKey() {
        return realmGet$mKakaoKey();
    }

    public void setKakaoKey(KakaoKey kakaoKey) {
        realmSet$mKakaoKey(kakaoKey);
    }

    public CallbackSmsSentAt getCallbackSentAt() {
        return realmGet$mCallbackSentAt();
    }

    public void setCallbackSentAt(CallbackSmsSentAt callbackSentAt) {
        realmSet$mCallbackSentAt(callbackSentAt);
    }

    public void setLastActionInfo(Story lastActionInfo) {
        realmSet$mLastActionInfo(lastActionInfo);
    }

    public boolean isNotifyMessage() {
        return realmGet$isNotifyMessage();
    }

    public void setNotifyMessage(boolean notifyMessage) {
        realmSet$isNotifyMessage(notifyMessage);
    }

    public boolean isRecordCall() {
        return realmGet$isRecordCall();
    }

    public void setRecordCall(boolean recordCall) {
        realmSet$isRecordCall(recordCall);
    }

    public boolean isExpired() {
        return realmGet$mExpired();
    }

    public void setExpired(boolean expired) {
        realmSet$mExpired(expired);
    }

    // endregion

    @Override
    public String toString() {
        // One line with keys, name, sync flags and times for logs, read through the raw accessors.
        return "Person:" + realmGet$mPrimaryKey() + "/" + realmGet$mPersonId() + "/" + realmGet$mClientId() + "/" + realmGet$mDisplayName()
                + "/created:" + realmGet$mCreated() + ":" + realmGet$mCreatedAt() + "/updated:" + realmGet$mUpdated() + ":" + realmGet$mUpdatedAt()
                + "/deleted:" + realmGet$mDeleted() + ":" + realmGet$mDeletedAt() + "/synced:" + realmGet$mSyncedAt() + "/syncId:" + realmGet$mSyncId()
                + "/" + realmGet$mRawContact();
    }

    /**
     * Each realmGet$ and realmSet$ below implements PersonRealmProxyInterface and only reads or
     * writes its field; the getters and setters above go through these accessors rather than the
     * fields themselves, so a Realm-managed proxy can supply its own storage behind them.
     */
    @Override
    public String realmGet$mPrimaryKey() {
        return mPrimaryKey;
    }

    @Override
    public void realmSet$mPrimaryKey(String value) {
        this.mPrimaryKey = value;
    }

    @Override
    public CallbackSmsSentAt realmGet$mCallbackSentAt() {
        return mCallbackSentAt;
    }

    @Override
    public void realmSet$mCallbackSentAt(CallbackSmsSentAt value) {
        this.mCallbackSentAt = value;
    }

    @Override
    public RawContact realmGet$mRawContact() {
        return mRawContact;
    }

    @Override
    public void realmSet$mRawContact(RawContact value) {
        this.mRawContact = value;
    }

    @Override
    public RealmList<PersonErrorInfo> realmGet$mErrorList() {
        return mErrorList;
    }

    @Override
    public void realmSet$mErrorList(RealmList<PersonErrorInfo> value) {
        this.mErrorList = value;
    }

    @Override
    public boolean realmGet$mCreated() {
        return mCreated;
    }

    /**
     * A raw flag write: unlike setCreatedAt, nothing here keeps the flag in step with the times,
     * and the same holds for the updated and deleted flags below.
     */
    @Override
    public void realmSet$mCreated(boolean value) {
        this.mCreated = value;
    }

    @Override
    public Date realmGet$mCreatedAt() {
        return mCreatedAt;
    }

    @Override
    public void realmSet$mCreatedAt(Date value) {
        this.mCreatedAt = value;
    }

    @Override
    public boolean realmGet$mUpdated() {
        return mUpdated;
    }

    @Override
    public void realmSet$mUpdated(boolean value) {
        this.mUpdated = value;
    }

    @Override
    public Date realmGet$mUpdatedAt() {
        return mUpdatedAt;
    }

    @Override
    public void realmSet$mUpdatedAt(Date value) {
        this.mUpdatedAt = value;
    }

    @Override
    public boolean realmGet$mDeleted() {
        return mDeleted;
    }

    @Override
    public void realmSet$mDeleted(boolean value) {
        this.mDeleted = value;
    }

    @Override
    public Date realmGet$mDeletedAt() {
        return mDeletedAt;
    }

    @Override
    public void realmSet$mDeletedAt(Date value) {
        this.mDeletedAt = value;
    }

    @Override
    public int realmGet$mErrorCount() {
        return mErrorCount;
    }

    @Override
    public void realmSet$mErrorCount(int value) {
        this.mErrorCount = value;
    }

    @Override
    public String realmGet$mClientId() {
        return mClientId;
    }

    @Override
    public void realmSet$mClientId(String value) {
        this.mClientId = value;
    }

    @Override
    public String realmGet$mInitial() {
        return mInitial;
    }

    @Override
    public void realmSet$mInitial(String value) {
        this.mInitial = value;
    }

    @Override
    public String realmGet$mDisplayName() {
        return mDisplayName;
    }

    @Override
    public void realmSet$mDisplayName(String value) {
        this.mDisplayName = value;
    }

    @Override
    public Date realmGet$mStoryCallRead() {
        return mStoryCallRead;
    }

    @Override
    public void realmSet$mStoryCallRead(Date value) {
        this.mStoryCallRead = value;
    }

    @Override
    public Date realmGet$mStoryMessageRead() {
        return mStoryMessageRead;
    }

    @Override
    public void realmSet$mStoryMessageRead(Date value) {
        this.mStoryMessageRead = value;
    }

    @Override
    public String realmGet$mPersonId() {
        return mPersonId;
    }

    @Override
    public void realmSet$mPersonId(String value) {
        this.mPersonId = value;
    }

    @Override
    public Story realmGet$mLastActionInfo() {
        return mLastActionInfo;
    }

    @Override
    public void realmSet$mLastActionInfo(Story value) {
        this.mLastActionInfo = value;
    }

    @Override
    public boolean realmGet$isRecordCall() {
        return isRecordCall;
    }

    @Override
    public void realmSet$isRecordCall(boolean value) {
        this.isRecordCall = value;
    }

    /**
     * Reachable only through these two accessors; the constructor leaves the list null.
     */
    @Override
    public RealmList<OptInfo> realmGet$mOptInfoList() {
        return mOptInfoList;
    }

    @Override
    public void realmSet$mOptInfoList(RealmList<OptInfo> value) {
        this.mOptInfoList = value;
    }

    @Override
    public Sms realmGet$mOptInfo() {
        return mOptInfo;
    }

    @Override
    public void realmSet$mOptInfo(Sms value) {
        this.mOptInfo = value;
    }

    @Override
    public boolean realmGet$isNotifyMessage() {
        return isNotifyMessage;
    }

    @Override
    public void realmSet$isNotifyMessage(boolean value) {
        this.isNotifyMessage = value;
    }

    @Override
    public KakaoKey realmGet$mKakaoKey() {
        return mKakaoKey;
    }

    @Override
    public void realmSet$mKakaoKey(KakaoKey value) {
        this.mKakaoKey = value;
    }

    @Override
    public String realmGet$mSyncId() {
        return mSyncId;
    }

    @Override
    public void realmSet$mSyncId(String value) {
        this.mSyncId = value;
    }

    /**
     * Page size held as text.
     */
    @Override
    public String realmGet$mPageSize() {
        return mPageSize;
    }

    @Override
    public void realmSet$mPageSize(String value) {
        this.mPageSize = value;
    }

    @Override
    public Date realmGet$mSyncedAt() {
        return mSyncedAt;
    }

    /**
     * Stores only the time; setSyncedAt is the setter that also recomputes the three flags.
     */
    @Override
    public void realmSet$mSyncedAt(Date value) {
        this.mSyncedAt = value;
    }

    @Override
    public boolean realmGet$mFavorite() {
        return mFavorite;
    }

    @Override
    public void realmSet$mFavorite(boolean value) {
        this.mFavorite = value;
    }

    @Override
    public boolean realmGet$mExpired() {
        return mExpired;
    }

    @Override
    public void realmSet$mExpired(boolean value) {
        this.mExpired = value;
    }
}
