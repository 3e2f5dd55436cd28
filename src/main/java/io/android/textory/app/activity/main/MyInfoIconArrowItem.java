/*
 * Describes a row with an icon, a title and two subtitles, and a view holder that fills the type-a
 * layout with them while keeping the arrow hidden. The constructor's id becomes the icon's
 * drawable resource id, which bind passes to the image view. The remaining strings go to the three
 * text views.
 */
package io.android.textory.app.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.android.textory.R;

public class MyInfoIconArrowItem extends MyInfoItem {

    private String subtitle2;
    private int iconResId;

    public MyInfoIconArrowItem(int id, String title, String subtitle1, String subtitle2, boolean enabled, int action) {
        super(title, subtitle1, enabled, action);
        this.subtitle2 = subtitle2;
        this.iconResId = id;
    }

    @Override
    public int getViewType() {
        // View-type constant 7, which no other row class in this package returns.
        return 7;
    }

    public String getSubtitle2() {
        return subtitle2;
    }

    public static class IconArrowViewHolder extends MyInfoViewHolder {

        private TextView subtitle2View;
        private ImageView iconView;

        public IconArrowViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            titleView = (TextView) findView(R.id.my_info_type_a_title);
            subtitleView = (TextView) findView(R.id.my_info_type_a_subtitle_1);
            subtitle2View = (TextView) findView(R.id.my_info_type_a_subtitle_2);
            arrowView = findView(R.id.my_info_type_a_arrow);
            arrowView.setVisibility(View.GONE);//화살표 숨김
            iconView = (ImageView) findView(R.id.my_info_type_a_icon);
        }

        @Override
        protected void bind(MyInfoItem item, View.OnClickListener onClickListener) {
            // The enabled flag decides interaction. An enabled row gets its item as tag, plus the
            // listener and focus. A disabled row loses its listener, focus and clickability.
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
            MyInfoIconArrowItem iconArrowItem = (MyInfoIconArrowItem) item;
            titleView.setText(iconArrowItem.getTitle());
            subtitleView.setText(iconArrowItem.getSubtitle());
            subtitle2View.setText(iconArrowItem.getSubtitle2());
            // The holder can read the private iconResId directly because it is nested inside the
            // item class.
            iconView.setImageResource(iconArrowItem.iconResId);

        }
    }
}
