/*
 * Spinner adapter that lists every SortOrder value in declaration order and shows each value's
 * localized toString as the row text. The list is filled once in the constructor, so positions
 * match ordinals, and getPosition maps a stored order back to its spinner index. getView and
 * getDropDownView share the SortRowHolder pattern: a row is inflated only when no view is offered
 * for reuse, and its holder is kept in the row's tag.
 */
package io.android.textory.app.activity.person;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.android.textory.R;

import java.util.Collections;
import java.util.LinkedList;

public class PersonSortAdapter extends BaseAdapter {
    private LinkedList<SortOrder> sortOrders = new LinkedList<>();

    public PersonSortAdapter() {
        Log.v("PersonSortAdapter", "PersonSortAdapter()");
        Collections.addAll(sortOrders, SortOrder.values());
    }

    /**
     * Returns -1 for a value that is not in the list, such as null.
     */
    public int getPosition(SortOrder sortOrder) {

        return sortOrders.indexOf(sortOrder);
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
        // Ids are ordinals, which equal positions because values() is added in order.
        return getItem(position).ordinal();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        SortRowHolder holder;
        View rowView;

        // A reused view must carry a SortRowHolder in its tag, set when this adapter inflated it.
        if(convertView == null){
            holder = new SortRowHolder(parent, true);
            rowView = holder.getRowView();
            rowView.setTag(holder);
        }else{
            holder = (SortRowHolder)convertView.getTag();
            rowView = convertView;
        }

        holder.getTitleView().setText(getItem(position).toString());
        return rowView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortRowHolder holder;
        View rowView;

        if(convertView == null){
            holder = new SortRowHolder(parent, false);
            rowView = holder.getRowView();
            rowView.setTag(holder);
        }else{
            holder = (SortRowHolder)convertView.getTag();
            rowView = convertView;
        }

        holder.getTitleView().setText(getItem(position).toString());
        return rowView;
    }

    private class SortRowHolder {
        private TextView titleView;
        private View rowView;

        /**
         * isDropDown chooses between the open-list row layout and the closed-spinner row layout;
         * both must contain spinner_title.
         */
        public SortRowHolder(ViewGroup parent, boolean isDropDown){
            View rowView = LayoutInflater.from(parent.getContext())
                    .inflate(isDropDown ? R.layout.row_spinner_drop_down : R.layout.row_spinner, parent, false);

            this.rowView = rowView;
            this.titleView = (TextView)rowView.findViewById(R.id.spinner_title);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public View getRowView() {
            return rowView;
        }
    }
}
