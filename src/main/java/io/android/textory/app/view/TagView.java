/*
 * A text view that, in tag mode with a non-empty tag list, draws each group title as a chip
 * instead of its text. onMeasure and drawTags walk the tags with the same rules. Each chip is its
 * text width plus left and right padding, followed by horizontal spacing. A chip moves to a new
 * row when it would pass the width, and is cut down with "..." when it alone is too wide. While
 * search text is set, the first match inside a chip is painted in searchColor; otherwise chips
 * named in the highlight or disabled lists use tagColor. Outside tag mode or with no tags, it
 * draws and measures as a plain AppCompatTextView.
 */
package io.android.textory.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import io.android.textory.R;
import io.android.textory.StyleableAttrs;
import io.android.textory.model.contact.RawContactGroup;

import java.util.ArrayList;
import java.util.regex.Pattern;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatTextView;

public class TagView extends AppCompatTextView {

    /**
     * Set from attribute index 0 of StyleableAttrs.TagView or by setTagMode. Both draw and
     * onMeasure switch on it.
     */
    private boolean tagMode = false;
    private ArrayList<RawContactGroup> tags;
    private ArrayList<String> highlightTags;
    private ArrayList<String> disabledTags;
    private ArrayList<String> otherTags;
    private String searchText;
    private int searchColor = Color.RED;
    private int tagColor;
    private Rect textBounds;
    /**
     * Chip padding in pixels, ordered left, top, right, bottom. Index 0 offsets the text
     * horizontally and index 1 vertically, while indexes 2 and 3 only enlarge the chip.
     */
    private int[] padding;
    /**
     * Gaps in pixels between chips: index 0 horizontally within a row, index 1 between rows.
     */
    private int[] spacing;
    private Drawable tagBackground;

