package io.android.textory.util2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.IBinder;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Small view helpers: soft keyboard, read-only text fields and the call popup's floating button.
 */
public class ViewUtil {

    /** Hides the soft keyboard shown for the window the token belongs to. */
    public static void hideKeyboard(Context context, IBinder windowToken) {
        if (context == null || windowToken == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /** Hides the soft keyboard and drops the view's focus. */
    public static void hideKeyboard(View view) {
        if (view == null) return;
        view.clearFocus();
        hideKeyboard(view.getContext(), view.getWindowToken());
    }

    /** Moves the focus to the view and opens the soft keyboard for it. */
    public static void focusAndShowKeyboard(final View view) {
        if (view == null) return;
        view.requestFocus();
        // Posted so it also works while the view is still being attached.
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Makes the field take no keyboard input: it can't get focus or show a cursor, but a click
     * listener (e.g. one that opens a picker) still works.
     */
    public static void disableEditing(EditText editText) {
        if (editText == null) return;
        hideKeyboard(editText);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setCursorVisible(false);
        editText.setLongClickable(false);
        editText.setClickable(true);
    }

    public static void disableEditing(EditText[] editTexts) {
        if (editTexts == null) return;
        for (EditText editText : editTexts) {
            disableEditing(editText);
        }
    }

    public static void viewVisible(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    /** Sets the floating button's icon and its background tint from a color resource. */
    public static void setFabIcon(Context context, FloatingActionButton fab, int iconResId, int colorResId) {
        if (fab == null) return;
        fab.setImageResource(iconResId);
        fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, colorResId)));
    }

    /** Hides the floating button and drops its icon. */
    public static void resetFab(FloatingActionButton fab) {
        if (fab == null) return;
        fab.setImageDrawable(null);
        fab.setVisibility(View.GONE);
    }
}
