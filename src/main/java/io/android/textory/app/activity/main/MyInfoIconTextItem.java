/*
 * Builds a row whose title text doubles as a text icon. The constructor passes an empty title to
 * the parent and keeps the given title as iconText, which the overridden getTitle returns. The
 * holder writes that same string into both the icon text view and the title view, adds the two
 * subtitles, and hides the arrow.
 */
package io.android.textory.app.activity.main;

import android.view.View;
import android.widget.TextView;

import io.android.textory.R;

public class MyInfoIconTextItem extends MyInfoItem {

    private String subtitle2;
    private String iconText;

    public MyInfoIconTextItem(int id, String title, String subtitle1, String subtitle2, boolean enabled, int action) {
        // Example: a title of "AB" gives the parent a title of "", while getTitle answers "AB", so
        // every caller of getTitle sees the icon text, not the empty string.
        super("", subtitle1, enabled, action);
        this.subtitle2 = subtitle2;
        this.iconText = title;
    }

    @Override
    public int getViewType() {
        // View-type constant 9, the highest among this package's row classes.
        return 9;
    }

    @Override
    public String getTitle() {
        return iconText;
    }

    public String getSubtitle2() {
        return subtitle2;
    }

    public static class IconTextViewHolder extends MyInfoViewHolder {

        private TextView subtitle2View;
        private TextView iconTextView;

        public IconTextViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            iconTextView = (TextView) findView(R.id.my_info_type_a_icon_text);
            titleView = (TextView) findView(R.id.my_info_type_a_title);
            subtitleView = (TextView) findView(R.id.my_info_type_a_subtitle_1);
            subtitle2View = (TextView) findView(R.id.my_info_type_a_subtitle_2);
            arrowView = findView(R.id.my_info_type_a_arrow);
            arrowView.setVisibility(View.GONE); //화살표 숨김
        }

        @Override
        protected void bind(MyInfoItem item, View.OnClickListener onClickListener) {
            if (itemView != null) {
                if (item.isEnabled()) {
                    itemView.setTag(item);
                    itemView.setOnClickListener(onClickListener);
                    itemView.setFocusable(true);
                } else {
                    itemView.setOnClickListener(null);
                    itemView.setFocusable(false);
                    itemView.setClickable(false);
                }
            }
            MyInfoIconTextItem iconTextItem = (MyInfoIconTextItem) item;
            // Both views receive getTitle(), which is the icon text, because the override hides
            // the empty parent title.
            iconTextView.setText(iconTextItem.getTitle());
            titleView.setText(iconTextItem.getTitle());
            subtitleView.setText(iconTextItem.getSubtitle());
            subtitle2View.setText(iconTextItem.getSubtitle2());

        }
    }
}
