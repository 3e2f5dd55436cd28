/*
 * Holds a list row with a title and two subtitle lines, and binds it into the type-a row layout
 * with the arrow view hidden. The holder looks up its views once in bindViews; bind then copies
 * the item's three strings into them and sets click handling from the enabled flag.
 */
package io.android.textory.app.activity.main;

import android.view.View;
import android.widget.TextView;

import io.android.textory.R;

public class MyInfoHiddenArrowItem extends MyInfoItem {

    private String subtitle2;

    public MyInfoHiddenArrowItem(int id, String title, String subtitle1, String subtitle2, boolean enabled, int action) {
        super(title, subtitle1, enabled, action);
        this.subtitle2 = subtitle2;
    }

    @Override
    public int getViewType() {
        // Each row class in this package returns its own constant, from 2 to 9; this class uses 8.
        return 8;
    }

    public String getSubtitle2() {
        return subtitle2;
    }

    public static class HiddenArrowViewHolder extends MyInfoViewHolder {

        private TextView subtitle2View;

        public HiddenArrowViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            titleView = (TextView) findView(R.id.my_info_type_a_title);
            subtitleView = (TextView) findView(R.id.my_info_type_a_subtitle_1);
            subtitle2View = (TextView) findView(R.id.my_info_type_a_subtitle_2);
            arrowView = findView(R.id.my_info_type_a_arrow);
            arrowView.setVisibility(View.GONE);
        }

        @Override
        protected void bind(MyInfoItem item, View.OnClickListener onClickListener) {
            // Enabled rows store the item as the view's tag, so a listener that receives the
            // clicked view can read the item back with getTag.
            if (itemView != null) {
                if (item.isEnabled()) {
                    itemView.setTag(item);
                    itemView.setOnClickListener(onClickListener);
                    itemView.setFocusable(true);
                } else {
                    // setOnClickListener marks a view clickable even when given null, so
                    // setClickable(false) has to follow it for a disabled row to stop taking
                    // clicks.
                    itemView.setOnClickListener(null);
                    itemView.setFocusable(false);
                    itemView.setClickable(false);
                }
            }
            MyInfoHiddenArrowItem hiddenArrowItem = (MyInfoHiddenArrowItem) item;
            titleView.setText(hiddenArrowItem.getTitle());
            subtitleView.setText(hiddenArrowItem.getSubtitle());
            subtitle2View.setText(hiddenArrowItem.getSubtitle2());

        }
    }
}
