/*
 * Static helpers behind the person list and detail screens: tagging, deleting, exporting to a CSV
 * file or the device contacts, importing from the device contacts, calling, messaging and marking
 * favorites. Most helpers take an optional ISelector and clear its selection once the action
 * starts. An action that needs a runtime permission it lacks stores itself in mMethod and mParams
 * and asks for the permission, so the host screen must pass its permission result to
 * onRequestPermissionsResult, which replays the stored call through reflection. Deletes and
 * favorites mark the person and hand it to PersonManager; deletes then also start
 * PersonSyncManager.schedule(). Bulk deletes run in AsyncTasks with a progress dialog the user can
 * stop.
 */
package io.android.textory.model.person;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;


import io.android.textory.R;
import io.android.textory.app.activity.person.PersonActivity;
import io.android.textory.app.activity.person.PersonEditActivity;
import io.android.textory.app.activity.story.StoryActivity;
import io.android.textory.app.activity.story.WriteActivity;
import io.android.textory.app.activity.tag.TagActivity;
import io.android.textory.app.activity.tag.TagEditDialog;
import io.android.textory.app.activity.tag.TagEditDialog2;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.CsvExporter;
import io.android.textory.util2.DeviceUtils;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.NetworkUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.account.UserRole;
import io.android.textory.model.account.UserRoleManager;
import io.android.textory.model.contact.ContactReader;
import io.android.textory.model.contact.ContactWriter;
import io.android.textory.model.contact.ExportOptions;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.contact.RawContactPhone;
import io.android.textory.model.implement.ISelector;
import io.android.textory.model.schedule.Schedule;
import io.android.textory.model.story.Story;
import io.realm.Realm;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Silences warnings about ignored return values, such as the result of File.mkdir() in
 * exportToCSV.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class PersonControls {

    private static final String TAG = "PersonControls";

    /**
     * Each request code goes to requestPermissions and is matched again in
     * onRequestPermissionsResult, so the four values must stay distinct from each other.
     */
    public static final int REQ_CODE_PERMISSION_CALL_PHONE = 109;
    public static final int REQ_CODE_PERMISSION_READ_CONTACTS = 156;
    public static final int REQ_CODE_PERMISSION_WRITE_CONTACTS = 0x13;
    public static final int REQ_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE = 167;

    // Method and arguments to invoke again once the requested permission is granted
    private static Method mMethod = null;
    /**
     * A single shared slot holds the pending action. A second request made before the first result
     * arrives overwrites it, and then only the newer action can be replayed.
     */
    private static Object[] mParams = null;

    /**
     * Wraps the one person in a list, so the single-person branch of the list overload picks
     * TagEditDialog2.
     */
    public static void addTag(Context context, Person person, ISelector<Person> mSelector) {
        ArrayList<Person> personList = new ArrayList<>();
        personList.add(person);
        addTag(context, personList, mSelector);
    }

    /**
     * A list of exactly one person opens TagEditDialog2, while zero or several open TagEditDialog.
     * Both get a copy of the list, so the caller's list is not handed to the dialog.
     */
    public static void addTag(Context context, ArrayList<Person> interlocutorList, ISelector<Person> mSelector) {
        TagEditDialog dialog = null;
        if (interlocutorList != null && interlocutorList.size() == 1) {
            dialog = new TagEditDialog2(context, (List<Person>) new ArrayList<>(interlocutorList));
        } else {
            dialog = new TagEditDialog(context, new ArrayList<>(interlocutorList));
        }
        // The selection is cleared right after the dialog opens, without waiting for the user to
        // finish editing tags.
        dialog.showDialog();
        unSelectAll(mSelector);
    }

    /**
     * Returns true when nothing more is needed: no phone numbers, no matching device contact, or
     * exactly one match already merged. Returns false when several contacts match and the user
     * must pick one, which importFromContact does with a list dialog.
     */
    public static boolean backgroundImportFromContact(final Context context, final Person person) {
        // Without a phone number ContactReader has nothing to match on, so the lookup is skipped.
        if (person.getRawContact().getPhoneList().size() == 0) {
            log(Log.DEBUG, "전화번호가 없습니다.");
            return true;
        }

        ArrayList<RawContact> contactList = ContactReader.readContact(person);
        if (contactList.size() == 0) {
            log(Log.DEBUG, "연락처가 없습니다.");
            return true;
        }

        // Merges only when there is no doubt about which contact to use. Two or more candidates
        // are left for the interactive path.
        if (contactList.size() == 1) {
            merge(person, contactList.get(0));
            return true;
        } else {
            log(Log.DEBUG, "연락처 선택이 필요합니다.");
            return false;
        }
    }

    /**
     * Asks for confirmation, then runs DeletePeopleTask on the thread pool. The task works on the
     * Person objects it is given.
     */
    public static void deletePeople(final Context context, final List<Person> personList, final ISelector<Person> mSelector, final Object caller) {
        MaterialDialog.Builder dialogbuilder = new MaterialDialog.Builder(context);

        // The longer message is used only when at least 200 people are passed and the count
        // differs from the selector's selection. For example, 250 people with 240 selected shows
        // the "max" text with 250 filled into both placeholders. A null selector always gets the
        // plain message.
        if (personList != null && mSelector != null && personList.size() >= 200 && personList.size() != mSelector.getSelectedList().size()) {
            dialogbuilder.title(R.string.remove_people);
            dialogbuilder.content(String.format(Locale.getDefault(), context.getString(R.string.are_you_want_to_remove_the_selected_contacts_max), ""+ personList.size(), ""+ personList.size()));
            dialogbuilder.positiveText(R.string.yes);
            dialogbuilder.negativeText(R.string.no);
            dialogbuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // executeOnExecutor with THREAD_POOL_EXECUTOR lets this delete run alongside
                    // other AsyncTasks instead of queueing behind them on the serial executor.
                    new DeletePeopleTask(personList, caller, mSelector).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        } else {
            dialogbuilder.title(R.string.remove_people);
            dialogbuilder.content(R.string.are_you_want_to_remove_the_selected_contacts);
            dialogbuilder.positiveText(R.string.yes);
            dialogbuilder.negativeText(R.string.no);
            dialogbuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    new DeletePeopleTask(personList, caller, mSelector).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }

        dialogbuilder.show();
    }

    /**
     * Marks each given person as deleted on a background thread and updates a stoppable progress
     * dialog on the UI thread. It then saves the batch through PersonManager and schedules a sync.
     */
    private static class DeletePeopleTask extends AsyncTask<Integer, Integer, Void> {

        List<Person> mPersonList = null;
        Object mCaller = null;
        ISelector<Person> mSelectable = null;

        MaterialDialog.Builder dialogbuilder = null;
        MaterialDialog dialog = null;

        /**
         * Set by the dialog's stop button on the UI thread and read by the loop in doInBackground,
         * which stops before the next person.
         */
        boolean canceld = false;
        /**
         * Counts persons handled so far. onProgressUpdate reads this field, not the published
         * value, and the stop button resets it to 0.
         */
        int currentIndex = 0;

        public DeletePeopleTask(List<Person> personList) {
            mPersonList = personList;
        }

        public DeletePeopleTask(List<Person> personList, Object caller, ISelector<Person> selectable) {
            this(personList);

            setCaller(caller);
            setSelectable(selectable);
        }

        @Override
        protected Void doInBackground(Integer... params) {

            List<Person> interlocutorList = new ArrayList<>();

            // Stopping ends the loop, but the persons already marked are still saved and synced
            // below.
            for (Person interlocutor : mPersonList) {
                if (canceld) {
                    break;
                }

                try {
                    // If any step throws, that person is left out of the saved batch and the
                    // progress count is not advanced.
                    MessageUtils.removeContactCounts(interlocutor.getRawContact());
                    interlocutor.setDeleted(true);
                    interlocutorList.add(interlocutor);
                    publishProgress(++currentIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The batch saved here holds only the persons marked without error and before any
            // stop.
            PersonManager.getInstance().setPersonList(interlocutorList);
            Log.d(TAG, "deletePeopleAtStoryList CALL & PersonSyncManager.getInstance().schedule() CALL");
            PersonSyncManager.getInstance().schedule();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (dialog != null) {
                dialog.dismiss();
            }

            // A stopped task shows no toast, does no refresh and leaves the selection as it is.
            if (canceld) {
                return;
            }

            // The toast reports the size of the requested list, not how many persons were actually
            // marked. A caller that is neither a Fragment nor an Activity gets no toast.
            String msg = "";
            if (mCaller instanceof Fragment) {
                msg = String.format(Locale.getDefault(), ((Fragment) mCaller).getString(R.string.contact_delete_complete), ""+ mPersonList.size());
                Toast.makeText(((Fragment) mCaller).getActivity(), msg, Toast.LENGTH_LONG).show();
            } else if (mCaller instanceof Activity) {
                msg = String.format(Locale.getDefault(), ((Activity) mCaller).getString(R.string.contact_delete_complete), ""+ mPersonList.size());
                Toast.makeText((Activity) mCaller, msg, Toast.LENGTH_LONG).show();
            }

            // Only a TagActivity caller gets refreshed. The delay grows with the batch size, and
            // the checks are not exclusive, so several refreshes may be queued. For 160 persons
            // the calls are refresh(5000), refresh(10000) and refresh(15000).
            if (mCaller != null && mCaller instanceof Activity && mCaller instanceof TagActivity) {
                try {
                    if (mPersonList.size() <= 50) {
                        ((TagActivity) mCaller).refresh(3000L);
                    } else {
                        ((TagActivity) mCaller).refresh(5000L);
                    }

                    if (mPersonList.size() >= 100) {
                        ((TagActivity) mCaller).refresh(10000L);
                    }

                    if (mPersonList.size() >= 150) {
                        ((TagActivity) mCaller).refresh(15000L);
                    }

                    if (mPersonList.size() >= 200) {
                        ((TagActivity) mCaller).refresh(20000L);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The selection is cleared only after a delete that was not stopped.
            unSelectAll(mSelectable);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Resets the flag so that a task object never starts out already stopped.
            canceld = false;

            // A progress dialog with a stop button is built only for a Fragment or Activity
            // caller. Any other caller runs with no dialog and cannot be stopped.
            if (mCaller != null && mCaller instanceof Fragment) {
                dialogbuilder = new MaterialDialog.Builder(((Fragment) mCaller).getActivity());
                dialogbuilder.cancelable(false);
                dialogbuilder.canceledOnTouchOutside(false);
                dialogbuilder.title(R.string.contact_deleting);
                dialogbuilder.content(R.string.please_wait);
                // The progress bar runs from 0 to the list size, so each published step moves it
                // by one person. A null list gives a maximum of 0.
                dialogbuilder.progress(false, mPersonList != null ? mPersonList.size() : 0, true);
                dialogbuilder.negativeText(R.string.stop);
                dialogbuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // This only asks the loop to stop. Work already done is not undone.
                        canceld = true;
                        currentIndex = 0;
                    }
                });
                dialog = dialogbuilder.show();
            } else if (mCaller != null && mCaller instanceof Activity) {
                dialogbuilder = new MaterialDialog.Builder((Activity) mCaller);
                dialogbuilder.cancelable(false);
                dialogbuilder.canceledOnTouchOutside(false);
                dialogbuilder.title(R.string.contact_deleting);
                dialogbuilder.content(R.string.please_wait);
                dialogbuilder.progress(false, mPersonList != null ? mPersonList.size() : 0, true);
                dialogbuilder.negativeText(R.string.stop);
                dialogbuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        canceld = true;
                        currentIndex = 0;
                    }
                });
                dialog = dialogbuilder.show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            if (dialog != null) {
                // Uses the task's own counter, so a stop that resets it to 0 moves the bar back to
                // 0.
                dialog.setProgress(currentIndex);
            }
        }

        public void setCaller(Object mCaller) {
            this.mCaller = mCaller;
        }

        public void setSelectable(ISelector<Person> mSelectable) {
            this.mSelectable = mSelectable;
        }
    }

    /**
     * Same confirmation flow as deletePeople, but it runs DeletePeopleCopyFromRealmTask, which
     * keeps only ids and fetches each person again on the worker thread.
     */
    public static void deletePeopleCopyFromRealm(final Context context, final List<Person> personList, final ISelector<Person> mSelector, final Object caller) {
        MaterialDialog.Builder dialogbuilder = new MaterialDialog.Builder(context);

        if (personList != null && mSelector != null && personList.size() >= 200 && personList.size() != mSelector.getSelectedList().size()) {
            dialogbuilder.title(R.string.remove_people);
            dialogbuilder.content(String.format(Locale.getDefault(), context.getString(R.string.are_you_want_to_remove_the_selected_contacts_max), ""+ personList.size(), ""+ personList.size()));
            dialogbuilder.positiveText(R.string.yes);
            dialogbuilder.negativeText(R.string.no);
            dialogbuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    new DeletePeopleCopyFromRealmTask(personList, caller, mSelector).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        } else {
            dialogbuilder.title(R.string.remove_people);
            dialogbuilder.content(R.string.are_you_want_to_remove_the_selected_contacts);
            dialogbuilder.positiveText(R.string.yes);
            dialogbuilder.negativeText(R.string.no);
            dialogbuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    new DeletePeopleCopyFromRealmTask(personList, caller, mSelector).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }

        dialogbuilder.show();
    }
    
    /**
     * Same delete flow as DeletePeopleTask, but it holds only ids. Realm objects cannot be used on
     * a thread other than the one that loaded them, so each person is fetched again by primary key
     * in doInBackground.
     */
    private static class DeletePeopleCopyFromRealmTask extends AsyncTask<Integer, Integer, Void> {

        ArrayList<String> mIdList = null;
        Object mCaller = null;
        ISelector<Person> mSelectable = null;

        MaterialDialog.Builder dialogbuilder = null;
        MaterialDialog dialog = null;

        boolean canceld = false;
        int currentIndex = 0;

        /**
         * Reads the ids on the calling thread, where the given Person objects are valid. The list
         * must not be null.
         */
        public DeletePeopleCopyFromRealmTask(List<Person> personList) {

            mIdList = new ArrayList<>();
            mIdList.clear();
            for (Person person : personList) {
                mIdList.add(person.getId());
            }
        }

        public DeletePeopleCopyFromRealmTask(List<Person> personList, Object caller, ISelector<Person> selectable) {
            this(personList);

            setCaller(caller);
            setSelectable(selectable);
        }
        
        @Override
        protected Void doInBackground(Integer... params) {
            List<Person> personList = new ArrayList<>();
            // Keeps a Realm instance for this worker thread open for the whole loop and closes it
            // in the finally block.
            Realm mRealm = Realm.getInstance(RealmUtils.personConfig);
            try {
                for (int index = 0, size = mIdList.size(); index < size; index++) {
                    if (canceld) {
                        break;
                    }

                    // An id that no longer resolves is skipped silently and does not advance the
                    // progress count.
                    Person item = Person.fetchByPrimaryKey(mIdList.get(index));
                    if (item != null) {
                        MessageUtils.removeContactCounts(item.getRawContact());
                        item.setDeleted(true);
                        personList.add(item);
                        publishProgress(++currentIndex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block saves whatever was collected, even after an exception or a
                // stop, and closes the Realm last.
                PersonManager.getInstance().setPersonList(personList);
                log(Log.DEBUG, "deletePeopleAtPeopleList CALL & PersonSyncManager.getInstance().schedule() CALL");
                PersonSyncManager.getInstance().schedule();
                mRealm.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (dialog != null) {
                dialog.dismiss();
            }

            if (canceld) {
                return;
            }

            String msg = "";
            if (mCaller instanceof Fragment) {
                // As in DeletePeopleTask, the count shown is the number of ids requested, not the
                // number of persons actually deleted.
                msg = String.format(Locale.getDefault(), ((Fragment) mCaller).getString(R.string.contact_delete_complete), ""+ mIdList.size());
                Toast.makeText(((Fragment) mCaller).getActivity(), msg, Toast.LENGTH_LONG).show();
            } else if (mCaller instanceof Activity) {
                msg = String.format(Locale.getDefault(), ((Activity) mCaller).getString(R.string.contact_delete_complete), ""+ mIdList.size());
                Toast.makeText((Activity) mCaller, msg, Toast.LENGTH_LONG).show();
            }

            // Uses the same size thresholds as DeletePeopleTask. For 120 ids the calls are
            // refresh(5000) and then refresh(10000).
            if (mCaller != null && mCaller instanceof Activity && mCaller instanceof TagActivity) {
                try {
                    if (mIdList.size() <= 50) {
                        ((TagActivity) mCaller).refresh(3000L);
                    } else {
                        ((TagActivity) mCaller).refresh(5000L);
                    }

                    if (mIdList.size() >= 100) {
                        ((TagActivity) mCaller).refresh(10000L);
                    }

                    if (mIdList.size() >= 150) {
                        ((TagActivity) mCaller).refresh(15000L);
                    }

                    if (mIdList.size() >= 200) {
                        ((TagActivity) mCaller).refresh(20000L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            unSelectAll(mSelectable);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            canceld = false;

            if (mCaller != null && mCaller instanceof Fragment) {
                dialogbuilder = new MaterialDialog.Builder(((Fragment) mCaller).getActivity());
                dialogbuilder.cancelable(false);
                dialogbuilder.canceledOnTouchOutside(false);
                dialogbuilder.title(R.string.contact_deleting);
                dialogbuilder.content(R.string.please_wait);
                dialogbuilder.progress(false, mIdList != null ? mIdList.size() : 0, true);
                dialogbuilder.negativeText(R.string.stop);
                dialogbuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        canceld = true;
                        currentIndex = 0;
                    }
                });
                dialog = dialogbuilder.show();
            } else if (mCaller != null && mCaller instanceof Activity) {
                dialogbuilder = new MaterialDialog.Builder((Activity) mCaller);
                dialogbuilder.cancelable(false);
                dialogbuilder.canceledOnTouchOutside(false);
                dialogbuilder.title(R.string.contact_deleting);
                dialogbuilder.content(R.string.please_wait);
                dialogbuilder.progress(false, mIdList != null ? mIdList.size() : 0, true);
                dialogbuilder.negativeText(R.string.stop);
                dialogbuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        canceld = true;
                        currentIndex = 0;
                    }
                });
                dialog = dialogbuilder.show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            if (dialog != null) {
                dialog.setProgress(currentIndex);
            }
        }

        public void setCaller(Object caller) {
            mCaller = caller;
        }

        public void setSelectable(ISelector<Person> selectable) {
            mSelectable = selectable;
        }
    }

    /**
     * Deletes one person after confirmation. If both auto-login settings are on, it returns
     * silently without showing any dialog.
     */
    public static void deletePerson(final Context context, final Person person, final ISelector<Person> mSelector) {
        if (CommonUtils.isAutoLoginSetting2() && CommonUtils.isAutoLoginSetting1()) {
            log(Log.DEBUG, "자동 동기화 PAUSE 상태 : ");
            return;
        }

        MaterialDialog.Builder dialogbuilder = new MaterialDialog.Builder(context);
        dialogbuilder.title(R.string.remove_people);
        dialogbuilder.content(R.string.are_you_want_to_remove_the_selected_contacts);
        dialogbuilder.positiveText(R.string.yes);
        dialogbuilder.negativeText(R.string.no);
        dialogbuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                // The person may have been removed from Realm while the dialog was open, and
                // reading an invalid object would throw, so the click does nothing in that case.
                if (!person.isValid()) {
                    return;
                }

                MessageUtils.removeContactCounts(person.getRawContact());
                try {
                    person.setDeleted(true);
                    PersonManager.getInstance().setPerson(person);
                    unSelectAll(mSelector);
                    // When offline, the related schedules and stories are removed locally right
                    // away and the server sync is left for later. When online, a sync is scheduled
                    // instead.
                    if (NetworkUtils.isNoNetwork()) {

                        log(Log.DEBUG, "네트워크 OFF 상태:연락처 삭제처리는 네트워크 연결된 이후에 처리:" +
                                "목록에서만 삭제되도록 처리해야한다.스토리 모두 삭제처리한다. 단 서버 동기화는 나중에 함.");
                        log(Log.DEBUG, "나중에 네트워크 연결 이후 서버 동기화 과정에서 conflict 발생하는지 반드시 체크해야 한다.");
                        // A one-element list, because Story.personDeleted takes a list.
                        ArrayList<Person> personList = new ArrayList<>(Arrays.asList(person));
                        for (Person item : personList) {
                            Schedule.deleteBirthDaySchedule(item);
                            Schedule.deleteAnniversarySchedule(item);
                        }
                        Story.personDeleted(personList);

                    } else {
                        PersonSyncManager.getInstance().schedule();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialogbuilder.show();
    }

    /**
     * Deletes one person by marking an unmanaged copy, so no Realm write transaction is needed
     * here. The sync is always scheduled and there is no offline branch.
     */
    public static void deletePersonCopyFromRealm(final Context context, final Person person, final ISelector<Person> mSelector) {
        MaterialDialog.Builder dialogbuilder = new MaterialDialog.Builder(context);
        dialogbuilder.title(R.string.remove_people);
        dialogbuilder.content(R.string.are_you_want_to_remove_the_selected_contacts);
        dialogbuilder.positiveText(R.string.yes);
        dialogbuilder.negativeText(R.string.no);
        dialogbuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                if (!person.isValid()) {
                    return;
                }

                MessageUtils.removeContactCounts(person.getRawContact());
                // This Realm instance exists only to make the copy and is closed in the finally
                // block.
                Realm realm = Realm.getInstance(RealmUtils.personConfig);
                
                try {
                    // copyFromRealm returns a detached in-memory copy. It can be changed outside a
                    // write transaction and still be used after realm.close(), and
                    // PersonManager.setPerson then saves it.
                    Person result = realm.copyFromRealm(person);
                    result.setDeleted(true);
                    PersonManager.getInstance().setPerson(result);
                    unSelectAll(mSelector);
                    PersonSyncManager.getInstance().schedule();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    realm.close();
                }
            }
        });
        dialogbuilder.show();
    }

    /**
     * Opens the detail screen by id and clears the selection.
     */
    public static void detail(final Context context, final Person person, ISelector<Person> mSelector) {
        PersonActivity.start(context, person.getId());
        unSelectAll(mSelector);
    }

    public static void editInfo(final Context context, final Person person, ISelector<Person> mSelector) {
        // The context is cast to Activity, so this must be called with an Activity context.
        PersonEditActivity.start((Activity) context, person.getId());
        unSelectAll(mSelector);
    }

    /**
     * Exports the current selection. The list is cloned first, so the export keeps its persons
     * after unSelectAll clears the selection.
     */
    public static void exportToCSV(final Context context, ISelector<Person> mSelector, Object caller) {
        exportToCSV(context, (ArrayList<Person>) mSelector.getSelectedList().clone(), caller, mSelector);
        mSelector.unSelectAll();
    }

    /**
     * Without the storage permission it either shows a toast (no caller) or stores this call and
     * requests the permission. With the permission it writes a CSV file on a new thread while a
     * stoppable progress dialog is shown.
     */
    public static void exportToCSV(final Context context, final ArrayList<Person> interlocutorList, Object caller, final ISelector<Person> mSelector) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (caller == null) {
                Toast.makeText(context, R.string.permission_denied, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The lookup signature must match this method's parameter list exactly;
                    // otherwise getMethod throws and nothing is stored for replay.
                    mMethod = PersonControls.class.getMethod("exportToCSV", Context.class, ArrayList.class, Object.class, ISelector.class);
                    mParams = new Object[] {context, interlocutorList, caller, mSelector};

                    // Only a Fragment or Activity can ask for the permission. Any other non-null
                    // caller stores the call, but no request is ever made.
                    if (caller instanceof Fragment) {
                        ((Fragment) caller).requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE);
                    } else if (caller instanceof Activity) {
                        ActivityCompat.requestPermissions((Activity) caller, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 폴더 체크
            String dirPath = Environment.getExternalStorageDirectory().toString() + "/"+ context.getString(R.string.app_name);
            // Creates the app folder at the root of external storage if it is missing. mkdir
            // creates only the last level.
            if (!new File(dirPath).exists()) {
                new File(dirPath).mkdir();
            }

            // The current time in milliseconds makes each export file name unique, for example
            // contact_1500000000000.csv.
            final String filePath = Environment.getExternalStorageDirectory().toString() + "/"+ context.getString(R.string.app_name) +"/contact_"+ System.currentTimeMillis() +".csv";
            Toast.makeText(context, String.format(Locale.getDefault(), context.getString(R.string.contact_export_path_message), filePath), Toast.LENGTH_LONG).show();

            MaterialDialog.Builder dialogbuilder = new MaterialDialog.Builder(context);
            dialogbuilder.cancelable(false);
            dialogbuilder.canceledOnTouchOutside(false);
            dialogbuilder.title(R.string.contact_export);
            dialogbuilder.content(String.format(Locale.getDefault(), context.getString(R.string.contact_export_path_message), filePath));
            // Progress runs from 0 to the number of persons exported.
            dialogbuilder.progress(false, interlocutorList.size(), true);
            dialogbuilder.negativeText(R.string.stop);

            final MaterialDialog dialog = dialogbuilder.show();
            // done() closes the dialog and clears the selection, while onProgress() moves the bar
            // to getCurrent(). Both skip the dialog work if the dialog is already closed.
            final ExportOptions options = new ExportOptions(interlocutorList.size()) {

                @Override
                public void done() {
                    super.done();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        if (mSelector != null) {
                            mSelector.unSelectAll();
                        }
                    }
                }

                @Override
                public void onProgress() {
                    super.onProgress();
                    if (dialog.isShowing()) {
                        dialog.setProgress(getCurrent());
                    }
                }
            };

            // The file is written off the UI thread. CsvExporter gets the options object, through
            // which it reports progress and checks for cancellation.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    CsvExporter.export(context, interlocutorList, filePath, options);
                }
            }.start();

            // Closing the dialog in any way, including the stop button, calls requestCancel() on
            // the running export.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    options.requestCancel();
                }
            });
        }
    }

    /**
     * Exports the current selection to the device contacts. It clones the list before clearing the
     * selection, as exportToCSV does.
     */
    public static void exportToContact(final Context context, ISelector<Person> mSelector, Object caller) {
        exportToContact(context, (ArrayList<Person>) mSelector.getSelectedList().clone(), caller, mSelector);
        mSelector.unSelectAll();
    }

    /**
     * Uses the same permission and replay pattern as exportToCSV, but checks WRITE_CONTACTS and
     * adds the persons through ContactWriter.
     */
    public static void exportToContact(final Context context, final ArrayList<Person> personList, Object caller, final ISelector<Person> mSelector) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (caller == null) {
                Toast.makeText(context, R.string.permission_denied, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    mMethod = PersonControls.class.getMethod("exportToContact", Context.class, ArrayList.class, Object.class, ISelector.class);
                    mParams = new Object[] {context, personList, caller, mSelector};

                    if (caller instanceof Fragment) {
                        ((Fragment) caller).requestPermissions(new String[] {Manifest.permission.WRITE_CONTACTS}, REQ_CODE_PERMISSION_WRITE_CONTACTS);
                    } else if (caller instanceof Activity) {
                        ActivityCompat.requestPermissions((Activity) caller, new String[] {Manifest.permission.WRITE_CONTACTS}, REQ_CODE_PERMISSION_WRITE_CONTACTS);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        } else {
            MaterialDialog.Builder dialogbuilder = new MaterialDialog.Builder(context);
            dialogbuilder.cancelable(false);
            dialogbuilder.canceledOnTouchOutside(false);
            dialogbuilder.title(R.string.contact_export);
            // The dialog has no content text, only the progress bar, which goes up to the number
            // of persons.
            dialogbuilder.progress(false, personList.size(), true);
            dialogbuilder.negativeText(R.string.stop);

            final MaterialDialog dialog = dialogbuilder.show();
            final ExportOptions options = new ExportOptions(personList.size()) {

                @Override
                public void done() {
                    super.done();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        if (mSelector != null) {
                            mSelector.unSelectAll();
                        }
                    }
                }

                @Override
                public void onProgress() {
                    super.onProgress();
                    if (dialog.isShowing()) {
                        dialog.setProgress(getCurrent());
                    }
                }
            };

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Runs on its own thread. Closing the dialog cancels it through the dismiss
                    // listener below.
                    ContactWriter.addContactList(context, personList, options);
                }
            }.start();

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    options.requestCancel();
                }
            });
        }
    }

    /**
     * Matches the person's phone numbers against the device contacts. No number or no match shows
     * a toast, one match is merged at once, and several matches open a list for the user to pick
     * from.
     */
    public static void importFromContact(final Context context, final Person person, ISelector<Person> mSelector, Object caller) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (caller == null) {
                Toast.makeText(context, R.string.permission_denied, Toast.LENGTH_SHORT).show();
            } else {

                try {
                    // Stores this method with the same parameter order it is declared with
                    // (Context, Person, ISelector, Object). Replay passes mParams in exactly that
                    // order.
                    mMethod = PersonControls.class.getMethod("importFromContact", Context.class, Person.class, ISelector.class, Object.class);
                    mParams = new Object[] {context, person, mSelector, caller};

                    if (caller instanceof Fragment) {
                        ((Fragment) caller).requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, REQ_CODE_PERMISSION_READ_CONTACTS);
                    } else if (caller instanceof Activity) {
                        ActivityCompat.requestPermissions((Activity) caller, new String[] {Manifest.permission.READ_CONTACTS}, REQ_CODE_PERMISSION_READ_CONTACTS);
                    }
                } catch (NoSuchMethodException e) {
                    // If the reflective lookup fails, the permission is still requested, but
                    // nothing is stored to replay. The user must then start the import again after
                    // granting.
                    e.printStackTrace();

                    if (caller instanceof Fragment) {
                        ((Fragment) caller).requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, REQ_CODE_PERMISSION_READ_CONTACTS);
                    } else if (caller instanceof Activity) {
                        ActivityCompat.requestPermissions((Activity) caller, new String[] {Manifest.permission.READ_CONTACTS}, REQ_CODE_PERMISSION_READ_CONTACTS);
                    }
                }
            }
        } else {
            // This toast text is hard-coded here and not taken from a string resource.
            String msg = "";
            if (person.getRawContact().getPhoneList().size() == 0) {
                msg = "전화번호가 없습니다.";
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            } else {
                final ArrayList<RawContact> rawContactList = ContactReader.readContact(person);
                if (rawContactList.size() == 0) {
                    msg = "연락처가 없습니다.";
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } else if (rawContactList.size() == 1) {
                    merge(person, rawContactList.get(0));
                } else {
                    // One entry is added per matching contact. Each label shows the contact's name
                    // and its first phone number in the form "name(number)".
                    int countOfPhone = rawContactList.size();
                    String[] items = new String[countOfPhone];
                    for (int index = 0; index < countOfPhone; index++) {
                        // Reads index 0 of each contact's phone list, so each contact returned by
                        // ContactReader is expected to have at least one phone number.
                        items[index] = String.format(Locale.getDefault(), "%s(%s)", rawContactList.get(index).getDisplayName(), rawContactList.get(index).getPhoneList().get(0).getNumber());
                    }

                    MaterialDialog.Builder dialogbuilder = new MaterialDialog.Builder(context);
                    dialogbuilder.title("연락처를 선택해주세요");
                    dialogbuilder.items(items);
                    dialogbuilder.itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            // The index in the list matches the index in rawContactList, so the
                            // chosen row is merged.
                            merge(person, rawContactList.get(which));
                        }
                    });
                    dialogbuilder.show();
                }
            }

            // Called on mSelector directly, not through the null-safe unSelectAll, so this path
            // needs a non-null selector.
            mSelector.unSelectAll();
        }
    }

    /**
     * Returns true only when READ_CONTACTS is already granted. Otherwise it behaves like
     * importFromContact's request path and returns false. The replay it stores is
     * importFromContact, not this check.
     */
    public static boolean importFromContactPermissionCheck(final Context context, final Person person, ISelector<Person> mSelector, Object caller) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (caller == null) {
                Toast.makeText(context, R.string.permission_denied, Toast.LENGTH_SHORT).show();
            } else {

                try {
                    mMethod = PersonControls.class.getMethod("importFromContact", Context.class, Person.class, ISelector.class, Object.class);
                    mParams = new Object[] {context, person, mSelector, caller};

                    if (caller instanceof Fragment) {
                        ((Fragment) caller).requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, REQ_CODE_PERMISSION_READ_CONTACTS);
                    } else if (caller instanceof Activity) {
                        ActivityCompat.requestPermissions((Activity) caller, new String[] {Manifest.permission.READ_CONTACTS}, REQ_CODE_PERMISSION_READ_CONTACTS);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();

                    if (caller instanceof Fragment) {
                        ((Fragment) caller).requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, REQ_CODE_PERMISSION_READ_CONTACTS);
                    } else if (caller instanceof Activity) {
                        ActivityCompat.requestPermissions((Activity) caller, new String[] {Manifest.permission.READ_CONTACTS}, REQ_CODE_PERMISSION_READ_CONTACTS);
                    }
                }
            }
            // False here means the permission was missing, whether or not a request was made.
            return false;
        }
        return true;
    }

    /**
     * No phone number shows a toast and returns false. One number is called directly. Several
     * numbers open a chooser. True means a call or a chooser was started; the result of the inner
     * call is ignored.
     */
    public static boolean makeCall(final Context context, final Person person, final ISelector<Person> mSelector, final Object caller) {
        List<RawContactPhone> phoneList = person.getRawContact().getPhoneList();
        if (phoneList.size() == 0) {
            Toast.makeText(context, R.string.phone_number_no_exist, Toast.LENGTH_LONG).show();
            return false;
        } else if (person.getRawContact().getPhoneList().size() == 1) {
            makeCall(context, person.getRawContact().getPhoneList().get(0).getNumber(), mSelector, caller);
        } else {
            final List<String> phoneArrList = new ArrayList<>();
            for (RawContactPhone phone : phoneList) {
                phoneArrList.add(phone.getNumber());
            }

            MaterialDialog.Builder dialogbuilder = new MaterialDialog.Builder(context);
            dialogbuilder.title(R.string.make_call);
            dialogbuilder.items(phoneArrList);
            dialogbuilder.itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                    // The chosen row's text is the phone number itself, because the items are the
                    // raw numbers.
                    makeCall(context, text.toString(), mSelector, caller);
                }
            });
            dialogbuilder.show();
        }
        return true;
    }

    /**
     * If calling is restricted and the call permission is not both declared and enabled, it only
     * opens the dialer with the number. Otherwise it places the call directly, which needs
     * CALL_PHONE.
     */
    public static boolean makeCall(Context context, String phoneNumberRaw, ISelector<Person> mSelector, Object caller) {
        // onRequestPermissionsResult uses this same condition to decide which request codes it
        // will replay.
        if ((PreferenceHelper.isCallRestricted() && (!PreferenceHelper.isCallPermissionDeclared() || !PreferenceHelper.isCallPermissionEnabled()))) {
            DeviceUtils.dialNumber(context, phoneNumberRaw);
            return true;
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                if (caller == null) {
                    Toast.makeText(context, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    try {
                        // Stores the String overload so that the replay calls the number directly
                        // instead of showing the chooser again.
                        mMethod = PersonControls.class.getMethod("makeCall", Context.class, String.class, ISelector.class, Object.class);
                        mParams = new Object[] {context, phoneNumberRaw, mSelector, caller};

                        if (caller instanceof Fragment) {
                            ((Fragment) caller).requestPermissions(new String[] {Manifest.permission.CALL_PHONE}, REQ_CODE_PERMISSION_CALL_PHONE);
                        } else if (caller instanceof Activity) {
                            ActivityCompat.requestPermissions((Activity) caller, new String[] {Manifest.permission.CALL_PHONE}, REQ_CODE_PERMISSION_CALL_PHONE);
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
                // The selection is cleared even while the permission request is still pending, so
                // a replayed call runs with a selection that is already empty.
                unSelectAll(mSelector);
                return false;
            }

            // ACTION_CALL places the call without showing the dialer. It is reached only after
            // CALL_PHONE has been checked above.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneNumberRaw));
            // Needed when the context is not an Activity, because starting an activity from such a
            // context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            unSelectAll(mSelector);
            return true;
        }
    }

    /**
     * Merges a phone contact into an existing person, and only when the person has a non-empty
     * personId (a person not yet on the server has none). Each step has its own try, so a failure
     * in one still lets the later steps and the save run.
     */
    public static void merge(Person person, RawContact rawContact) {
        // A null person or an empty personId means nothing is merged or saved.
        if (person != null && !TextUtils.isEmpty(person.getPersonId())) {

            try {
                // Each of the person's tags whose title is not already among the contact's groups
                // is copied onto the contact, so the merge does not lose existing tags.
                if (person.getRawContact() != null && person.getRawContact().getGroupList() != null && person.getRawContact().getGroupList().size() > 0) {
                    log(Log.DEBUG, "머지하기 전에 기존 태그정보에 이미 있는 정보들을 머지한다.");
                    for(RawContactGroup group : person.getRawContact().getGroupList()){
                        boolean isExist = false;
                        for (RawContactGroup rawGroup : rawContact.getGroupList()) {
                            if (rawGroup.getGroupTitle().equals(group.getGroupTitle())) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            log(Log.DEBUG, "addGroup:"+ group.getGroupTitle());
                            rawContact.addGroup(group);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Removes dashes from the contact's main number before the merge. For example,
                // "12-34-56" becomes "123456".
                if (rawContact != null && rawContact.getMasterPhone() != null) {
                    String phone = rawContact.getMasterPhone().getNumber();
                    if (phone != null && !phone.equals("") && phone.contains("-")) {
                        phone = phone.replace("-", "");
                        rawContact.getMasterPhone().setNumber(phone);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A memo already stored on the person, other than blank, replaces the contact's
                // memo, so the phone contact never overwrites it.
                if (person.getRawContact() != null && person.getRawContact().getAbout() != null && !person.getRawContact().getAbout().trim().equals("")) {
                    log(Log.DEBUG, "기존 메모가 있는 경우, 휴대폰 연락처 메모로 덮어쓰지 않게 한다.");
                    rawContact.setAbout(person.getRawContact().getAbout());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The merged result from PersonManager is saved with setPerson, even if any of the
            // steps above failed.
            Person result = PersonManager.getInstance().mergeRawContact(person, rawContact);
            PersonManager.getInstance().setPerson(result);
        }
    }

    /**
     * Replays the call stored in mMethod/mParams when the matching permission is granted. It
     * returns true only after a successful replay, which tells the host that the result was
     * handled.
     */
    public static boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // With nothing stored there is nothing to replay, so the method returns false without
        // looking at the request code.
        if (mMethod != null && mParams != null) {
            // In restricted-call mode makeCall only dials and never asks for CALL_PHONE. For that
            // reason CALL_PHONE is not among the codes accepted in this branch, and a CALL_PHONE
            // result here leaves the stored call in place.
            if (PreferenceHelper.isCallRestricted() && (!PreferenceHelper.isCallPermissionDeclared() || !PreferenceHelper.isCallPermissionEnabled())) {
                if (requestCode == REQ_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE || requestCode == REQ_CODE_PERMISSION_READ_CONTACTS || requestCode == REQ_CODE_PERMISSION_WRITE_CONTACTS) {
                    // Only the first entry is checked, because each request in this class asks for
                    // exactly one permission.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            // The methods stored are static, so the target passed to invoke is
                            // ignored. The replayed method checks the permission again and now
                            // continues past it.
                            mMethod.invoke(PersonControls.class, mParams);
                            return true;
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                    // Cleared only after a denial or a failed invoke. A successful replay returns
                    // above and leaves the stored call in place.
                    mMethod = null;
                    mParams = null;
                }
            } else {
                // In normal mode all four request codes can trigger a replay.
                if (requestCode == REQ_CODE_PERMISSION_CALL_PHONE || requestCode == REQ_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE || requestCode == REQ_CODE_PERMISSION_READ_CONTACTS || requestCode == REQ_CODE_PERMISSION_WRITE_CONTACTS) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            mMethod.invoke(PersonControls.class, mParams);
                            return true;
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                    mMethod = null;
                    mParams = null;
                }
            }
        }
        return false;
    }

    public static void removeTag(Context context, List<String> interlocutorList, String tagType, ISelector<Person> mSelector) {
    }

    /**
     * Opens the story screen for one person in mode 1. writeNote does the same with mode 2.
     */
    public static void sendSMS(Context context, Person person, ISelector<Person> mSelector) {
        StoryActivity.launch(context, person.getId(), 1, false, true, "");
        unSelectAll(mSelector);
    }

    /**
     * Starts writing one message to several persons. It returns false when a message limit blocks
     * the send or the user role still has to be fetched, and true when the write screen was
     * opened.
     */
    public static boolean sendSMS(final Context context, final List<Person> personList, ISelector<Person> mSelector) {
        // The limit applies only when a general or role-based message limit is set. Otherwise any
        // number of persons is allowed.
        if (PreferenceHelper.hasMessageLimit() || PreferenceHelper.hasRoleMessageLimit()) {
            // A value of -1 (the default) means no per-send limit has been stored yet.
            int onetimeNum = PreferenceHelper.getIntPref("message_limit_onetime_num", -1);
            log(Log.DEBUG, "onetimeNum:"+ onetimeNum);

            if (onetimeNum == -1) {
                /* 권한을 가져온적이 없어서 다시 조회한다. */
                log(Log.DEBUG, "권한설정이 안되어 있어서 다시 조회한다.");
                // Reads the saved user role. If it is missing or needs a sync, the role is fetched
                // in the background; the callback only logs the result and does not send.
                final UserRole role = new UserRole(PreferenceHelper.getSavedJson2("key_user_role_object"));
                // If the role exists and needs no sync while the limit is still -1, the code falls
                // through and sends with no count check.
                if (!role.isExist() || UserRoleManager.getInstance().needToSync()) {
                    UserRoleManager.getInstance().updateUserRole(new ResultCallback() {
                        @Override
                        public Void call() {
                            log(Log.DEBUG, new UserRole(PreferenceHelper.getSavedJson2("key_user_role_object")).toString());
                            int onetimeNum = PreferenceHelper.getIntPref("message_limit_onetime_num", 0);
                            log(Log.DEBUG, personList.size() <= onetimeNum ? onetimeNum +" 명까지는 동시에 메세지 전송이 가능합니다." : "동시 발송 최대 연락처 개수 제한에 걸려 메세지 발송이 안됩니다.");
                            return null;
                        }
                    });
                    // The caller gets false and the user must try again after the role has been
                    // fetched.
                    return false;
                }
            } else {
                // For example, with a limit of 20 and 25 selected persons, a toast shows 20 and
                // nothing is sent.
                if (personList.size() > onetimeNum) {
                    Toast.makeText(context, String.format(context.getString(R.string.select_people_limit), onetimeNum), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        // The write screen gets ids rather than Person objects.
        ArrayList<String> personIdList = new ArrayList<>();
        for (Person person : personList) {
            personIdList.add(person.getId());
        }
        // The context is cast to Activity, so the caller must pass an Activity.
        WriteActivity.start((Activity) context, personIdList, 1, 0, null, null, null);
        unSelectAll(mSelector);
        return true;
    }

    /**
     * Fetches the person again by primary key, then sets the favorite flag and the update time,
     * and saves through PersonManager. It always returns true, and any error is only printed.
     */
    public static boolean setFavorite(Context context, Person person, boolean isFavorite, ISelector<Person> mSelector) {
        if (person.isValid()) {
            try {
                try {
                    // Works on the fetched object rather than the one passed in.
                    Person result = Person.fetchByPrimaryKey(person.getPrimaryKey());
                    result.setFavorite(isFavorite);
                    result.setUpdatedAt(new Date());
                    PersonManager.getInstance().setPerson(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                throw e;
            }
        }
        
        return true;
    }
    
    /**
     * Same as setFavorite, but it changes an unmanaged copy made with copyFromRealm, so no write
     * transaction is needed here. It always returns true.
     */
    public static boolean setFavoriteCopyFromRealm(Context context, Person person, boolean isFavorite, ISelector<Person> mSelector) {
        if (person.isValid()) {
            Realm realm = Realm.getInstance(RealmUtils.personConfig);
            
            try {
                // The copy stays usable after realm.close() in the finally block, so it can still
                // be saved.
                Person result = realm.copyFromRealm(person);
                result.setFavorite(isFavorite);
                result.setUpdatedAt(new Date());
                PersonManager.getInstance().setPerson(result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                realm.close();
            }
        }
        
        return true;
    }

    /**
     * Null-safe helper, so that actions started without a selector can still call it.
     */
    private static void unSelectAll(ISelector<Person> mSelector) {
        if (mSelector != null) {
            mSelector.unSelectAll();
        }
    }

    /**
     * Opens the story screen for the person in mode 2, then clears the selection.
     */
    public static void writeNote(Context context, Person person, ISelector<Person> mSelector) {
        StoryActivity.launch(context, person.getId(), 2, false, true, "");
        unSelectAll(mSelector);
    }

    // Only messages of ERROR priority or higher are written
    static void log(int priority, String message) {
        // Every call in this class passes Log.DEBUG, which is below Log.ERROR, so none of these
        // messages is printed. The VERBOSE check never changes the outcome, because ERROR is
        // already higher than VERBOSE.
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, TAG, message);
        }
    }
}
