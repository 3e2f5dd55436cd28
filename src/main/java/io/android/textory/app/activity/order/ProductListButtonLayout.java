/*
 * A bar with a cancel button and a complete button, in the same color scheme as OrderButtonLayout,
 * inflated from its own product-list layout. It holds no order data, and its click handler takes
 * no action for either button.
 */
package io.android.textory.app.activity.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import io.android.textory.R;
import io.android.textory.util2.CommonUtils;

public class ProductListButtonLayout extends LinearLayout implements View.OnClickListener {

    private Button cancelButton;
    private Button completeButton;

    public ProductListButtonLayout(Context context) {
        super(context);
        initViews();
    }

    public ProductListButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProductListButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Each constructor ends here. Inflating with attachToRoot true lets findViewById locate the
     * buttons at once, and the two colors are swapped between text and background across the
     * buttons.
     */
    private void initViews() {

        Context mContext = getContext();

        LayoutInflater.from(mContext).inflate(R.layout.layout_product_list_button, this, true);

        cancelButton = (Button) findViewById(R.id.order_cancel_button);
        completeButton = (Button) findViewById(R.id.order_complete_button);

        cancelButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);

        cancelButton.setTextColor(CommonUtils.initDefaultButtonBackgroundColor());
        cancelButton.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());

        completeButton.setTextColor(CommonUtils.initDefaultButtonBackgroundColor5());
        completeButton.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
    }

    @Override public void onClick(View view) {

        // Both branches are empty, so tapping either button does nothing.
        if(view == cancelButton) {

        } else if(view == completeButton) {

        }
    }
}
