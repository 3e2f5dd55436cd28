package io.android.textory.app.activity.kickOff;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.android.textory.Application;
import io.android.textory.TestEnv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /** J01: a fresh install starts: splash first, then the guide over the kick-off screen. */
    @Test
    public void freshInstallShowsSplashThenGuideOverKickOff() {
        TestEnv.server();
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        assertTrue(Application.initialized);
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("splash"));
        assertTrue(TestEnv.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("guide") != null));
        Fragment kickOff = activity.getSupportFragmentManager().findFragmentByTag("kickOff");
        assertNotNull(kickOff);
    }
}
