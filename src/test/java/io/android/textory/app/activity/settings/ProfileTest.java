/*
 * Drives the profile screens under Robolectric against the test server: viewing and editing the
 * profile, changing or deleting the photo, and verifying the e-mail address and the phone number.
 * Every test starts a fresh process and signs up a new e-mail account. It then acts on
 * UserActivity, UserEditActivity or VerifyPhoneNumberActivity. Results are checked in the account
 * the manager holds, in the server's user record, or in the server outbox that collects sent mails
 * and texts. A screen started by another is rebuilt from the intent the shadow recorded, so each
 * hop is asserted before the next screen runs. photoMenuRow reaches rows of the photo menu dialog
 * for both photo tests.
 */
package io.android.textory.app.activity.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.kickOff.KickOffSteps;
import io.android.textory.app.activity.etc.ImageCropActivity;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, its edit with a new photo, and e-mail and phone verification. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /** Robolectric keeps static state between tests: start each as a new process. */
    @Before
    public void freshProcess() {
        TestEnv.freshProcess();
    }


    /**
     * Same sign-up as the other settings tests, but it returns the account the manager now holds,
     * so callers can read back, for example, the generated e-mail address.
     */
    private TextoryAccount signUp() {
        TestEnv.server();
        final TextoryAccount[] done = new TextoryAccount[1];
        TextoryAccountManager.getInstance().signUpEmail(RuntimeEnvironment.getApplication(), "prof" + System.nanoTime() + "@example.com",
                "Mina", "secret123", account -> done[0] = account, error -> { throw new AssertionError(error); });
        assertTrue(TestEnv.waitFor(() -> done[0] != null));
        return TextoryAccountManager.getInstance().fetchAccount();
    }

    @Test
    public void editSavesTheNameAndTheUploadedPhoto() throws Exception {
        signUp();
        UserActivity profile = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("Mina", ((TextView) profile.findViewById(R.id.user_info_name)).getText().toString());
        // Choosing the edit menu item only records the intent, and the editor is then built from
        // that same intent.
        shadowOf(profile).clickMenuItem(R.id.action_edit);
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserEditActivity.class.getName(), edit.getComponent().getClassName());

        // The storage permission is granted before the editor is built, so the editor starts with
        // that permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserEditActivity editor = Robolectric.buildActivity(UserEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.user_info_name)).setText("Mina Park");

        // photo: gallery, then the crop screen, whose result is a local JPEG
        View galleryRow = photoMenuRow(editor, 0);
        // The row text is checked first, so a change in the menu order fails here rather than
        // opening the wrong action.
        assertEquals(editor.getString(R.string.image_from_gallery), ((TextView) galleryRow.findViewById(com.afollestad.materialdialogs.R.id.md_title)).getText().toString());
        galleryRow.performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File photo = new File(editor.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 64×64 JPEG is written to the cache, so the app has a decodable image behind
            // the returned URI.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning the picked file as the gallery result must send the editor on to the crop
        // screen. The crop result then hands back the same file URI as the final photo.
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        shadowOf(editor).clickMenuItem(R.id.action_done);
        // Saving involves an upload and an account update, so the test waits for the editor to
        // finish instead of checking immediately.
        assertTrue(TestEnv.waitFor(editor::isFinishing));
        TextoryAccount saved = TextoryAccountManager.getInstance().fetchAccount();
        assertEquals("Mina Park", saved.getName());
        // The saved image must point at a file on the server rather than the local URI; the actual
        // value is passed as the failure message.
        assertTrue(saved.getProfileImage(), saved.getProfileImage().contains("/v1.2/files/"));
    }

    /** Taps the profile photo and returns the row at the position in the photo menu that opens. */
    private static View photoMenuRow(UserEditActivity editor, int position) {
        editor.findViewById(R.id.user_info_profile_image).performClick();
        // The menu items live in the dialog's RecyclerView, which has no view holders until it is
        // measured and laid out.
        android.support.v7.widget.RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // Measured 480 wide exactly and at most 800 high, then laid out at that size. This binds
        // the visible rows, so findViewHolderForAdapterPosition returns a holder instead of null
        // for positions 0 and 3.
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 480, 800);
        return items.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void deletingThePhotoIsSaved() throws Exception {
        signUp();
        final boolean[] done = {false};
        // A server file is set as the photo first, so there is an existing image for the delete
        // row to remove.
        TextoryAccountManager.getInstance().updateAccount(RuntimeEnvironment.getApplication(),
                new JSONObject().put("profileimage", TestEnv.API + "/v1.2/files/face.jpg"), a -> done[0] = true, e -> { throw new AssertionError(e); });
        assertTrue(TestEnv.waitFor(() -> done[0]));

        UserEditActivity editor = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        // Position 3 is the delete row, which the title check below confirms.
        View deleteRow = photoMenuRow(editor, 3);
        assertEquals(editor.getString(R.string.image_delete), ((TextView) deleteRow.findViewById(com.afollestad.materialdialogs.R.id.md_title)).getText().toString());
        deleteRow.performClick();
        shadowOf(editor).clickMenuItem(R.id.action_done);
        assertTrue(TestEnv.waitFor(editor::isFinishing));
        // The result is read from the server's own user record, not the local account, so the
        // deletion is shown to have reached the server.
        JsonObject user = JsonParser.parseString(TestEnv.api("GET", "/v2.0/user", null, null)).getAsJsonObject();
        assertEquals("", user.get("profileimage").getAsString());
    }

    @Test
    public void emailVerificationMailsALinkThatVerifiesTheAddress() throws Exception {
        TextoryAccount account = signUp();
        UserActivity profile = Robolectric.buildActivity(UserActivity.class).setup().get();
        Button verify = profile.findViewById(R.id.user_info_email_verify);
        verify.performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the dialog must make the server mail the account's address; the test waits
        // until a message appears in its outbox.
        assertTrue(TestEnv.waitFor(() -> !StandInServer.outbox(TestEnv.API, account.getEmail()).isEmpty()));

        String mail = StandInServer.outbox(TestEnv.API, account.getEmail()).get(0);
        // The link is taken from the first "http" to the end of the mail text. Reading the
        // response to its end makes the request that verifies the address.
        try (InputStream in = new URL(mail.substring(mail.indexOf("http"))).openStream()) {
            while (in.read() != -1) ;
        }
        // The local account learns about the verification only after a refresh from the server.
        // The verify button then hides, which is what the test waits for.
        TextoryAccountManager.getInstance().fetchAccountFromServer();
        assertTrue(TestEnv.waitFor(() -> verify.getVisibility() == View.GONE));
    }

    @Test
    public void phoneVerificationTakesOnlyTheTextedCode() {
        signUp();
        UserActivity profile = Robolectric.buildActivity(UserActivity.class).setup().get();
        profile.findViewById(R.id.user_info_phone_number_verify).performClick();
        Intent launch = shadowOf(profile).getNextStartedActivity();
        assertEquals(VerifyPhoneNumberActivity.class.getName(), launch.getComponent().getClassName());

        VerifyPhoneNumberActivity verify = Robolectric.buildActivity(VerifyPhoneNumberActivity.class, launch).setup().get();
        // When opened from the profile, the screen hides the "later" button.
        assertEquals(View.GONE, verify.findViewById(R.id.verify_phone_number_later).getVisibility());
        EditText number = ((android.support.design.widget.TextInputLayout) verify.findViewById(R.id.verify_phone_number_layout)).getEditText();
        number.setText("202-555-0143");
        verify.findViewById(R.id.verify_phone_number_send_verification_code).performClick();
        // The number is typed with dashes and no country code, but the outbox is checked under the
        // international form, so the app must normalise it before sending.
        assertTrue(TestEnv.waitFor(() -> !StandInServer.outbox(TestEnv.API, "+12025550143").isEmpty()));
        List<String> texts = StandInServer.outbox(TestEnv.API, "+12025550143");
        // Every non-digit is stripped from the first text, so this assumes the code is the only
        // run of digits in the message.
        String code = texts.get(0).replaceAll("\\D", "");

        EditText codeField = ((android.support.design.widget.TextInputLayout) verify.findViewById(R.id.verify_phone_number_verification_code_layout)).getEditText();
        assertTrue(TestEnv.waitFor(() -> codeField.isShown()));
        // A code certain to differ is used: "111111" if the real code is "000000", otherwise
        // "000000". For example, a texted code of 482913 is answered with 000000 and must be
        // refused with the wrong-code toast.
        codeField.setText(code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.verify_phone_number_verify).performClick();
        assertTrue(TestEnv.waitFor(() -> "the verification code is wrong".equals(ShadowToast.getTextOfLatestToast())));

        codeField.setText(code);
        verify.findViewById(R.id.verify_phone_number_verify).performClick();
        assertTrue(TestEnv.waitFor(verify::isFinishing));
        // The registered mobile is set on the account asynchronously after the screen closes, so
        // it is waited for; the mobile field is then expected as well.
        assertTrue(TestEnv.waitFor(() -> TextoryAccountManager.getInstance().fetchAccount().getRegisterMobile() != null));
        assertNotNull(TextoryAccountManager.getInstance().fetchAccount().getMobile());
    }

    @Test
    public void unreadablePhotoIsRefusedAndTheEditStaysOpen() {
        signUp();
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), UserEditActivity.class);
        UserEditActivity editor = Robolectric.buildActivity(UserEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.user_info_name)).setText("Someone Else");
        // the crop screen hands back a picture that is gone by the time it is saved
        android.support.v4.app.Fragment page = editor.getSupportFragmentManager().getFragments().get(0);
        // The crop result is delivered straight to the editor's first fragment with a URI to a
        // file that does not exist, skipping the gallery and crop screens.
        page.onActivityResult(ImageCropActivity.CROP_REQUEST, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(editor.getCacheDir(), "gone.jpg"))));
        shadowOf(editor).clickMenuItem(R.id.action_done);
        // The save fails with the server's "no file in the request" message shown as a toast.
        assertTrue(TestEnv.waitFor(() -> "no file in the request".equals(ShadowToast.getTextOfLatestToast())));
        // The editor stays open, and the name is still the sign-up name "Mina", so the new name
        // was not saved either.
        assertFalse(editor.isFinishing());
        assertEquals("Mina", TextoryAccountManager.getInstance().fetchAccount().getName());
    }
}
