/*
 * Shows and edits the signed-in user's profile in one fragment whose layout depends on a mode
 * argument. Mode 0 inflates a read-only layout and mode 1 an editable one, and every later read or
 * write of a field casts it to TextView or EditText by that same mode. onCreateView loads the
 * cached account from TextoryAccountManager, registers for account-change callbacks and fills the
 * fields; onAccountChanged refills them when the manager reports a change. Saving runs in order: a
 * local profile picture is uploaded first, only a successful upload leads to updateAccountInfo,
 * and that update's success finishes the host activity. Clicks also drive photo picking and
 * cropping through onActivityResult, email and phone verification, a birthday date picker and
 * account deregistration.
 */
package io.android.textory.app.activity.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;


import io.android.textory.R;
import io.android.textory.app.activity.etc.ImageCropActivity;
import io.android.textory.app.activity.etc.ImageViewerActivity;
import io.android.textory.app.activity.kickOff.LoginActivity;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.app.view.CircularImageView;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.BaseNetworkModel;
import io.android.textory.model.FileModel;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.network.Apis;
import io.android.textory.network.GsonRequest;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.ImagePicker;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

// 나의 정보 설정.
public class UserInfoFragment extends Fragment implements View.OnClickListener, TextoryAccountManager.OnAccountListener {
    /**
     * Root of whichever layout the mode selected; onCreateView looks up every other view from it.
     */
    private View rootView;
    // 0: 보기 모드, 1: 편집 모드.
    private int mode = 0;

    /**
     * Its image URL doubles as save state: a URI starting with file or content marks a newly
     * cropped local picture that saveUserInfo uploads first, and null marks a picture deleted
     * through the chooser.
     */
    private CircularImageView profileImage;

    /**
     * This and the other fields typed View hold an EditText in the edit layout and a TextView in
     * the read-only one; each use casts according to mode, so a cast that disagrees with the
     * inflated layout throws ClassCastException.
     */
    private View nameField;
    private View hostCodeField;
    private View phoneField;
    private Button phoneVerifyButton;
    private View emailField;
    private Button emailVerifyButton;
    private View birthdayField;
    private RadioGroup genderGroup;
    private AppCompatRadioButton maleButton;
    private AppCompatRadioButton femaleButton;
    private View industryField;
    private View companyNameField;
    private View companyAddressField;
    private View companyZipField;
    private View signOutButton;

