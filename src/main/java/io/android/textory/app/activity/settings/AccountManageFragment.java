/*
 * Account-management screen with two entries: deregistering the account and viewing the account
 * agreement, which appears only for Korean. onCreateView asks for a server fetch, reads the cached
 * account, registers the fragment as an account listener (removed in onDestroy), and inflates the
 * layout unless the mode argument is 1. setupViews and refreshAccountStatus have empty bodies, so
 * account changes currently leave the screen as it is.
 */
package io.android.textory.app.activity.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.android.textory.R;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.util2.CommonUtils;

import java.util.Locale;

public class AccountManageFragment extends Fragment implements View.OnClickListener, TextoryAccountManager.OnAccountListener {

    /**
     * Read from the "extra_mode" argument with a default of 0; only the value 1 skips building the
     * view.
     */
    private int mode;

    private View rootView;

    public AccountManageFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opts this fragment into the host's options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mode = arguments.getInt("extra_mode", 0);
        }
        TextoryAccountManager.getInstance().fetchAccountFromServer();
        // The returned account is not kept here.
        TextoryAccountManager.getInstance().fetchAccount();
        TextoryAccountManager.getInstance().addOnAccountListener(this);

        // Unlike the account-info screen, every mode except 1 inflates, including the default 0.
        // With mode 1, rootView stays null and is returned as is.
        if (mode != 1) {
            rootView = inflater.inflate(R.layout.fragment_account_manage, container, false);
            rootView.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());

            rootView.findViewById(R.id.user_info_manage_title).setOnClickListener(this);
            rootView.findViewById(R.id.user_info_manage_arrow).setOnClickListener(this);
            rootView.findViewById(R.id.account_agreement_title).setOnClickListener(this);
            rootView.findViewById(R.id.account_agreement_arrow).setOnClickListener(this);

            // Compares the app's language code with the Korean locale's string form, "ko"; any
            // other language hides the whole agreement row.
            if(!CommonUtils.getLanguageCode(getContext()).equals(Locale.KOREAN.toString())) {
                rootView.findViewById(R.id.account_agreement_title_ll).setVisibility(View.GONE);
            }
        }

        // Called whether or not a view was built; both methods do nothing with rootView.
        setupViews();
        refreshAccountStatus();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TextoryAccountManager.getInstance().removeOnAccountListener(this);
    }

    private void setupViews() {
    }

    @Override
    public void onClick(View v) {
        // Title and arrow views of each row lead to the same screen.
        if (v.getId() == R.id.account_agreement_title
                || v.getId() == R.id.account_agreement_arrow) {
            AccountAgreementActivity.launch(getContext());
        } else if (v.getId() == R.id.user_info_manage_title
                || v.getId() == R.id.user_info_manage_arrow) {
            AccountDeregisterActivity.launch(getContext());
        }
    }

    private void refreshAccountStatus() {
    }

    @Override
    public void onAccountAdded() {

    }

    @Override
    public void onAccountRemoved() {

    }

    @Override
    public void onSubscriptionChanged() {

    }

    @Override
    public void onAccountChanged() {
        // Skips work while detached; otherwise it re-reads the account and calls the empty
        // refresh.
        if (isAdded()) {
            TextoryAccountManager.getInstance().fetchAccount();
            refreshAccountStatus();
        }
    }
}
