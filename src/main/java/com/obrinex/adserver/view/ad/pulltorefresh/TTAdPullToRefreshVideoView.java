/*
 * Video ad view for the pull-to-refresh header. The video is scaled with FIT_CENTER, and the
 * view's height is computed from its width through the content, then forced as an exact measure
 * spec. All construction is passed through to TTAdVideoView.
 */
package com.obrinex.adserver.view.ad.pulltorefresh;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.crust87.texturevideoview.widget.TextureVideoView;
import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.adserver.view.ad.TTAdVideoView;

public class TTAdPullToRefreshVideoView extends TTAdVideoView {

    /**
     * Overrides the base setup so the whole video frame is scaled to fit inside the measured box,
     * centred and keeping its aspect ratio.
     */
    @Override
    protected void setupVideoView() {
        videoView.setScaleType(TextureVideoView.ScaleType.FIT_CENTER);
    }

    public TTAdPullToRefreshVideoView(Context context, TTAdContentDTO content)
    {
        super(context, content);
    }

    public TTAdPullToRefreshVideoView(Context context){
        super(context);
    }

    public TTAdPullToRefreshVideoView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public TTAdPullToRefreshVideoView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = 21)
    public TTAdPullToRefreshVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Requires attached layout params and loaded content. The height is passed to
        // super.onMeasure as an exact spec so the measurement uses it.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // The computed height replaces whatever height the parent offered; for a 720 px width, the
        // view takes the value heightForWidth(720) returns. It is also stored in the layout
        // params.
        layoutParams.height = this.getContent().heightForWidth(width);

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY));

    }
}
