/*
 * Lets the user browse the device's contacts per account on three pager pages (recent calls, all
 * contacts, groups) and import a selection into the app's person store. onCreate wires the views.
 * Once READ_CONTACTS is granted, LoadContactsTask reads contacts in the background and fills four
 * account collections, which refreshViews and showAccount then push into the page fragments. A
 * fragment reports the chosen contacts through onContactsSelected, which starts AddContactsTask to
 * drop invalid and duplicate entries, merge new group titles into matches, and ask the user before
 * handing the queue to PersonManager. The static flags Application.t, PersonManager.SET_PERSON and
 * PersonSyncManager.SET_ADD_PERSON are raised and lowered across these tasks, their dialogs and
 * finish.
 */
package io.android.textory.app.activity.contact;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.app.view.ViewPagerLineIndicator;
import io.android.textory.model.contact.ContactAccount;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.contact.RawContactEvent;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.contact.RawContactGroupSet;
import io.android.textory.model.contact.ReadContactTask;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.person.PersonSyncManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The activity is its own click, page-change and contact-selection listener, so the tab views,
 * account icon, pager and page fragments all report back into this one object; the account
 * collections below are filled on the UI thread by LoadContactsTask and read by showAccount.
 */
public class PhoneContactActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ContactFragment.ContactSelectListener {

    protected ContactAccountAdapter accountAdapter;
    /**
     * Accounts in the order the load task delivered them; refreshViews shows the first one, and
     * the account dialog uses a clicked row index directly as an index into this list.
     */
    protected ArrayList<ContactAccount> accounts;
    /**
     * Keyed by account; showAccount looks the chosen account up here, so a lookup succeeds only
     * for a key equal, by equals and hashCode, to one the load task stored.
     */
    protected HashMap<ContactAccount, ArrayList<RawContact>> rawContactsByAccount;
    protected HashMap<ContactAccount, ArrayList<RawContactGroupSet>> groupsByAccount;
    /**
     * Recent-call entries per account, shown on the first pager page; an account with no entry
     * here gets an empty list in showAccount.
     */
    protected HashMap<ContactAccount, ArrayList<RawContact>> callLogsByAccount;

    protected View recentTab;
    protected View allContactsTab;
    protected View groupTab;
    protected ImageView accountIcon;
    protected ContactPagerAdapter pagerAdapter;
    protected ViewPager pager;
    protected ViewPagerLineIndicator pagerIndicator;

    private Toolbar toolbar;

    public static final String TAG2 = PhoneContactActivity.class.getSimpleName();
    /**
     * Set true once AddContactsTask reaches onPostExecute, whether or not it was stopped; finish
     * reads it to decide whether to clear PersonManager.SET_PERSON itself.
     */
    private boolean syncFinished = false;

