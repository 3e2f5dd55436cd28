/*
 * Draws its entries evenly spaced from top to bottom, each centred in a cell of equal height, and
 * maps a touch's vertical position to one of those cells. It starts with INDEX_CHARACTERS; once
 * the adapter calls onMapReady, it shows "top" followed by the map's Character keys in the map's
 * order. While a finger is down, the entry under it is drawn bold and the listener hears about
 * each change of entry. Lifting the finger clears the selection.
 */
package io.android.textory.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import io.android.textory.app.activity.contact.BaseContactAdapter;
import io.android.textory.app.activity.contact.MapCallback;

/**
 * A vertical index of initials beside a list. Its first entry means "top"; the others are the
 * section initials the adapter reports (onMapReady). Touching or dragging over it tells the
 * listener which entry is under the finger.
 */
public class IndexBar extends View implements MapCallback, BaseContactAdapter.AdapterCallback {

    /** The default entries: "top", then A-Z, the Korean initials and '#'. */
    public static final char[] INDEX_CHARACTERS = {
            '\u2191',
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
            '\u3131', '\u3134', '\u3137', '\u3139', '\u3141', '\u3142', '\u3145',
            '\u3147', '\u3148', '\u314A', '\u314B', '\u314C', '\u314D', '\u314E',
            '#'};
    /**
     * The same array as INDEX_CHARACTERS, not a copy, so changing either one changes both.
     */
    public static final char[] INDEX_LETTERS = INDEX_CHARACTERS;

    public interface IndexBarListener {
        /** The entry under the finger; INDEX_CHARACTERS[0] means the top of the list. */
        default void onIndexSelected(Character character) {
            // Unless overridden, a selection is passed on to scrollToLetter, which does nothing by
            // default, so implementers override one or the other.
            scrollToLetter(character);
        }

        default void scrollToLetter(Character letter) {
        }
    }

    private final List<Character> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IndexBarListener listener;
    /**
     * Integer.MAX_VALUE means the measured height has no cap.
     */
    private int maxHeight = Integer.MAX_VALUE;
    private boolean scrolling = false;
    /**
     * Index into letters of the entry under the finger, or -1 when none is touched.
     */
    private int selected = -1;

    public IndexBar(Context context) {
        super(context);
        init();
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // Sized in sp, so the letters follow the user's font scale.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        for (char c : INDEX_CHARACTERS) letters.add(c);
    }

    public void setOnIndexListener(IndexBarListener listener) {
        this.listener = listener;
    }

    /** While the list scrolls the bar is drawn stronger. */
    public void setScrolling(boolean scrolling) {
        if (this.scrolling != scrolling) {
            this.scrolling = scrolling;
            invalidate();
        }
    }

    public void setMaxHeight(int maxHeight) {
        // Zero or a negative value removes the cap.
        this.maxHeight = maxHeight > 0 ? maxHeight : Integer.MAX_VALUE;
        requestLayout();
    }

    /** The adapter's sections are ready: their keys become the entries after "top". */
    @Override
    public void onMapReady(SortedMap<?, ?> contactsMap) {
        letters.clear();
        // "top" stays first whatever the map holds; a null map leaves only that entry.
        letters.add(INDEX_CHARACTERS[0]);
        if (contactsMap != null) {
            for (Object key : contactsMap.keySet()) {
                // Keys of any other type are skipped and get no entry.
                if (key instanceof Character) letters.add((Character) key);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredHeight() > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) return;
        paint.setAlpha(scrolling ? 255 : 160);
        // Example: a height of 420 px with the 42 default entries gives cells 10 px high.
        float cell = (float) getHeight() / letters.size();
        float x = getWidth() / 2f;
        for (int i = 0; i < letters.size(); i++) {
            paint.setFakeBoldText(i == selected);
            // Subtracting half of ascent plus descent shifts the baseline so that the glyph's
            // middle sits at the cell's middle.
            canvas.drawText(String.valueOf(letters.get(i)), x, cell * i + cell / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The event is still consumed, so the later move events of this gesture keep
                // coming here.
                if (letters.isEmpty() || getHeight() == 0) return true;
                // Example: height 420, 42 entries and y = 105 give 10.5, truncated to 10, which is
                // 'J' in the default list. A finger dragged above or below the bar is clamped to
                // the first or last entry.
                int index = (int) (event.getY() / getHeight() * letters.size());
                index = Math.max(0, Math.min(letters.size() - 1, index));
                // The listener is called only when the finger enters a different entry, not on
                // every move within one.
                if (index != selected) {
                    selected = index;
                    invalidate();
                    if (listener != null) listener.onIndexSelected(letters.get(index));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 lets a new touch on the same entry call the listener again.
                selected = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
