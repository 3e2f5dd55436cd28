/*
 * Keeps the app's Realm store of Person records. It reads filtered, sorted and searched lists and
 * counts, writes people on background threads, merges raw contacts into existing people and purges
 * soft-deleted records. It is a lazily built singleton that registers itself for account events
 * and wipes every contact table when the account is removed. Reads open a Realm from
 * RealmUtils.personConfig and close it in finally. The writers setPerson, setPersonList and
 * setPersonSync each start a fresh thread, share the mPersonLock monitor so their writes and
 * schedule updates run one at a time, and raise the static SET_PERSON flag while they run;
 * afterwards soft-deleted people are reported to Story and live ones get their birthday and
 * anniversary schedules reconciled through Schedule.
 */
package io.android.textory.model.person;

import android.text.TextUtils;
import android.util.Log;

import io.android.textory.app.activity.person.SortOrder;
import io.android.textory.util2.ResultCallback;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.data.RealmUtils;
import io.android.textory.data.SortedCacheList;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.contact.ContactUtils;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.contact.RawContactEmail;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.contact.RawContactName;
import io.android.textory.model.contact.RawContactOrganization;
import io.android.textory.model.contact.RawContactPhone;
import io.android.textory.model.contact.RawContactPostal;
import io.android.textory.model.schedule.Schedule;
import io.android.textory.model.story.Story;
import io.android.textory.util.TcLogger;
import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Implements the account listener so onAccountRemoved can clear the contact database; the other
 * three callbacks are empty.
 */
public class PersonManager implements TextoryAccountManager.OnAccountListener {

    /**
     * True while a setPerson, setPersonList or setPersonSync thread is running its write. It goes
     * back to false when the last of them still running reaches its finally block.
     */
    public static boolean SET_PERSON = false;

    /**
     * Guards sSetPersonCount and SET_PERSON together, so begin and end calls from different writer
     * threads always update both as one step.
     */
    private static final Object sSetPersonCountLock = new Object();
    /**
     * Number of writer threads between beginSetPerson and endSetPerson; SET_PERSON is cleared only
     * when this returns to zero, so one finishing thread cannot clear the flag while another is
     * still writing.
     */
    private static int sSetPersonCount = 0;

    /**
     * Each writer thread calls this before taking mPersonLock, so SET_PERSON is already true while
     * a thread waits for the lock, not only while it writes.
     */
    private static void beginSetPerson() {
        synchronized (sSetPersonCountLock) {
            sSetPersonCount++;
            SET_PERSON = true;
        }
    }

    /**
     * Called from each writer's finally block. Example: threads A and B begin (count 2); A ends
     * (count 1, flag stays true); B ends (count 0, flag false). The floor at zero keeps an
     * unmatched extra call from driving the count negative.
     */
    private static void endSetPerson() {
        synchronized (sSetPersonCountLock) {
            sSetPersonCount--;
            if (sSetPersonCount <= 0) {
                sSetPersonCount = 0;
                SET_PERSON = false;
            }
        }
    }

    private static final String TAG = "PersonManager";

    /**
     * Cleared on account removal and refilled with a single empty list under the key favorite.
     */
    private HashMap<String, SortedCacheList<Person>> mTagPersonListCacheMap;
    private HashMap<String, HashSet<String>> mTagPersonIdMap;
    /**
     * Change listeners grouped by id; like the other maps here it is a plain HashMap, and the
     * methods that edit it take no lock.
     */
    private HashMap<String, ArrayList<RealmChangeListener>> mPersonChangeListener;
    /**
     * Default order for the no-argument list getters; loaded from the person_sort_type preference
     * in the constructor and changed only through setSortOrder.
     */
    private SortOrder mSortOrder;

    private static PersonManager sInstance;

    /**
     * Monitor shared by the three writer threads so their Realm writes and schedule updates never
     * interleave; with a single instance this is one lock for the whole process.
     */
    private final Object mPersonLock = new Object();

    /**
     * Registering with the account manager here means the first getInstance call also subscribes
     * the singleton to account events.
     */
    private PersonManager() {
        TextoryAccountManager.getInstance().addOnAccountListener(this);
        mTagPersonListCacheMap = new HashMap<>();
        mTagPersonIdMap = new HashMap<>();
        mPersonChangeListener = new HashMap<>();

        // SortOrder.valueOf throws for a stored name that matches no constant; the catch rewrites
        // the preference to ALPHABETICAL and reads it back, so mSortOrder ends up ALPHABETICAL.
        try {
            mSortOrder = SortOrder.valueOf(PreferenceHelper.getStringPref("person_sort_type", SortOrder.ALPHABETICAL.name()));
        } catch (Exception e) {
            e.printStackTrace();
            PreferenceHelper.setStringPref("person_sort_type", SortOrder.ALPHABETICAL.name());
            mSortOrder = SortOrder.valueOf(PreferenceHelper.getStringPref("person_sort_type", SortOrder.ALPHABETICAL.name()));
        }
    }

