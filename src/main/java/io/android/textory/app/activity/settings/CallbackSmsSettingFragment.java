/*
 * Settings screen that lists four callback-message categories and opens a separate settings
 * activity for each one. Every category has two clickable views, the row and its "_1" child, and
 * both views lead to the same activity. The fragment registers with the account manager in
 * onCreateView and unregisters in onDestroy. With mode 1 no layout is inflated, and onCreateView
 * returns a null root view.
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

public class CallbackSmsSettingFragment extends Fragment
        implements View.OnClickListener,
        TextoryAccountManager.OnAccountListener {


    /**
     * Read from the "extra_mode" argument with default 0; the value 1 skips inflation and listener
     * setup.
     */
    private int mode;
    private View rootView;

    private void setupViews() {
    }

    private void refreshAccountView() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        if (arguments != null) {
            mode = arguments.getInt("extra_mode", 0);
        }

        // The account is fetched from the server and locally, and this fragment is registered so
        // onAccountChanged can refresh it.
        TextoryAccountManager.getInstance().fetchAccountFromServer();
        TextoryAccountManager.getInstance().fetchAccount();
        TextoryAccountManager.getInstance().addOnAccountListener(this);

        if (mode != 1) {
            rootView = inflater.inflate(R.layout.fragment_setting_callback_sms, container, false);
            rootView.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());

            // init view and register listener
            rootView.findViewById(R.id.item1).setOnClickListener(this);
            // Both the row and its inner view get the listener, so a tap on either one reaches
            // onClick.
            rootView.findViewById(R.id.item1_1).setOnClickListener(this);

            rootView.findViewById(R.id.item2).setOnClickListener(this);
            rootView.findViewById(R.id.item2_1).setOnClickListener(this);

            rootView.findViewById(R.id.item3).setOnClickListener(this);
            rootView.findViewById(R.id.item3_1).setOnClickListener(this);

            rootView.findViewById(R.id.item4).setOnClickListener(this);
            rootView.findViewById(R.id.item4_1).setOnClickListener(this);
        }

        setupViews();
        refreshAccountView();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        TextoryAccountManager.getInstance().removeOnAccountListener(this);
    }

    @Override
    public void onClick(View view) {
        // Matching is done by view id, so the row and its "_1" child open the same screen; ids
        // outside the four pairs do nothing.
        if (view.getId() == R.id.item1 || view.getId() == R.id.item1_1) {

            CallbackMessageTagSettingActivity.start(getContext());

        } else if (view.getId() == R.id.item2 || view.getId() == R.id.item2_1) { // 부재중 전화

            CallbackMessageMissedCallSettingActivity.start(getContext());

        } else if (view.getId() == R.id.item3 || view.getId() == R.id.item3_1) { // 수신 전화

            // The incoming-call screen is opened through start2, while the other three screens use
            // start.
            CallbackMessageCallInSettingActivity.start2(getContext());

        } else if (view.getId() == R.id.item4 || view.getId() == R.id.item4_1) {

            CallbackMessageCallOutSettingActivity.start(getContext());

        }
    }

    @Override
    public void onAccountAdded() {

    }

    @Override
    public void onAccountChanged() {
        // Runs only while attached, because the refresh needs the fragment's views and context.
        if (isAdded()) {
            TextoryAccountManager.getInstance().fetchAccount();
            refreshAccountView();
        }
    }

    @Override
    public void onAccountRemoved() {

    }

    @Override
    public void onSubscriptionChanged() {

    }
}