    /**
     * Local copy of the account, replaced on each onAccountChanged; fillFields does nothing while
     * it is null.
     */
    private TextoryAccount account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the edit or done action appears in the
        // toolbar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Mode comes from the extra_mode argument and falls back to 0, the read-only layout, when
        // there are no arguments or no such key.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mode = arguments.getInt("extra_mode", 0);
        }

        // The cached account is read right after asking for a server refresh, without waiting for
        // it; if the manager later reports a change, onAccountChanged refills the fields.
        TextoryAccountManager.getInstance().fetchAccountFromServer();
        account = TextoryAccountManager.getInstance().fetchAccount();

        // Registered on every view creation and removed in onDestroy; account updates arrive
        // through onAccountChanged.
        TextoryAccountManager.getInstance().addOnAccountListener(this);

        if (mode == 1) {
            rootView = inflater.inflate(R.layout.fragment_user_info, container, false);

            rootView.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());

            profileImage = (CircularImageView) rootView.findViewById(R.id.user_info_profile_image);

            // Edit layout: these casts require the ids to be EditText views there.
            nameField = (EditText) rootView.findViewById(R.id.user_info_name);
            hostCodeField = (EditText) rootView.findViewById(R.id.user_info_host_code);
            phoneField = (EditText) rootView.findViewById(R.id.user_info_phone_number);
            phoneVerifyButton = (Button) rootView.findViewById(R.id.user_info_phone_number_verify);
            // Only the edit layout paints the two verify buttons with the default button colour.
            phoneVerifyButton.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
            emailField = (EditText) rootView.findViewById(R.id.user_info_email);
            emailVerifyButton = (Button) rootView.findViewById(R.id.user_info_email_verify);
            emailVerifyButton.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
            birthdayField = (EditText) rootView.findViewById(R.id.user_info_birthday);
            genderGroup = (RadioGroup) rootView.findViewById(R.id.user_info_gender_radio_group);
            maleButton = (AppCompatRadioButton) rootView.findViewById(R.id.user_info_gender_male);
            femaleButton = (AppCompatRadioButton) rootView.findViewById(R.id.user_info_gender_female);
            industryField = (EditText) rootView.findViewById(R.id.user_info_industry);
            companyNameField = (EditText) rootView.findViewById(R.id.user_info_company_name);
            companyAddressField = (EditText) rootView.findViewById(R.id.user_info_company_address);
            companyZipField = (EditText) rootView.findViewById(R.id.user_info_company_zip_code);
        } else {
            // Read-only layout with the same ids, where the text fields only need to be TextView.
            rootView = inflater.inflate(R.layout.fragment_user_info_viewmode, container, false);

            rootView.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());

            profileImage = (CircularImageView) rootView.findViewById(R.id.user_info_profile_image);

            nameField = (TextView) rootView.findViewById(R.id.user_info_name);
            hostCodeField = (TextView) rootView.findViewById(R.id.user_info_host_code);
            phoneField = (TextView) rootView.findViewById(R.id.user_info_phone_number);
            phoneVerifyButton = (Button) rootView.findViewById(R.id.user_info_phone_number_verify);
            emailField = (TextView) rootView.findViewById(R.id.user_info_email);
            emailVerifyButton = (Button) rootView.findViewById(R.id.user_info_email_verify);
            birthdayField = (TextView) rootView.findViewById(R.id.user_info_birthday);
            genderGroup = (RadioGroup) rootView.findViewById(R.id.user_info_gender_radio_group);
            maleButton = (AppCompatRadioButton) rootView.findViewById(R.id.user_info_gender_male);
            femaleButton = (AppCompatRadioButton) rootView.findViewById(R.id.user_info_gender_female);
            industryField = (TextView) rootView.findViewById(R.id.user_info_industry);
            companyNameField = (TextView) rootView.findViewById(R.id.user_info_company_name);
            companyAddressField = (TextView) rootView.findViewById(R.id.user_info_company_address);
            companyZipField = (TextView) rootView.findViewById(R.id.user_info_company_zip_code);
        }

        // The sign-out row is looked up the same way in both layouts; clicking it opens the
        // deregistration dialog rather than a plain logout.
        signOutButton = rootView.findViewById(R.id.user_info_sign_out);

        // The ALLINDA app name gets a photo placeholder and tinted gender radio buttons; any other
        // name uses the face placeholder and leaves the buttons untinted.
        if (PreferenceHelper.getAppName().equals("ALLINDA")) {
            profileImage.setErrorImageResId(R.drawable.ic_01_photo);
            profileImage.setDefaultImageResId(R.drawable.ic_01_photo);

            CommonUtils.tintRadioButton(maleButton);
            CommonUtils.tintRadioButton(femaleButton);
        } else {
            profileImage.setDefaultImageResId(R.mipmap.ic_12_face_0);
            profileImage.setErrorImageResId(R.mipmap.ic_12_face_0);
        }

        // All click handling goes through onClick, which tells the sources apart by comparing view
        // references.
        profileImage.setOnClickListener(this);
        phoneVerifyButton.setOnClickListener(this);
        emailVerifyButton.setOnClickListener(this);
        birthdayField.setOnClickListener(this);
        signOutButton.setOnClickListener(this);

        if (mode == 1) {
            // In edit mode the host code, email, phone and birthday fields are passed to
            // ViewUtil.disableEditing; email and phone are changed through their verify buttons
            // and the birthday through its click handler.
            ViewUtil.disableEditing(new EditText[]{(EditText) hostCodeField, (EditText) emailField, (EditText) phoneField, (EditText) birthdayField});
        }

        if (mode == 1) {
            // Edit mode paints the background of every section title and the sign-out row;
            // read-only mode paints only the profile image title.
            rootView.findViewById(R.id.user_info_profile_image_title).setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());
            rootView.findViewById(R.id.user_info_name_title).setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());
            rootView.findViewById(R.id.user_info_host_code_title).setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());
            rootView.findViewById(R.id.user_info_phone_number_title).setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());
            rootView.findViewById(R.id.user_info_email_title).setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());
            rootView.findViewById(R.id.user_info_birthday_title).setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());
            rootView.findViewById(R.id.user_info_gender_title).setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());
            rootView.findViewById(R.id.user_info_industry_title).setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());
            rootView.findViewById(R.id.user_info_company_title).setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());
            rootView.findViewById(R.id.user_info_sign_out).setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());
        } else {
            rootView.findViewById(R.id.user_info_profile_image_title).setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());
        }

        initViews();

        // Populates from the account read above; the same method runs again from onAccountChanged.
        fillFields();

        return rootView;
    }

    private void initViews() {
    }

    /**
     * Copies the account into the views for the current mode, then sets the gender selection and
     * the labels of the two verify buttons.
     */
    private void fillFields() {
        if (account != null) {
            profileImage.setImageUrl(account.getProfileImage(), RequestManager.getInstance(getContext()).getImageLoader());
            // Edit mode also moves the cursor to the end of each editable field with
            // setSelection(length), so typing continues after the stored value; read-only fields
            // only receive text.
            if (mode == 1) {
                ((EditText) nameField).setText(account.getName());
                ((EditText) nameField).setSelection(((EditText) nameField).length());

                ((EditText) hostCodeField).setText(account.getHostcode());

                ((EditText) phoneField).setText(account.getMobile());

                ((EditText) emailField).setText(account.getEmail());

                ((EditText) birthdayField).setText(account.getBirthday());

                ((EditText) industryField).setText(account.getIndustry());
                ((EditText) industryField).setSelection(((EditText) industryField).length());

                ((EditText) companyNameField).setText(account.getCompanyName());
                ((EditText) companyNameField).setSelection(((EditText) companyNameField).length());

                ((EditText) companyAddressField).setText(account.getCompanyAddress());
                ((EditText) companyAddressField).setSelection(((EditText) companyAddressField).length());

                ((EditText) companyZipField).setText(account.getCompanyZipCode());
                ((EditText) companyZipField).setSelection(((EditText) companyZipField).length());
            } else {
                ((TextView) nameField).setText(account.getName());

                ((TextView) hostCodeField).setText(account.getHostcode());

                ((TextView) phoneField).setText(account.getMobile());

                ((TextView) emailField).setText(account.getEmail());

                ((TextView) birthdayField).setText(account.getBirthday());

                ((TextView) industryField).setText(account.getIndustry());

                ((TextView) companyNameField).setText(account.getCompanyName());

                ((TextView) companyAddressField).setText(account.getCompanyAddress());

                ((TextView) companyZipField).setText(account.getCompanyZipCode());
            }

            // An id of -1 makes RadioGroup.check clear the selection: gender M checks the male
            // button, F the female one, and an empty value or any other value such as X leaves
            // neither checked.
            int id = -1;
            if (!TextUtils.isEmpty(account.getGender())) {
                if (account.getGender().equals("M")) {
                    id = maleButton.getId();
                } else if (account.getGender().equals("F")) {
                    id = femaleButton.getId();
                }
            }
            genderGroup.check(id);

            // The email button is hidden only once the registered email reports verified;
            // otherwise it stays visible with the authentication label.
            if (account.getRegisterEmail() != null && account.getRegisterEmail().isVerified()) {
                emailVerifyButton.setVisibility(View.GONE);
            } else {
                emailVerifyButton.setText(R.string.authentication);
            }

            // Any registered mobile, verified or not, switches the phone button to the
            // re-authenticate label.
            if (account.getRegisterMobile() != null) {
                phoneVerifyButton.setText(R.string.re_auth_phone_number);
            } else {
                phoneVerifyButton.setText(R.string.auth_phone_number);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreateView so the manager no longer holds this fragment as
        // a listener after destruction.
        TextoryAccountManager.getInstance().removeOnAccountListener(this);
    }

    /**
     * Mode 0 shows the user_info menu with the edit action; any other mode shows user_edit with
     * the done action.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // 나의 정보 설정 - 수정, 최종수정 버튼.
        inflater.inflate(mode == 0 ? R.menu.user_info : R.menu.user_edit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 수정, 최종 수정 등 처리.
        if (item.getItemId() == R.id.action_edit) {
            // Edit opens UserEditActivity; done saves from this fragment, and the activity
            // finishes once the account update succeeds.
            UserEditActivity.start(getContext());
            return true;
        } else if (item.getItemId() == R.id.action_done) {
            saveUserInfo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses between the two save paths from the current image URL: after a gallery or camera
     * crop the URL begins with content or file and is uploaded first; a server URL or an empty
     * value goes straight to updateAccountInfo.
     */
    private void saveUserInfo() {
        // 프로필 사진 업로드 후 계정정보 업데이트.
        String photo = profileImage.getImageURL();
        // The check looks only at the scheme prefix; the progress dialog shown after either path
        // starts is closed by hideDialog in the response and error callbacks.
        if (!TextUtils.isEmpty(photo) && (photo.startsWith("file") || photo.startsWith("content"))) {
            uploadProfileImage();
        } else {
            updateAccountInfo();
        }

        ((BaseActivity)getActivity()).showMessageDialog(R.string.update_my_info, R.string.update_my_info_msg);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onClick(View v) {
        // Read-only mode only opens the viewer, and only when a profile image exists.
        if (v == profileImage) {
            // 프로필 사진 업데이트.
            MaterialDialog.Builder builder;
            if (mode == 0) {
                if (!TextUtils.isEmpty(account.getProfileImage())) {
                    ImageViewerActivity.start(getContext(), account.getProfileImage());
                }
                return;
            }
            // Choices are matched by label text rather than by index, because the list has two
            // entries without an image and four with one.
            final String viewAllLabel = getString(R.string.image_view_all);
            final String cameraLabel = getString(R.string.image_from_camera);
            final String galleryLabel = getString(R.string.image_from_gallery);
            final String deleteLabel = getString(R.string.image_delete);
            String[] items;
            if (TextUtils.isEmpty(account.getProfileImage())) {
                items = new String[]{galleryLabel, cameraLabel};
            } else {
                items = new String[]{viewAllLabel, galleryLabel, cameraLabel, deleteLabel};
            }
            builder = new MaterialDialog.Builder(getContext());
            builder.items(items);
            builder.itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                    if (TextUtils.equals(text, viewAllLabel)) {
                        // The viewer opens the account's stored image, not a picture picked but
                        // not yet saved.
                        ImageViewerActivity.start(itemView.getContext(), account.getProfileImage());
                    } else if (TextUtils.equals(text, galleryLabel)) {
                        // Picked or captured images come back through onActivityResult.
                        ImagePicker.chooseImage(UserInfoFragment.this);
                    } else if (TextUtils.equals(text, cameraLabel)) {
                        ImagePicker.takePhoto(UserInfoFragment.this);
                    } else if (TextUtils.equals(text, deleteLabel)) {
                        // Delete clears only the view; the server learns of it at save time, when
                        // updateAccountInfo sends an empty profileimage.
                        profileImage.setImageUrl(null, RequestManager.getInstance(getContext()).getImageLoader());
                    }
                }
            });

            builder.show();
        } else if (v == phoneVerifyButton) {
            // 핸드폰 번호 재인증.
            VerifyPhoneNumberActivity.launch(getContext(), false);
        } else if (v == emailVerifyButton) {
            // 이메일 재인증.
            final String email = account.getEmail();
            // An account without an email gets an input dialog; an account with an email gets a
            // yes/no dialog that resends to that address. Both POST {"email": ...} to the
            // verifyemail path of the user API.
            final MaterialDialog.Builder builder;
            if (TextUtils.isEmpty(email)) {
                // 이메일 발송
                String mInputtedEmail = "";
                // The input is prefilled only with a registered address that is unverified and
                // non-empty; otherwise it starts empty, and the false flag on input does not allow
                // an empty submission.
                if (account.getRegisterEmail() != null && !account.getRegisterEmail().isVerified()) {
                    if (account.getRegisterEmail().getEmail() != null && !account.getRegisterEmail().getEmail().equals("")) {
                        mInputtedEmail = account.getRegisterEmail().getEmail();
                    }
                }
                builder = new MaterialDialog.Builder(getContext());
                builder.title(R.string.send_auth_email);
                builder.content(R.string.send_auth_email_content);
                builder.inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                builder.input("Email", mInputtedEmail, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        final String url = Apis.userUri().appendPath("verifyemail").toString();
                        JSONObject json = new JSONObject();
                        try {
                            json.put("email", input);
                            GsonRequest<VerifyEmailResponse> request = new GsonRequest<>(Request.Method.POST, url,
                                    VerifyEmailResponse.class,
                                    Apis.i18nCookieHeaders(),
                                    json.toString().getBytes(),
                                    new Response.Listener<VerifyEmailResponse>() {
                                        @Override
                                        public void onResponse(VerifyEmailResponse response) {
                                            // This path refreshes the account only for a non-null
                                            // parsed response, while the resend path below
                                            // refreshes on any response.
                                            if (response != null) {
                                                TextoryAccountManager.getInstance().fetchAccountFromServer();
                                            }

                                            // isAdded guards every callback, because the request
                                            // can finish after the fragment has left its activity
                                            // and getActivity would then return null.
                                            if (isAdded()) {
                                                ((BaseActivity) getActivity()).hideDialog();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (isAdded()) {
                                        BaseNetworkModel.parseError(getContext(), error);
                                        ((BaseActivity) getActivity()).hideDialog();
                                        // A failure also refreshes the account so the verify
                                        // button reflects the server state.
                                        TextoryAccountManager.getInstance().fetchAccountFromServer();
                                    }
                                }
                            });
                            // DefaultRetryPolicy(10000, 0, 1.0f) means a 10,000 ms timeout, no
                            // retries and a backoff multiplier of 1.
                            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
                            // The request is queued before the progress dialog is shown; the
                            // callbacks above close it.
                            RequestManager.getInstance(getContext()).addToRequestQueue(request);
                            ((BaseActivity) getActivity()).showMessageDialog(R.string.send_auth_email, R.string.sending_auth_email);
                        } catch (JSONException e) {
                            // A JSON error skips queuing, so no request is sent and no progress
                            // dialog appears.
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // 이메일 재발송
                builder = new MaterialDialog.Builder(getContext());
                builder.title(R.string.send_auth_email);
                // The current email is formatted into the localized confirmation text using the
                // default locale.
                final String message = String.format(Locale.getDefault(), getString(R.string.verification_email_send_message), email);
                builder.content(message);
                builder.positiveText(R.string.yes);
                builder.negativeText(R.string.no);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        final String url = Apis.userUri().appendPath("verifyemail").toString();
                        JSONObject json = new JSONObject();
                        try {
                            json.put("email", email);
                            GsonRequest<VerifyEmailResponse> request = new GsonRequest<>(Request.Method.POST, url,
                                    VerifyEmailResponse.class,
                                    Apis.i18nCookieHeaders(),
                                    json.toString().getBytes(),
                                    new Response.Listener<VerifyEmailResponse>() {
                                        @Override
                                        public void onResponse(VerifyEmailResponse response) {
                                            TextoryAccountManager.getInstance().fetchAccountFromServer();

                                            if (isAdded()) {
                                                ((BaseActivity) getActivity()).hideDialog();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (isAdded()) {
                                        BaseNetworkModel.parseError(getContext(), error);
                                        ((BaseActivity) getActivity()).hideDialog();
                                        TextoryAccountManager.getInstance().fetchAccountFromServer();
                                    }
                                }
                            });
                            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
                            RequestManager.getInstance(getContext()).addToRequestQueue(request);
                            ((BaseActivity) getActivity()).showMessageDialog(R.string.send_auth_email, R.string.sending_auth_email);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // Whichever of the two builders was prepared is shown.
            builder.show();
        } else if (v == birthdayField) {
            // 생년월일 입력시 입력형식 통일하지.
            Calendar calendar = GregorianCalendar.getInstance();
            String birthday;
            if (mode == 1) {
                birthday = ((EditText) birthdayField).getText().toString();
            } else {
                birthday = ((TextView) birthdayField).getText().toString();
            }
            // An empty field opens the picker on today; otherwise the text is parsed as
            // yyyy-MM-dd, and text that fails to parse leaves date at the current time, so the
            // picker also opens on today.
            if (TextUtils.isEmpty(birthday)) {
                calendar.setTimeInMillis(System.currentTimeMillis());
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                try {
                    date = simpleDateFormat.parse(birthday);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                calendar.setTime(date);
            }
            // Calendar.MONTH is zero-based: 1990-03-07 yields year 1990, month 2 and day 7, and
            // onDateSet adds one back, writing 1990-03-07 again with zero padding.
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(v.getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    if (mode == 1) {
                        ((EditText) birthdayField).setText(String.format(Locale.getDefault(), "%04d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth));
                    } else {
                        ((TextView) birthdayField).setText(String.format(Locale.getDefault(), "%04d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth));
                    }
                }
            }, year, month, dayOfMonth);
            datePickerDialog.show();
        } else if (v == signOutButton) {
            // 탙퇴.
            showDeregisterDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cropped image URI becomes the profile image URL, which later tells saveUserInfo to
        // upload it.
        if (requestCode == ImageCropActivity.CROP_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getData() != null) {
                    profileImage.setImageUrl(data.getData().toString(), RequestManager.getInstance(getContext()).getImageLoader());
                }
            }
        } else {
            // Gallery results carry the picked URI in the intent, and camera results use the URI
            // that ImagePicker stored beforehand; either one goes on to cropping, while a
            // cancelled result leaves uri null and nothing happens.
            Uri uri = null;
            if (requestCode == ImagePicker.GALLERY_REQUEST) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                    }
                }
            } else if (requestCode == ImagePicker.CAMERA_REQUEST) {
                if (resultCode == Activity.RESULT_OK) {
                    uri = ImagePicker.photoUri;
                }
            }

            if (uri != null) {
                ImageCropActivity.start(this, uri);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == ImagePicker.CAMERA_PERMISSION_REQUEST) {
            // The camera request needs at least two grants, both granted, before takePhoto runs
            // again; the gallery request needs only the first grant.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                ImagePicker.takePhoto(this);
            }
        } else if (requestCode == ImagePicker.GALLERY_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImagePicker.pickFromGallery(this);
            }
        }
    }


    /**
     * Uploads the local image through the account manager. A successful status replaces the local
     * URI with the returned file name and then runs updateAccountInfo; a failed status or a
     * network error only closes the dialog and leaves the account unsaved.
     */
    private void uploadProfileImage() {
        TextoryAccountManager.getInstance().updateProfileImage(getContext(), profileImage.getImageURL(), new Response.Listener<BaseNetworkModel<FileModel>>() {
            @Override
            public void onResponse(BaseNetworkModel<FileModel> response) {
                if (isAdded()) {
                    ((BaseActivity) getActivity()).hideDialog();

                    // hideDialog has already run by this point, so no progress dialog shows while
                    // the follow-up update request is in flight.
                    if (BaseNetworkModel.checkStatus(getContext(), response)) {
                        profileImage.setImageUrl(response.getData().getFileName(), RequestManager.getInstance(getContext()).getImageLoader());
                        updateAccountInfo();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded()) {
                    ((BaseActivity) getActivity()).hideDialog();

                    BaseNetworkModel.parseError(getContext(), error);
                }
            }
        });


    }

    /**
     * Builds the update body from the current field contents. Empty fields are left out of the
     * request rather than sent blank, except a profile picture that was cleared here.
     */
    private void updateAccountInfo() {
        JSONObject json = new JSONObject();
        try {
            // If the URL is empty and the account never had a picture, the profileimage key is
            // left out entirely.
            if (!TextUtils.isEmpty(profileImage.getImageURL())) {
                json.put("profileimage", profileImage.getImageURL());
            } else if (account != null && !TextUtils.isEmpty(account.getProfileImage())) {
                json.put("profileimage", "");
            }
            // Text fields are read with the cast matching the mode; host code, phone and email are
            // never sent in this request.
            if (mode == 1) {
                if (!TextUtils.isEmpty(((EditText) nameField).getText())) {
                    json.put("name", ((EditText) nameField).getText());
                }

                if (!TextUtils.isEmpty(((EditText) birthdayField).getText())) {
                    json.put("birthday", ((EditText) birthdayField).getText());
                }

                if (!TextUtils.isEmpty(((EditText) industryField).getText())) {
                    json.put("industry", ((EditText) industryField).getText());
                }

                if (!TextUtils.isEmpty(((EditText) companyNameField).getText())) {
                    json.put("company_name", ((EditText) companyNameField).getText());
                }

                if (!TextUtils.isEmpty(((EditText) companyAddressField).getText())) {
                    json.put("company_address", ((EditText) companyAddressField).getText());
                }

                if (!TextUtils.isEmpty(((EditText) companyZipField).getText())) {
                    json.put("company_zipcode", ((EditText) companyZipField).getText());
                }
            } else {
                if (!TextUtils.isEmpty(((TextView) nameField).getText())) {
                    json.put("name", ((TextView) nameField).getText());
                }

                if (!TextUtils.isEmpty(((TextView) birthdayField).getText())) {
                    json.put("birthday", ((TextView) birthdayField).getText());
                }

                if (!TextUtils.isEmpty(((TextView) industryField).getText())) {
                    json.put("industry", ((TextView) industryField).getText());
                }

                if (!TextUtils.isEmpty(((TextView) companyNameField).getText())) {
                    json.put("company_name", ((TextView) companyNameField).getText());
                }

                if (!TextUtils.isEmpty(((TextView) companyAddressField).getText())) {
                    json.put("company_address", ((TextView) companyAddressField).getText());
                }

                if (!TextUtils.isEmpty(((TextView) companyZipField).getText())) {
                    json.put("company_zipcode", ((TextView) companyZipField).getText());
                }
            }

            // Any checked button other than male is sent as F; with nothing checked, gender is
            // left out.
            if (genderGroup.getCheckedRadioButtonId() != -1) {
                json.put("gender", genderGroup.getCheckedRadioButtonId() == maleButton.getId() ? "M" : "F");
            }

            // Success closes the host activity and ends the edit screen; errors are reported
            // through parseError and keep the screen open.
            TextoryAccountManager.getInstance().updateAccount(getContext(), json, new Response.Listener<TextoryAccount>() {
                @Override
                public void onResponse(TextoryAccount response) {
                    if (isAdded()) {
                        ((BaseActivity) getActivity()).hideDialog();

                        getActivity().finish();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isAdded()) {
                        ((BaseActivity) getActivity()).hideDialog();

                        BaseNetworkModel.parseError(getContext(), error);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson target for the verifyemail reply; it has no fields, so callers only learn whether a
     * parsed object arrived.
     */
    private class VerifyEmailResponse {
    }

    /**
     * Asks for the password in a masked input that does not accept an empty entry, then PUTs it as
     * {"password": ...} to the disable path of the user API. Success shows an app-specific toast,
     * logs out and relaunches the login screen; failure only reports the error.
     */
    private void showDeregisterDialog() {
        new MaterialDialog.Builder(getContext())
                .title(R.string.action_deregister)
                .content(R.string.deregister_subtitle)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .input(R.string.user_password_hint, 0, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The password is placed in a Gson JsonObject and serialized with
                        // RealmUtils.gson as the request body.
                        String rawPw = input.toString();
                        String url = Apis.userUri().appendPath("disable").toString();
                        JsonObject userJsonObject = new JsonObject();
                        userJsonObject.addProperty("password", rawPw);
                        // Unlike the email requests, no retry policy is set here, so Volley's
                        // default policy applies.
                        GsonRequest<BaseNetworkModel> request = new GsonRequest<>(Request.Method.PUT, url,
                                BaseNetworkModel.class,
                                Apis.i18nCookieHeaders(),
                                RealmUtils.gson.toJson(userJsonObject).getBytes(),
                                new Response.Listener<BaseNetworkModel>() {
                                    @Override
                                    public void onResponse(BaseNetworkModel response) {
                                        if (isAdded()) {
                                            ((BaseActivity) getActivity()).hideDialog();
                                            if (PreferenceHelper.getAppName().equals("ALLINDA")) {
                                                Toast.makeText(getContext(), R.string.deregister_successed_allinda, Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(getContext(), R.string.deregister_successed, Toast.LENGTH_LONG).show();
                                            }

                                            // The local account is cleared through logout before
                                            // the login screen is relaunched.
                                            TextoryAccountManager.getInstance().logout();

                                            LoginActivity.relaunch(getContext());
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (isAdded()) {
                                    ((BaseActivity) getActivity()).hideDialog();

                                    BaseNetworkModel.parseError(getContext(), error);
                                }
                            }
                        });
                        RequestManager.getInstance(getContext()).addToRequestQueue(request);
                        ((BaseActivity) getActivity()).showMessageDialog(R.string.please_wait, R.string.please_wait);
                    }
                })
                .show();
    }

    @Override
    public void onAccountChanged() {
        // Ignored while detached, since fillFields needs the views and a context for the image
        // loader.
        if (isAdded()) {
            account = TextoryAccountManager.getInstance().fetchAccount();

            fillFields();
        }
    }

    /**
     * Only account changes affect this screen; additions, removals and subscription changes are
     * ignored.
     */
    @Override
    public void onAccountAdded() {

    }

    @Override
    public void onAccountRemoved() {

    }

    @Override
    public void onSubscriptionChanged() {

    }

}
