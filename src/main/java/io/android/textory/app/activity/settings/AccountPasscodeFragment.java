/*
 * Shows the user's account grade and an entry point to passcode settings. On view creation it asks
 * the account manager for a server fetch and a local fetch, then registers itself as an account
 * listener; onDestroy removes it. Unless mode is 1, it inflates the layout and wires two views to
 * open the passcode settings screen. It then asks the role manager to update the user role and, in
 * that callback, writes the stored class name in upper case into the grade label. Account-change
 * events refetch the account and refresh the views only while the fragment is attached.
 */
package io.android.textory.app.activity.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.activity.etc.PasscodeSettingActivity;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.account.UserRoleManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;

public class AccountPasscodeFragment extends Fragment
        implements View.OnClickListener, TextoryAccountManager.OnAccountListener {


    private View rootView;
    private int mode;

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

        // The server fetch is requested first, then the local one. The listener added next is
        // paired with removeOnAccountListener in onDestroy.
        TextoryAccountManager.getInstance().fetchAccountFromServer();
        TextoryAccountManager.getInstance().fetchAccount();
        TextoryAccountManager.getInstance().addOnAccountListener(this);

        if (mode != 1) {
            rootView = inflater.inflate(R.layout.fragment_account_grade_passcode, container, false);
            rootView.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());

            rootView.findViewById(R.id.account_grade_passcode_set).setOnClickListener(this);

            rootView.findViewById(R.id.account_grade_passcode_arrow).setOnClickListener(this);

            // The callback reads the stored class name with "free" as the default, so the label
            // shows FREE until another value is saved. It reaches the label through the captured
            // rootView field.
            UserRoleManager.getInstance().updateUserRole(new ResultCallback<Void>() {
                @Override
                public Void call() {
                    String userClassName = PreferenceHelper.
                            getStringPref("service_pack_user_class_name",
                                    "free");
                    if (userClassName != null) {
                        ((TextView) rootView.findViewById(R.id.account_grade_value)).setText(userClassName.toUpperCase());
                    }
                    return null;
                }
            });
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

    /**
     * isAdded skips events that arrive while the fragment is not attached, when its views and
     * context may be unavailable.
     */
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

        // The set row and its arrow both open the same passcode settings screen.
        if (view.getId() == R.id.account_grade_passcode_set || view.

                getId()

                == R.id.account_grade_passcode_arrow)

        {
            PasscodeSettingActivity.launch(getContext());
        }

    }

    private void refreshViews() {

    }

}
