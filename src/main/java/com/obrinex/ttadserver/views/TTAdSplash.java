/*
 * Custom FrameLayout for the splash ad that inflates its own layout and exposes the image view,
 * scalable video view and progress line inside it.
 */
package com.obrinex.ttadserver.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrinex.ttadserver.R;
import com.yqritc.scalablevideoview.ScalableVideoView;

/**
 * Clase personalizada para el splash que se va a mostrar, posee views propios
 * para el splash
 */

public class TTAdSplash extends FrameLayout {

    private ImageView imageView;
    private ScalableVideoView scalableVideoView;
    private TTAdsProgressLine progressLine;

    public TTAdSplash(Context context) {
        super(context);
        initializeViews(context);
    }

    public TTAdSplash(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public TTAdSplash(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    /**
     * The children are looked up right after inflating, so the getters work as soon as any
     * constructor returns, whether the view comes from XML or from code.
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ttads_splash_view, this);

        imageView = (ImageView) findViewById(R.id.ttads_splash_image_view);
        scalableVideoView = (ScalableVideoView) findViewById(R.id.ttads_splash_video_view);
        progressLine = (TTAdsProgressLine) findViewById(R.id.ttads_splash_progress_line);
    }

    /**
     * Nothing is needed here because initializeViews has already filled the fields.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * The layout's video tag must be a ScalableVideoView for the cast in initializeViews to
     * succeed.
     */
    public ScalableVideoView getScalableVideoView() { return scalableVideoView; }

    public TTAdsProgressLine getProgressLine() { return progressLine; }
}
