/*
 * Represents a notification row with no texts of its own, plus a holder that binds the type-c
 * layout and shows or hides a notification image and label. Visibility comes from the stored
 * new-notification flag and is set in bindViews, so it reflects the flag when the views are looked
 * up, not each time bind runs. The static log helper filters messages by priority.
 */
package io.android.textory.app.activity.main;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.util2.PreferenceHelper;

public class MyInfoNotiItem extends MyInfoItem {
    protected MyInfoNotiItem() {
        // Title and subtitle are null and the row is disabled; the only constructor is protected.
        super(null, null, false, 0);

    }
    @Override
    public int getViewType() {
        return 5;
    }

    /**
     * 알림 이미지 아이템
     */
    public static class NotiViewHolder extends MyInfoViewHolder {

        private ImageView notiImageView;
        private TextView notiTextView;
        public NotiViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            titleView = (TextView) findView(R.id.my_info_type_c_title);
            subtitleView = (TextView) findView(R.id.my_info_type_c_subtitle_1);
            notiImageView = (ImageView) findView(R.id.main_tab_noti_image_1);
            notiTextView = (TextView) findView(R.id.main_tab_noti_text_1);
            arrowView = findView(R.id.my_info_type_a_arrow);

            if(PreferenceHelper.hasNewNotification())
            {
                log(Log.DEBUG,"mShowNoti:VISIBLE");
                notiImageView.setVisibility(View.VISIBLE);
                notiTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                log(Log.DEBUG,"mShowNoti:GONE");
                notiImageView.setVisibility(View.GONE);
                notiTextView.setVisibility(View.GONE);
            }
        }

        @Override
        protected void bind(MyInfoItem item, View.OnClickListener onClickListener) {
            // The parent's bind runs first; after it, only title and subtitle are set, and the
            // notification views are left as bindViews set them.
            super.bind(item, onClickListener);
            MyInfoNotiItem notiItem = (MyInfoNotiItem) item;
            titleView.setText(notiItem.getTitle());
            subtitleView.setText(notiItem.getSubtitle());
        }
    }

    static void log(int priority, String message){
        // Only ERROR (6) and above print, so the DEBUG (3) calls in this class produce no output.
        if(priority >= Log.VERBOSE) {
            if (priority >= Log.ERROR) {
                Log.println(priority,"MyInfoTypeCItem", message);
            }
        }
    }
}
