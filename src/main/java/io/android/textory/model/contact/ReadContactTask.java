/*
 * Abstract background task that loads device contacts and groups them by account for subclasses to
 * use. It waits until PersonManager.SET_PERSON is false, then sets it, and calls ContactReader for
 * base info, groups and data, filling the shared fields. Each raw contact that has a display name
 * is then added to a per-account list, a per-account number map and per-group sets. After that,
 * call logs are matched against the number maps and every list is sorted. All results stay in the
 * protected fields, because the task returns null.
 */
package io.android.textory.model.contact;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import io.android.textory.model.person.PersonManager;
import io.android.textory.util2.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public abstract class ReadContactTask
    extends AsyncTask<Void, Void, Void>
{

// region [static fields]

    private final static String TAG = "ReadContactTask";

// endregion


// region [fields]

    protected ArrayList<Contact> rawContactList = new ArrayList<>();
    /**
     * A map keyed by Long that ContactReader fills together with rawContactList, then uses again
     * when reading data.
     */
    protected HashMap<Long, Contact> rawContactMap = new HashMap<>();
    protected HashMap<Long, RawContactGroup> groupMap = new HashMap<>();

    /**
     * Holds the raw contacts for each account. The accounts are also kept in contactAccountList in
     * the order they were found, and that list is reordered later.
     */
    protected HashMap<ContactAccount, ArrayList<RawContact>> contactAccountRawContactListMap = new HashMap<>();
    /**
     * Holds the group sets for each account, in the order each group was first seen for that
     * account.
     */
    protected HashMap<ContactAccount, ArrayList<RawContactGroupSet>> contactAccountGroupRawContactListMap = new HashMap<>();
    /**
     * Filled only by readCallLogInfo.
     */
    protected HashMap<ContactAccount, ArrayList<RawContact>> contactAccountCallLogListMap = new HashMap<>();
    protected ArrayList<ContactAccount> contactAccountList = new ArrayList<>();

    /**
     * Passed unchanged to both readContactBaseInfo and readContactDataInfo.
     */
    protected long baseRawContactId;

// endregion


// region [constructor]

    public ReadContactTask(long baseRawContactId)
    {
        this.baseRawContactId = baseRawContactId;
    }

// endregion


// region [method(override)]
    @Override
    protected synchronized Void doInBackground(Void... params) {
        // Polls once per second until SET_PERSON is false, then claims it. An interrupt is only
        // printed, and the loop keeps waiting.
        while (PersonManager.SET_PERSON) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        PersonManager.SET_PERSON = true;

        ContactUtils.initialize();
        TimeUtil.resetTimer();


        // The order matters: base info fills rawContactList and rawContactMap, and group info
        // fills groupMap. The data read at 446 receives all three.
        ContactReader.readContactBaseInfo(rawContactList, rawContactMap, baseRawContactId);
        TimeUtil.logDuration("baseInfo");


        ContactReader.readContactGroupInfo(groupMap);
        TimeUtil.logDuration("groupInfo");


        ContactReader.readContactDataInfo(rawContactList, rawContactMap, groupMap, baseRawContactId);
        TimeUtil.logDuration("dataInfo");


        // A local map from phone number to raw contact for each account. It is used only for
        // matching call logs at 562.
        HashMap<ContactAccount, HashMap<String, RawContact>> contactAccountRawContactMap = new HashMap<>();

        {
            HashMap<ContactAccount, HashMap<RawContactGroup, RawContactGroupSet>> contactAccountGroupRawContactSetMap = new HashMap<>();

            for (Contact contact : rawContactList) {
                // Iterates over a copy of the contact's raw contact list.
                ArrayList<RawContact> subRawContactList = new ArrayList<>(contact.getRawContactList());

                for (RawContact subRawContact : subRawContactList) {
                    // A raw contact with an empty display name is skipped entirely: it goes into
                    // no account list, number map or group set.
                    if(TextUtils.isEmpty(subRawContact.getDisplayName())){
                        Log.d(TAG,"displayName is EMPTY");
                    } else {
                        ContactAccount account = subRawContact.getAccount();

                        subRawContact.updateFilterString();

                        // ALL RawContact
                        {
                            // nullable
                            ArrayList<RawContact> rcList = contactAccountRawContactListMap.get(account);
                            HashMap<String, RawContact> rcMap = contactAccountRawContactMap.get(account);

                            // The first raw contact seen for an account creates both its list and
                            // its number map and appends the account to contactAccountList. This
                            // keeps the two maps in step for every account.
                            if (rcList == null) {
                                rcList = new ArrayList<>();
                                contactAccountRawContactListMap.put(account, rcList);
                                contactAccountList.add(account);

                                rcMap = new HashMap<>();
                                contactAccountRawContactMap.put(account, rcMap);
                            }

                            rcList.add(subRawContact);

                            if (subRawContact.getPhoneList() != null) {
                                for (RawContactPhone rcPhone : subRawContact.getPhoneList()) {
                                    // When two raw contacts in one account share a number, the
                                    // later one replaces the earlier one in the map.
                                    rcMap.put(rcPhone.getNumber(), subRawContact);
                                }
                            }

                            // move mobile accounts to the front of the account list
                            if ("ko".equals(Locale.getDefault().getLanguage())) {
                                ArrayList<ContactAccount> mobileARAL = new ArrayList<>();
                                for (int aral = 0; aral < contactAccountList.size(); aral++) {
                                    if (contactAccountList.get(aral).getAccountName().contains
                                            ("\ud734\ub300\ud3f0")) {
                                        mobileARAL.add(contactAccountList.get(aral));
                                    }
                                }
                                if (mobileARAL.size() > 0) {
                                    for (int aral = 0; aral < contactAccountList.size(); aral++) {
                                        if (!contactAccountList.get(aral).getAccountName().contains
                                                ("\ud734\ub300\ud3f0")) {
                                            mobileARAL.add(contactAccountList.get(aral));
                                        }
                                    }
                                }
                                if (mobileARAL.size() > 0) {
                                    contactAccountList = mobileARAL;
                                }
                            } else {
                                // Same stable reordering, matching "mobile" without regard to
                                // case: for example, [Google, My Mobile, Work] becomes [My Mobile,
                                // Google, Work].
                                ArrayList<ContactAccount> mobileARAL = new ArrayList<>();
                                for (int aral = 0; aral < contactAccountList.size(); aral++) {
                                    if (contactAccountList.get(aral).getAccountName().toLowerCase().contains
                                            ("mobile")) {
                                        mobileARAL.add(contactAccountList.get(aral));
                                    }
                                }
                                if (mobileARAL.size() > 0) {
                                    for (int aral = 0; aral < contactAccountList.size(); aral++) {
                                        if (!contactAccountList.get(aral).getAccountName().toLowerCase().contains
                                                ("mobile")) {
                                            mobileARAL.add(contactAccountList.get(aral));
                                        }
                                    }
                                }
                                if (mobileARAL.size() > 0) {
                                    contactAccountList = mobileARAL;
                                }
                            }
                        }

                        // GROUP
                        {
                            // nullable
                            ArrayList<RawContactGroupSet> grsList = contactAccountGroupRawContactListMap.get(account);
                            HashMap<RawContactGroup, RawContactGroupSet> grsMap = contactAccountGroupRawContactSetMap.get(account);

                            // The group list and the group map for an account are created
                            // together, so either both exist or neither does.
                            if (grsList == null) {
                                grsList = new ArrayList<>();
                                contactAccountGroupRawContactListMap.put(account, grsList);
                                grsMap = new HashMap<>();
                                contactAccountGroupRawContactSetMap.put(account, grsMap);
                            }

                            for (RawContactGroup group : subRawContact.getGroupList()) {
                                // Lookup depends on RawContactGroup's equals and hashCode. Each
                                // distinct group gets one set per account.
                                RawContactGroupSet grs = grsMap.get(group);

                                if (grs == null) {
                                    grs = new RawContactGroupSet(group, new ArrayList<RawContact>());
                                    grsMap.put(group, grs);
                                    grsList.add(grs);
                                }

                                // A raw contact that belongs to several groups is added to each of
                                // their sets.
                                grs.getRawContactList().add(subRawContact);
                            }
                        }
                    }
                }
            }
        }
        TimeUtil.logDuration("a");

        // Must run after the loop above, because it matches call log numbers against the number
        // maps built there.
        ContactReader.readCallLogInfo(contactAccountRawContactMap, contactAccountCallLogListMap);
        TimeUtil.logDuration("callLogInfo");


        // Sorts each account's raw contacts by RawContact's natural order.
        for(ArrayList<RawContact> list : contactAccountRawContactListMap.values()) {
            Collections.sort(list);
        }

        // Only the contacts inside each set are sorted; the sets themselves keep the order in
        // which they were found.
        for(ArrayList<RawContactGroupSet> grsList : contactAccountGroupRawContactListMap.values()) {
            for(RawContactGroupSet grs : grsList) {
                Collections.sort(grs.getRawContactList());
            }
        }
        TimeUtil.logDuration("sort");

        return null;
    }

// endregion

}
