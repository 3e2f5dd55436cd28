/*
 * Defines a plain row with a title, two subtitles, an enabled flag and an action, and a holder
 * that binds the type-a layout and leaves the arrow visible. Unlike the icon and hidden-arrow
 * rows, bind calls the parent's bind before setting the three texts.
 */
package io.android.textory.app.activity.main;

import android.view.View;
import android.widget.TextView;

import io.android.textory.R;

public class MyInfoPlainItem extends MyInfoItem {

    private String subtitle2;

    public MyInfoPlainItem(String title, String subtitle1, String subtitle2, boolean enabled, int action) {
        super(title, subtitle1, enabled, action);
        this.subtitle2 = subtitle2;
    }

    @Override
    public int getViewType() {
        // Row-type constant 2, the lowest among this package's row classes.
        return 2;
    }

    public String getSubtitle2() {
        return subtitle2;
    }

    public static class PlainViewHolder extends MyInfoViewHolder {

        private TextView subtitle2View;

        public PlainViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            titleView = (TextView) findView(R.id.my_info_type_a_title);
            subtitleView = (TextView) findView(R.id.my_info_type_a_subtitle_1);
            subtitle2View = (TextView) findView(R.id.my_info_type_a_subtitle_2);
            arrowView = findView(R.id.my_info_type_a_arrow);
        }

        @Override
        protected void bind(MyInfoItem item, View.OnClickListener onClickListener) {
            super.bind(item, onClickListener);
            // Throws ClassCastException if an item of another class reaches this holder.
            MyInfoPlainItem plainItem = (MyInfoPlainItem) item;
            titleView.setText(plainItem.getTitle());
            subtitleView.setText(plainItem.getSubtitle());
            subtitle2View.setText(plainItem.getSubtitle2());
        }
    }
}
