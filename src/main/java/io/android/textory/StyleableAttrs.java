package io.android.textory;

/**
 * The attribute sets the custom views read, in the index order they read them (declared in
 * res/values/start.xml; the names sort in that order, so R keeps it).
 */
public final class StyleableAttrs {

    /** 0 quantityProgress (int), 1 quantityRange (int, default 1000), 2 quantityTint (colour resource). */
    public static final int[] QuantityView = R.styleable.QuantityView;

    /** 0 indicatorCount (int), 1 indicatorNormalColor, 2 indicatorSelectedColor, 3 indicatorSpacing (dimension). */
    public static final int[] ViewPagerLineIndicator = R.styleable.ViewPagerLineIndicator;

    /** 0 tagMode (boolean). */
    public static final int[] TagView = R.styleable.TagView;

    private StyleableAttrs() {
    }
}
