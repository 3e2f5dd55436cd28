/*
 * A horizontal bar with a cancel button and a complete button, inflated from its own layout.
 * Tapping cancel opens the product list screen with the person, story client id and order sheet id
 * held in this view, which callers supply through the setters. If no person was set, it reads
 * those three values from the hosting OrderEditActivity instead. Tapping complete only writes a
 * log line.
 */
package io.android.textory.app.activity.order;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import io.android.textory.R;
import io.android.textory.model.person.Person;
import io.android.textory.model.story.Story;
import io.android.textory.util2.CommonUtils;

public class OrderButtonLayout extends LinearLayout implements View.OnClickListener {

    private Person person;
    private String storyClientId;
    private String orderSheetId;

    private Button cancelButton;
    private Button completeButton;

    public OrderButtonLayout(Context context) {
        super(context);
        initViews();
    }

    public OrderButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OrderButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * All three constructors end here. Inflating with attachToRoot true makes the buttons children
     * of this layout, so findViewById finds them right after. The two buttons use the same pair of
     * colors, swapped between text and background.
     */
    private void initViews() {

        Context mContext = getContext();

        LayoutInflater.from(mContext).inflate(R.layout.layout_order_button, this, true);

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

        // Buttons are matched by identity with the fields assigned in initViews.
        if(view == cancelButton) {
            if (person == null) {
                if(((Activity) this.getContext()) == null) {
                    return;
                } else {
                    // This path requires the context to be an OrderEditActivity, because it casts
                    // the context to read that screen's person and ids; any other host throws
                    // ClassCastException here.
                    ProductListActivity.start(
                            ((Activity) this.getContext()),
                            ((OrderEditActivity)this.getContext()).person.getId(),
                            ((OrderEditActivity)this.getContext()).storyClientId,
                            ((OrderEditActivity)this.getContext()).orderSheetId);
                }
            } else {
                ProductListActivity.start(((Activity) this.getContext()), person.getId(), storyClientId, orderSheetId);
            }
        } else if(view == completeButton) {
            Log.d("", "complete clicked");
        }
    }

    /**
     * The three setters fill what onClick passes on. Once a person is set here, onClick uses these
     * values instead of the host activity's fields.
     */
    public void setOrderSheetId(String orderSheetId) {
        this.orderSheetId = orderSheetId;
    }

    public void setStoryClientId(String storyClientId) {
        this.storyClientId = storyClientId;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    /**
     * Neither this method nor setStory stores its argument, so calling either has no effect.
     */
    public void setFragment(Fragment fragment) {
    }

    public void setStory(Story story) {
    }

}
