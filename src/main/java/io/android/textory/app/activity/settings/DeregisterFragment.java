/*
 * Runs the account deregistration flow. The view shows a formatted notice, a checkbox and a
 * deregister button that stays gray until the box is checked. Pressing the button while the box is
 * checked opens a password dialog. The entered password goes in a JSON body sent by PUT to the
 * user endpoint's "disable" path, and a wait dialog is shown while the request is queued. On
 * success the wait dialog is hidden, a toast appears, the account is logged out and login is
 * relaunched; on failure the dialog is hidden and the error goes to the shared parser. Between
 * view creation and onDestroy it fetches the account and listens for account changes.
 */
package io.android.textory.app.activity.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;


import io.android.textory.R;
import io.android.textory.app.activity.kickOff.LoginActivity;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.BaseNetworkModel;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.network.Apis;
import io.android.textory.network.GsonRequest;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

import java.util.Locale;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class DeregisterFragment extends Fragment
        implements View.OnClickListener, TextoryAccountManager.OnAccountListener {

    private View rootView;
    private int mode;

    /**
     * The button and checkbox are only assigned when mode is not 1, and onClick dereferences both.
     */
    private Button deregisterButton;
    private CheckBox checkBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null)
            mode = args.getInt("extra_mode", 0);

        TextoryAccountManager.getInstance().fetchAccountFromServer();
        TextoryAccountManager.getInstance().fetchAccount();
        TextoryAccountManager.getInstance().addOnAccountListener(this);

        if (mode != 1) {
            rootView = inflater.inflate(R.layout.fragment_account_deregister, container, false);
            rootView.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());

            ((TextView) rootView.findViewById(R.id.user_account_manage_1_title))
                    .setText(String.format(Locale.getDefault(), getString(R.string.deregister_text_1),
                            "NORVELLE"));

            deregisterButton = (Button) rootView.findViewById(R.id.deregister_button);
            // The gray color signals that deregistration is blocked until the checkbox is checked.
            deregisterButton.setBackgroundColor(Color.GRAY);
            deregisterButton.setOnClickListener(this);

            checkBox = (CheckBox) rootView.findViewById(R.id.deregister_checkbox);
            checkBox.setOnClickListener(this);
        }

        initViews();
        refreshViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TextoryAccountManager.getInstance().removeOnAccountListener(this);
    }

    private void initViews() {
    }

    @Override
    public void onAccountAdded() {

    }

    @Override
    public void onAccountChanged() {
        if (isAdded()) {
            TextoryAccountManager.getInstance().fetchAccount();
            refreshViews();
        }
    }

    @Override
    public void onAccountRemoved() {
    }

    @Override
    public void onSubscriptionChanged() {

    }

    @Override
    public void onClick(View view) {
        // The button press checks the checkbox itself, so a press while unchecked does nothing;
        // the button color is only a visual cue.
        if (view.getId() == R.id.deregister_button) {
            if (checkBox.isChecked())
                showDeregisterDialog();
        } else if (view.getId() == R.id.deregister_checkbox) {
            // Switches the button between the themed default color and gray so it mirrors the
            // checkbox state.
            if (checkBox.isChecked())
                deregisterButton.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
            else
                deregisterButton.setBackgroundColor(Color.GRAY);
        }
    }

    private void refreshViews() {


    }

    private void showDeregisterDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.action_deregister);
        builder.content(R.string.deregister_subtitle);
        // The password input type masks the characters typed into the dialog field.
        builder.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Prefill 0 means the field starts empty. allowEmptyInput false keeps the positive action
        // disabled while the field is empty, so onInput never receives an empty password.
        builder.input(R.string.user_password_hint, 0, false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String password = input.toString();

                // Appends the "disable" path segment to the user URI built by Apis.
                String url = Apis.userUri().appendPath("disable").toString();

                JsonObject body = new JsonObject();
                body.addProperty("password", password);

                // The body {"password": <input>} is serialized with the shared Gson instance,
                // converted to bytes and sent with the headers from Apis.i18nCookieHeaders.
                GsonRequest request = new GsonRequest<>(Request.Method.PUT, url,
                        BaseNetworkModel.class, Apis.i18nCookieHeaders(), RealmUtils.gson.toJson(body).getBytes(),
                        new Response.Listener<BaseNetworkModel>() {
                            @Override
                            public void onResponse(BaseNetworkModel response) {
                                // The response may arrive after the fragment is detached. isAdded
                                // then skips both the UI work and the logout.
                                if (isAdded()) {
                                    ((BaseActivity) getActivity()).hideDialog();
                                    // Chooses one of two success messages by comparing the app
                                    // name with a fixed value.
                                    Toast.makeText(getContext(), PreferenceHelper.getAppName().equals("ALLINDA") ?
                                            R.string.deregister_successed_allinda : R.string.deregister_successed, Toast.LENGTH_LONG).show();
                                    // The local account is cleared first, and only then is the
                                    // login screen relaunched.
                                    TextoryAccountManager.getInstance().logout();
                                    LoginActivity.relaunch(getContext());
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded()) {
                            ((BaseActivity) getActivity()).hideDialog();
                            // Turning the failure into a user-facing message is delegated to
                            // BaseNetworkModel.parseError.
                            BaseNetworkModel.parseError(getContext(), error);
                        }
                    }
                });


                // The wait dialog appears after the request is queued. Both callbacks cast
                // getActivity() to BaseActivity to hide it, so the host activity must be a
                // BaseActivity.
                RequestManager.getInstance(getContext()).addToRequestQueue(request);


                ((BaseActivity) getActivity()).showMessageDialog(R.string.please_wait, R.string.please_wait);
            }


        });

        builder.show();
    }
}
