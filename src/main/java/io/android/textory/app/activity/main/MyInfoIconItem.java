/*
 * Pairs an icon row item with its view holder. The item stores a title, two subtitles and an icon
 * resource id taken from the constructor's id argument. The holder writes them into the type-a
 * layout with the arrow hidden. Its fields, layout ids and binding match the icon-arrow row; only
 * the view type number, 6, sets it apart.
 */
package io.android.textory.app.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.android.textory.R;

public class MyInfoIconItem extends MyInfoItem {

    private String subtitle2;
    private int iconResId;

    public MyInfoIconItem(int id, String title, String subtitle1, String subtitle2, boolean enabled, int action) {
        super(title, subtitle1, enabled, action);
        this.subtitle2 = subtitle2;
        this.iconResId = id;
    }

    @Override
    public int getViewType() {
        return 6;
    }

    public String getSubtitle2() {
        return subtitle2;
    }

    public static class IconViewHolder extends MyInfoViewHolder {

        private TextView subtitle2View;
        private ImageView iconView;

        public IconViewHolder(View itemView) {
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
            // A null itemView skips only the click setup; the cast and the setText and
            // setImageResource calls below still run.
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
            // The cast throws ClassCastException if an item of another class is bound to this
            // holder.
            MyInfoIconItem iconItem = (MyInfoIconItem) item;
            titleView.setText(iconItem.getTitle());
            subtitleView.setText(iconItem.getSubtitle());
            subtitle2View.setText(iconItem.getSubtitle2());
            // iconResId is private to the outer class but reachable here because the holder is
            // nested in it.
            iconView.setImageResource(iconItem.iconResId);

        }
    }
}
