/*
 * Exercises the More tab of MainActivity. Before each test, setUp stores tab index 3 as the last
 * tab so the activity opens on it, then takes the MoreFragment's recycler list. The tap helper
 * finds a row by item type, scrolls to it, and forces a measure and layout so its view holder
 * exists. It then clicks the row and returns the activity it started, if any. The tests use it to
 * check which screen each row opens and that the board rows load their pages in the web view. They
 * also check the introduction dialog a free plan gets, and that the referral dialog accepts an
 * inviter's code once and refuses one's own.
 */
package io.android.textory.app.activity.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.kickOff.KickOffSteps;
import io.android.textory.app.activity.etc.WebViewNoMenuActivity;
import io.android.textory.app.activity.settings.AccountGradePasscordActivity;
import io.android.textory.app.activity.settings.AccountInfoActivity;
import io.android.textory.app.activity.settings.HiddenActivity;
import io.android.textory.app.activity.settings.SettingCallPopupActivity;
import io.android.textory.app.activity.settings.SettingContactManageActivity;
import io.android.textory.app.activity.settings.SettingMessageManageActivity;
import io.android.textory.app.activity.settings.SettingScheduleActivity;
import io.android.textory.app.activity.settings.StoryDisplayItemSettingActivity;
import io.android.textory.app.activity.settings.UserActivity;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.util2.CommonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void openMoreTab() {
        TestEnv.freshProcess();
        // Stored before the activity is built, so the activity opens on the fourth tab.
        CommonUtils.setLastTabView(3);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Passes when a MoreFragment exists; the first check is a quicker form of the second,
        // since findMore also finds a fragment in first place.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof MoreFragment
                || findMore() != null);
        list = findMore().getView().findViewById(R.id.main_info_recycler_view);
    }

    /**
     * Linear search of the activity's current fragments; null when no MoreFragment was added.
     */
    private MoreFragment findMore() {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoreFragment) return (MoreFragment) f;
        }
        return null;
    }

    /** Taps the row of the given type, as laid out on screen, and returns the screen it opened. */
    private Intent tap(int type) {
        // Rows are matched by item type, not position, and the first row with that type is used.
        MyInfoAdapter adapter = (MyInfoAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getType() == type) {
                // After scrolling, an explicit 480 by 800 measure and layout is needed; without
                // that pass, findViewHolderForAdapterPosition returns no holder for a row that was
                // off screen.
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                assertTrue(holder.itemView.performClick());
                // Null when the click started nothing, as for rows that open a dialog; each call
                // also consumes the started intent it returns.
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // Reached only when no row in the adapter has the type.
        throw new AssertionError("no row of type " + type);
    }

    private void assertOpens(int type, Class<?> screen) {
        Intent next = tap(type);
        assertNotNull("row " + type + " opened nothing", next);
        // Only the target component's class name is compared; extras and flags are not checked.
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** Each settings row opens its screen. */
    @Test
    public void rowsOpenTheirScreens() {
        // Row types as the adapter numbers them, each paired with the screen its row must start.
        assertOpens(0, UserActivity.class);
        assertOpens(82, AccountInfoActivity.class);
        assertOpens(83, AccountGradePasscordActivity.class);
        assertOpens(23, SettingContactManageActivity.class);
        assertOpens(24, SettingCallPopupActivity.class);
        assertOpens(25, SettingMessageManageActivity.class);
        assertOpens(40, SettingScheduleActivity.class);
        assertOpens(81, StoryDisplayItemSettingActivity.class);
        assertOpens(42, HiddenActivity.class);
    }

    /** Notice, help, FAQ and Q&A open the board pages in the plain web view. */
    @Test
    public void boardRowsOpenTheirPagesInTheWebView() {
        // Parallel arrays: the row of types[i] must load a page whose URL ends in paths[i].
        int[] types = {27, 8, 29, 28};
        String[] paths = {"/notice", "/usage", "/faq", "/qna"};
        for (int i = 0; i < types.length; i++) {
            Intent next = tap(types[i]);
            assertEquals(WebViewNoMenuActivity.class.getName(), next.getComponent().getClassName());
            // The web view screen is built from the tapped row's intent, so that intent decides
            // which URL is loaded.
            WebViewNoMenuActivity page = Robolectric.buildActivity(WebViewNoMenuActivity.class, next).setup().get();
            WebView web = findWebView(page.getWindow().getDecorView());
            String url = shadowOf(web).getLastLoadedUrl();
            // The URL must use the loopback address, with any port, and end in the board path.
            assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith(paths[i]));
        }
    }

    /** The auto-message row stays closed to a free plan: an introduction dialog instead of the screen. */
    @Test
    public void callbackRowRefusesFreePlan() {
        // A new account is signed up first, and the test expects it to be on the free plan.
        signUp();
        // No screen is started; the dialog may appear after an asynchronous step, hence the wait.
        assertNull(tap(74));
        assertTrue(TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.content_dialog_callback_introduction), dialog.getContentView().getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Signs up with a unique address built from System.nanoTime, waits for the success callback
     * and returns the new account's host code, which the referral test enters as a code. The error
     * callback throws, which fails the test.
     */
    private static String signUp() {
        // One-element array so the lambda can record the account.
        final io.android.textory.model.account.TextoryAccount[] done = new io.android.textory.model.account.TextoryAccount[1];
        TextoryAccountManager.getInstance().signUpEmail(RuntimeEnvironment.getApplication(), "more" + System.nanoTime() + "@example.com",
                "Jun", "secret123", account -> done[0] = account, error -> { throw new AssertionError(error); });
        assertTrue(TestEnv.waitFor(() -> done[0] != null));
        return TextoryAccountManager.getInstance().fetchAccount().getHostcode();
    }

    private void enterReferralCode(String code) {
        // The referral row opens a dialog rather than a screen, so tap must return null; the code
        // is typed in and confirmed with the positive button.
        assertNull(tap(7));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(code);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** A referral code links the account to its inviter, once; one's own code is refused. */
    @Test
    public void referralCodeIsAcceptedOnceAndOwnCodeRefused() {
        // After two sign-ups the current account is the second one, so ownCode is that account's
        // own code and must be refused.
        String inviterCode = signUp();
        String ownCode = signUp();
        enterReferralCode(ownCode);
        assertTrue(TestEnv.waitFor(() -> "this is your own code".equals(ShadowToast.getTextOfLatestToast())));

        // The code is entered in lower case, so acceptance shows the match ignores case.
        enterReferralCode(inviterCode.toLowerCase());
        String success = activity.getString(R.string.success_register_referral_code);
        assertTrue(TestEnv.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast())));
        // The stored account's invited field becomes the inviter's code in its original case.
        assertTrue(TestEnv.waitFor(() -> inviterCode.equals(TextoryAccountManager.getInstance().fetchAccount().getInvited())));

        // After a code is registered, the row opens no screen and a toast says a code is already
        // registered.
        assertNull(tap(7));
        assertEquals(activity.getString(R.string.registered_referral_code), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search of the view tree; returns the first WebView found, or null.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
