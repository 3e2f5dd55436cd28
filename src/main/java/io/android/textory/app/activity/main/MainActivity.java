/*
 * Hosts the four main tabs in one container: each tab's fragment is added the first time it is
 * shown and afterwards only hidden and shown, so a tab keeps its state while another is on screen.
 * onCreate builds the tab cells, registers itself as the tab listener and selects the tab index
 * last stored through CommonUtils, and showTab stores every new index back. The toolbar title is
 * recomputed by refreshTitle after each switch and whenever a tab calls the LogListener callbacks
 * onAction or onSelected. Each onResume checks the stored account's password expiry and keeps at
 * most one expiry dialog on screen.
 */
package io.android.textory.app.activity.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Date;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.util2.CommonUtils;

/**
 * The main screen: four tabs (people, stories, schedule, more) under the toolbar, whose title is
 * the selected tab's title. The selected tab is kept through CommonUtils. An expired password is
 * asked to be changed here.
 */
public class MainActivity extends BaseActivity implements ListenerFragment.LogListener, TabLayout.OnTabSelectedListener {

    private static final String TAG = "MainActivity";
    /**
     * The four arrays are parallel and indexed by tab position: TAB_TAGS[i] is the tag used to
     * find tab i's fragment again, TAB_TITLES[i] and TAB_ICONS[i] are its label and icon, and
     * createTab(i) must build the matching fragment, so a new tab needs an entry in all four
     * places.
     */
    private static final String[] TAB_TAGS = {"people", "story", "schedule", "more"};
    private static final int[] TAB_TITLES = {R.string.main_tab_people, R.string.main_tab_story, R.string.main_tab_schedule, R.string.main_tab_more};
    private static final int[] TAB_ICONS = {R.drawable.ic_main_tab_people, R.drawable.ic_main_tab_story, R.drawable.ic_main_tab_schedule, R.drawable.ic_main_tab_more};

    private TabLayout tabLayout;
    /**
     * -1 means no tab has been shown yet; refreshTitle does nothing until showTab sets it, and
     * onCreate compares against it to avoid showing the same tab twice.
     */
    private int currentTab = -1;
    /**
     * Kept so onResume does not stack a second dialog on one still showing, and so onDestroy can
     * dismiss it before the window goes away.
     */
    private AlertDialog passwordDialog;

    static void log(int level, String message) {
        Log.println(level, TAG, message);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // A context that is not an Activity has no task of its own, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start from it; from an Activity the screen joins the caller's
        // task.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the main screen as the only screen of a new task. */
    public static void startNewTask(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK; every activity already in the
        // target task is finished before this one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setMainActivityStatus("CREATE");
        setContentView(R.layout.activity_main);

        tabLayout = (TabLayout) findViewById(R.id.main_tab_layout);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < TAB_TAGS.length; i++) {
            // Inflated with the TabLayout as parent for its layout params but not attached, since
            // addTab attaches the cell through the tab's custom view.
            View cell = inflater.inflate(R.layout.cell_main_tab, tabLayout, false);
            ((ImageView) cell.findViewById(R.id.main_tab_icon)).setImageResource(TAB_ICONS[i]);
            ((TextView) cell.findViewById(R.id.main_tab_icon_text)).setText(TAB_TITLES[i]);
            cell.findViewById(R.id.main_tab_noti_image_1).setVisibility(View.GONE);
            cell.findViewById(R.id.main_tab_noti_text_1).setVisibility(View.GONE);
            // false keeps addTab from selecting any tab, so the first tab is not chosen before the
            // stored one is selected below.
            tabLayout.addTab(tabLayout.newTab().setCustomView(cell), false);
        }
        // Added after the tabs are built, so building them triggers no callbacks; select() below
        // then reaches onTabSelected, which calls showTab.
        tabLayout.addOnTabSelectedListener(this);

        int tab = CommonUtils.getLastTabView();
        // A stored index outside 0..3, for example -1 or 7, falls back to the people tab at 0.
        if (tab < 0 || tab >= TAB_TAGS.length) tab = 0;
        TabLayout.Tab selected = tabLayout.getTabAt(tab);
        if (selected != null) selected.select();
        // Covers any path where select() did not reach showTab, such as a null tab, so the content
        // area is never left empty.
        if (currentTab != tab) showTab(tab);
    }

