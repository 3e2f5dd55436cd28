/*
 * Feeds the tag sort spinner from a list filled with SortOrder.values(). getView and
 * getDropDownView share bindRow, which differs only in the row layout, and each row's text comes
 * from SortOrder.toString. SpinnerViewHolder keeps the title view on the row's tag, so a recycled
 * row skips the lookup.
 */
package io.android.textory.app.activity.tag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.android.textory.R;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Spinner adapter over every tag SortOrder in declaration order. Each row view carries its
 * SpinnerViewHolder as tag.
 */
public class SortOrderAdapter extends BaseAdapter {
    private LinkedList<SortOrder> sortOrders = new LinkedList<>();

    public SortOrderAdapter() {
        Collections.addAll(sortOrders, SortOrder.values());
    }

    @Override
    public int getCount() {
        return sortOrders.size();
    }

    @Override
    public SortOrder getItem(int position) {
        return sortOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the ordinal, so id and position match while the list keeps declaration order.
        return getItem(position).ordinal();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent, false);
    }

    private View bindRow(int position, View convertView, ViewGroup parent, boolean isDropDown) {
        SpinnerViewHolder holder;
        // A row is inflated only when none is offered for reuse. The holder is stored as its tag
        // so the else branch can read it back.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(isDropDown ? R.layout.row_spinner_drop_down : R.layout.row_spinner, parent, false);
            holder = new SpinnerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) convertView.getTag();
        }
        // The label is set on every call because a reused row still shows its previous text.
        holder.getTextView().setText(getItem(position).toString());
        return convertView;
    }

    public static class SpinnerViewHolder {
        private final TextView textView;

        SpinnerViewHolder(View rowView) {
            textView = (TextView) rowView.findViewById(R.id.spinner_title);
        }

        public TextView getTextView() {
            return textView;
        }
    }
}
