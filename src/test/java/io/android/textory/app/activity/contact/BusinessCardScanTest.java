/*
 * Runs the paid business-card scan from start to finish. PAID, loaded with TestEnv.data, gives the
 * account a paid role and three person fields, and a lambda set as the TextRecognizer engine
 * returns CARD and counts scans. The test walks from the main menu to the manage screen, the
 * chooser dialog, the gallery pick, the crop screen and the add-person form, passing each result
 * back with ShadowActivity.receiveResult. It then saves the form and checks the stored person
 * against what the server recorded. tearDown resets the static engine and the server data, so
 * later tests see neither the fake recogniser nor the paid role.
 */
package io.android.textory.app.activity.contact;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.etc.ImageCropActivity;
import io.android.textory.app.activity.main.PeopleTabTest;
import io.android.textory.app.activity.person.AddPersonActivity;
import io.android.textory.model.setting.FieldConfig;
import io.android.textory.util2.ImagePicker;
import io.android.textory.util2.PreferenceHelper;
import standin.vision.TextRecognizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paid: a business-card photo, picked from the gallery and cropped, opens the new-person form filled from the card. */
@RunWith(RobolectricTestRunner.class)
public class BusinessCardScanTest {
    /** The operator's data: the account's plan is "Business" (a paid grade), and the person form's fields. */
    private static final String PAID = "{\"defaultRole\":\"10\",\"roles\":{\"10\":{"
            + "\"user_classes\":{\"classes_code\":10,\"classes_name\":\"Business\",\"classes_desc\":\"b\",\"free_trial_period\":0},"
            + "\"user_phone_service_role\":{\"status\":true,\"product_name\":\"Biz\",\"description\":\"d\",\"service_pack_code\":\"S10\","
            + "\"service_pack_name\":\"Biz\",\"phone_group_max\":100,\"phone_monthly_max\":1000,\"phone_daily_margin\":0,"
            + "\"phone_daily_max\":100,\"phone_monthly_margin\":0,\"phone_once_max\":10},"
            + "\"user_recording_service_role\":{\"playable_period\":30,\"jobType\":\"none\",\"language\":\"en\",\"use_stt\":false,\"stt_auto\":false},"
            + "\"user_web_service_role\":{\"web_sms_rate\":1,\"web_lms_rate\":1,\"web_mms_rate\":1}}},"
            + "\"fieldConfigs\":["
            + "{\"fieldId\":\"f1\",\"fieldName\":\"fullName\",\"fieldType\":\"fixed\",\"enable\":true,\"priority\":0},"
            + "{\"fieldId\":\"f2\",\"fieldName\":\"phoneNumbers\",\"fieldType\":\"fixed\",\"enable\":true,\"priority\":1},"
            + "{\"fieldId\":\"f3\",\"fieldName\":\"emails\",\"fieldType\":\"optional\",\"enable\":true,\"priority\":2}]}";

    private static final String CARD = "Acme Inc.\nJane Doe\nSales Manager\nM 010-1234-5678\nT 02-555-1234\njane@acme.com";

    @After
    public void tearDown() {
        // The engine is static and would otherwise keep serving card text to later tests.
        TextRecognizer.setEngine(null);
        TestEnv.data("{}");
    }

