package io.android.textory.util2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.animation.Transformation;

/**
 * View animations: expand/collapse a panel to its measured height, and slide a bar in and out.
 */
public class ViewAnimations {

    /** Shows the view and grows it from 0 to its wrap-content height. */
    public static void expand(final View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0,
                view.getParent() instanceof View && ((View) view.getParent()).getWidth() > 0
                        ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : Math.max(1, (int) (targetHeight * interpolatedTime));
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(durationFor(view, targetHeight));
        view.startAnimation(animation);
    }

    /** Shrinks the view from its height to 0, then hides it (GONE). */
    public static void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(durationFor(view, initialHeight));
        view.startAnimation(animation);
    }

    /** Slides the view up from the bottom and leaves it visible. */
    public static void slideIn(Context context, View view) {
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(0, 0, Math.max(view.getHeight(), 1), 0);
        animation.setDuration(200);
        view.startAnimation(animation);
    }

    /** Slides the view down out of sight and hides it (INVISIBLE) when the animation ends. */
    public static void slideOutAndHide(Context context, final View view) {
        view.clearAnimation();
        Animation animation = new TranslateAnimation(0, 0, 0, Math.max(view.getHeight(), 1));
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    // About 1 dp per ms, as the material guidelines suggest for small panels.
    private static long durationFor(View view, int heightPx) {
        float density = view.getContext().getResources().getDisplayMetrics().density;
        return Math.max(100, (int) (heightPx / density));
    }
}
