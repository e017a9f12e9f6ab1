/*
 * Banner form of the sequence ad view. It keeps the parent's constructors and, on every measure
 * pass, sets its own layout height from the content's heightForWidth for the width it is offered,
 * so the banner's height follows its width.
 */
package com.obrinex.adserver.view.ad.banner;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.adserver.view.ad.TTAdSequenceView;

/**
 * {@link TTAdSequenceView} para secuencias en banners del SDK de TTAdServer.
 */
public class TTAdBannerSequenceView extends TTAdSequenceView {

    public TTAdBannerSequenceView(Context context, TTAdContentDTO content) {
        super(context, content);
    }

    public TTAdBannerSequenceView(Context context) {
        super(context);
    }

    public TTAdBannerSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTAdBannerSequenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TTAdBannerSequenceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int adWidth = MeasureSpec.getSize(widthMeasureSpec);
        int adHeight = MeasureSpec.getSize(heightMeasureSpec);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // getContent must return content before the first measure, or this call fails. The new
        // height goes into the layout params, which the parent reads on its next layout; the specs
        // passed on to super are the ones received, unchanged.
        layoutParams.height = getContent().heightForWidth(adWidth);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
