/*
 * Pull-to-refresh container with one head view above a content child. A downward drag is halved
 * into an offset. onLayout puts the head's bottom edge at that offset and, in REFRESH_MODE_PULL,
 * moves the content down by it too. Crossing triggerDistance sets the ready state. Releasing while
 * ready starts refreshing and calls the OnRefreshListener. refreshComplete passes through complete
 * and, on a later message, back to normal at offset zero. Each change builds a new State and gives
 * it, with the previous one, to the head when it implements CustomSwipeRefreshHeadLayout.
 */
package com.obrinex.adserver.view.ad.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh layout with a custom head view above its content child. Pulling the content
 * down past the trigger distance and letting go refreshes; the head view hears every state
 * change (normal, ready, refreshing, complete).
 */
public class CustomSwipeRefreshLayout extends ViewGroup {

    public static final int REFRESH_MODE_SWIPE = 1;
    public static final int REFRESH_MODE_PULL = 2;

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** A head view that follows the layout's state. */
    public interface CustomSwipeRefreshHeadLayout {
        void onStateChange(State currentState, State lastState);
    }

    public static class State {
        public static final int STATE_NORMAL = 0;
        public static final int STATE_READY = 1;
        public static final int STATE_REFRESHING = 2;
        public static final int STATE_COMPLETE = 3;

        private final int refreshState;

        public State(int refreshState) {
            this.refreshState = refreshState;
        }

        public int getRefreshState() {
            return refreshState;
        }
    }

    private View headView;
    private OnRefreshListener onRefreshListener;
    private int refreshMode = REFRESH_MODE_SWIPE;
    /**
     * Trigger distance in pixels, converted from dp by setTriggerDistance.
     */
    private int triggerDistance;
    private State state = new State(State.STATE_NORMAL);
    /**
     * Current pull in pixels. moveTo writes it and onLayout reads it.
     */
    private int offset;
    /**
     * Y of the last ACTION_DOWN. It is shared by interception and onTouchEvent as the origin of
     * the drag.
     */
    private float downY;
    private final int touchSlop;

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A drag must pass this system slop before the layout takes the gesture from the content.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Defaults to 64 dp.
        setTriggerDistance(64);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /** REFRESH_MODE_PULL moves the content down with the head; REFRESH_MODE_SWIPE leaves it. */
    public void setRefreshMode(int refreshMode) {
        this.refreshMode = refreshMode;
    }

    public void setCustomHeadview(View view) {
        if (headView != null) {
            removeView(headView);
        }
        headView = view;
        // Index 0 keeps the head first, so target() picks the first other child as the content.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The pull, in dp, that makes a refresh. */
    public void setTriggerDistance(int dp) {
        // For example, 64 dp at density 2.0 gives 128 px. The cast truncates fractions.
        triggerDistance = (int) (dp * getResources().getDisplayMetrics().density);
    }

    public boolean isRefreshing() {
        return state.getRefreshState() == State.STATE_REFRESHING;
    }

    protected void setRefreshing(boolean refreshing) {
        if (refreshing && !isRefreshing()) {
            setState(State.STATE_REFRESHING);
            // Max keeps a head pulled beyond its own height where it is. Otherwise it snaps the
            // head to its full height.
            moveTo(Math.max(headHeight(), offset));
        } else if (!refreshing && isRefreshing()) {
            setState(State.STATE_COMPLETE);
            // The reset is posted, so the head gets the complete state first, and normal plus
            // offset 0 follow when the message queue runs it.
            post(new Runnable() {
                @Override
                public void run() {
                    setState(State.STATE_NORMAL);
                    moveTo(0);
                }
            });
        }
    }

    public void refreshComplete() {
        setRefreshing(false);
    }

    private void setState(int refreshState) {
        State last = state;
        // A fresh State each time lets the head compare current and last values.
        state = new State(refreshState);
        if (headView instanceof CustomSwipeRefreshHeadLayout) {
            ((CustomSwipeRefreshHeadLayout) headView).onStateChange(state, last);
        }
    }

    private int headHeight() {
        // Measured height, so it is 0 before the first measure pass.
        return headView == null ? 0 : headView.getMeasuredHeight();
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            // Returns the first child that is not the head, or null when only the head exists.
            if (getChildAt(i) != headView) return getChildAt(i);
        }
        return null;
    }

    private void moveTo(int offset) {
        this.offset = offset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The head is measured at unbounded height, i.e. its own wrap-content height. Other
            // children exactly fill the padded area.
            child.measure(width, child == headView ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop();
        if (headView != null) {
            // At offset 0 the head lies wholly above the padded top. Its bottom edge always sits
            // at top plus offset.
            headView.layout(left, top + offset - headHeight(), left + headView.getMeasuredWidth(), top + offset);
        }
        View target = target();
        if (target != null) {
            // In swipe mode the content stays put and the head slides over it.
            int targetTop = top + (refreshMode == REFRESH_MODE_PULL ? offset : 0);
            target.layout(left, targetTop, left + target.getMeasuredWidth(), targetTop + target.getMeasuredHeight());
        }
    }

    private boolean canPull() {
        View target = target();
        // Pulling is allowed only while not refreshing and when the content is already at its top,
        // i.e. cannot scroll further up.
        return !isRefreshing() && (target == null || !target.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        // A move is taken over only once it is more than touchSlop below the down point, so taps
        // and upward scrolls still reach the content.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop && canPull();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While refreshing or while the content can scroll up, events are declined.
        if (!canPull()) {
            return false;
        }
        // Half the finger travel, floored at 0. A 300 px drag gives a 150 px offset, and an upward
        // drag gives 0.
        int pulled = (int) Math.max(0, (event.getY() - downY) / 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the down, so the origin is recorded here too.
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // With a 128 px trigger, a 256 px drag (offset 128) reaches ready. Dragging back
                // below the trigger returns the state to normal.
                int ready = pulled >= triggerDistance ? State.STATE_READY : State.STATE_NORMAL;
                // The head is notified only on an actual change.
                if (ready != state.getRefreshState()) setState(ready);
                moveTo(pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing while ready starts refreshing and snaps the offset to at least the
                // head height. Otherwise the head slides back to 0.
                if (state.getRefreshState() == State.STATE_READY) {
                    setRefreshing(true);
                    if (onRefreshListener != null) onRefreshListener.onRefresh();
                } else {
                    moveTo(0);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
