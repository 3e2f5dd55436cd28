/*
 * Feeds a list of contact accounts to an AdapterView, one row per account showing an icon, a label
 * with a count, and an optional second line with the account name. getView reuses recycled rows
 * through a holder kept in the row's tag, so the row layout is inflated only when no recycled view
 * is passed in. Each bind sets the label text and the second line's visibility every time, so a
 * reused row keeps nothing from the account it showed before.
 */
package io.android.textory.app.activity.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.base.BaseView;
import io.android.textory.model.contact.ContactAccount;

import java.util.ArrayList;
import java.util.Locale;

public class ContactAccountAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied, so getCount and getItem see later edits to the caller's list.
     */
    private ArrayList<ContactAccount> accounts;
    private Context context;

    public ContactAccountAdapter(Context context, ArrayList<ContactAccount> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public ContactAccount getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever an earlier account is inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder accountViewHolder;
        // A null convertView means there is no recycled row: a new holder inflates the layout and
        // is stored as the tag, which the else branch reads back for reused rows.
        if (convertView == null) {
            accountViewHolder = new AccountViewHolder();
            convertView = accountViewHolder.getRoot();
            convertView.setTag(accountViewHolder);
        } else {
            accountViewHolder = (AccountViewHolder) convertView.getTag();
        }

        accountViewHolder.bind(getItem(position));

        return convertView;
    }

    private class AccountViewHolder extends BaseView {

        private ImageView iconView;
        private TextView nameView;
        private TextView applicationNameView;

        public AccountViewHolder() {
            super(ContactAccountAdapter.this.context, R.layout.row_contact_account);
            iconView = (ImageView) findView(R.id.contact_account_icon);
            nameView = (TextView) findView(R.id.contact_account_name);
            applicationNameView = (TextView) findView(R.id.contact_account_application_name);
        }

        public void bind(ContactAccount account) {
            iconView.setImageDrawable(account.getIcon());
            // the format strings are read through the view's own context
            if (TextUtils.isEmpty(account.getApplicationName())) {
                applicationNameView.setText(String.format(
                        Locale.getDefault(),
                        this.context.getString(R.string.contact_account_count),
                        account.getAccountName(),
                        account.getCount()
                ));
                nameView.setVisibility(View.GONE);
            } else {
                applicationNameView.setText(String.format(
                        Locale.getDefault(),
                        this.context.getString(R.string.contact_account_count),
                        account.getApplicationName(),
                        account.getCount()
                ));
                nameView.setText(account.getAccountName());
                // Visibility is set again here because a recycled row may still be GONE from an
                // earlier account that had no application name.
                nameView.setVisibility(View.VISIBLE);
            }
        }
    }
}
