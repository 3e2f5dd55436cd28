/*
 * Supplies the story sort choices to a spinner, one row per StorySortOrder constant in declaration
 * order, each labelled with its localized toString. getView and getDropDownView share one holder
 * class and differ only in the layout inflated. Each holder is stored in its view's tag so
 * recycled views skip inflation. getPosition maps a constant back to its row index, for example to
 * preselect the current order.
 */
package io.android.textory.app.activity.story;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.android.textory.R;

import java.util.Collections;
import java.util.LinkedList;

public class StorySortAdapter extends BaseAdapter {

    /**
     * Filled once in the constructor and never changed afterwards, so each row index equals the
     * constant's ordinal.
     */
    private LinkedList<StorySortOrder> items = new LinkedList<>();

    private class SpinnerViewHolder {
        private View rootView;
        private TextView titleView;

        public SpinnerViewHolder(ViewGroup parent, boolean dropdown) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            int layout = R.layout.row_spinner;
            if (dropdown) {
                layout = R.layout.row_spinner_drop_down;
            }
            rootView = inflater.inflate(layout, parent, false);

            titleView = (TextView) rootView.findViewById(R.id.spinner_title);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public View getRootView() {
            return rootView;
        }
    }

    public StorySortAdapter() {
        Log.v(StorySortAdapter.class.getSimpleName(), "StorySortAdapter()");

        // values() returns declaration order, so _1 is at index 0 and SETTING is at index 5.
        Collections.addAll(items, StorySortOrder.values());
    }

    public int getPosition(StorySortOrder e)
    {
        // Returns -1 for a value not in the list, such as null.
        return items.indexOf(e);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public StorySortOrder getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The ordinal doubles as the id, so TOTAL reports 4, the same as its position.
        return getItem(i).ordinal();
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        SpinnerViewHolder viewHolder;

        // A null view means no recycled row, so a holder is inflated and attached through the tag.
        if (view == null) {
            viewHolder = new SpinnerViewHolder(parent, false);
            view = viewHolder.getRootView();
            view.setTag(viewHolder);
        } else {
            viewHolder = (SpinnerViewHolder) view.getTag();
        }

        viewHolder.getTitleView().setText(getItem(index).toString());

        return view;
    }

    @Override
    public View getDropDownView(int index, View view, ViewGroup parent) {
        SpinnerViewHolder viewHolder;
        if (view == null) {
            // The drop-down rows use their own layout but the same holder type and tag scheme.
            viewHolder = new SpinnerViewHolder(parent, true);
            view = viewHolder.getRootView();
            view.setTag(viewHolder);
        } else {
            viewHolder = (SpinnerViewHolder) view.getTag();
        }

        viewHolder.getTitleView().setText(getItem(index).toString());

        return view;
    }
}