    /**
     * Only called when no fragment with the tab's tag exists yet; any index above 2 yields the
     * more tab.
     */
    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new MainPeopleFragment();
            case 1:
                return new MainStoryFragment();
            case 2:
                return new MainScheduleFragment();
            default:
                return new MoreFragment();
        }
    }

    /** Shows the tab's fragment (created on first use) and hides the others. */
    private void showTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            // Fragments are looked up by tag, so after the activity is recreated the fragments
            // restored by the fragment manager are reused rather than added a second time.
            Fragment fragment = fm.findFragmentByTag(TAB_TAGS[i]);
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.main_content, createTab(i), TAB_TAGS[i]);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // Applies the transaction synchronously, so refreshTitle below already finds a newly added
        // fragment by its tag; it also does not throw after the state has been saved, at the cost
        // of this change possibly not being restored.
        transaction.commitNowAllowingStateLoss();
        currentTab = index;
        // Persisted on every switch so the next onCreate reopens the same tab;
        // invalidateOptionsMenu lets the menu of the now visible fragment replace the previous
        // one.
        CommonUtils.setLastTabView(index);
        invalidateOptionsMenu();
        refreshTitle();
    }

    /** The toolbar title is the selected tab's own title. */
    private void refreshTitle() {
        // A tab's own title wins when it is an attached ListenerFragment returning non-null;
        // otherwise the static label is used, so a people tab holding 12 people shows its label
        // followed by " (12)".
        if (currentTab < 0) return;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[currentTab]);
        String title = null;
        if (fragment instanceof ListenerFragment && fragment.isAdded()) {
            title = ((ListenerFragment) fragment).getTitle();
        }
        setTitle(title != null ? title : getString(TAB_TITLES[currentTab]));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The check keeps a tab that is already shown from being rebuilt and stored again.
        if (tab.getPosition() != currentTab) showTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    // ---- LogListener
    @Override
    public void log(int level, Object... args) {
        // The arguments are joined as one bracketed list, e.g. log(Log.INFO, "a", 3) writes "[a,
        // 3]" under the tag MainActivity.
        log(level, Arrays.toString(args));
    }

    /** A tab's content changed what its title shows (for example the month of the schedule). */
    @Override
    public void onAction(int action) {
        // The action code is ignored; any action in a tab may change the title it reports, so the
        // title is read again.
        refreshTitle();
    }

    @Override
    public void onSelected(int item) {
        refreshTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtils.setMainActivityStatus("RESUME");
        // Checked on every resume, not only at creation, so an expiry that passes while the app is
        // in the background is caught when the user returns.
        checkPasswordExpired();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonUtils.setMainActivityStatus("PAUSE");
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the dialog does not outlive the activity's window.
        if (passwordDialog != null && passwordDialog.isShowing()) passwordDialog.dismiss();
        CommonUtils.setMainActivityStatus("DESTROY");
        super.onDestroy();
    }

    /**
     * When the account's password has expired, asks for a new one: "change" sends it, "later"
     * moves the expiry on (see PasswordChangeDialogListener).
     */
    private void checkPasswordExpired() {
        // Returns early when a dialog is already up, when no account is stored, when the account
        // has no expiry date, or when the expiry is still in the future; an expiry exactly equal
        // to now counts as expired.
        if (passwordDialog != null && passwordDialog.isShowing()) return;
        TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
        if (account == null) return;
        Date expire = account.getTsExpirePasswd();
        if (expire == null || expire.after(new Date())) return;
        log(Log.DEBUG, "password expired at " + expire);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_password_change, null, false);
        EditText current = (EditText) view.findViewById(R.id.password_change_current);
        EditText newPassword = (EditText) view.findViewById(R.id.password_change_new);
        EditText confirm = (EditText) view.findViewById(R.id.password_change_confirm);
        // Both buttons get null listeners and the dialog cannot be cancelled by back or an outside
        // tap; AlertDialog's buttons only exist once it is shown, so their handling is attached
        // through the OnShowListener below, which receives the three input fields.
        passwordDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.title_password_expired)
                .setMessage(R.string.message_password_expired)
                .setView(view)
                .setPositiveButton(R.string.change, null)
                .setNegativeButton(R.string.later, null)
                .setCancelable(false)
                .create();
        passwordDialog.setOnShowListener(new PasswordChangeDialogListener(this, current, newPassword, confirm));
        passwordDialog.show();
    }
}
