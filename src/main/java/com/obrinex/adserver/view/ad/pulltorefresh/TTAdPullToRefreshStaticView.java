/*
 * Static-image ad view for the pull-to-refresh header that takes its height from the width it is
 * given. onMeasure computes the height from the content, writes it into the layout params and
 * measures the view at exactly that height. The constructors and load forward to TTAdStaticView.
 */
package com.obrinex.adserver.view.ad.pulltorefresh;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.adserver.view.ad.TTAdStaticView;

public class TTAdPullToRefreshStaticView extends TTAdStaticView {
    public TTAdPullToRefreshStaticView(Context context, TTAdContentDTO content)
    {
        super(context, content);
    }

    public TTAdPullToRefreshStaticView(Context context){
        super(context);
    }

    public TTAdPullToRefreshStaticView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public TTAdPullToRefreshStaticView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = 21)
    public TTAdPullToRefreshStaticView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // getLayoutParams and getContent are dereferenced here, so the view must be attached to a
        // parent and hold content before it is measured. The height the parent offered is ignored.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.height = this.getContent().heightForWidth(width);

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void load(TTAdContentDTO content) {
        super.load(content);
    }
}
