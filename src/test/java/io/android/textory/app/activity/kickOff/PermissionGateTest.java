/*
 * Walks the setup gates between the kick-off page and the login pages. If the app is not the
 * default SMS app, the kick-off page opens BasicMessageConfirmActivity. Once it is the default,
 * missing permissions send the user to InitPermissionActivity instead. InitPermissionActivity asks
 * for the missing permissions in one request, then for the default dialer role, then for the
 * default SMS role; it finishes and leads to LoginActivity only after all three. A refusal stops
 * the chain with an explanation. Permission answers and role results are fed in by hand, because
 * the shadows record requests but do not answer them.
 */
package io.android.textory.app.activity.kickOff;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Telephony;
import android.telecom.TelecomManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Arrays;

import io.android.textory.R;
import io.android.textory.model.setting.MessageSetting;
import io.android.textory.util2.PermissionUtils;

import static io.android.textory.app.activity.kickOff.KickOffSteps.click;
import static io.android.textory.TestEnv.freshProcess;
import static io.android.textory.app.activity.kickOff.KickOffSteps.openKickOff;
import static io.android.textory.app.activity.kickOff.KickOffSteps.page;
import static io.android.textory.app.activity.kickOff.KickOffSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kick-off screen's default-SMS and permission gates, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGateTest {
    /**
     * The app's package name. It is used both as the default SMS and dialer package and as the
     * extra that the role request must carry.
     */
    private static final String PKG = "io.android.textory";

    @Test
    public void kickOffAsksForSmsAppThenPermissionsBeforeLogin() {
        freshProcess();
        // readyDevice() is not called here, so the SMS package and the permissions it would set
        // are absent.
        LoginActivity activity = openKickOff();
        // The kick-off page asks for the SMS role right away, and again on the login tap, without
        // opening the login page.
        assertNotNull(started(BasicMessageConfirmActivity.class));
        click(page(activity, "kickOff"), R.id.kick_off_login);
        assertNotNull(started(BasicMessageConfirmActivity.class));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("login"));

        // With the SMS role in place, the next gate is permissions. Sign-up therefore opens
        // InitPermissionActivity as a new, cleared task instead of the sign-up page.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(PKG);
        click(page(activity, "kickOff"), R.id.kick_off_sign_up);
        Intent permissions = started(InitPermissionActivity.class);
        assertNotNull(permissions);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                permissions.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("signUp"));
    }

    @Test
    public void smsAppScreenAsksAndroidToMakeAppDefault() {
        freshProcess();
        BasicMessageConfirmActivity activity = Robolectric.buildActivity(BasicMessageConfirmActivity.class).setup().get();
        activity.findViewById(R.id.basic_message_confirm_ok).performClick();
        // Tapping OK starts a for-result request to change the default SMS app, naming this
        // package.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, ask.getAction());
        assertEquals(PKG, ask.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
        // A RESULT_OK answer is expected to make the app count itself as the default and close the
        // screen.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(MessageSetting.isDefaultMessageApp());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionScreenAsksPermissionsThenDialerAndSmsRolesThenLogin() {
        freshProcess();
        ActivityController<InitPermissionActivity> controller = Robolectric.buildActivity(InitPermissionActivity.class).setup();
        InitPermissionActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.permission_all_allow_button).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The request code must be PermissionUtils.reservedCodeA, and the list must include at
        // least these four permissions; it may carry more.
        assertEquals(PermissionUtils.reservedCodeA, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE)));

        // the user allows everything
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // One grant for each requested permission, in the same order, as Android would report
        // them.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // Granting everything leads to the dialer role request first.
        Intent dialer = shadow.getNextStartedActivityForResult().intent;
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, dialer.getAction());
        // The dialer package is set before the result arrives, as the system would have done.
        shadowOf((TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(PKG);
        shadow.receiveResult(dialer, Activity.RESULT_OK, null);

        // The SMS role request comes only after the dialer answer.
        Intent sms = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, sms.getAction());
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(PKG);
        shadow.receiveResult(sms, Activity.RESULT_OK, null);
        assertTrue(MessageSetting.isDefaultMessageApp());
        assertTrue(activity.isFinishing());
        // The LoginActivity start is checked once the controller has taken the screen through
        // pause, stop and destroy.
        controller.pause().stop().destroy();
        assertNotNull(started(LoginActivity.class));
    }

    @Test
    public void permissionsGrantedEarlierCountWhenTheRestAreAllowed() {
        freshProcess();
        // Three of the permissions are granted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        InitPermissionActivity activity = Robolectric.buildActivity(InitPermissionActivity.class).setup().get();
        activity.findViewById(R.id.permission_all_allow_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Permissions that are already granted are left out of the request.
        assertTrue(!Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_CONTACTS));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // Granting only the remaining ones still counts as everything granted, so the dialer
        // request follows.
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void allowWithEverythingGrantedAlreadyGoesOn() {
        freshProcess();
        // Twelve permissions are granted up front. With them, the allow button skips the
        // permission request entirely.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        InitPermissionActivity activity = Robolectric.buildActivity(InitPermissionActivity.class).setup().get();
        activity.findViewById(R.id.permission_all_allow_button).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void refusedPermissionIsExplained() {
        freshProcess();
        InitPermissionActivity activity = Robolectric.buildActivity(InitPermissionActivity.class).setup().get();
        activity.findViewById(R.id.permission_all_allow_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Every requested permission comes back denied.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // The latest dialog is expected to be a MaterialDialog that explains the refusal with
        // content_permission_2.
        com.afollestad.materialdialogs.MaterialDialog dialog =
                (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.content_permission_2), dialog.getContentView().getText().toString());
        // no role request follows, and the screen stays
        ShadowActivity.IntentForResult next;
        // Drains everything started for result. Only permission requests may appear, so neither
        // role request was made.
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next.intent.getAction());
        }
        // The screen does not finish.
        assertTrue(!activity.isFinishing());
    }
}
