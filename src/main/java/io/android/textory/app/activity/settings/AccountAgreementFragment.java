/*
 * Builds a static account-agreement screen. It reads an integer mode from the fragment arguments.
 * Unless that mode is 1, it inflates the agreement layout, tints its background and fills one text
 * view with a formatted string resource. The view-setup and listener hooks run after inflation,
 * and onClick has an empty body.
 */
package io.android.textory.app.activity.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.util2.CommonUtils;

import java.util.Locale;

public class AccountAgreementFragment extends Fragment
        implements View.OnClickListener {

    /**
     * Display mode taken from the "extra_mode" argument. It stays 0 when there are no arguments or
     * the key is absent.
     */
    private int mode;
    private View rootView;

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

        // With mode 1 nothing is inflated, so rootView stays null and onCreateView returns null,
        // leaving the fragment without a view.
        if (mode != 1) {
            rootView = inflater.inflate(R.layout.fragment_account_agreement, container, false);
            rootView.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());

            ((TextView) rootView.findViewById(R.id.deregister_manage_1))
                    .setText(String.format(Locale.getDefault(), getString(R.string.account_manage_1),
                            "NORVELLE"));
        }

        initViews();
        initListeners();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void initViews() {
    }

    private void initListeners() {
    }

    @Override
    public void onClick(View view) {


    }


}
