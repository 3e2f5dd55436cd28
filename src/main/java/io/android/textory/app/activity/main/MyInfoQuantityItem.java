/*
 * Describes a row with a title, a subtitle and a progress display, plus a holder that binds the
 * type-b layout and passes progress, maximum and color to a QuantityView. The three numeric fields
 * have only getters in this class. The protected constructor passes null texts and a disabled
 * state.
 */
package io.android.textory.app.activity.main;

import android.view.View;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.view.QuantityView;

public class MyInfoQuantityItem extends MyInfoItem {

    private int progress;
    private int max;
    private int progressColor;

    @Override
    public int getViewType() {
        return 3;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public int getProgressColor() {
        return progressColor;
    }

    protected MyInfoQuantityItem() {
        super(null, null, false, 0);
    }

    public static class QuantityViewHolder extends MyInfoViewHolder {

        private QuantityView quantityView;

        public QuantityViewHolder(View itemView) {
            super(itemView);
            // The arrow is resolved here, after the parent constructor returns, instead of in
            // bindViews like the other views, and it uses the type-b arrow id.
            arrowView = findView(R.id.my_info_type_b_arrow);
        }

        @Override
        protected void bindViews() {
            titleView = (TextView) findView(R.id.my_info_type_b_title);
            subtitleView = (TextView) findView(R.id.my_info_type_b_subtitle_1);
            quantityView = (QuantityView) findView(R.id.my_info_type_b_quantity);
        }

        @Override
        protected void bind(MyInfoItem item, View.OnClickListener onClickListener) {
            super.bind(item, onClickListener);
            MyInfoQuantityItem quantityItem = (MyInfoQuantityItem) item;
            titleView.setText(quantityItem.getTitle());
            subtitleView.setText(quantityItem.getSubtitle());
            // Progress and maximum are handed over in one call, so the view receives both values
            // together.
            quantityView.setProgress(quantityItem.getProgress(), quantityItem.getMax());
            quantityView.setProgressColor(quantityItem.getProgressColor());
        }
    }
}