    public TagView(Context context) {
        super(context);
        init(null, 0);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void drawTags(Canvas canvas) {

        if (tags == null || tags.size() == 0) {
            return;
        }

        Paint paint = getPaint();

        Rect hoge = new Rect();

        // Chips start at x 0 on a canvas that draw has already shifted down by the top padding.
        // Left padding is not added.
        float currentX = 0;
        float currentY = 0;
        for (int i = 0; i < tags.size(); i++) {
            String title = tags.get(i).getGroupTitle();
            paint.getTextBounds(title, 0, title.length(), hoge);
            int currentWidth = hoge.width();
            float textSize = paint.getTextSize();

            // The first chip never wraps. With width 300, currentX 250 and a chip needing 70, the
            // total of 320 exceeds 300. The chip then starts a new row at x 0, and y grows by one
            // row height plus row spacing.
            if (i > 0 && currentX + padding[0] + currentWidth + padding[2] + spacing[0] > getMeasuredWidth()) {
                currentX = 0;
                currentY += textSize + padding[1] + padding[3] + spacing[1];
            }

            final int textColor = getCurrentTextColor();

            String tag = title;
            // A title too wide for a row on its own is shortened one character at a time and
            // re-measured with "..." appended until it fits. If every character is removed, the
            // chip shows only "...".
            if (currentWidth + padding[0] + padding[2] + spacing[0] > getMeasuredWidth()) {
                while (title.length() > 0 && currentWidth + padding[0] + padding[2] + spacing[0] > getMeasuredWidth()) {
                    title = title.substring(0, title.length() - 1);
                    tag = title + "...";
                    paint.getTextBounds(tag, 0, tag.length(), hoge);
                    currentWidth = hoge.width();
                }
            }

            // Chip height is the text size plus top and bottom padding, the same row height that
            // onMeasure uses.
            tagBackground.setBounds((int) currentX, (int) currentY, (int) (currentX + currentWidth + padding[0] + padding[2]), (int) (currentY + textSize + padding[1] + padding[3]));
            tagBackground.draw(canvas);

            String[] split = null;
            if (!TextUtils.isEmpty(searchText)) {
                // Matching ignores case and treats the search text literally. The limit of 2
                // splits only around the first match, so tag "Family" with search "mil" splits
                // into "fa" and "y".
                split = tag.toLowerCase().split(Pattern.quote(searchText.toLowerCase()), 2);
            }

            // A match gives two pieces, even when it sits at either end of the tag. Segments are
            // drawn from the original tag by index, so "Fa" stays in textColor, "mil" is drawn in
            // searchColor and "y" goes back to textColor. Each segment is placed after the
            // measured width of what came before.
            if (split != null && split.length > 1) {
                int start = 0;
                int offset = 0;
                for (int j = 0; j < split.length; j++) {
                    paint.setColor(textColor);
                    int end = start + split[j].length();
                    canvas.drawText(tag, start, end, currentX + padding[0] + offset, currentY + textSize + padding[1], paint);
                    offset += paint.measureText(tag, start, start + split[j].length());
                    start += split[j].length();
                    if (j < split.length - 1) {
                        paint.setColor(searchColor);
                        end = start + searchText.length();
                        canvas.drawText(tag, start, end, currentX + padding[0] + offset, currentY + textSize + padding[1], paint);
                        offset += paint.measureText(tag, start, start + searchText.length());
                        start += searchText.length();
                    }
                }

                // Leaves the shared text paint in the normal text color for the next chip and for
                // later drawing.
                paint.setColor(textColor);
            } else {
                // Membership is checked against the possibly truncated title, so a shortened chip
                // does not match its full name.
                if (highlightTags.contains(tag) || disabledTags.contains(tag)) {
                    paint.setColor(tagColor);
                    canvas.drawText(tag, 0, tag.length(), currentX + padding[0], currentY + textSize + padding[1], paint);
                } else {
                    paint.setColor(textColor);
                    canvas.drawText(tag, 0, tag.length(), currentX + padding[0], currentY + textSize + padding[1], paint);
                }
            }

            currentX += padding[0] + currentWidth + padding[2] + spacing[0];
        }
    }

    private void init(AttributeSet attrs, int defStyle) {
        tagBackground = ResourcesCompat.getDrawable(getResources(), R.drawable.tag_bg, null);
        padding = new int[]{
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        5,
                        getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        2,
                        getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        6.5f,
                        getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        6,
                        getResources().getDisplayMetrics())
        };
        spacing = new int[]{
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        2,
                        getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        3,
                        getResources().getDisplayMetrics()),
        };
        textBounds = new Rect();
        tags = new ArrayList<>();
        highlightTags = new ArrayList<>();
        disabledTags = new ArrayList<>();
        otherTags = new ArrayList<>();
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.TagView, defStyle, 0);
            tagMode = typedArray.getBoolean(0, false);
            typedArray.recycle();
        }
    }

    public void updateTags(ArrayList<RawContactGroup> tags, String searchText) {
        this.tags = tags;
        this.searchText = searchText;
        // Only the list reference is stored. requestLayout is needed because the height depends on
        // how the tags wrap.
        requestLayout();
    }

    public void updateTagsWithFilters(ArrayList<RawContactGroup> tags, ArrayList<String> highlightTags, ArrayList<String> disabledTags, ArrayList<String> otherTags, String searchText, int tagColor, int bgColor) {
        this.tags = tags;
        this.searchText = searchText;
        this.highlightTags = highlightTags;
        this.disabledTags = disabledTags;
        this.otherTags = otherTags;
        // tagColor applies to chips named in highlightTags or disabledTags.
        this.tagColor = tagColor;
        requestLayout();
    }

    @Override
    public void draw(Canvas canvas) {
        if (tagMode && tags != null && tags.size() > 0) {
            // Shifts the chips below the top padding. super.draw is skipped in tag mode, so the
            // text view's own text and background are not drawn.
            canvas.translate(0, getPaddingTop());
            drawTags(canvas);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (tagMode && tags != null && tags.size() > 0) {
            // In tag mode the view always claims the full width from the spec, which is also the
            // width drawTags later wraps against.
            final int available = MeasureSpec.getSize(widthMeasureSpec);
            Paint paint = getPaint();

            float currentWidth = 0;
            float currentHeight = 0;
            float textBoundHeight = 0;
            for (int i = 0; i < tags.size(); i++) {
                String tag = tags.get(i).getGroupTitle();
                paint.getTextBounds(tag, 0, tag.length(), textBounds);
                int tagWidth = textBounds.width();
                textBoundHeight = paint.getTextSize();

                // Uses the same wrapping and truncation as drawTags, so measured rows match drawn
                // rows.
                if (i > 0 && (currentWidth + padding[0] + tagWidth + padding[2] + spacing[0]) > available) {
                    currentWidth = 0;
                    currentHeight += textBoundHeight + padding[1] + padding[3] + spacing[1];
                }
                if (tagWidth + padding[0] + padding[2] + spacing[0] > available) {
                    while (tag.length() > 0 && tagWidth + padding[0] + padding[2] + spacing[0] > available) {
                        tag = tag.substring(0, tag.length() - 1);
                        String truncated = tag + "...";
                        paint.getTextBounds(truncated, 0, truncated.length(), textBounds);
                        tagWidth = textBounds.width();
                    }
                }

                currentWidth += tagWidth + padding[0] + padding[2] + spacing[0];
            }

            // Adds the last row and the view's vertical padding. At density 2 with a text size of
            // 30 px, padding of 4 and 12 px and row spacing of 6 px give 52 px per wrapped row.
            // Two rows then measure 52 + 46 = 98 px plus view padding.
            currentHeight += textBoundHeight + padding[1] + padding[3] + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(available, (int) currentHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setSearchColor(int searchColor) {
        this.searchColor = searchColor;
        // Only a redraw is needed, since color does not change the layout.
        invalidate();
    }

    public void setTagList(ArrayList<RawContactGroup> tagList) {
        // A null search text turns off match highlighting.
        updateTags(tagList, null);
    }

    public void setTagMode(boolean tagMode) {
        // Relayout happens only on an actual change, since measuring differs between the two
        // modes.
        if (tagMode != this.tagMode) {
            this.tagMode = tagMode;
            requestLayout();
        }
    }
}
