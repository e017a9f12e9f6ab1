/*
 * Video banner built on the video ad view. It replaces the parent's video setup hook with a single
 * step that picks the FIT_START scale type. On every measure pass it sets its layout height from
 * the content's heightForWidth for the offered width, as the other banner views do.
 */
package com.obrinex.adserver.view.ad.banner;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.crust87.texturevideoview.widget.TextureVideoView;
import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.adserver.view.ad.TTAdVideoView;

/**
 * {@link TTAdVideoView} para banners animados del SDK de TTAdServer.
 */
public class TTAdBannerVideoView extends TTAdVideoView {
    public TTAdBannerVideoView(Context context, TTAdContentDTO content) {
        super(context, content);
    }

    public TTAdBannerVideoView(Context context) {
        super(context);
    }

    public TTAdBannerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTAdBannerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TTAdBannerVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void setupVideoView() {
        // videoView comes from the parent class, and this hook must only run once that field
        // exists. Here the only setup is the scale type.
        videoView.setScaleType(TextureVideoView.ScaleType.FIT_START);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int adWidth = MeasureSpec.getSize(widthMeasureSpec);
        int adHeight = MeasureSpec.getSize(heightMeasureSpec);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The height is written into the layout params for the parent's next layout; the measure
        // specs sent to super are the ones received, unchanged.
        layoutParams.height = getContent().heightForWidth(adWidth);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
