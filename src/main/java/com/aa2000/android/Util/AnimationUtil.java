package com.aa2000.android.Util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Expand/collapse and rotation animations of list rows.
 */
public class AnimationUtil {

    private static final int DURATION = 300;

    /**
     * Shows the view growing from no height to its measured height.
     */
    public static void verticalExpand(final View view) {
        int width = View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        view.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int target = view.getMeasuredHeight();
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                boolean end = animation.getAnimatedFraction() == 1f;
                view.getLayoutParams().height = end ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * Shrinks the view to no height, then hides it.
     */
    public static void verticalCollapse(final View view) {
        ValueAnimator animator = ValueAnimator.ofInt(view.getMeasuredHeight(), 0);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() == 1f) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    view.getLayoutParams().height = (int) animation.getAnimatedValue();
                }
                view.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * Turns the view from one angle to another.
     */
    public static void rotate(View view, float from, float to) {
        view.setRotation(from);
        view.animate().rotation(to).setDuration(DURATION).start();
    }

    /**
     * Puts the view at the end angle at once (a rebound row shows its state without animating).
     */
    public static void rotateToOrigin(View view, float from, float to) {
        view.animate().cancel();
        view.setRotation(to);
    }
}
