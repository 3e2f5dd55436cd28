package io.android.textory.app.view;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;

/**
 * The app's search field: a SearchView that is always expanded, with accessors for its text.
 */
public class CustomSearchView extends SearchView {

    public CustomSearchView(Context context) {
        super(context);
        init();
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setIconifiedByDefault(false);
    }

    /** The text typed in the field (empty when nothing is typed). */
    public CharSequence getSearchText() {
        return getQuery();
    }

    /** Puts the text in the field without submitting it. */
    public void setSearchText(String text) {
        setQuery(text, false);
    }
}
