/*
 * Stand-in for the SwipeRevealLayout library (com.chauthai.swipereveallayout): a row of two
 * children, the first the view behind (laid at the right edge), the second the main row on top
 * of it. Dragging the main row to the left reveals the view behind; on release it settles open
 * or closed. Reads no attributes.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    /** Told when the row has settled open or closed. */
    interface StateListener {
        void onStateChanged(SwipeRevealLayout layout, boolean open);
    }

    private final ViewDragHelper dragHelper;
    private boolean open;
    private StateListener stateListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    /**
     * open and close are package-private here, so only ViewBinderHelper can move a row, while the
     * library declares both public for app code.
     */
    void open(boolean animation) {
        moveTo(true, animation);
    }

    void close(boolean animation) {
        moveTo(false, animation);
    }

    private void moveTo(boolean open, boolean animation) {
        this.open = open;
        View main = mainView();
        if (main == null) {
            return;
        }
        if (animation && ViewCompat.isLaidOut(this)) {
            if (dragHelper.smoothSlideViewTo(main, mainLeft(open), main.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            dragHelper.abort();
            requestLayout();
        }
    }

    private View mainView() {
        return getChildCount() >= 2 ? getChildAt(1) : null;
    }

    private View behindView() {
        return getChildCount() >= 2 ? getChildAt(0) : null;
    }

    private int revealWidth() {
        View behind = behindView();
        return behind == null ? 0 : behind.getWidth();
    }

    private int mainLeft(boolean open) {
        return getPaddingLeft() - (open ? revealWidth() : 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View main = mainView();
        // While dragged or settling, the main row stays where the drag has put it.
        boolean moving = dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE;
        int movingLeft = main != null ? main.getLeft() : 0;
        super.onLayout(changed, left, top, right, bottom);
        View behind = behindView();
        if (behind == null || main == null) {
            return;
        }
        int behindRight = right - left - getPaddingRight();
        behind.layout(behindRight - behind.getMeasuredWidth(), behind.getTop(), behindRight, behind.getBottom());
        int mainLeft = moving ? movingLeft : mainLeft(open);
        main.layout(mainLeft, main.getTop(), mainLeft + main.getMeasuredWidth(), main.getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mainView();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return revealWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(mainLeft(true), Math.min(left, mainLeft(false)));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // The list must not scroll while the row is dragged sideways.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float flingVelocity = 500 * getResources().getDisplayMetrics().density;
            boolean toOpen;
            if (xvel < -flingVelocity) {
                toOpen = true;
            } else if (xvel > flingVelocity) {
                toOpen = false;
            } else {
                toOpen = releasedChild.getLeft() < mainLeft(false) - revealWidth() / 2;
            }
            open = toOpen;
            dragHelper.settleCapturedViewAt(mainLeft(toOpen), releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && stateListener != null) {
                stateListener.onStateChanged(SwipeRevealLayout.this, open);
            }
        }
    }
}
