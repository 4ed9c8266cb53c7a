/*
 * A vertical layout that hides a header above its content with a negative top margin and reveals
 * it as the user drags down. onInterceptTouchEvent takes over a gesture only when it moves
 * downward, no refresh is running and the content is at its top. onTouchEvent then moves the
 * header by half the drag distance. On release it either starts a refresh and calls the listener,
 * or hides the header again. The refreshing flag blocks new drags until the owner calls
 * onHeaderRefreshComplete.
 */
package com.sydenex.server.renovation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydenex.server.renovation.R;

/**
 * 下拉刷新：列表在顶部时向下拖动显示头部，松开时拖过头部高度则刷新
 */
public class PullToRefreshView extends LinearLayout {
    private View header;
    private ImageView headerImage;
    private ProgressBar headerProgress;
    private TextView headerText;
    private TextView headerUpdatedAt;
    /**
     * Natural height of the header, measured once in init; the hidden top margin is its negative.
     */
    private int headerHeight;
    /**
     * Y of the last down event, the origin for every drag distance.
     */
    private float downY;
    private boolean refreshing;
    private OnHeaderRefreshListener onHeaderRefreshListener;

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        header = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);
        headerImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
        headerProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
        headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        headerUpdatedAt = (TextView) header.findViewById(R.id.pull_to_refresh_updated_at);
        // Measured without constraints because the header isn't laid out yet, but its height is
        // needed for the hidden margin.
        header.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        headerHeight = header.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        params.topMargin = -headerHeight;
        // Added at index 0, so content added from layout or code follows at index 1, which
        // listAtTop relies on.
        addView(header, 0, params);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    /** 刷新完成：收起头部并显示更新时间 */
    public void onHeaderRefreshComplete(String updatedAt) {
        // Clears the flag that makes onTouchEvent ignore events; until this is called, no further
        // pull is taken.
        refreshing = false;
        setHeaderTopMargin(-headerHeight);
        headerImage.setVisibility(View.VISIBLE);
        headerProgress.setVisibility(View.GONE);
        headerText.setText(R.string.pull_to_refresh_pull_label);
        headerUpdatedAt.setText(updatedAt);
        headerUpdatedAt.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Returning true only for a downward move lets taps and upward scrolls reach the
            // content.
            return !refreshing && e.getY() - downY > 0 && listAtTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshing) {
            return false;
        }
        // The margin follows half the finger distance. With a 60 px header, a 150 px drag gives 75
        // - 60 = 15 and a 100 px drag gives 50 - 60 = -10, so a refresh needs a drag of at least
        // twice the header height. The int cast applies to the difference before halving.
        int margin = (int) (e.getY() - downY) / 2 - headerHeight;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture when no child took the down event, so later moves arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging back above the start point is clamped, so the header is never pushed
                // higher than fully hidden.
                setHeaderTopMargin(Math.max(margin, -headerHeight));
                headerText.setText(margin >= 0 ? R.string.pull_to_refresh_release_label
                        : R.string.pull_to_refresh_pull_label);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The decision uses the margin at release, the same test as the label switch
                // during moves.
                if (margin >= 0) {
                    refreshing = true;
                    setHeaderTopMargin(0);
                    headerImage.setVisibility(View.GONE);
                    headerProgress.setVisibility(View.VISIBLE);
                    headerText.setText(R.string.pull_to_refresh_refreshing_label);
                    if (onHeaderRefreshListener != null) {
                        onHeaderRefreshListener.onHeaderRefresh(this);
                    }
                } else {
                    setHeaderTopMargin(-headerHeight);
                }
                return true;
        }
        return false;
    }

    private boolean listAtTop() {
        // Index 1 is the first view after the header.
        View child = getChildAt(1);
        if (child instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) child;
            View first = list.getChildAt(0);
            // An empty adapter view counts as at top. Otherwise its first child must be adapter
            // position 0 and not scrolled above the top edge.
            return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= 0);
        }
        // Non-list content is at top when it isn't scrolled; with no content at all, any downward
        // drag can pull.
        return child == null || child.getScrollY() == 0;
    }

    private void setHeaderTopMargin(int margin) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.topMargin = margin;
        header.setLayoutParams(params);
    }
}
