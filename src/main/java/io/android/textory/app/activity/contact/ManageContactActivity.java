/*
 * Shows the contact-management screen, where each option row sends its click to another activity
 * and onActivityResult finishes the work when that activity returns. Export and opt-in options
 * record pendingAction and then launch a picker. On return, the chosen IDs are read from static
 * lists on the picker activities, resolved through PersonManager's cache, and then exported, or
 * marked deleted and handed to sync. Business-card capture is gated on the stored service tier and
 * runs gallery or camera, then ImageCropActivity, then BusinessCardRecognizer, and finally opens
 * AddPersonActivity prefilled with the recognized fields. onResume closes the screen when both
 * auto-login settings report true.
 */
package io.android.textory.app.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.etc.ImageCropActivity;
import io.android.textory.app.activity.person.AddPersonActivity;
import io.android.textory.app.activity.person.SelectOptinPersonActivity;
import io.android.textory.app.activity.person.SelectPersonActivity;
import io.android.textory.app.activity.settings.ContactSyncActivity;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.library.mlkit.java.BusinessCardRecognizer;
import io.android.textory.model.account.UserRole;
import io.android.textory.model.account.UserRoleManager;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonControls;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.person.PersonSyncManager;
import io.android.textory.util2.ImagePicker;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class ManageContactActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The condition lets through only priorities at or above Log.ERROR, so the Log.DEBUG calls in
     * this class print nothing.
     */
    static void log(int priority, String msg) {
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, "ManageContactActivity", msg);
        }
    }

    private Toolbar toolbar;
    private View businessCardView;
    private View addFromContactView;
    private View addNewView;
    private View exportToContactView;
    private View exportCsvView;
    private View mergeContactView;
    private View otherSettingsView;
    private View optinView;
    /**
     * Remembers which picker was opened: 0 is export to contacts, 1 is export to CSV and 2 is
     * removing opt-in people. It is set in onClick and read when the picker returns; its default
     * of 0 means export.
     */
    private int pendingAction;

    public static void start(Context context) {
        Intent intent = new Intent(context, ManageContactActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception in result handling is printed and reported to the user with a toast.
        try {
            // Each branch below checks its own request code, so several independent results can be
            // handled by one method.
            super.onActivityResult(requestCode, resultCode, data);
            Uri selectedImage = null;

            if (requestCode == SelectPersonActivity.REQUEST_CODE4 && resultCode == Activity.RESULT_OK) {
                // The picker hands back its choice through a static field rather than the result
                // Intent, so this reads whatever that list holds at return time.
                ArrayList<String> selectedPeople = SelectPersonActivity.selectedPeople;
                ArrayList<Person> persons = new ArrayList<>();

                for (String id : selectedPeople) {
                    persons.add(PersonManager.getInstance().getPersonCache(id));
                }

                // pendingAction decides which export runs for the same picker request code.
                if (pendingAction == 0) {
                    // export to contact
                    PersonControls.exportToContact(this, persons, this, null);
                } else if (pendingAction == 1) {
                    // export to csv
                    PersonControls.exportToCSV(this, persons, this, null);
                } else if (pendingAction == 2) {
                    // remove contacts
                    for (Person person : persons) {
                        // remove contact. (both local and remote)
                        MessageUtils.removeContactCounts(person.getRawContact());
                        // People are flagged as deleted rather than dropped, so that the flagged
                        // list saved to PersonManager can be pushed by the scheduled sync.
                        person.setDeleted(true);
                    }
                    PersonManager.getInstance().setPersonList(persons);
                    PersonSyncManager.getInstance().schedule();
                }
            }

            if (requestCode == SelectOptinPersonActivity.requestCode && resultCode == Activity.RESULT_OK) {
                ArrayList<String> selectedPeople = SelectOptinPersonActivity.selectedList;
                ArrayList<Person> persons = new ArrayList<>();

                for (String id : selectedPeople) {
                    persons.add(PersonManager.getInstance().getPersonCache(id));
                }

                // An opt-in selection only acts when the pending action is removal; any other
                // value leaves the selection unused.
                if (pendingAction == 2) {
                    // remove contacts
                    for (Person person : persons) {
                        // remove contact. (both local and remote)
                        MessageUtils.removeContactCounts(person.getRawContact());
                        person.setDeleted(true);
                    }
                    PersonManager.getInstance().setPersonList(persons);
                    PersonSyncManager.getInstance().schedule();
                }
            }

            // A crop result goes to recognition. Any other code falls through to the gallery and
            // camera handling, which starts the crop, so the flow is pick, then crop, then
            // recognize.
            if (requestCode == ImageCropActivity.REQUEST_CROP) {
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    // Loads the cropped image from its content URI; a failure here is caught below
                    // and shown as a recognition failure.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                    Toast.makeText(this, getString(R.string.recognizing_businesscard), Toast.LENGTH_LONG).show();
                    BusinessCardRecognizer.getInstance().recognize(bitmap, new ResultCallback() {
                                @Override
                                public Void call() {
                                    // A non-empty result is read as a map of string fields. A
                                    // missing key gives null for that field rather than failing.
                                    if (result != null && result.toString() != null && result.toString().length() > 0) {
                                        String contactName = (String) ((HashMap) result).get("contactName");
                                        String phone = (String) ((HashMap) result).get("phone");
                                        String tel = (String) ((HashMap) result).get("tel");
                                        String email = (String) ((HashMap) result).get("email");
                                        String web = (String) ((HashMap) result).get("web");
                                        String copName = (String) ((HashMap) result).get("copName");
                                        String position = (String) ((HashMap) result).get("position");
                                        String address = (String) ((HashMap) result).get("address");

                                        log(Log.DEBUG, "contactName:" + contactName + "/phone:" + phone + "/tel:" + tel + "/email:" + email + "/address:" + address);
                                        // The cropped image URI is passed along as a string,
                                        // together with the recognized fields, so the new-person
                                        // screen can use both.
                                        AddPersonActivity.startWithContact(ManageContactActivity.this, phone, contactName, tel, email, web, copName, position, address, data.getData().toString());
                                    } else {
                                        Toast.makeText(ManageContactActivity.this, getString(R.string.failed_recognizing_businesscard), Toast.LENGTH_LONG).show();
                                    }
                                    return null;
                                }
                            }

                    );

                }
            } else {
                // A gallery pick supplies its URI in the Intent, while a camera shot is written to
                // ImagePicker.photoUri, so the camera case needs no data check.
                if (requestCode == ImagePicker.GALLERY_REQUEST && resultCode == RESULT_OK && null != data && data.getData() != null) {
                    selectedImage = data.getData();
                } else if (requestCode == ImagePicker.CAMERA_REQUEST && resultCode == RESULT_OK) {
                    selectedImage = ImagePicker.photoUri;
                }

                if (selectedImage != null) {
                    // Only a non-null image starts cropping; a cancelled pick or camera shot ends
                    // here silently.
                    ImageCropActivity.start(this, selectedImage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The toast text depends on the request code, so only crop-result failures are
            // reported as business-card recognition errors.
            String message = requestCode == ImageCropActivity.REQUEST_CROP
                    ? getString(R.string.failed_recognizing_businesscard)
                    : getString(R.string.tt_unknown);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onClick(View view) {
        if (view == addFromContactView) {
            // While a contact import is already running, a toast is shown instead of opening the
            // phone-contact screen a second time.
            if (PersonSyncManager.SET_ADD_PERSON) {
                Toast.makeText(Application.getInstance().getApplicationContext(), getString(R.string.adding_contacts), Toast.LENGTH_LONG).show();
            } else {
                PhoneContactActivity.start(this);
            }
        } else if (view == addNewView) {
            AddPersonActivity.start(this, null);
        } else if (view == businessCardView) {      // check user role
            try {
                // Starts as not allowed, and only the branch with a stored role can set it to
                // true.
                boolean isproGrade = false;

                // ko: user role data를 가져온 적이 업어서 여기서 가져온다.
                if (!new UserRole(PreferenceHelper.getSavedJson2("key_user_role_object")).isExist()) {
                    log(Log.DEBUG, "사용자 등급정보가 로컬에 없다. 사용자 권한 정보를 가져온다. 사용자 등급이 없는 경우 명함 인식 기능은 사용할 수 없다. ");
                    // The role is fetched asynchronously and its callback only logs the tier, so
                    // on this tap isproGrade stays false and the pro-grade toast is shown.
                    UserRoleManager.getInstance().updateUserRole(new ResultCallback() {
                        @Override
                        public Void call() {
                            String level = PreferenceHelper.getStringPref("service_pack_user_class_name", "free");
                            if (level != null && (level.toLowerCase().contains("free") || level.toLowerCase().contains("personal") || level.toLowerCase().contains("basic") || level.toLowerCase().contains("plus"))) {
                                log(Log.DEBUG, "명함인식기능 사용이 불가능한 등급:" + level);
                            } else {
                                log(Log.DEBUG, "명함인식기능 사용이 가능한 등급:" + level);
                            }
                            return null;
                        }
                    });
                } else {
                    String level = PreferenceHelper.getStringPref("service_pack_user_class_name", "free");
                    // The tier matches on lower-cased substrings: "Pro" is allowed, while
                    // "ProPlus" contains "plus" and so is refused. A missing preference defaults
                    // to "free", which is refused.
                    if (level != null && (level.toLowerCase().contains("free") || level.toLowerCase().contains("personal") || level.toLowerCase().contains("basic") || level.toLowerCase().contains("plus"))) {
                        log(Log.DEBUG, "명함인식기능 사용이 불가능한 등급:" + level);
                        isproGrade = false;
                    } else {
                        log(Log.DEBUG, "명함인식기능 사용이 가능한 등급:" + level);
                        isproGrade = true;
                    }
                }

                if (isproGrade) {
                    String takePhoto = getString(R.string.make_new_from_camera);
                    String selectPhoto = getString(R.string.make_new_from_album);

                    String[] items = {takePhoto, selectPhoto};

                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.items(items);
                    builder.itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                            // The chosen item is matched by its text rather than its index, so
                            // both labels must stay different.
                            if (TextUtils.equals(charSequence, selectPhoto)) {
                                ImagePicker.chooseImage(ManageContactActivity.this);
                            } else if (TextUtils.equals(charSequence, takePhoto)) {
                                ImagePicker.takePhoto(ManageContactActivity.this);
                            }
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(this, getString(R.string.toast_recognizing_businesscard_pro_grade), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == exportToContactView) {
            // pendingAction is only read when the picker returns, so setting it after starting the
            // activity still takes effect.
            SelectPersonActivity.startWithMode(this, Integer.MAX_VALUE, "EXPORT", new ArrayList<String>());
            pendingAction = 0;
        } else if (view == exportCsvView) {
            SelectPersonActivity.start(this, Integer.MAX_VALUE, new ArrayList<String>());
            pendingAction = 1;
        } else if (view == mergeContactView) {
        } else if (view == otherSettingsView) {
            ContactSyncActivity.start(this);
        } else if (view == optinView) {
            // Exits early when the cache holds no opt-in people, so the picker is never opened
            // with an empty list.
            if (PersonManager.getInstance().getOptinCountOfPersonListCache("optin") == 0) {
                Toast.makeText(Application.getInstance().getApplicationContext(), getString(R.string.no_optin_list), Toast.LENGTH_LONG).show();
                return;
            }
            SelectOptinPersonActivity.start(this, "optin", Integer.MAX_VALUE, new ArrayList<String>());
            pendingAction = 2;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manage_contact);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        toolbar = findViewById(R.id.toolbar);
        // The toolbar and scroll view colours come from CommonUtils instead of the layout, so they
        // follow the build's theme.
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        findViewById(R.id.manage_contact_sv).setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());
        addFromContactView = findViewById(R.id.manage_contact_add_from_contact);
        addNewView = findViewById(R.id.manage_contact_add_new);
        businessCardView = findViewById(R.id.manage_contact_business_card_add_new);
        exportToContactView = findViewById(R.id.manage_contact_export_to_contact);
        exportCsvView = findViewById(R.id.manage_contact_export_csv);
        mergeContactView = findViewById(R.id.manage_contact_setting_merge);
        otherSettingsView = findViewById(R.id.manage_contact_setting_other);
        optinView = findViewById(R.id.manage_contact_setting_optin);

        addFromContactView.setOnClickListener(this);
        addNewView.setOnClickListener(this);
        businessCardView.setOnClickListener(this);
        exportToContactView.setOnClickListener(this);
        exportCsvView.setOnClickListener(this);
        mergeContactView.setOnClickListener(this);
        otherSettingsView.setOnClickListener(this);
        optinView.setOnClickListener(this);

        // For the ALLINDA app name the section label is replaced. The null check lets layouts that
        // lack that view skip it.
        if (PreferenceHelper.getAppName().equals("ALLINDA")) {
            if (findViewById(R.id.manage_contact_setting) != null)
                ((TextView) findViewById(R.id.manage_contact_setting)).setText(R.string.manage_textory_contact_allinda);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result to PersonControls, which the export calls above may have
        // requested permissions through.
        PersonControls.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen closes itself on every resume while both auto-login settings are true.
        if (CommonUtils.isAutoLoginSetting2() && CommonUtils.isAutoLoginSetting1()) {
            log(Log.DEBUG, "자동 동기화 PAUSE 상태 : ");
            finish();
        }
    }
}
