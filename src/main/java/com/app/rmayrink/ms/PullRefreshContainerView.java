/*
 * Vertical layout with a header container above a GridView: dragging down while the grid sits at
 * its top grows the header, and lifting the finger once it has reached full height starts a
 * loading state. dispatchTouchEvent sees every touch before the grid and measures drag distance
 * from the ACTION_DOWN position. updateRefreshView picks the next state from the header's current
 * height, and changeState resizes the header for IDLE and LOADING and notifies the listener.
 * Loading lasts until completeRefresh is called, and while it lasts every touch goes straight to
 * the grid.
 */
package com.app.rmayrink.ms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PullRefreshContainerView extends LinearLayout {

    /**
     * IDLE: header collapsed. PULL: dragged below full height. RELEASE: at or past full height, so
     * lifting starts a refresh. LOADING: header pinned open.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_RELEASE = 2;
    public static final int STATE_LOADING = 3;

    public interface OnChangeStateListener {
        void onChangeState(PullRefreshContainerView view, int state);
    }

    /**
     * Written in dp here; init multiplies it by the screen density once, so afterwards it is in
     * pixels (60 at density 2 becomes 120).
     */
    private int REFRESH_VIEW_HEIGHT = 60;

    /**
     * Goes false once a move starts resizing the header; the end of such a gesture is then
     * consumed rather than given to the grid.
     */
    private boolean mScrollingList = true;
    private View mHeaderView;
    private LinearLayout mHeaderContainer;
    /**
     * Starts at the unscaled 60, which differs from 1, so init's setRefreshViewHeight(1) is not
     * skipped by the equality check.
     */
    private int mCurRefreshViewHeight = REFRESH_VIEW_HEIGHT;
    private int mState;
    /**
     * Y at ACTION_DOWN; every header height is the distance from this point, not from the previous
     * move.
     */
    private int mLastMotionY;
    private OnChangeStateListener mOnChangeStateListener;
    private GridView mList;
    /**
     * Y of the previous event seen by dispatchTouchEvent; a move more than 5 px below it can start
     * a pull.
     */
    private float mInterceptY;

    public PullRefreshContainerView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Offsets are measured from the ACTION_DOWN position. Every batched historical sample is
     * applied, then the current position, so the header follows the whole move.
     */
    private void applyHeaderHeight(MotionEvent event) {
        int historySize = event.getHistorySize();
        if (historySize > 0) {
            for (int i = 0; i < historySize; i++) {
                int y = (int) event.getHistoricalY(i);
                updateRefreshView(y - mLastMotionY);
            }
        }
        updateRefreshView(((int) event.getY()) - mLastMotionY);
    }

    private void init(Context context) {
        mState = STATE_IDLE;

        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates, so density 1.5 gives exactly 90 px.
        REFRESH_VIEW_HEIGHT = (int) (REFRESH_VIEW_HEIGHT * density);

        setVerticalFadingEdgeEnabled(false);
        setVerticalScrollBarEnabled(false);

        setOrientation(VERTICAL);

        mHeaderContainer = new LinearLayout(context);
        addView(mHeaderContainer);

        // 1 is the collapsed marker throughout; setRefreshViewHeight turns it into a 1 by 1
        // layout.
        setRefreshViewHeight(1);

        TextView textView = new TextView(context);
        textView.setText("Default refresh header.");

        // A placeholder header and grid so the view works before callers supply their own through
        // setRefreshHeader and setList.
        setRefreshHeader(textView);

        GridView defaultListView = new GridView(context);
        setList(defaultListView);
    }

    /**
     * Only IDLE and LOADING resize the header; PULL and RELEASE leave the height to the drag. The
     * listener is notified on every call, even when the state is unchanged.
     */
    private void changeState(int state) {
        //-- 重置
        switch (state) {
            case STATE_IDLE:
                setRefreshViewHeight(1);
                break;
            case STATE_LOADING:
                setRefreshViewHeight(REFRESH_VIEW_HEIGHT);
                break;
        }

        mState = state;
        notifyStateChanged();
    }

    private void notifyStateChanged() {
       if (mOnChangeStateListener != null) {
           mOnChangeStateListener.onChangeState(this, mState);
       }
    }
    
    private void setRefreshViewHeight(int height) {
        // Skips the layout change when the height is the same.
        if (mCurRefreshViewHeight == height) {
            return;
        }

        if (height == 1) {
            mHeaderContainer.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
        } else {
            mHeaderContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        }

        mCurRefreshViewHeight = height;
    }

    /**
     * l is the drag distance in pixels; upward or zero distance is ignored. The branch depends on
     * the header's height before this sample: with a full height of 120, a height of 50 gives
     * PULL, 120 or more gives RELEASE, and anything under 30 just follows the finger.
     */
    private void updateRefreshView(int l) {
        if (l <= 0) {
            return;
        }

        int state;

        if ((REFRESH_VIEW_HEIGHT / 4) <= mCurRefreshViewHeight && mCurRefreshViewHeight < REFRESH_VIEW_HEIGHT) {
            state = STATE_PULL;

            setRefreshViewHeight(l);

        } else if (mCurRefreshViewHeight >= REFRESH_VIEW_HEIGHT) {
            state = STATE_RELEASE;

            int newHeight;
            if (l > REFRESH_VIEW_HEIGHT) {
                // Overshoot is damped: height = H + (l - H) * H / l, which stays below 2H; with H
                // = 120 and l = 240 this gives 120 + 60 = 180.
                newHeight = (int) ((REFRESH_VIEW_HEIGHT + ((float) (l - REFRESH_VIEW_HEIGHT) * REFRESH_VIEW_HEIGHT) / l));

            } else {
                newHeight = l;

            }
            setRefreshViewHeight(newHeight);

        } else {
            // Below a quarter of full height the header tracks the finger with no state change and
            // no notification.
            setRefreshViewHeight(l);
            return;
        }

        changeState(state);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // Updated before the loading check, so the 5 px test always compares consecutive events.
        final float oldY = mInterceptY;
        mInterceptY = event.getY();

        //-- 如果正在加载的话……
        if (mState == STATE_LOADING) {
            // During loading, drags never touch the header; it stays pinned until completeRefresh.
            return super.dispatchTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = (int) event.getY();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Lifting in RELEASE starts loading; any other state, including a short pull,
                // collapses the header to IDLE.
                if (mState == STATE_RELEASE) {
                    refresh();

                } else {
                    changeState(STATE_IDLE);
                }

                // The grid gets the up or cancel only when this gesture did not pull the header;
                // otherwise it is consumed here.
                if (mScrollingList) {
                    return super.dispatchTouchEvent(event);
                } else {
                    return true;
                }

            case MotionEvent.ACTION_MOVE:
                // The grid is at its top when the first item is visible and its first child starts
                // at 0, or when the grid has no children.
                if (mList.getFirstVisiblePosition() == 0
                    && (mList.getChildCount() == 0 || mList.getChildAt(0).getTop() == 0)) {
                    // Pull the header when dragging down at the top of the list
                    if ((mInterceptY - oldY > 5.0f) || mState == STATE_PULL || mState == STATE_RELEASE) {
                        mScrollingList = false;

                        applyHeaderHeight(event);
                        return true;
                    } else {
                        if (mScrollingList) {
                            return super.dispatchTouchEvent(event);
                        }
                    }
                } else {
                    return super.dispatchTouchEvent(event);
                }
                break;

            default:
                return super.dispatchTouchEvent(event);
        }

        // Reached after ACTION_DOWN, or after a move at the top that no longer counts as a pull
        // while a pull was under way; both return to normal scrolling.
        mScrollingList = true;
        return super.dispatchTouchEvent(event);

    }
    
    /**
     * Collapses the header and notifies the listener.
     */
    public void completeRefresh() {
        changeState(STATE_IDLE);
    }

    public GridView getList() {
        return mList;
    }

    /**
     * Has the same effect as releasing past full height: the header is pinned open and the
     * listener hears LOADING.
     */
    public void refresh() {
        changeState(STATE_LOADING);
    }

    /**
     * The old grid is removed, and the new one is detached from any current parent before being
     * added below the header at full size.
     */
    public void setList(GridView list) {
        if (mList != null) {
            removeView(mList);
        }

        mList = list;
        if (mList.getParent() != null) {
        	((ViewGroup) mList.getParent()).removeView(mList);
        }

        mList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mList);
    }

    public void setOnChangeStateListener(OnChangeStateListener l) {
        mOnChangeStateListener = l;
    }

    /**
     * The new header goes at index 0 of the header container after the previous one is removed; a
     * null view throws.
     */
    public void setRefreshHeader(View view) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }

        if (view != null) {
            mHeaderContainer.addView(view, 0);
            mHeaderView = view;
        } else {
            throw new RuntimeException("Please supply a non-null header container.");
        }
    }

}
