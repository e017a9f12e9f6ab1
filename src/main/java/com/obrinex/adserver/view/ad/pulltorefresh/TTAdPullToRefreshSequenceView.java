/*
 * Sequence ad view for the pull-to-refresh header, whose height is derived from the width it is
 * offered. onMeasure asks the content for the height that matches that width, stores it in the
 * layout params and measures the view at exactly that height. The constructors only forward to
 * TTAdSequenceView.
 */
package com.obrinex.adserver.view.ad.pulltorefresh;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.adserver.view.ad.TTAdSequenceView;

public class TTAdPullToRefreshSequenceView extends TTAdSequenceView {

    public TTAdPullToRefreshSequenceView(Context context, TTAdContentDTO content)
    {
        super(context, content);
    }

    public TTAdPullToRefreshSequenceView(Context context){
        super(context);
    }

    public TTAdPullToRefreshSequenceView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public TTAdPullToRefreshSequenceView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = 21)
    public TTAdPullToRefreshSequenceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Needs layout params (attached to a parent) and content. The height is passed to
        // super.onMeasure as an exact spec so the measurement uses it.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // For example, if heightForWidth returns 540 for a 1080 px width, the view measures 1080
        // by 540 whatever height the parent offered. The stored value stays with the layout params
        // for later passes.
        int contentHeight = this.getContent().heightForWidth(width);
        layoutParams.height = contentHeight;

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
    }
}
