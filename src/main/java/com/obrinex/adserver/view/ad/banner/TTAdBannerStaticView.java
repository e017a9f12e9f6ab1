/*
 * Static banner built on the static ad view. On each measure pass it sets its layout height from
 * the content's heightForWidth for the offered width and centers itself in its parent; loading is
 * left to the parent class.
 */
package com.obrinex.adserver.view.ad.banner;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.adserver.view.ad.TTAdStaticView;

/**
 * {@link TTAdStaticView} para banners estáticos del SDK de TTAdServer.
 */
public class TTAdBannerStaticView extends TTAdStaticView {
    public TTAdBannerStaticView(Context context, TTAdContentDTO content) {
        super(context, content);
    }

    public TTAdBannerStaticView(Context context) {
        super(context);
    }

    public TTAdBannerStaticView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTAdBannerStaticView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TTAdBannerStaticView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int adWidth = MeasureSpec.getSize(widthMeasureSpec);
        int adHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The cast needs a parent that supplies RelativeLayout params; any other parent type makes
        // it throw ClassCastException. getContent must also be set before measuring.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)getLayoutParams();
        layoutParams.height = getContent().heightForWidth(adWidth);

        // The rule is added on every measure pass, so the view stays centered in its parent
        // however the height changes.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, android.widget.RelativeLayout.TRUE);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void load(TTAdContentDTO contentDTO) {
        super.load(contentDTO);
    }
}