    /** A photo in the gallery, as the picker hands it back. */
    private static Uri galleryPhoto() throws Exception {
        // Writes a real PNG so the picked URI points at a decodable image. Its width of 400 makes
        // the recogniser lambda return CARD.
        File file = new File(RuntimeEnvironment.application.getCacheDir(), "card.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void paidScanFillsTheNewPersonForm() throws Exception {
        TestEnv.server();
        TestEnv.data(PAID);
        PeopleTabTest.signUp();
        // Three configs match PAID's fieldConfigs; waiting for them makes sure the form offers the
        // e-mail field the test checks later.
        assertTrue(TestEnv.waitFor(() -> FieldConfig.fetchFieldConfigList().size() == 3));
        // Granting storage and camera up front keeps the picker path from stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AtomicInteger scans = new AtomicInteger();
        // the device's recogniser reads the card's lines from the photo
        TextRecognizer.setEngine(image -> {
            scans.incrementAndGet();
            // A null image or a zero-width image returns empty text, so only a decoded photo
            // yields the card.
            return image != null && image.getWidth() > 0 ? CARD : "";
        });

        // from the people tab's menu
        io.android.textory.app.activity.main.MainActivity main = Robolectric.buildActivity(io.android.textory.app.activity.main.MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_manage_contact);
        // The manage screen is built from the intent the menu item started for a result.
        ManageContactActivity manage = Robolectric.buildActivity(ManageContactActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // a first tap, before the account's grade is known here, fetches it
        manage.findViewById(R.id.manage_contact_business_card_add_new).performClick();
        // The grade preference defaults to "free" and must become "Business" before the second tap
        // can pass the paid check.
        assertTrue(TestEnv.waitFor(() -> "Business".equals(PreferenceHelper.getStringPref("service_pack_user_class_name", "free"))));
        manage.findViewById(R.id.manage_contact_business_card_add_new).performClick();
        MaterialDialog choose = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(choose);
        // The dialog's list is measured and laid out by hand so its rows exist as children and the
        // second row can be clicked.
        choose.getRecyclerView().measure(0, 0);
        choose.getRecyclerView().layout(0, 0, 1000, 1000);
        choose.getRecyclerView().getChildAt(1).performClick();   // from the album

        ShadowActivity shadow = shadowOf(manage);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Returns the photo's file URI as the gallery result, which leads the manage screen to
        // start the cropper.
        shadow.receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(galleryPhoto()));

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        cropper.findViewById(R.id.image_crop_done).performClick();
        assertTrue(cropper.isFinishing());
        // The cropper's own result code and intent are passed back unchanged, as the system would
        // deliver them.
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // Recognition and the form launch happen after the crop result, so the test waits. A scan
        // count of exactly 1 shows the image was recognised once.
        assertTrue(TestEnv.waitFor(() -> shadow.peekNextStartedActivityForResult() != null));
        Intent add = shadow.getNextStartedActivityForResult().intent;
        assertEquals(1, scans.get());
        assertEquals(AddPersonActivity.class.getName(), add.getComponent().getClassName());
        AddPersonActivity form = Robolectric.buildActivity(AddPersonActivity.class, add).setup().get();
        assertEquals("Jane Doe", ((EditText) form.findViewById(R.id.person_info_name_display)).getText().toString());
        assertEquals("01012345678", ((EditText) form.findViewById(R.id.person_info_phone_item_edit_text)).getText().toString());
        assertEquals("jane@acme.com", ((EditText) form.findViewById(R.id.person_info_email_item_edit_text)).getText().toString());

        // saved with the card's picture: the picture reaches the server, the server's person names it by the
        // server's file name, and the user stays signed in
        shadowOf(form).clickMenuItem(R.id.action_done);
        // Saving is asynchronous, so the test waits. The local person's card must be a server file
        // path, and the request recorded for /v1.3/people must carry that same value in its
        // businessCard field.
        assertTrue(TestEnv.waitFor(() -> {
            io.android.textory.model.person.Person saved = io.android.textory.model.person.Person.searchPhoneNumber("01012345678");
            return saved != null && saved.getRawContact().getBusinessCard().contains("/api/v1.2/files/")
                    && io.android.textory.app.activity.settings.SettingsTestSupport.get("/v1.3/people").toString()
                    .contains("\"businessCard\":\"" + saved.getRawContact().getBusinessCard() + "\"");
        }));
        // Checks that saving with a picture leaves the account signed in.
        assertNotNull(io.android.textory.model.account.TextoryAccountManager.getInstance().fetchAccount());
    }
}