    /**
     * Double-checked locking: the unlocked check skips the monitor once the instance exists, and
     * the second check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static PersonManager getInstance() {
        if (sInstance == null) {
            synchronized (PersonManager.class) {
                if (sInstance == null) {
                    sInstance = new PersonManager();
                    log(3, "getInstance() new PersonManager");
                }
            }
        }
        return sInstance;
    }

    /**
     * Narrows the caller's query with a search group and sorts it by order, returning null when
     * searchText or order is null or when nothing matches. The query object is modified in place,
     * so the caller's query carries the added group afterwards.
     */
    private RealmResults<Person> getResults(final RealmQuery<Person> query, final CharSequence searchText, final String order) {
        String[] searchArray;
        // A null searchText or order returns before the query is touched.
        if (searchText == null) {
            return null;
        }
        if (order == null) {
            return null;
        }
        // Text with an inner space is split on single spaces without trimming first, so " kim lee"
        // yields an empty first word that the loop skips; text with no inner space becomes one
        // trimmed word.
        if (searchText.toString().trim().contains(" ")) {
            searchArray = searchText.toString().split(" ");
        } else {
            searchArray = new String[]{searchText.toString().trim()};
        }
        // beginGroup and endGroup wrap all the alternatives so they combine with the caller's
        // existing conditions as a single unit.
        query.beginGroup();
        for (int i = 0, length = searchArray.length; i < length; i++) {
            String word = searchArray[i];
            if (word == null || word.trim().equals("")) {
                continue;
            }
            // Each non-blank word adds alternatives joined by or, each pairing a null mDeletedAt
            // with a case-insensitive substring match on one field: display name, initial, phone
            // numbers, about text, custom field values, emails, group titles, occupation, postal
            // address parts or website URLs. A person matches if any word appears in any of these
            // fields, so for "kim 010" a contact named Kim with no 010 anywhere still matches.
            query.or().isNull("mDeletedAt").contains("mDisplayName", word, Case.INSENSITIVE).or().isNull("mDeletedAt").contains("mInitial", word, io.realm.Case.INSENSITIVE)
                    .or().isNull("mDeletedAt").contains("mRawContact.mPhoneList.mNumber", word, Case.INSENSITIVE).or().isNull("mDeletedAt").contains("mRawContact.mAbout", word, Case.INSENSITIVE)
                    .or().isNull("mDeletedAt").contains("mRawContact.mCustomFieldList.mFieldValue", word, Case.INSENSITIVE).or().isNull("mDeletedAt").contains("mRawContact.mEmailList.mAddress", word, Case.INSENSITIVE)
                    .or().isNull("mDeletedAt").contains("mRawContact.mGroupList.mGroupTitle", word, Case.INSENSITIVE).or().isNull("mDeletedAt").contains("mRawContact.mOccupation", word, Case.INSENSITIVE)
                    .or().isNull("mDeletedAt").contains("mRawContact.mPostalList.mAddress", word, Case.INSENSITIVE).or().isNull("mDeletedAt").contains("mRawContact.mPostalList.mCity", word, Case.INSENSITIVE)
                    .or().isNull("mDeletedAt").contains("mRawContact.mPostalList.mRegion", word, Case.INSENSITIVE).or().isNull("mDeletedAt").contains("mRawContact.mPostalList.mCountry", word, Case.INSENSITIVE)
                    .or().isNull("mDeletedAt").contains("mRawContact.mWebsiteList.mUrl", word, Case.INSENSITIVE);
        }
        // Search results always sort ascending on order, including mCreatedAt and mUpdatedAt,
        // which the callers' non-search paths sort descending.
        RealmResults<Person> results = query.endGroup().findAll().sort(order, Sort.ASCENDING);
        // An empty result also becomes null, the same as the null-input cases.
        if (results != null && results.size() > 0) {
            return results;
        }
        return null;
    }

    /**
     * Prints only when priority is at least Log.ERROR; every call in this class passes 3, so none
     * of these messages are printed.
     */
    static void log(int priority, String m) {
        if (priority >= Log.VERBOSE) {
            if (priority >= Log.ERROR) {
                Log.println(priority, TAG, m);
            }
        }
    }

    /**
     * Listeners are kept in a list per id, created on first use; adding the same listener twice
     * stores it twice, and a null id is accepted as a map key.
     */
    public void addPersonChangeListener(String id, RealmChangeListener changeListener) {
        ArrayList<RealmChangeListener> changeListeners = mPersonChangeListener.get(id);
        if (changeListeners == null) {
            changeListeners = new ArrayList<RealmChangeListener>();
            mPersonChangeListener.put(id, changeListeners);
        }
        changeListeners.add(changeListener);
    }