    /**
     * With the Android priority constants VERBOSE is the lowest, so the first test is implied by
     * the second and only ERROR and ASSERT messages reach Log.println; the Log.DEBUG calls in this
     * file print nothing.
     */
    static void log(int priority, String message) {
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, TAG2, message);
        }
    }

    /**
     * Starts the activity with a plain explicit intent and no extras; everything it shows is read
     * from the device after onCreate.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, PhoneContactActivity.class);
        context.startActivity(i);
    }

    /**
     * Empties the four account collections so that applyLoadedData, which only adds, does not
     * stack a second load on top of the first; LoadContactsTask calls this right before applying
     * its result.
     */
    protected void initToolbar() {
        this.accounts.clear();
        this.rawContactsByAccount.clear();
        this.groupsByAccount.clear();
        this.callLogsByAccount.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Picks one of two layouts by the app name preference; both must contain every view id
        // looked up below, since the casts and listener calls assume each view exists.
        boolean isAllinda = PreferenceHelper.getAppName().equals("ALLINDA");
        if(isAllinda) {
            setContentView(R.layout.activity_phone_contact_allinda);
        } else {
            setContentView(R.layout.activity_phone_contact);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Tints the toolbar with the shared default button background color.
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        // Created before any view wiring because accountAdapter below is built over this list and
        // the load task adds into these collections later.
        this.accounts = new ArrayList<>();
        this.rawContactsByAccount = new HashMap<>();
        this.groupsByAccount = new HashMap<>();
        this.callLogsByAccount = new HashMap<>();

        this.recentTab = findViewById(R.id.phone_contact_tab_recent);
        this.allContactsTab = findViewById(R.id.phone_contact_tab_all_contacts);
        this.groupTab = findViewById(R.id.phone_contact_tab_group);
        this.pagerIndicator = (ViewPagerLineIndicator) findViewById(R.id.phone_contact_pager_indicator);

        this.pagerAdapter = new ContactPagerAdapter(getSupportFragmentManager());
        this.pager = (ViewPager) findViewById(R.id.phone_contact_pager);
        this.accountIcon = (ImageView) findViewById(R.id.phone_contact_contact_account_icon);
        findViewById(R.id.phone_contact_contact_account_icon_layout);
        this.accountAdapter = new ContactAccountAdapter(this, this.accounts);

        // Three pages with a limit of two keeps all of them attached, so tab switches do not
        // rebuild them and showAccount can find each fragment by tag once the pager has created
        // them.
        this.pager.setOffscreenPageLimit(2);
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.addOnPageChangeListener(this);
        // Opens on the all-contacts page without a scroll animation.
        this.pager.setCurrentItem(1, false);

        this.recentTab.setOnClickListener(this);
        this.allContactsTab.setOnClickListener(this);
        this.groupTab.setOnClickListener(this);
        this.accountIcon.setOnClickListener(this);

        // Without READ_CONTACTS the load waits for onRequestPermissionsResult, which loads on
        // grant and closes the activity on denial; when the permission is already granted the load
        // starts here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, BaseActivity.REQUEST_CODE);
        } else {
            loadContacts();
        }
    }

    /**
     * Runs on the thread pool executor rather than AsyncTask's default serial executor, so it does
     * not wait behind other AsyncTasks in the process.
     */
    protected void loadContacts() {
        new LoadContactsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads device contacts through ReadContactTask and, back on the UI thread, copies the result
     * collections it inherits into the activity's fields.
     */
    private class LoadContactsTask extends ReadContactTask {

        public LoadContactsTask() {
            super(-1);
        }

        /**
         * Adds rather than replaces, so it relies on initToolbar having emptied the collections
         * first; the maps receive the same account keys as contactAccountList, which lets
         * showAccount find each account's lists.
         */
        protected void applyLoadedData() {
            accounts.addAll(contactAccountList);
            rawContactsByAccount.putAll(contactAccountRawContactListMap);
            groupsByAccount.putAll(contactAccountGroupRawContactListMap);
            callLogsByAccount.putAll(contactAccountCallLogListMap);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Order: the loading dialog is closed and the flag lowered first, then the collections
            // are emptied, refilled and pushed into the fragments.
            hideDialog();

            // Application.t stays true from onPreExecute until here, covering the whole background
            // read.
            Application.t = false;

            initToolbar();
            applyLoadedData();
            refreshViews();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here stays up until onPostExecute calls hideDialog.
            showMessageDialog(R.string.contacts_loading, R.string.please_wait);
            Application.t = true;
        }
    }

    protected void refreshViews() {
        // The account picker is hidden with zero or one account, since there is nothing to switch
        // to, and shown with two or more.
        this.accountIcon.setVisibility(this.accounts.size() <= 1 ? View.GONE : View.VISIBLE);
        this.accountAdapter.notifyDataSetChanged();

        // With no accounts nothing is pushed, and the fragments keep whatever they held before.
        if (this.accounts.size() > 0)
            this.showAccount(this.accounts.get(0));
    }

    /**
     * The dialog rows come from accountAdapter, built over the accounts list, and the clicked
     * position is used as an index into that same list.
     */
    protected void showAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(accountAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showAccount(accounts.get(i));
            }
        });
        builder.show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: halfway from the recent page to all contacts reports position 0 with offset
        // 0.5, so the indicator line follows the drag instead of jumping.
        this.pagerIndicator.setScrollPosition(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // The title comes from the selected page's fragment, so it changes with each settled page.
        updateTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Sets the action bar title from the adapter, which falls back to the generic contact string
     * when the page fragment is not found.
     */
    public void updateTitle() {

        // pager is null until onCreate assigns it.
        if (pager == null) return;

        CharSequence title = pagerAdapter.getPageTitle(pager.getCurrentItem());
        getSupportActionBar().setTitle(title);

    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Refreshing the title whenever the menu is prepared keeps it in step with the page;
        // returning true lets the menu be shown.
        updateTitle();
        return true;
    }

    /**
     * Every exit through finish passes here, including a permission denial and a confirmed import.
     */
    @Override
    public void finish() {
        super.finish();

        // When no import pass ended, SET_PERSON is lowered here; after one, AddContactsTask's
        // result handling has already dealt with that flag.
        if (!syncFinished) {
            PersonManager.SET_PERSON = false;
        }
        // Lowered on every finish, so closing during a load or import does not leave the flag
        // raised by the tasks.
        Application.t = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for other request codes are left to the base class.
        if (requestCode == REQUEST_CODE) {
            // only READ_CONTACTS is requested here, so a second result may be missing
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && (grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                loadContacts();
            } else {
                // Closing on denial avoids leaving empty tabs with nothing to load.
                finish();
            }
        }

    }

    /**
     * Pushes the given account's lists into the three page fragments, found by the tags
     * FragmentPagerAdapter gave them; a page not yet created comes back null, fails the instanceof
     * test and is skipped.
     */
    protected void showAccount(ContactAccount account) {
        this.accountIcon.setImageDrawable(account.getIcon());
        Fragment recentFragment = getSupportFragmentManager().findFragmentByTag(this.pagerAdapter.makeFragmentTag(this.pager.getId(), this.pagerAdapter.getItemId(0)));
        Fragment allContactsFragment = getSupportFragmentManager().findFragmentByTag(this.pagerAdapter.makeFragmentTag(this.pager.getId(), this.pagerAdapter.getItemId(1)));
        Fragment groupFragment = getSupportFragmentManager().findFragmentByTag(this.pagerAdapter.makeFragmentTag(this.pager.getId(), this.pagerAdapter.getItemId(2)));

        if (recentFragment instanceof ContactFragment) {
            ArrayList<RawContact> contacts = this.callLogsByAccount.get(account);
            // An empty call log gives the account no list of recent calls.
            if (contacts == null) contacts = new ArrayList<>();
            // Sorting is in place, so the list stored in the map is reordered as well;
            // RawContact's natural order decides the display order.
            Collections.sort(contacts);
            ((ContactFragment) recentFragment).setContacts(contacts);
        }
        if (allContactsFragment instanceof ContactFragment) {
            ArrayList<RawContact> contacts = this.rawContactsByAccount.get(account);
            Collections.sort(contacts);
            ((ContactFragment) allContactsFragment).setContacts(contacts);
        }
        if (groupFragment instanceof ContactGroupFragment) {
            ArrayList<RawContactGroupSet> groups = this.groupsByAccount.get(account);
            // Groups are sorted in place the same way, by RawContactGroupSet's natural order.
            Collections.sort(groups);
            ((ContactGroupFragment) groupFragment).setGroups(groups);
        }
    }

    /**
     * Receives the selection made on a contact page fragment.
     */
    @Override
    public void onContactsSelected(ArrayList<RawContact> contacts) {

        // An empty selection only shows a prompt and starts no task.
        if (contacts.size() == 0) {
            Toast.makeText(PhoneContactActivity.this, R.string.select_contact, Toast.LENGTH_LONG).show();
            return;
        } else {
            // Raised before the import starts; AddContactsTask and its dialogs lower it again on
            // stop, decline or nothing to add, and it stays raised only when the user confirms the
            // import.
            PersonSyncManager.SET_ADD_PERSON = true;
            new AddContactsTask(contacts).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Checks the selected contacts against the local store and against those already queued in
     * this run, counting skips as invalid or existing, then asks the user to confirm before
     * handing the queue to PersonManager. The progress count and the stop flag are shared between
     * the UI-thread dialog and the background loop.
     */
    class AddContactsTask extends AsyncTask<Integer, Integer, Void> {

        ArrayList<RawContact> rawContacts;
        /**
         * Persons to hand over: newly created persons plus stored or queued persons updated with
         * extra group titles; a merged person replaces any queued entry with the same id.
         */
        ArrayList<Person> personsToAdd;
        /**
         * Contacts passed over as duplicates, as empty, or as too long, reported in the summary
         * dialog.
         */
        int existingCount;
        /**
         * Contacts whose hyphen-stripped phone number failed Person.isValidPhoneNumber.
         */
        int invalidCount;

        MaterialDialog.Builder dialogBuilder;
        MaterialDialog progressDialog;
        /**
         * Written by the stop button on the UI thread and read by the background loop at the start
         * of each contact.
         */
        boolean cancelled;
        int progress;
        /**
         * Reset for every contact; it turns true once the incoming contact carries a group title
         * that its stored match lacks, which turns several duplicate skips into group merges.
         */
        boolean groupsChanged = false;

        public AddContactsTask(ArrayList<RawContact> rawContacts) {
            this.personsToAdd = new ArrayList<>();
            this.existingCount = 0;
            this.invalidCount = 0;
            this.dialogBuilder = null;
            this.progressDialog = null;
            this.cancelled = false;
            this.progress = 0;
            this.rawContacts = rawContacts;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialogBuilder = new MaterialDialog.Builder(PhoneContactActivity.this);
            // The dialog cannot be dismissed by back or by an outside touch, so the stop button is
            // the only way to end the run early.
            this.dialogBuilder.cancelable(false);
            this.dialogBuilder.canceledOnTouchOutside(false);
            this.dialogBuilder.title(R.string.contact_syncing);
            this.dialogBuilder.content(R.string.please_wait);
            // A determinate bar whose maximum is the number of selected contacts, with the numbers
            // shown; 40 selected contacts gives a 0 to 40 bar.
            this.dialogBuilder.progress(false, this.rawContacts != null ? this.rawContacts.size() : 0, true);
            this.dialogBuilder.negativeText(R.string.stop);
            // Stopping does not interrupt the contact being processed; the loop sees the flag at
            // its next contact and breaks, and onPostExecute then discards the queue.
            this.dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {

                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    progress = 0;
                    cancelled = true;
                }
            });
            this.progressDialog = this.dialogBuilder.show();
        }

        @Override
        protected Void doInBackground(Integer... voids) {
            ArrayList<RawContact> contactList = this.rawContacts;
            HashMap<String, String> peopleNameMap = new HashMap<String, String>();    //연락처 이름 비교에 사용하는 맵.
            HashMap<String, String> peoplePhoneMap = new HashMap<String, String>();   //연락처 전화번호 비교에 사용하는 맵.
            HashMap<String, String> peopleEmailMap = new HashMap<String, String>();   //연락처 이메일 비교에 사용하는 맵.

            // Raised for the background work and lowered in onPostExecute and in finish.
            Application.t = true;

            this.progress = 0;
            for (RawContact rawContact : contactList) {
                groupsChanged = false;
                if (this.cancelled) {
                    break;
                }
                // Progress is published before the increment, so the first contact publishes 0 and
                // the last publishes size minus one; the final value is set after the loop.
                publishProgress(this.progress);
                this.progress++;

                String name = rawContact.getContactName();
                if (name != null) {
                    name = name.trim();
                }
                String phoneNumber = rawContact.getContactPhoneNumber();
                if (null != phoneNumber) {
                    // Hyphens are removed before validation and every lookup, so "12-34" and
                    // "1234" count as the same number; inner spaces and other separators are kept.
                    phoneNumber = phoneNumber.replace("-", "").trim();
                }
                // A contact with no number skips validation and can still be imported by name or
                // email; a failed number counts as invalid, not as existing.
                if (null != phoneNumber && !phoneNumber.equals("")) {
                    if (!Person.isValidPhoneNumber(phoneNumber)) {
                        log(Log.DEBUG, "체크1:폰 연락처에 등록된 전화번호가 포맷에 맞지 않음. 추가하지 않는다:number:" + phoneNumber);
                        invalidCount++;
                        continue;
                    }
                }
                String email = rawContact.getContactEmail();
                if (null != email) {
                    email = email.trim();
                }
                // Entered when at least one of name, number and email is non-empty after trimming;
                // otherwise the final else counts the contact as existing.
                if (!((name == null || name.equals("")) && (phoneNumber == null || phoneNumber.equals("")) && (email == null
                        || email.equals("")))) {
                    long existingPerson;
                    // For name-only contacts (name is non-empty here, since the outer test rules
                    // out all three being empty) a positive stored count or -1 skips the contact,
                    // and 0 falls through to the check against names queued in this run.
                    if (((phoneNumber == null || phoneNumber.equals("")) && (email == null || email.equals("")))) {
                        existingPerson = Person.checkDupPersonByDisplayName(name);
                        if (existingPerson == -1) {
                            log(Log.DEBUG, "displayName 체크 필요 :" + name);
                            this.existingCount++;
                            continue;
                        } else if (existingPerson > 0) {
                            log(Log.DEBUG, "동일 이름이 이미 로컬에 있음:" + name);
                            this.existingCount++;
                            continue;
                        } else {
                            //(전화번호, 이메일필드는 공백이면서, 이름만 있는 경우)
                            if(peopleNameMap.containsKey(name)) {
                                log(Log.DEBUG, "로컬 디비에 저장되기 전 peopleList 에서 이미 등록예정인 중복된 이름이 있음:" + name);
                                this.existingCount++;
                                continue;
                            }
                        }
                    }
                    // Name plus email without a number gets the same name checks, so a second
                    // contact with the same display name is skipped even when its email differs.
                    if ((name != null && !name.equals("")) && ((phoneNumber == null || phoneNumber.equals("")) && (email != null
                            && !email.equals("")))) {
                        //이하 코드는 이름이 정상이면서 핸드폰번호는 없고, 이메일만 있는 경우
                        existingPerson = Person.checkDupPersonByDisplayName(name);
                        if (existingPerson == -1) {
                            log(Log.DEBUG, "displayName 체크 필요 :" + name);
                            this.existingCount++;
                            continue;
                        } else if (existingPerson > 0) {
                            log(Log.DEBUG, "동일 이름이 이미 로컬에 있음:" + name);
                            this.existingCount++;
                            continue;
                        } else {
                            //(전화번호필드는 공백이며 이름, 이메일필드는 정상적으로 기입되어 있는 경우)
                            if(peopleNameMap.containsKey(name)) {
                                log(Log.DEBUG, "로컬 디비에 저장되기 전 peopleList 에서 이미 등록예정인 중복된 이름이 있음:" + name);
                                this.existingCount++;
                                continue;
                            }
                        }
                    }
                    //------------------------------------기존 연락처와 중복되는지 체크
                    ArrayList<String> newContactGroupList = new ArrayList<String>();
                    RealmList<RawContactGroup> rawContactGroupList = rawContact.getGroupList();
                    if ((rawContactGroupList != null) && (rawContactGroupList.size() > 0)) {
                        for (RawContactGroup newGroup : rawContactGroupList) {    //그룹정보의 태그명만 리스트에 넣어 준다.
                            if ((newGroup.getGroupTitle() != null) && !newGroup.getGroupTitle().trim().equals("")) {
                                newContactGroupList.add(newGroup.getGroupTitle());
                            }
                        }
                    }
                    // Duplicate number handling: a stored match is skipped unless the incoming
                    // contact brings a group title the stored person lacks, a number already
                    // queued in this run is skipped, and otherwise the number as entered is
                    // checked the same way.
                    if ((phoneNumber != null) && !phoneNumber.equals("")) {
                        long contacts = Person.countPersonByPhoneNumber(phoneNumber);
                        if (contacts > 0) {
                            log(Log.DEBUG, "동일한 폰번호를 가진 연락처가 로컬에 이미 있다.number:"+ phoneNumber);
                            if ((rawContactGroupList != null) && (rawContactGroupList.size() > 0)) {    //추가하려는 연락처에 그룹정보가 있을 때
                                Person existingContact = Person.searchPhoneNumber(phoneNumber);
                                if (existingContact != null) {
                                    RawContact existingContactRaw = existingContact.getRawContact();
                                    if (existingContactRaw != null) {
                                        RealmList<RawContactGroup> existingGroupList = existingContactRaw.getGroupList();    //기존 연락처 그룹정보
                                        // Example: stored titles [Family] and incoming [Family,
                                        // Work]; "Work" is missing, so groupsChanged turns true
                                        // and the contact goes on to be merged instead of skipped.
                                        // If either side has no titles, groupsChanged stays false.
                                        if ((newContactGroupList.size() > 0) && (existingGroupList != null) && (existingGroupList.size() > 0)) {
                                            log(Log.DEBUG, "[1]기존 연락처의 그룹정보와 추가하려는 연락처의 그룹정보가 모두 존재한다. 그룹정보가 업데이트된 게 있다면 기존 연락처에 머지해야 한다.");
                                            ArrayList<String> tagList = new ArrayList<String>();
                                            for (RawContactGroup beforeGroup : existingGroupList) {
                                                if ((beforeGroup.getGroupTitle() != null) && !beforeGroup.getGroupTitle().trim().equals("")) {
                                                    tagList.add(beforeGroup.getGroupTitle());
                                                    log(Log.DEBUG, "beforeGroup.getGroupTitle():" + beforeGroup.getGroupTitle());
                                                }
                                            }
                                            for (String afterGroup : newContactGroupList) {    //기존에 없는 그룹정보가 있는지 체크한다.
                                                log(Log.DEBUG, "[" + afterGroup + "]" + "이 기존 그룹 리스트에 포함되어 있는지 체크한다:");
                                                if (!tagList.contains(afterGroup)) {
                                                    this.groupsChanged = true;
                                                    log(Log.DEBUG, "기존 그룹리스트에 없다. 추가해야 한다.");
                                                    break;
                                                }
                                            }
                                        } else {
                                            log(Log.DEBUG, "연락처가 그룹정보가 없다.");
                                        }
                                    }
                                }
                            }
                            // Without a new title the stored duplicate counts as existing and this
                            // contact ends here.
                            if (!this.groupsChanged) {
                                this.existingCount++;
                                continue;
                            }
                        } else if (peoplePhoneMap.containsKey(phoneNumber)) {
                            log(Log.DEBUG, "동일한 전화번호를 가진 연락처가 이미 추가될 목록에 있다. 추가하지 않는다.number:"+ phoneNumber);
                            this.existingCount++;
                            continue;
                        } else {    //원래 형태의 전화번호로도 중복 체크한다.
                            // This lookup passes the number as entered, hyphens included, with the
                            // extra true argument; for "12-34" the first lookup used "1234" and
                            // this one uses "12-34".
                            long rawNumberContacts = Person.countPersonByPhoneNumber(rawContact.getContactPhoneNumber(), true);
                            if (rawNumberContacts > 0) {
                                log(Log.DEBUG, "동일한 폰번호를 가진 연락처가 로컬에 이미 있다.phoneNumber:"+ rawContact.getContactPhoneNumber());
                                if ((rawContactGroupList != null) && (rawContactGroupList.size() > 0)) {    //추가하려는 연락처가 그룹정보가 있을 때 체크한다. 기존 연락처 머지로 업데이트 해야하는지 체크한다.
                                    Person existingContact = Person.searchPhoneNumber(rawContact.getContactPhoneNumber());
                                    if (existingContact != null) {
                                        RawContact existingContactRaw = existingContact.getRawContact();
                                        if (existingContactRaw != null) {
                                            RealmList<RawContactGroup> existingGroupList = existingContactRaw.getGroupList();    //기존 연락처 그룹정보
                                            if ((newContactGroupList.size() > 0) && (existingGroupList != null) && (existingGroupList.size() > 0)) {
                                                log(Log.DEBUG, "[2]기존 연락처의 그룹정보와 추가하려는 연락처의 그룹정보가 모두 존재한다. 그룹정보가 업데이트된 게 있다면 기존 연락처에 머지해야 한다.");
                                                ArrayList<String> tagList = new ArrayList<String>();
                                                for (RawContactGroup beforeGroup : existingGroupList) {
                                                    if ((beforeGroup.getGroupTitle() != null) && !beforeGroup.getGroupTitle().trim().equals("")) {
                                                        tagList.add(beforeGroup.getGroupTitle());
                                                        log(Log.DEBUG, "beforeGroup.getGroupTitle():" + beforeGroup.getGroupTitle());
                                                    }
                                                }
                                                for (String afterGroup : newContactGroupList) {    //기존에 없는 그룹정보가 있는지 체크한다.
                                                    log(Log.DEBUG, "[" + afterGroup + "]" + "이 기존 그룹 리스트에 포함되어 있는지 체크한다:");
                                                    if (!tagList.contains(afterGroup)) {
                                                        this.groupsChanged = true;
                                                        log(Log.DEBUG, "기존 그룹리스트에 없다. 추가해야 한다.");
                                                        break;
                                                    }
                                                }
                                            } else {
                                                log(Log.DEBUG, "연락처가 그룹정보가 없다.");
                                            }
                                        }
                                    }
                                }
                                if (!this.groupsChanged) {
                                    this.existingCount++;
                                    continue;
                                }
                            } else if (peoplePhoneMap.containsKey(rawContact.getContactPhoneNumber())) {
                                log(Log.DEBUG, "동일한 전화번호를 가진 연락처가 이미 추가될 목록에 있다. 추가하지 않는다.phoneNumber:"+ rawContact.getContactPhoneNumber());
                                this.existingCount++;
                                continue;
                            } else {
                                log(Log.DEBUG, "동일한 폰번호를 가진 연락처가 로컬에 없다.phoneNumber:"+ rawContact.getContactPhoneNumber());
                            }
                        }
                    }
                    // Email-keyed check for contacts without a number whose name is empty or the
                    // same as the email: a stored email match, or an email queued earlier in this
                    // run, is skipped as existing.
                    if (!this.groupsChanged && ((name == null || name.equals("")) || name.equals(email))
                            && (phoneNumber == null || phoneNumber.equals("")) && (email != null && !email.equals(""))) {//전화번호가 없고, 이름이 비었거나 이메일과 같으며 이메일이 있을 때 이메일로 중복 체크한다.
                        if (Person.checkDupPersonByEmail(email) > 0) {
                            log(Log.DEBUG, "동일한 이메일을 가진 연락처가 로컬에 이미 있다.");
                            this.existingCount++;
                            continue;
                        } else {
                            log(Log.DEBUG, "동일한 이메일을 가진 연락처가 로컬에 없다. 추가하려는 목록에 이미 있는지 체크한다.");
                            if (peopleEmailMap.containsKey(email)) {
                                log(Log.DEBUG, "동일한 이메일을 가진 연락처가 이미 추가될 목록에 있다. 추가하지 않는다.");
                                this.existingCount++;
                                continue;
                            } else {
                                log(Log.DEBUG, "동일한 이메일을 가진 연락처가 로컬에 없다. 추가해도 된다.");
                            }
                        }
                    }
                    // && binds tighter than ||, so the groupsChanged exemption covers only the
                    // name: a name of 220 or more characters is skipped unless groups changed,
                    // while an email of that length is skipped regardless.
                    if ((!this.groupsChanged && name != null && name.length() >= 220) || (email != null && email.length() >= 220)) {
                        log(Log.DEBUG, "이름이 비정상적으로 사이즈가 길다. 최대사이즈를 220 미만으로 한다.");
                        this.existingCount++;
                        continue;
                    }

                    // A birthday year below 1900 is dropped and the rest of the contact kept; year
                    // 1899 clears the birthday, while 1900 keeps it.
                    RawContactEvent eventDateRaw = rawContact.getBirthday();
                    if (eventDateRaw != null) {
                        if (eventDateRaw.getYear() < 1900) {
                            rawContact.setBirthday(null);
                        }
                    }

                    log(Log.DEBUG, "체크1:중복체크를 통과한 추가할 연락처 : " + rawContact.toString());

                    // Looks for a stored person similar to the contact; a match means no new
                    // person is created, and only a group change turns the match into an update of
                    // that stored person.
                    Person validLocalPerson = PersonManager.getInstance().findSimilarPersonAndMerge(rawContact);
                    if (validLocalPerson != null) {

                        log(Log.DEBUG, "기존 연락처에 이름+번호가 같은 연락처, 이름+이메일이 같은 연락처가 있다. 추가하지 않는다. 머지시키는게 좋지만 일단 중복체크만 하고 건너뛴다.");

                        // Missing titles are added to the stored person's raw contact, reusing the
                        // tag found by name or creating and saving a new one first; the person is
                        // then stamped, marked with setUpdated(true) and queued once.
                        if(this.groupsChanged) {
                            log(Log.DEBUG, "[2]기존 연락처의 그룹정보를 업데이트한다.");
                            if (validLocalPerson.getRawContact() != null) {
                                ArrayList<String> tagList = new ArrayList<String>();
                                for (RawContactGroup beforeGroup : validLocalPerson.getRawContact().getGroupList()) {
                                    if ((beforeGroup.getGroupTitle() != null) && !beforeGroup.getGroupTitle().trim().equals("")) {
                                        tagList.add(beforeGroup.getGroupTitle());
                                        log(Log.DEBUG, "beforeGroup.getGroupTitle():" + beforeGroup.getGroupTitle());
                                    }
                                }
                                ArrayList<String> addedGroupList = new ArrayList<String>();
                                for (String afterGroup : newContactGroupList) {    //추가하려는 연락처에서 기존에 없는 그룹정보가 추가되었다면 기존 연락처에 추가해준다.
                                    log(Log.DEBUG, "[" + afterGroup + "]" + "이 기존 그룹 리스트에 포함되어 있는지 체크한다:");
                                    if (!tagList.contains(afterGroup)) {
                                        log(Log.DEBUG, "신규 그룹정보[" + afterGroup + "]를 기존 연락처의 그룹정보에 추가한다.");
                                        RawContactGroup updateGroup = RawContactGroup.fetchByTagName(afterGroup);
                                        //updateGroup 값이 null 일때 > 기존 그룹리스트에 넣고 싶은 그룹 데이터가 기존 그룹리스트에 없을 때
                                        if(updateGroup == null) {
                                            log(Log.DEBUG, "현재 그룹정보에 없는 신규 그룹이다. 그룹정보[" + afterGroup + "] 자체를 우선 추가하고 realm을 업데이트 한다.");
                                            updateGroup = RawContactGroup.create(null, afterGroup);
                                            RawContactGroup.updateTag(updateGroup);
                                        }
                                        validLocalPerson.getRawContact().addGroup(updateGroup);
                                        addedGroupList.add(afterGroup);
                                    }
                                }
                                validLocalPerson.setUpdatedAt(new Date());
                                log(Log.DEBUG, "personList에 이미 포함되어 있는 person인지 체크한다.[" + validLocalPerson.getContactPhoneNumber() + "]");
                                // A stored person already queued by an earlier contact is not
                                // queued twice, and this skip is not counted.
                                if(personsToAdd.contains(validLocalPerson)) {
                                    log(Log.DEBUG, "이미 personList에 포함되어 있다. 그룹정보가 포함되어 있는지 한번 더 체크한다. 일단은 중복으로 간주하고 추가하지 않는다.");
                                    continue;
                                }
                                validLocalPerson.setUpdated(true);
                                personsToAdd.add(validLocalPerson);
                            }
                            // Merged stored persons leave here without touching existingCount, so
                            // they appear only in the size of personsToAdd.
                            continue;
                        } else {
                            // Same stored person and no new group: counted as an existing
                            // duplicate.
                            this.existingCount++;
                            continue;
                        }
                    } else {
                        // No stored match, so the contact is compared with the persons queued
                        // earlier in this run.
                        Person mergedPerson = PersonManager.getInstance().findSimilarPersonAndMerge(rawContact, this.personsToAdd);
                        if (mergedPerson == null) {
                            // Even with no similar person, a stored person with the same stripped
                            // number keeps the contact out; it is counted as existing only when no
                            // group change was found.
                            if (Person.countPersonByPhoneNumber(phoneNumber) >= 1) {
                                if(!this.groupsChanged) {
                                    log(Log.DEBUG, "[연락처중복]로컬에 한개 있음. 추가하지 않는다.");
                                    this.existingCount++;
                                } else {
                                    //그룹정보가 업데이트되어있다면 기존 연락처에 머지해야 한다.
                                    log(Log.DEBUG, "[1]추가하려는 연락처가 기존에 있지만 그룹정보가 업데이트 되어있어 그룹정보를 기존 연락처에 머지해야 한다.");
                                }
                                continue;
                            } else {
                                // The person is queued only when Person.create yields a non-empty
                                // id; otherwise the contact is dropped without being counted in
                                // either total.
                                Person newPerson = Person.create(rawContact);
                                if (newPerson != null && newPerson.getId() != null && !newPerson.getId().equals("")) {
                                    this.personsToAdd.add(newPerson);
                                    // Keys are recorded only after a successful create, so later
                                    // contacts in this run are checked against people actually
                                    // queued.
                                    if (name != null && !name.equals("")) {
                                        peopleNameMap.put(name, name);
                                    }
                                    if (phoneNumber != null && !phoneNumber.equals("")) {
                                        peoplePhoneMap.put(phoneNumber, phoneNumber);
                                    }
                                    if (email != null && !email.equals("")) {
                                        peopleEmailMap.put(email, email);
                                    }
                                }
                            }
                        } else {
                            log(Log.DEBUG, "[1]personList에 이미 있는 person에 머지시킴.");
                            // The merge of group titles mirrors the stored-person branch above,
                            // and mergedPerson, a new object marked with setUpdated(true), replaces
                            // the queued entry with the same id in personsToAdd.
                            if (this.groupsChanged) {
                                log(Log.DEBUG, "[1]기존 연락처의 그룹정보를 업데이트한다.");
                                if (mergedPerson.getRawContact() != null) {
                                    ArrayList<String> tagList = new ArrayList<String>();
                                    for (RawContactGroup beforeGroup : mergedPerson.getRawContact().getGroupList()) {
                                        if ((beforeGroup.getGroupTitle() != null) && !beforeGroup.getGroupTitle().trim().equals("")) {
                                            tagList.add(beforeGroup.getGroupTitle());
                                            log(Log.DEBUG, "beforeGroup.getGroupTitle():" + beforeGroup.getGroupTitle());
                                        }
                                    }
                                    for (String afterGroup : newContactGroupList) {    //추가하려는 연락처에서 기존에 없는 그룹정보가 추가되었다면 기존 연락처에 추가해준다.
                                        log(Log.DEBUG, "[" + afterGroup + "]" + "이 기존 그룹 리스트에 포함되어 있는지 체크한다:");
                                        if (!tagList.contains(afterGroup)) {
                                            log(Log.DEBUG, "신규 그룹정보[" + afterGroup + "]를 기존 연락처의 그룹정보에 추가한다.");
                                            RawContactGroup updateGroup = RawContactGroup.fetchByTagName(afterGroup);
                                            if(updateGroup == null) {
                                                log(Log.DEBUG, "현재 그룹정보에 없는 신규 그룹이다. 그룹정보[" + afterGroup + "] 자체를 우선 추가하고 realm을 업데이트 한다.");
                                                updateGroup = RawContactGroup.create(null, afterGroup);
                                                RawContactGroup.updateTag(updateGroup);
                                            }
                                            mergedPerson.getRawContact().addGroup(updateGroup);
                                        }
                                    }
                                    mergedPerson.setUpdatedAt(new Date());
                                    mergedPerson.setUpdated(true);
                                    // Walking backwards keeps the indexes valid while removing
                                    // every queued entry with the same id, so after the add one
                                    // entry with that id remains.
                                    for (int i = personsToAdd.size() - 1; i >= 0; i--) {
                                        if (mergedPerson.getId().equals(personsToAdd.get(i).getId())) {
                                            personsToAdd.remove(i);
                                        }
                                    }
                                    personsToAdd.add(mergedPerson);
                                }
                                continue;
                            }
                            // A queued match without new groups counts as existing.
                            this.existingCount++;
                            continue;
                        }
                    }
                } else {
                    // Contacts with no name, number or email count as existing, not as invalid.
                    log(Log.DEBUG, "이름/전화번호/이메일 항목 모두 없음. 추가하지 않는다.");
                    this.existingCount++;
                    continue;
                }
            }

            peopleNameMap.clear();
            peoplePhoneMap.clear();
            peopleEmailMap.clear();
            // Leaves progress equal to the selected count, the dialog's maximum.
            this.progress = (contactList != null) ? contactList.size() : 0;

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Uses the progress field rather than the published values, so the bar shows how far
            // the loop has got when this runs on the UI thread.
            this.progressDialog.setProgress(this.progress);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The background work is over, so the flag raised in doInBackground is lowered.
            Application.t = false;

            // Records that an import pass ended, so finish leaves SET_PERSON to the branches
            // below.
            syncFinished = true;

            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }

            // A stopped run lowers both flags and drops the queue without any summary.
            if (this.cancelled) {
                PersonSyncManager.SET_ADD_PERSON = false;
                PersonManager.SET_PERSON = false;
                return;
            }

            log(Log.DEBUG, "[연락처업로드]###############################################################");
            log(Log.DEBUG, "[연락처업로드]####### 전화번호 포맷 오류로 인해 제외할 연락처 개수 : " + invalidCount + "######");
            log(Log.DEBUG, "[연락처업로드]####### 기존 연락처 중복으로 인해 제외할 연락처 개수 : " + existingCount + "######");
            log(Log.DEBUG, "[연락처업로드]####### 추가할(업데이트포함) 연락처(personList) 개수 : " + personsToAdd.size() + "######");
            log(Log.DEBUG, "[연락처업로드]###############################################################");

            // The per-person log lines are written only when 1 to 49 persons are queued.
            if (personsToAdd != null && personsToAdd.size() > 0 && personsToAdd.size() < 50) {    //연락처 개수가 추가할 연락처가 50개 미만일 때는 추가 로그를 출력한다.
                for (Person globalPerson : personsToAdd) {
                    if (globalPerson != null) {
                        log(Log.DEBUG, "[연락처업로드]person:number:" + globalPerson.getContactPhoneNumber() + "/name:" + globalPerson.getContactName() + "/email:" + globalPerson.getContactEmail());
                    }
                }
            }

            // Three outcomes: with persons queued, the user is asked to confirm and shown the
            // existing, invalid and queued counts; with nothing queued but some skipped, those
            // counts are shown; with nothing counted at all, the plain duplicate notice is shown.
            // The last two lower both flags at once.
            if (this.personsToAdd != null && this.personsToAdd.size() != 0) {
                // Example: 3 existing, 1 invalid and 5 queued fill the template with "3", "1" and
                // "5" in that order.
                String message = String.format(Locale.getDefault(), Application.c().getString(R.string.content_dialog_contact_add),
                        this.existingCount + "", this.invalidCount + "", this.personsToAdd != null ? this.personsToAdd.size() + "" : 0 + "");
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(PhoneContactActivity.this);
                dialogBuilder.title(PhoneContactActivity.this.getString(R.string.title_dialog_contact_add));
                dialogBuilder.content(message);

                dialogBuilder.positiveText(R.string.yes);
                dialogBuilder.negativeText(R.string.no);
                dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Toast choice: some skipped and some queued shows both counts; none
                        // skipped with more than 10 queued shows the background message; none
                        // skipped with 10 or fewer shows no toast.
                        if (existingCount > 0 && personsToAdd != null && personsToAdd.size() > 0) {
                            String message = String.format(Locale.getDefault(), PhoneContactActivity.this.getString(R.string.toast_add_people_background_except_dup), existingCount + "", personsToAdd.size() + "");
                            Toast.makeText(PhoneContactActivity.this, message, Toast.LENGTH_LONG).show();
                        } else if (existingCount > 0 && personsToAdd != null && personsToAdd.size() == 0) {
                            String message = String.format(Locale.getDefault(), PhoneContactActivity.this.getString(R.string.toast_add_people_background_except_dup_no_add));
                            Toast.makeText(PhoneContactActivity.this, message, Toast.LENGTH_LONG).show();
                        } else if (existingCount == 0 && personsToAdd != null && personsToAdd.size() > 10) {
                            Toast.makeText(PhoneContactActivity.this, PhoneContactActivity.this.getString(R.string.toast_add_people_background), Toast.LENGTH_LONG)
                                    .show();
                        }

                        // The queue, including updated stored persons, is handed over and the
                        // activity closes; SET_ADD_PERSON stays raised, and syncFinished keeps
                        // finish from lowering SET_PERSON.
                        PersonManager.getInstance().setPersonList(personsToAdd);

                        finish();
                    }
                });
                dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Declining keeps the activity open and lowers both flags; the queue is
                        // not handed over.
                        PersonSyncManager.SET_ADD_PERSON = false;
                        PersonManager.SET_PERSON = false;
                    }
                });
                dialogBuilder.show();
            } else if ((invalidCount > 0 || existingCount > 0)) {
                String message = String.format(Locale.getDefault(), Application.c().getString(R.string.content_dialog_contact_add_dup2), "" + existingCount,
                        "" + invalidCount);
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(PhoneContactActivity.this);
                dialogBuilder.title(PhoneContactActivity.this.getString(R.string.title_dialog_contact_add));
                dialogBuilder.content(message);

                dialogBuilder.positiveText(R.string.ok);
                dialogBuilder.show();
                PersonSyncManager.SET_ADD_PERSON = false;
                PersonManager.SET_PERSON = false;
            } else {
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(PhoneContactActivity.this);
                dialogBuilder.title(PhoneContactActivity.this.getString(R.string.title_dialog_contact_add));
                dialogBuilder.content(R.string.content_dialog_contact_add_dup);
                dialogBuilder.positiveText(R.string.ok);
                dialogBuilder.show();
                PersonSyncManager.SET_ADD_PERSON = false;
                PersonManager.SET_PERSON = false;
            }

        }
    }

    /**
     * The tabs move the pager with animation, the account icon opens the account picker, and other
     * views do nothing here.
     */
    @Override
    public void onClick(View view) {
        if (view == this.recentTab) {
            this.pager.setCurrentItem(0, true);
        } else if (view == this.allContactsTab) {
            this.pager.setCurrentItem(1, true);
        } else if (view == this.groupTab) {
            this.pager.setCurrentItem(2, true);
        } else if (view == this.accountIcon) {
            this.showAccountDialog();
        }
    }

    /**
     * Three fixed pages: recent, all contacts with an index bar, and groups; FragmentPagerAdapter
     * keeps each created fragment under a tag built from the pager id and getItemId.
     */
    public class ContactPagerAdapter extends FragmentPagerAdapter {

        public ContactPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * Finds the fragment for position by its tag and asks it for its title, with the case
         * chosen by the pager's current page; when the fragment is missing or of another type, the
         * generic contact string is returned.
         */
        @Override
        public CharSequence getPageTitle(int position) {

            int page = pager.getCurrentItem();
            Fragment fragment;

            switch (page) {
                case 0:
                case 1:
                    fragment = getSupportFragmentManager().findFragmentByTag(this.makeFragmentTag(pager.getId(), getItemId(position)));
                    if (fragment instanceof ContactFragment)
                        return ((ContactFragment) fragment).getTitle(PhoneContactActivity.this);
                    break;
                case 2:
                    fragment = getSupportFragmentManager().findFragmentByTag(this.makeFragmentTag(pager.getId(), getItemId(position)));
                    if (fragment instanceof ContactGroupFragment)
                        return ((ContactGroupFragment) fragment).getTitle(PhoneContactActivity.this);
                    break;


            }

            return getString(R.string.contact);

        }

        /**
         * Builds the same "android:switcher:viewId:itemId" tag FragmentPagerAdapter gives its
         * fragments, so findFragmentByTag returns the page instances it created; item 2 in a pager
         * with id 5 gives "android:switcher:5:2".
         */
        public String makeFragmentTag(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls this only when no fragment with the page's tag exists
            // yet; page 1 differs from page 0 only by its index bar.
            switch (position) {
                case 0:
                    return new ContactFragment();
                case 1:
                    ContactFragment f = new ContactFragment();
                    f.setShowIndexBar(true);
                    return f;
                case 2:
                    return new ContactGroupFragment();
            }

            // Positions outside 0 to 2 give null; getCount keeps the pager inside that range.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so tags stay stable and showAccount can find page n through
            // getItemId(n).
            return (long) position;
        }

    }

}
