// Stand-in for com.buildware.widget.indeterm.IndeterminateCheckBox (not served): a CheckBox with a third, indeterminate state.
package com.buildware.widget.indeterm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

public class IndeterminateCheckBox extends AppCompatCheckBox {
    private boolean indeterminate;

    public IndeterminateCheckBox(Context context) {
        super(context);
    }

    public IndeterminateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndeterminateCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** null: indeterminate (shown as an unchecked box drawn half-faded); true/false: checked or not. */
    public void setState(Boolean state) {
        if (state == null) {
            super.setChecked(false);
            setIndeterminateShown(true);
        } else {
            setChecked(state);
        }
    }

    public Boolean getState() {
        return indeterminate ? null : isChecked();
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        setIndeterminateShown(false);
    }

    /** A tap on an indeterminate box checks it. */
    @Override
    public void toggle() {
        if (indeterminate) {
            setChecked(true);
        } else {
            super.toggle();
        }
    }

    private void setIndeterminateShown(boolean shown) {
        indeterminate = shown;
        Drawable button = CompoundButtonCompat.getButtonDrawable(this);
        if (button != null) {
            // The library's widget shows a distinct indeterminate drawable through its own
            // drawable state; this stub only fades the normal box to half alpha.
            button.mutate().setAlpha(shown ? 128 : 255);
            invalidate();
        }
    }
}
