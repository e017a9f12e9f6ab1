/*
 * Draws a two-layer line: a back line as the track and a front line animated with the grow_in_x
 * resource over a chosen time. Callers start it with one of the setLineDuration overloads,
 * optionally setting colors, and stop it with resetLine.
 */
package com.obrinex.ttadserver.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.obrinex.ttadserver.R;

/**
 * Este view muestra una linea que crece al iniciar la publicidad.
 */

public class TTAdsProgressLine extends FrameLayout {

    private View backLine;
    private View frontLine;
    /**
     * Holds the last duration passed in; the 1000 ms default is only the starting value.
     */
    private long lineDuration = 1000;

    public TTAdsProgressLine(Context context) {
        super(context);
        initializeViews(context);
    }

    public TTAdsProgressLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public TTAdsProgressLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ttads_growing_line, this);

        backLine = findViewById(R.id.ttads_growing_line_back_line);
        frontLine = findViewById(R.id.ttads_growing_line_front_line);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Each call loads a fresh animation and starts it on the front line, so a second call mid-run
     * restarts the growth. The linear interpolator keeps the rate constant; 5000 ms advances the
     * animation by a fifth each second.
     */
    public void setLineDuration(long durationInMilliseconds) {

        lineDuration = durationInMilliseconds;

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.grow_in_x);
        animation.setDuration(lineDuration);
        animation.setInterpolator(new LinearInterpolator());

        frontLine.startAnimation(animation);
    }

    public void setLineDuration(long durationInMilliseconds, int backLineBackColor, int frontLineBackColor) {

        lineDuration = durationInMilliseconds;

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.grow_in_x);
        animation.setDuration(lineDuration);
        animation.setInterpolator(new LinearInterpolator());

        // Colors are applied before the animation starts, so the line never grows in its old
        // colors.
        setLineColors(backLineBackColor, frontLineBackColor);

        frontLine.startAnimation(animation);
    }

    public void setLineColors(int backLineBackColor, int frontLineBackColor) {
        backLine.setBackgroundColor(backLineBackColor);
        frontLine.setBackgroundColor(frontLineBackColor);
    }

    /**
     * Clearing the front line's animation stops the growth and returns that view to its unanimated
     * drawing.
     */
    public void resetLine() {
        backLine.clearAnimation();
        frontLine.clearAnimation();
    }
}
