/*
 * Drives the guide's last page from two entry points: LoginActivity's launch flow and the
 * standalone GuideActivity. Both tests go through touchLastPage, where the touch's x coordinate
 * picks the left or the right action. Each test then checks where the app goes next and when the
 * skip_guide preference gets written.
 */
package io.android.textory.app.activity.kickOff;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.main.MainActivity;
import io.android.textory.util2.PreferenceHelper;

import static io.android.textory.TestEnv.freshProcess;
import static io.android.textory.app.activity.kickOff.KickOffSteps.page;
import static io.android.textory.app.activity.kickOff.KickOffSteps.started;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The user guide inside the login flow and on its own (GuideActivity). */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    /** Touches the last guide page at its bottom edge: left part "don't show again", right part "close". */
    private static void touchLastPage(Fragment guide, boolean right) {
        ViewPager pager = (ViewPager) guide.getView().findViewById(R.id.guide_view_pager);
        // Jumps straight to index 2 with no animation (false), so that page's fragment exists at
        // once and can be looked up on the next line.
        pager.setCurrentItem(2, false);
        // The tag follows the support FragmentPagerAdapter's "android:switcher:<pager
        // id>:<position>" naming, which is how the child fragment for position 2 is found.
        Fragment last = guide.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.guide_view_pager + ":2");
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN is built. x 1 hits the left edge, x 100000 lies past any right edge,
        // and y 100000 lands at the bottom; the test relies on this down event alone to trigger
        // the action.
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, right ? 100000 : 1, 100000, 0);
        last.getView().findViewById(R.id.welcome_image).dispatchTouchEvent(touch);
    }

    @Test
    public void dontShowAgainClosesGuideForGood() {
        freshProcess();
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        page(activity, "guide");
        touchLastPage(activity.getSupportFragmentManager().findFragmentByTag("guide"), false);
        page(activity, "kickOff");
        assertTrue(PreferenceHelper.getBooleanPref("skip_guide", false));

        final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        page(again, "kickOff");
        // A second launch, with no new freshProcess(), reads the flag and never adds the guide
        // fragment.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("guide"));
    }

    @Test
    public void guideScreenClosesIntoMainScreen() {
        freshProcess();
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity activity = controller.get();
        // The guide fragment may arrive after setup(), so the test polls for it instead of looking
        // once.
        assertTrue(TestEnv.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("guide") != null));
        touchLastPage(activity.getSupportFragmentManager().findFragmentByTag("guide"), true);
        assertTrue(activity.isFinishing());
        assertNotNull(started(MainActivity.class));
        // Closing with the right part finishes the screen and starts MainActivity without writing
        // the flag yet. The flag only appears after pause, stop and destroy run, which ties the
        // write to teardown.
        assertFalse(PreferenceHelper.getBooleanPref("skip_guide", false));
        controller.pause().stop().destroy();
        assertTrue(PreferenceHelper.getBooleanPref("skip_guide", false));
    }
}
