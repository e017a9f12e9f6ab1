package com.obrinex.adserver.view.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obrinex.adserver.TTAdServerManager;
import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.ttadserver.views.AdsWebViewActivity;

/**
 * View of one content. Its first time on screen is reported as an impression; a tap is
 * reported as tracked and opens the content's call-to-action URL. When the content cannot play,
 * its replacement takes its place in its container.
 */
public abstract class TTAdView extends FrameLayout implements View.OnClickListener {

    public interface TTAdViewListener {
        void adReplacementLoaded(TTAdView adView);
    }

    private TTAdContentDTO content;
    private TTAdViewListener listener;
    private boolean impressionNotified;

    public TTAdView(Context context, TTAdContentDTO content) {
        super(context);
        this.content = content;
        if (content.getProperties() != null && content.getProperties().getBackgroundColor() != null) {
            setBackgroundColor(Color.parseColor(content.getProperties().getBackgroundColor()));
        }
        setOnClickListener(this);
        load(content);
    }

    public TTAdView(Context context) {
        super(context);
    }

    public TTAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TTAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Builds the child views that show the content's files. */
    protected abstract void load(TTAdContentDTO content);

    public TTAdContentDTO getContent() {
        return content;
    }

    public void setListener(TTAdViewListener listener) {
        this.listener = listener;
    }

    /** Starts (true) or stops the content's animation or video; a still image has none. */
    public void executeAnimation(Boolean shouldExecute) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (content != null && !impressionNotified) {
            impressionNotified = true;
            TTAdServerManager.getInstance().notifyImpression(content);
        }
    }

    @Override
    public void onClick(View view) {
        TTAdServerManager.getInstance().notifyTrack(content);
        if (content.getCallToActionURL() != null) {
            Intent intent = new Intent(getContext(), AdsWebViewActivity.class);
            intent.putExtra("url", content.getCallToActionURL());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    /**
     * Shows the content's replacement in place of it in its container (once it is in one), and
     * tells the listener.
     */
    protected void loadReplacement() {
        TTAdServerManager.getInstance().loadReplacement(content.getReplacement(), new TTAdServerManager.TTAdViewLoadedListener() {
            @Override
            public void loaded(final TTAdView adView) {
                if (adView == null) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup parent = (ViewGroup) getParent();
                        if (parent == null) {
                            return;
                        }
                        int index = parent.indexOfChild(TTAdView.this);
                        parent.removeView(TTAdView.this);
                        parent.addView(adView, index, getLayoutParams());
                        if (listener != null) {
                            listener.adReplacementLoaded(adView);
                        }
                    }
                });
            }
        });
    }
}
