/*
 * Checks both routes into a forced logout: a push with msgtype logout delivered to
 * MyFirebaseMessagingService, and a server call made with a stale session cookie. Each one must
 * clear the stored account and start LoginActivity as a new, cleared task.
 */
package io.android.textory.app.activity.kickOff;

import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.network.Apis;
import io.android.textory.service.MyFirebaseMessagingService;
import io.android.textory.util2.PreferenceHelper;

import static io.android.textory.TestEnv.freshProcess;
import static io.android.textory.app.activity.kickOff.KickOffSteps.newEmail;
import static io.android.textory.app.activity.kickOff.KickOffSteps.page;
import static io.android.textory.app.activity.kickOff.KickOffSteps.signUp;
import static io.android.textory.app.activity.kickOff.KickOffSteps.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** A remote "logout" push and a 401 answer sign the user out and start the login flow afresh. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    /**
     * Both flags together. Masking the Intent's flags with this value and comparing the result to
     * it checks that both are set, ignoring any other flags.
     */
    private static final int NEW_CLEAR = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    @Test
    public void logoutPushSignsOutAndRelaunchesLoginWithGuide() {
        freshProcess();
        signUp(newEmail());
        // The guide is marked as seen first, so its showing again at the end has to come from the
        // logout path.
        PreferenceHelper.setBooleanPref("skip_guide", true);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The push is delivered by calling the handler directly on a created service, with msgtype
        // as its only data entry.
        service.onMessageReceived(new RemoteMessage.Builder("textory").addData("msgtype", "logout").build());

        Intent relaunch = waitStarted(LoginActivity.class);
        assertNotNull(relaunch);
        assertEquals(NEW_CLEAR, relaunch.getFlags() & NEW_CLEAR);
        assertNull(TextoryAccountManager.getInstance().fetchAccount());
        // the relaunched flow starts over: the guide shows again, no main screen
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, relaunch).setup().get();
        page(activity, "guide");
    }

    @Test
    public void unauthorizedAnswerForcesLogout() {
        freshProcess();
        signUp(newEmail());
        // The session cookie is replaced, so the account fetch below is refused by the server.
        Apis.setCookie("sid=expired");
        TextoryAccountManager.getInstance().fetchAccountFromServer();
        Intent relaunch = waitStarted(LoginActivity.class);
        assertNotNull(relaunch);
        assertEquals(NEW_CLEAR, relaunch.getFlags() & NEW_CLEAR);
        // As with the push, the account is gone once the relaunch is seen.
        assertNull(TextoryAccountManager.getInstance().fetchAccount());
    }
}
