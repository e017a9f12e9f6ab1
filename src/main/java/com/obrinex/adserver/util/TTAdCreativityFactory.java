/*
 * Maps a content to one of nine TTAdView subclasses in two steps: first by where the ad is placed,
 * then by its media format. Matching is exact and case-sensitive, and any unmatched value falls
 * through to a default, so the method always returns a view.
 */
package com.obrinex.adserver.util;

import android.content.Context;

import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.adserver.view.ad.TTAdSequenceView;
import com.obrinex.adserver.view.ad.TTAdStaticView;
import com.obrinex.adserver.view.ad.TTAdVideoView;
import com.obrinex.adserver.view.ad.TTAdView;
import com.obrinex.adserver.view.ad.banner.TTAdBannerSequenceView;
import com.obrinex.adserver.view.ad.banner.TTAdBannerStaticView;
import com.obrinex.adserver.view.ad.banner.TTAdBannerVideoView;
import com.obrinex.adserver.view.ad.pulltorefresh.TTAdPullToRefreshSequenceView;
import com.obrinex.adserver.view.ad.pulltorefresh.TTAdPullToRefreshStaticView;
import com.obrinex.adserver.view.ad.pulltorefresh.TTAdPullToRefreshVideoView;

/**
 * Builds the view of a content by its place (creativityType: "Banner", "Pull to refresh", or a
 * full-screen "Splash"/"Bumper") and its format (contentType: "Static", "Sequence", "Video").
 */
public class TTAdCreativityFactory {

    /**
     * Created eagerly; the factory holds no state, so one instance serves every caller.
     */
    private static final TTAdCreativityFactory instance = new TTAdCreativityFactory();

    public static TTAdCreativityFactory getInstance() {
        return instance;
    }

    public TTAdView adFromContent(Context context, TTAdContentDTO content) {
        String format = content.getContentType();
        // The constant is on the left of equals, so a null creativityType simply fails the test
        // instead of throwing.
        if ("Banner".equals(content.getCreativityType())) {
            if ("Video".equals(format)) return new TTAdBannerVideoView(context, content);
            if ("Sequence".equals(format)) return new TTAdBannerSequenceView(context, content);
            // Any format other than Video or Sequence, null included, gets the static banner.
            return new TTAdBannerStaticView(context, content);
        }
        if ("Pull to refresh".equals(content.getCreativityType())) {
            if ("Video".equals(format)) return new TTAdPullToRefreshVideoView(context, content);
            if ("Sequence".equals(format)) return new TTAdPullToRefreshSequenceView(context, content);
            return new TTAdPullToRefreshStaticView(context, content);
        }
        // Every other creativityType, null included, falls through to the plain full-screen views.
        if ("Video".equals(format)) return new TTAdVideoView(context, content);
        if ("Sequence".equals(format)) return new TTAdSequenceView(context, content);
        // Static is the last fallback here as well, so an unknown format with an unknown place
        // yields TTAdStaticView.
        return new TTAdStaticView(context, content);
    }
}
