/*
 * A LinearLayoutCompat subclass that adds no methods or fields of its own, so it measures and lays
 * out children exactly as its superclass does.
 */
package io.android.textory.app.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;
import android.support.v7.widget.LinearLayoutCompat;

public class PersonInfoContainer extends LinearLayoutCompat {

    public PersonInfoContainer(Context context) {
        super(context);
        new HashMap<>();
    }

    public PersonInfoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        new HashMap<>();
    }

    public PersonInfoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new HashMap<>();
    }
}