    /**
     * Hard-deletes, in one transaction, people that are soft-deleted, already synced and carry
     * none of the pending mCreated, mDeleted or mUpdated flags. Returns the deleteAllFromRealm
     * result, or false when anything throws. getAllDeletedPersonCount and getAllDeletedPersonList
     * use the same five conditions, and removeDeletedPeoplePeriodically relies on all three
     * selecting the same rows.
     */
    public boolean deleteAllDeletedPersonCount() {
        boolean suc = false;
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        try {
            realm.beginTransaction();
            RealmResults<Person> persons = realm.where(Person.class)
                    .isNotNull("mDeletedAt").isNotNull("mSyncedAt")
                    .equalTo("mCreated", false)
                    .equalTo("mDeleted", false)
                    .equalTo("mUpdated", false)
                    .findAll();
            suc = persons.deleteAllFromRealm();
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
        return suc;
    }

    /**
     * Removes each given person by primary key in a single transaction, so only getPrimaryKey is
     * read from the arguments; a key with no stored row deletes nothing. An exception is printed
     * and the method ends without reaching the commit.
     */
    public void deletePersonList(List<Person> persons) {
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        try {
            realm.beginTransaction();
            for (Person p : persons) {
                RealmResults<Person> person = realm.where(Person.class).equalTo("mPrimaryKey", p.getPrimaryKey()).findAll();
                person.deleteAllFromRealm();
            }
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
    }

    /**
     * Returns Person.fetchByPerson's result as is; no merge happens on this path.
     */
    public Person findSimilarPersonAndMerge(final RawContact newRawContact) {
        log(3, "findSimilarPersonAndMerge:");
        Person person = Person.fetchByPerson(newRawContact);
        if (person != null) {
            return person;
        }
        return null;
    }

    /**
     * Scans personList in order and returns a merged Person for the first entry judged to be the
     * same contact, or null when none is. A candidate needs a non-empty personId and a
     * display-name cache equal to the new one; two null caches count as equal under
     * TextUtils.equals.
     */
    public Person findSimilarPersonAndMerge(final RawContact newRawContact, List<Person> personList) {
        for (int j = 0; j < personList.size(); j++) {
            Person person = personList.get(j);
            RawContact rawContact = person.getRawContact();
            String newRawDisplayName = newRawContact.getDisplayNameCache();
            String rawCDisplayName = rawContact.getDisplayNameCache();
            if (person.getPersonId() != null && !person.getPersonId().equals("") && TextUtils.equals(newRawDisplayName, rawCDisplayName)) {
                RawContactName name1 = newRawContact.getName();
                RawContactName name2 = rawContact.getName();
                // With structured names on both sides the names must also match. Then master
                // phones decide when both exist; otherwise master email display names decide when
                // both exist; and when either email is missing, the name match alone is enough.
                // Example: equal names, only the new contact has a phone, neither has an email, so
                // the contacts are merged.
                if (name1 != null && name2 != null) {
                    if (TextUtils.equals(name1.getDisplayName(), name2.getDisplayName())) {
                        RawContactPhone newRawContactPhone = newRawContact.getMasterPhone();
                        RawContactPhone rawContactPhone = rawContact.getMasterPhone();
                        if (newRawContactPhone != null && rawContactPhone != null) {
                            if (TextUtils.equals(newRawContactPhone.getNormalizedNumber(), rawContactPhone.getNormalizedNumber())) {
                                return mergeRawContact(person, newRawContact);
                            }
                        } else {
                            RawContactEmail newRawContactEmail = newRawContact.getMasterEmail();
                            RawContactEmail rawContactEmail = rawContact.getMasterEmail();
                            if (newRawContactEmail != null && rawContactEmail != null) {
                                if (TextUtils.equals(newRawContactEmail.getDisplayName(), rawContactEmail.getDisplayName())) {
                                    return mergeRawContact(person, newRawContact);
                                }
                            } else {
                                return mergeRawContact(person, newRawContact);
                            }
                        }
                    }
                } else {
                    // Without structured names on both sides there is no name-only fallback: a
                    // phone match is required, or an email match when either phone is missing, and
                    // a candidate lacking both is passed over.
                    RawContactPhone newRawContactPhone = newRawContact.getMasterPhone();
                    RawContactPhone rawContactPhone = rawContact.getMasterPhone();
                    if (newRawContactPhone != null && rawContactPhone != null) {
                        if (TextUtils.equals(newRawContactPhone.getNormalizedNumber(), rawContactPhone.getNormalizedNumber())) {
                            return mergeRawContact(person, newRawContact);
                        }
                    } else {
                        RawContactEmail newRawContactEmail = newRawContact.getMasterEmail();
                        RawContactEmail rawContactEmail = rawContact.getMasterEmail();
                        if (newRawContactEmail != null && rawContactEmail != null) {
                            if (TextUtils.equals(newRawContactEmail.getDisplayName(), rawContactEmail.getDisplayName())) {
                                return mergeRawContact(person, newRawContact);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Counts the rows deleteAllDeletedPersonCount would remove, using the same filter.
     */
    public long getAllDeletedPersonCount() {
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        long cnt = realm.where(Person.class)
                .isNotNull("mDeletedAt").isNotNull("mSyncedAt")
                .equalTo("mCreated", false)
                .equalTo("mDeleted", false)
                .equalTo("mUpdated", false)
                .count();
        realm.close();
        return cnt;
    }

    /**
     * copyFromRealm detaches the rows, so the list stays readable after this Realm closes and
     * after the rows are hard-deleted; returns null if the query or the copy throws.
     */
    public ArrayList<Person> getAllDeletedPersonList() {
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        try {
            ArrayList<Person> persons = new ArrayList<>(realm.copyFromRealm(realm.where(Person.class)
                    .isNotNull("mDeletedAt").isNotNull("mSyncedAt")
                    .equalTo("mCreated", false)
                    .equalTo("mDeleted", false)
                    .equalTo("mUpdated", false)
                    .findAll()));
            return persons;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
        return null;
    }

    /**
     * Counts every person without mDeletedAt, ignoring the mDeleted flag.
     */
    public long getAllNonDeletedPersonCount() {
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        long cnt = realm.where(Person.class)
                .isNull("mDeletedAt")
                .count();
        realm.close();
        return cnt;
    }

    /**
     * Counts all Person rows, soft-deleted ones included; when the tc4_checked preference is on,
     * the count is also written through TcLogger.
     */
    public long getAllPeopleCount() {
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        long count = realm.where(Person.class).count();
        if (PreferenceHelper.getBooleanPref("tc4_checked", false)) {
            TcLogger.writeLog(false, true, "[TC4]", "PERSON 연락처 DB에 저장되어 있는 연락처 개수 : " + count);
            log(3, "[TC4]PERSON 연락처 DB에 저장되어 있는 연락처 개수 : " + count);
        }
        realm.close();
        return count;
    }

    /**
     * Uses the stored sort order, no search text and type all.
     */
    public RealmResults<Person> getFavoritePersonListCache() {
        return getFavoritePersonListCache(getSortOrder());
    }

    public RealmResults<Person> getFavoritePersonListCache(SortOrder sortOrder) {
        return getFavoritePersonListCache(sortOrder, null, "all");
    }

    public RealmResults<Person> getFavoritePersonListCache(SortOrder sortOrder, CharSequence searchText) {
        return getFavoritePersonListCache(sortOrder, searchText, "all");
    }

    /**
     * Lists non-deleted favorites; when type is optin, only those whose mOptInfo.mIsoptin is
     * false. Any other type, null included, lists all favorites. Returns null when nothing
     * qualifies or on an exception; for example a null sortOrder makes the switch throw a
     * NullPointerException, which the catch turns into null.
     */
    public RealmResults<Person> getFavoritePersonListCache(SortOrder sortOrder, CharSequence searchText, String type) {
        log(3, "getFavoritePersonListCache:START:");
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        try {
            RealmQuery<Person> realmQuery;
            if (type != null && type.equals("optin")) {
                realmQuery = realm.where(Person.class)
                        .isNull("mDeletedAt")
                        .equalTo("mFavorite", true)
                        .equalTo("mOptInfo.mIsoptin",false);
            } else {
                realmQuery = realm.where(Person.class)
                        .isNull("mDeletedAt")
                        .equalTo("mFavorite", true);
            }
            // The count check turns an empty selection into null rather than an empty result.
            if (realmQuery.count() > 0L) {
                // ALPHABETICAL sorts mDisplayName ascending, while CREATED and UPDATED sort newest
                // first. With non-empty searchText, a non-null getResults value is returned in
                // place of the plain sorted list.
                switch (sortOrder) {
                    case ALPHABETICAL: {
                        String field = "mDisplayName";
                        if (searchText != null && searchText.length() > 0) {
                            RealmResults<Person> results = getResults(realmQuery, searchText, field);
                            if (results != null && results.size() > 0) {
                                return results;
                            }
                        }
                        return realmQuery.findAll().sort(field, Sort.ASCENDING);
                    }
                    case CREATED: {
                        String field = "mCreatedAt";
                        if (searchText != null && searchText.length() > 0) {
                            RealmResults<Person> results = getResults(realmQuery, searchText, field);
                            if (results != null && results.size() > 0) {
                                return results;
                            }
                        }
                        return realmQuery.findAll().sort(field, Sort.DESCENDING);
                    }
                    case UPDATED: {
                        String field = "mUpdatedAt";
                        if (searchText != null && searchText.length() > 0) {
                            RealmResults<Person> results = getResults(realmQuery, searchText, field);
                            if (results != null && results.size() > 0) {
                                return results;
                            }
                        }
                        return realmQuery.findAll().sort(field, Sort.DESCENDING);
                    }
                }
                // Reached only for a SortOrder constant other than the three handled cases, since
                // each case returns; the rows come back unsorted.
                return realmQuery.findAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Being in finally, the close also runs after each return statement above, so every
            // exit closes this Realm instance.
            realm.close();
            log(3, "getFavoritePersonListCache:END:");
        }
        return null;
    }

    public long getOptinCountOfPersonListCache(String type) {
        return getOptinCountOfPersonListCache(type, true);
    }

    /**
     * Only type optin is counted: non-deleted people whose mOptInfo.mIsoptin is false. Other
     * types, a zero count and exceptions all give 0; stopNotification is not read.
     */
    public long getOptinCountOfPersonListCache(String type, boolean stopNotification) {
        if (type != null && type.equals("optin")) {
            Realm realm = Realm.getInstance(RealmUtils.personConfig);
            try {
                RealmQuery<Person> realmQuery;
                realmQuery = realm.where(Person.class)
                        .isNull("mDeletedAt")
                        .equalTo("mOptInfo.mIsoptin",false);
                if (realmQuery.count() > 0L) {
                    return realmQuery.count();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                realm.close();
            }
        }
        return 0;
    }

    /**
     * Looks value up first as a primary key, then as a person id; an exception from the second
     * lookup is printed and the method returns null.
     */
    public Person getPersonCache(String value) {
        Person person = Person.fetchByPrimaryKey(value);
        if (person == null) {
            try {
                person = Person.fetchByPersonId(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return person;
    }

    /**
     * Reads mSortOrder through the singleton, which is this same instance.
     */
    public RealmResults<Person> getPersonListCache() {
        return getPersonListCache(PersonManager.getInstance().getSortOrder());
    }

    public RealmResults<Person> getPersonListCache(SortOrder sortOrder) {
        return getPersonListCache(sortOrder, null);
    }

    /**
     * Unlike the type-based overload, this one also requires mDeleted to be false. Sorting and
     * search work as in getFavoritePersonListCache, and the result is null when nothing qualifies,
     * on an exception, or when sortOrder is null.
     */
    public RealmResults<Person> getPersonListCache(SortOrder sortOrder, CharSequence searchText) {
        log(3, "getPersonListCache:START:");
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        try {
            RealmQuery<Person> realmQuery = realm.where(Person.class).equalTo("mDeleted", false).isNull("mDeletedAt");
            if (realmQuery.count() > 0L) {
                switch (sortOrder) {
                    case ALPHABETICAL: {
                        String field = "mDisplayName";
                        if (searchText != null && searchText.length() > 0) {
                            RealmResults<Person> results = getResults(realmQuery, searchText, field);
                            if (results != null && results.size() > 0) {
                                return results;
                            }
                        }
                        return realmQuery.findAll().sort(field, Sort.ASCENDING);
                    }
                    case CREATED: {
                        String field = "mCreatedAt";
                        if (searchText != null && searchText.length() > 0) {
                            RealmResults<Person> results = getResults(realmQuery, searchText, field);
                            if (results != null && results.size() > 0) {
                                return results;
                            }
                        }
                        return realmQuery.findAll().sort(field, Sort.DESCENDING);
                    }
                    case UPDATED: {
                        String field = "mUpdatedAt";
                        if (searchText != null && searchText.length() > 0) {
                            RealmResults<Person> results = getResults(realmQuery, searchText, field);
                            if (results != null && results.size() > 0) {
                                return results;
                            }
                        }
                        return realmQuery.findAll().sort(field, Sort.DESCENDING);
                    }
                }
                return realmQuery.findAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.close();
            log(3, "getPersonListCache:END:");
        }
        return null;
    }

    public RealmResults<Person> getPersonListCache(String type) {
        return getPersonListCache(type, true);
    }

    /**
     * stopNotification is not read. Type optin keeps people whose mOptInfo.mIsoptin is false; any
     * other type keeps every person without mDeletedAt. Returns unsorted results, or null when
     * empty or on an exception.
     */
    public RealmResults<Person> getPersonListCache(String type, boolean stopNotification) {
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        try {
            RealmQuery<Person> realmQuery;
            if (type != null && type.equals("optin")) {
                realmQuery = realm.where(Person.class)
                        .isNull("mDeletedAt")
                        .equalTo("mOptInfo.mIsoptin",false);
            } else {
                realmQuery = realm.where(Person.class)
                        .isNull("mDeletedAt");
            }
            if (realmQuery.count() <= 0L) {
                return null;
            }
            return realmQuery.findAll();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
        return null;
    }

    /**
     * Same count as getAllNonDeletedPersonCount, but returns 0 instead of propagating when the
     * query fails.
     */
    public long getPersonListCacheCount() {
        log(3, "getPersonListCacheCount:START:");
        long size = 0L;
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        try {
            size = realm.where(Person.class).isNull("mDeletedAt").count();
            log(3, "size:" + size);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.close();
            log(3, "getPersonListCacheCount:END:");
        }
        return size;
    }

    /**
     * Counts non-deleted people whose raw contact lists a group with primary key id.
     */
    public long getPersonListCount(String id) {
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        long cnt = realm.where(Person.class)
                .isNull("mDeletedAt")
                .equalTo("mRawContact.mGroupList.mPrimaryKey", id)
                .count();
        realm.close();
        return cnt;
    }

    public SortOrder getSortOrder() {
        return mSortOrder;
    }

    /**
     * Same filter as getPersonListCount, returning the rows, or null when none match or on an
     * exception; unlike the other readers it is synchronized on the instance.
     */
    public synchronized RealmResults<Person> getTagPersonListCache(String id) {
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        try {
            RealmQuery<Person> realmQuery = realm.where(Person.class).isNull("mDeletedAt").equalTo("mRawContact.mGroupList.mPrimaryKey", id);
            if (realmQuery.count() <= 0L) {
                return null;
            }
            return realmQuery.findAll();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
        return null;
    }

    /**
     * Builds a new, unsaved Person from newRawContact that keeps the existing record's identity:
     * primary key, person id, client id, creation time, favorite flag and, when set, sync time;
     * updatedAt becomes now. Because the primary key is reused, passing the result to a setPerson
     * method replaces the stored row through copyToRealmOrUpdate.
     */
    public Person mergeRawContact(final Person person, final RawContact newRawContact) {
        Person mergePerson = Person.create(newRawContact);
        mergePerson.setPrimaryKey(person.getPrimaryKey());
        mergePerson.setPersonId(person.getPersonId());
        mergePerson.setClientId(person.getClientId());
        // A null sync time on the old record is not copied, so the value from Person.create stays.
        if (person.getSyncedAt() != null) {
            mergePerson.setSyncedAt(person.getSyncedAt());
        }
        mergePerson.setCreatedAt(person.getCreatedAt());
        mergePerson.setUpdatedAt(new Date());
        // initialPerson runs before the display name is set; updateFilterString runs on the raw
        // contact just before its display name is read.
        ContactUtils.initialPerson(mergePerson);
        newRawContact.updateFilterString();
        mergePerson.setDisplayName(newRawContact.getDisplayName());
        mergePerson.setFavorite(person.isFavorite());
        return mergePerson;
    }

    @Override
    public void onAccountAdded() {

    }

    @Override
    public void onAccountChanged() {

    }

    /**
     * Deletes every Person and raw-contact table row in one transaction, then resets the in-memory
     * tag cache and the sync preferences, with sync_base_raw_contact_id set to -1.
     */
    @Override
    public void onAccountRemoved() {
        log(3, "연락처 DB 삭제 : ");
        Realm realm = Realm.getInstance(RealmUtils.personConfig);
        realm.beginTransaction();
        realm.delete(Person.class);
        realm.delete(RawContact.class);
        realm.delete(RawContactPhone.class);
        realm.delete(RawContactEmail.class);
        realm.delete(RawContactPostal.class);
        realm.delete(RawContactGroup.class);
        realm.delete(RawContactOrganization.class);
        realm.delete(RawContactName.class);
        realm.commitTransaction();
        realm.close();

        // After clearing, only an empty favorite list remains in the cache map.
        mTagPersonListCacheMap.clear();
        mTagPersonListCacheMap.put("favorite", new SortedCacheList<Person>());

        PreferenceHelper.setIntPref("sync_base_raw_contact_id", -1);
        PreferenceHelper.setBooleanPref("ask_auto_person_sync", false);
        if (PreferenceHelper.getBooleanPref("tc4_checked", false)) {
            TcLogger.writeLog(false, true, "[TC4]", "연락처 DB 삭제 완료");
            log(3, "[TC4]" + "연락처 DB 삭제 완료");
        }
    }

    @Override
    public void onSubscriptionChanged() {

    }

    /**
     * Purge pass: counts and copies the synced soft-deleted people, tells Story about them,
     * hard-deletes them, recounts to log whether any remain, then removes each one's birthday and
     * anniversary schedules using the detached copies. The Story step at the end runs whether or
     * not any people were purged.
     */
    public void removeDeletedPeoplePeriodically() {
        log(3, "getAllPersonCount:" + PersonManager.getInstance().getAllPeopleCount());
        long count = PersonManager.getInstance().getAllDeletedPersonCount();
        log(3, "getAllDeletedPersonCount:" + count);
        if (count > 0) {
            // The list is copied before deletion so each Person can still be read by
            // Story.personDeleted and by the schedule deletions after the rows are gone.
            ArrayList<Person> personList = getAllDeletedPersonList();
            if (personList != null && personList.size() > 0) {
                log(3, "getAllDeletedPersonList:size:" + personList.size());
                Story.personDeleted(personList);
                PersonManager.getInstance().deletePersonList(personList);
                // count2 is 0 when every purgeable row was removed; a non-zero value is only
                // logged.
                long count2 = PersonManager.getInstance().getAllDeletedPersonCount();
                if (count2 == 0) {
                    log(3, "연락처 동기화가 끝난 삭제처리된 realm 데이타(" + personList.size() + "->" + count2 + ")를 완전히 삭제했습니다.");
                } else {
                    log(3, "연락처 동기화가 끝난 삭제처리된 realm 데이타(" + personList.size() + "->" + count2 + ")를 완전히 삭제처리하는 과정에서 에러가 났습니다.");
                }
                for (Person person : personList) {
                    Schedule.deleteBirthDaySchedule(person);
                    Schedule.deleteAnniversarySchedule(person);
                }
            } else {
                log(3, "연락처 동기화가 끝난 삭제처리된 realm 연락처 데이타가 없습니다.");
            }
        }

        // Story.getDeletedStoryList's int result is logged only when positive.
        int cnt = Story.getDeletedStoryList();
        if (cnt > 0) {
            log(3, "scheduleJob:물리적으로 삭제처리된 스토리 개수 : " + cnt);
        }
    }

    /**
     * Null ids are ignored; removing a listener that is not present leaves the list unchanged, and
     * only the first of duplicate entries is removed.
     */
    public void removePersonChangeListener(String id, RealmChangeListener changeListener) {
        if (id != null) {
            ArrayList<RealmChangeListener> changeListeners = mPersonChangeListener.get(id);
            if (changeListeners != null) {
                changeListeners.remove(changeListener);
            }
        }
    }

    /**
     * The overloads default to birthday and anniversary checks on, no callback and async true;
     * every one ends in the five-argument version.
     */
    public void setPerson(final Person person) {
        setPerson(person, true, true);
    }

    public void setPerson(final Person person, final ResultCallback resultCallback) {
        setPerson(person, true, true, resultCallback);
    }

    public void setPerson(final Person person, final boolean async) {
        setPerson(person, true, true, async);
    }

    public void setPerson(final Person person, final boolean needCheckBirthday, final boolean needCheckAnniversary) {
        setPerson(person, needCheckBirthday, needCheckAnniversary, null);
    }

    public void setPerson(final Person person, final boolean needCheckBirthday,
                          final boolean needCheckAnniversary, final ResultCallback resultCallback) {
        setPerson(person, needCheckBirthday, needCheckAnniversary, resultCallback, true);
    }

    public void setPerson(final Person person, final boolean needCheckBirthday,
                          final boolean needCheckAnniversary, final boolean async) {
        setPerson(person, needCheckBirthday, needCheckAnniversary, null, async);
    }

    /**
     * Writes person on a new thread named setPerson and returns at once; async is not read. Inside
     * the lock it saves with copyToRealmOrUpdate and closes the Realm, then either reports a
     * soft-deleted person to Story or reconciles schedules. resultCallback runs from finally on
     * the worker thread, even when the work threw.
     */
    public void setPerson(final Person person, final boolean needCheckBirthday, final boolean needCheckAnniversary, final ResultCallback resultCallback, final boolean async) {
        new Thread("setPerson") {
            @Override
            public void run() {
                super.run();
                try {
                    // Raised before waiting for the lock, so SET_PERSON also covers time spent
                    // queued behind another writer.
                    beginSetPerson();
                    synchronized (mPersonLock) {
                        Realm realm = Realm.getInstance(RealmUtils.personConfig);
                        try {
                            // The Realm is closed before the schedule work, which reads the person
                            // object that was passed in.
                            realm.executeTransaction(r -> r.copyToRealmOrUpdate(person));
                        } finally {
                            realm.close();
                        }
                        if (person.getDeletedAt() != null) {
                            ArrayList<Person> personList = new ArrayList<>();
                            personList.add(person);
                            log(3, "setPerson:Story.personDeleted:");
                            Story.personDeleted(personList);
                        }
                        if (person.getDeletedAt() == null) {
                            // For isEqualBirthday, 0 means unchanged and 1 or -1 mean different;
                            // any other value does nothing. Here a different birthday updates the
                            // schedule when a birthday is present and deletes it when removed, but
                            // no birthday schedule is created, unlike setPersonList and
                            // setPersonSync.
                            int b = Schedule.isEqualBirthday(person);
                            if (b == 0) {
                                log(3, "기존 생일날짜와 동일하다. 변경없이 그냥 지나간다.");
                            } else if (b == 1 || b == -1) {
                                log(3, "기존 생일날짜와 다르다. 날짜 변경이 필요하다.");
                                if (needCheckBirthday && person.getRawContact() != null) {
                                    if (person.getRawContact().getBirthday() != null) {
                                        log(3, "기존 스케줄상의 생일과 현재 생일 날짜가 다르면 업데이트 한다.");
                                        Schedule.updateBirthDaySchedule(person);
                                    } else {
                                        log(3, "생일이 삭제되었음.");
                                        Schedule.deleteBirthDaySchedule(person);
                                    }
                                }
                            }
                            // Anniversaries follow the same 0/1/-1 rule; when they differ and the
                            // raw contact exists, an existing anniversary schedule is updated,
                            // otherwise one is created.
                            int a = Schedule.isEqualAnniversaries(person);
                            if (a == 0) {
                                log(3, "기존 기념일 날짜와 동일하다. 변경없이 그냥 지나간다.");
                            } else if (a == 1 || a == -1) {
                                log(3, "기존 기념일 날짜와 다르다. 날짜 변경이 필요하다.");
                                if (needCheckAnniversary && person.getRawContact() != null) {
                                    if (Schedule.isExistAnniversarySchdule(person) > 0) {
                                        Schedule.updateAnniversarySchedule(person);
                                    } else {
                                        Schedule.createAnniversarySchedule(person);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    endSetPerson();
                    // Runs after endSetPerson, so a callback that reads SET_PERSON can already see
                    // false when this was the last writer.
                    if (resultCallback != null) resultCallback.call();
                }
            }
        }.start();
    }


    /**
     * Delegates with async true and no callback.
     */
    public void setPersonList(final List<Person> persons) {
        setPersonList(persons, true);
    }

    /**
     * Writes all persons in one transaction on a new thread named setPersonList; async is not
     * read. Soft-deleted entries are reported to Story together in one call, then each live
     * entry's schedules are reconciled. A null list writes nothing and then throws in the later
     * loop; the catch prints it and finally still runs.
     */
    public void setPersonList(final List<Person> persons, final ResultCallback resultCallback, final boolean async) {
        new Thread("setPersonList") {
            @Override
            public void run() {
                super.run();
                try {
                    beginSetPerson();
                    synchronized (mPersonLock) {
                        Realm realm = Realm.getInstance(RealmUtils.personConfig);
                        try {
                            realm.executeTransaction(r -> {
                                if (persons != null && persons.size() > 0) {
                                    for (Person p : persons) {
                                        r.copyToRealmOrUpdate(p);
                                    }
                                }
                            });
                        } finally {
                            realm.close();
                        }

                        ArrayList<Person> personList = new ArrayList<>();
                        for (Person person : persons) {
                            if (person.getDeletedAt() != null) {
                                personList.add(person);
                            }
                        }

                        if (personList.size() > 0) {
                            log(3, "setPersonList:Story.personDeleted:");
                            Story.personDeleted(personList);
                        }

                        for (Person person : persons) {
                            if (person.getDeletedAt() == null) {
                                int b = Schedule.isEqualBirthday(person);
                                if (b == 0) {
                                    log(3, "기존 생일날짜와 동일하다. 변경없이 그냥 지나간다.");
                                } else if (b == 1 || b == -1) {
                                    log(3, "기존 생일날짜와 다르다. 날짜 변경이 필요하다.");
                                    // Acts only on a present birthday, updating an existing
                                    // schedule or creating one; a removed birthday leaves any
                                    // schedule in place, unlike setPerson.
                                    if (person.getRawContact() != null && person.getRawContact().getBirthday() != null) {
                                        if (Schedule.isExistBirthSchdule(person) > 0) {
                                            Schedule.updateBirthDaySchedule(person);
                                        } else {
                                            Schedule.createBirthDaySchedule(person);
                                        }
                                    }
                                }

                                int a = Schedule.isEqualAnniversaries(person);
                                if (a == 0) {
                                    log(3, "기존 기념일 날짜와 동일하다. 변경없이 그냥 지나간다.");
                                } else if (a == 1 || a == -1) {
                                    log(3, "기존 기념일 날짜와 다르다. 날짜 변경이 필요하다.");
                                    // No check flags apply here: a different anniversary always
                                    // updates or creates the schedule when the raw contact exists.
                                    if (person.getRawContact() != null) {
                                        if (Schedule.isExistAnniversarySchdule(person) > 0) {
                                            Schedule.updateAnniversarySchedule(person);
                                        } else {
                                            Schedule.createAnniversarySchedule(person);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    endSetPerson();
                    // Also clears PersonSyncManager.SET_ADD_PERSON, which the single-person
                    // writers do not touch.
                    PersonSyncManager.SET_ADD_PERSON = false;
                    if (resultCallback != null) resultCallback.call();
                }
            }
        }.start();
    }

    public void setPersonList(final List<Person> persons, final boolean async) {
        setPersonList(persons, null, async);
    }

    public void setPersonSync(final Person person, final ResultCallback resultCallback) {
        setPersonSync(person, resultCallback, true);
    }

    /**
     * Like setPerson with both checks on, except that the callback runs right after the write,
     * inside the lock and before the Story and schedule work, with result set to person.getId().
     * There is no catch: if the write throws, the callback is skipped, endSetPerson still runs and
     * the exception leaves the thread. async is not read.
     */
    public void setPersonSync(final Person person, final ResultCallback resultCallback, final boolean async) {
        new Thread("setPerson") {
            @Override
            public void run() {
                super.run();
                try {
                    beginSetPerson();
                    synchronized (mPersonLock) {
                        Realm realm = Realm.getInstance(RealmUtils.personConfig);
                        try {
                            realm.executeTransaction(r -> r.copyToRealmOrUpdate(person));
                        } finally {
                            realm.close();
                        }
                        if (resultCallback != null) {
                            resultCallback.result = person.getId();
                            resultCallback.call();
                        }
                        if (person.getDeletedAt() != null) {
                            ArrayList<Person> personList = new ArrayList<>();
                            personList.add(person);
                            log(3, "setPersonSync:Story.personDeleted:");
                            Story.personDeleted(personList);
                        }

                        if (person.getDeletedAt() == null) {
                            int b = Schedule.isEqualBirthday(person);
                            if (b == 0) {
                                log(3, "기존 생일날짜와 동일하다. 변경없이 그냥 지나간다.");
                            } else if (b == 1 || b == -1) {
                                log(3, "기존 생일날짜와 다르다. 날짜 변경이 필요하다.");
                                // Birthday handling creates or updates the schedule, as in
                                // setPersonList.
                                if (person.getRawContact() != null && person.getRawContact().getBirthday() != null) {
                                    if (Schedule.isExistBirthSchdule(person) > 0) {
                                        Schedule.updateBirthDaySchedule(person);
                                    } else {
                                        Schedule.createBirthDaySchedule(person);
                                    }
                                }
                            }

                            int a = Schedule.isEqualAnniversaries(person);
                            if (a == 0) {
                                log(3, "기존 기념일 날짜와 동일하다. 변경없이 그냥 지나간다.");
                            } else if (a == 1 || a == -1) {
                                log(3, "기존 기념일 날짜와 다르다. 날짜 변경이 필요하다.");
                                if (person.getRawContact() != null) {
                                    if (Schedule.isExistAnniversarySchdule(person) > 0) {
                                        Schedule.updateAnniversarySchedule(person);
                                    } else {
                                        Schedule.createAnniversarySchedule(person);
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    endSetPerson();
                }
            }
        }.start();
    }

    /**
     * Updates memory first, then the preference; a null sortOrder is stored in mSortOrder before
     * name() throws.
     */
    public void setSortOrder(SortOrder sortOrder) {
        mSortOrder = sortOrder;
        PreferenceHelper.setStringPref("person_sort_type", sortOrder.name());
    }
}
