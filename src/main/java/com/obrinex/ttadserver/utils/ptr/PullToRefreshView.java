/*
 * A FrameLayout whose child 0 is an ad header (a main image, a video view and a centred loader)
 * and whose last child is the scrolling content. Touch handling follows the finger:
 * onInterceptTouchEvent takes over a downward drag only when the content cannot scroll further up,
 * and onTouchEvent moves the content by half the drag, up to the header's height. On release,
 * setRefreshing(true) opens the header, starts the video and reports one impression for the
 * current creativity. setRefreshing(false) later schedules close, which hides the header and calls
 * the close listener.
 */
package com.obrinex.ttadserver.utils.ptr;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.crust87.texturevideoview.widget.TextureVideoView;
import com.obrinex.ttadserver.TtAdServer;
import com.obrinex.ttadserver.models.Creativity;

/**
 * Pull-to-refresh layout of the SDK: its one content child (a list) slides down to uncover an
 * ad header (image, video and a loader). Releasing past half the header refreshes; the header
 * stays open at least closeDelayLock ms, and each opening counts as an impression of the
 * creativity shown.
 */
public class PullToRefreshView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnClosePTRListener {
        void onClose();
    }

    /**
     * The header is added first at index 0, so the content the app puts inside this layout sits
     * after it and is drawn on top.
     */
    private final FrameLayout header;
    private final ImageView mainAdsImageView;
    private final ImageView loaderImageView;
    private final TextureVideoView videoView;
    private OnRefreshListener onRefreshListener;
    private OnClosePTRListener closePTRListener;
    private Creativity creativity;
    private boolean isVideo;
    private boolean refreshing;
    /**
     * The shortest time, in ms, the header stays open after it was opened before
     * setRefreshing(false) may close it.
     */
    private int closeDelayLock;
    /**
     * Value of SystemClock.uptimeMillis at opening, used to compute the remaining lock time.
     */
    private long openedAt;
    /**
     * Y position of the last ACTION_DOWN, the origin of each pull distance.
     */
    private float downY;
    private final int touchSlop;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new FrameLayout(context);
        mainAdsImageView = new ImageView(context);
        videoView = new TextureVideoView(context);
        loaderImageView = new ImageView(context);
        header.addView(mainAdsImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.addView(loaderImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getMainAdsImageView() { return mainAdsImageView; }

    public ImageView getLoaderImageView() { return loaderImageView; }

    public TextureVideoView getVideoView() { return videoView; }

    public void setCloseDelayLock(int closeDelayLock) { this.closeDelayLock = closeDelayLock; }

    public void setOnRefreshListener(OnRefreshListener listener) { this.onRefreshListener = listener; }

    public void setClosePTRListener(OnClosePTRListener listener) { this.closePTRListener = listener; }

    public void setIsVideo(boolean isVideo) { this.isVideo = isVideo; }

    public void setCreativity(Creativity creativity) { this.creativity = creativity; }

    public boolean isRefreshing() { return refreshing; }

    private View content() {
        // With the header and one list, getChildCount() is 2 and the list is returned. If the
        // header is the only child, this returns null and the content moves and top checks do
        // nothing.
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private int headerHeight() {
        int height = header.getHeight();
        // Before the first layout the header height is 0, so 100 dp is used instead: 300 px at
        // density 3.
        return height > 0 ? height : (int) (100 * getResources().getDisplayMetrics().density);
    }

    /** Opens the header and refreshes, as a full pull would. */
    public void openPtr() {
        setRefreshing(true);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // Calls made while the header is already open do nothing, so each opening starts the
            // video and counts the impression only once.
            if (!this.refreshing) {
                this.refreshing = true;
                openedAt = SystemClock.uptimeMillis();
                moveContent(headerHeight());
                if (isVideo) {
                    videoView.start();
                }
                if (creativity != null) {
                    TtAdServer.getInstance(getContext()).notifyImpression(creativity);
                }
            }
        } else if (this.refreshing) {
            // If the header opened 1000 ms ago and closeDelayLock is 3000, close runs in 2000 ms.
            // Once the lock has passed, the wait is 0 and close is posted at once.
            long wait = Math.max(0, openedAt + closeDelayLock - SystemClock.uptimeMillis());
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, wait);
        }
    }

    private void close() {
        // The flag is cleared first so touches are handled again as soon as the content slides
        // back.
        refreshing = false;
        moveContent(0);
        if (isVideo) {
            videoView.pause();
        }
        if (closePTRListener != null) {
            closePTRListener.onClose();
        }
    }

    private void moveContent(float offset) {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    private boolean contentAtTop() {
        View content = content();
        // canScrollVertically(-1) is false when the list cannot scroll further up, that is, when
        // it is at its top. With no content it counts as at the top.
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the header is open, no touch is taken, so the content and header get their own
        // events.
        if (refreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        // Takes over the gesture only for a move that goes down by more than the system touch slop
        // while the content is at its top, so ordinary scrolling still reaches the list.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop && contentAtTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        // The content moves by half the finger's travel, kept between 0 and the header height:
        // with a 300 px header, a 400 px drag moves it 200 px, and a 900 px drag stops at 300 px.
        float pulled = Math.max(0, Math.min(headerHeight(), (event.getY() - downY) / 2));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveContent(pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing at half the header height or more opens it. With a 300 px header, 200
                // px opens and 100 px slides the content back to 0.
                if (pulled >= headerHeight() / 2f) {
                    openPtr();
                } else {
                    moveContent(0);
                }
                return true;
        }
        // Other actions, such as extra pointers, go to FrameLayout's default handling.
        return super.onTouchEvent(event);
    }
}
