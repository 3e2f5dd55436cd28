package io.android.textory.app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Holder of a view inflated from a layout: the root and lookups inside it.
 */
public class BaseView {

    protected Context context;
    private final View root;

    public BaseView(Context context, int layoutRes) {
        this.context = context;
        this.root = LayoutInflater.from(context).inflate(layoutRes, null, false);
    }

    public View getRoot() {
        return root;
    }

    public View findView(int id) {
        return root.findViewById(id);
    }
}
