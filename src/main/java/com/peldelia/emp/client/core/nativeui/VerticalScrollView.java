/*
 * A vertical NestedScrollView that adds an elastic "bounce": when the single content child is
 * dragged past the top or bottom, it is shifted by half the finger travel and slides back on
 * release. dispatchTouchEvent does the drag work on a snapshot of the child's laid-out bounds that
 * onLayout refreshes. It then always hands the event to the normal scrolling logic.
 * onInterceptTouchEvent claims clearly vertical gestures from child views. scrollToY and
 * computeScroll form a separate Scroller-driven path for timed programmatic scrolling.
 */
package com.peldelia.emp.client.core.nativeui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Scroller;

import com.peldelia.emp.client.core.BaseActivity;

public class VerticalScrollView extends NestedScrollView {
    /**
     * 滑动距离及坐标
     */
    private float xDistance, yDistance, xLast, yLast;
    /**
     * The content moves by half the finger travel, so an 80px drag shifts it 40px.
     */
    private static final float MOVE_FACTOR = 0.5f;
    
    /**
     * 按压Y坐标
     */
    private float startY;
    /**
     * Duration in milliseconds of the slide back to the rest position.
     */
    private static final int ANIM_TIME = 300;
    
    /**
     * 重置位置
     */
    private Rect originalRect;
    
    /**
     * 是否可以上拉, 下拉
     */
    private boolean canPullDown = false;
    private boolean canPullUp = false;
    
    /**
     * 是否移动了
     */
    private boolean isMoved = false;

    protected String modelId = "";
    protected BaseActivity context = null;

    private Scroller mScroller;

    /**
     * Casts the context to BaseActivity, so this constructor must get an activity of that type;
     * the AttributeSet constructor leaves context and modelId at their defaults.
     */
    public VerticalScrollView(Context context, String modelId) {
        super(context);
        originalRect = new Rect();
        this.context = (BaseActivity) context;
        this.modelId = modelId;
    }

    private boolean enableBounces = true;

    public boolean isEnableBounces() {
        return enableBounces;
    }

    public void setEnableBounces(boolean enableBounces) {
        this.enableBounces = enableBounces;
    }
    
    private int startScrollY;
    
    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        originalRect = new Rect();
    }
    
    /**
     * Starts a new Scroller that runs from 0 to the distance still to go, not to the absolute
     * target. computeScroll adds startScrollY back, so from scrollY 100 to y 400 the scroller runs
     * 0..300 and the view scrolls 100..400. Calling again replaces any running scroll.
     */
    public void scrollToY(int y, int millis) {
         mScroller = new Scroller(getContext());
         startScrollY = getScrollY();
         mScroller.startScroll(0, 0, 0, y - startScrollY, millis);
         invalidate();
    }

    private View contentView;

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The child is re-read here as well, because views built in code never get
        // onFinishInflate. The rect is taken after super.onLayout has put the child at its normal
        // position, so it is the rest position the bounce returns to.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        if (contentView == null) return;
        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no child there is nothing to displace, so plain scrolling is used.
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Pull permission is fixed at touch-down from the current scroll position; MOVE
                // re-checks it while neither direction is allowed.
                canPullDown = isCanPullDown();
                canPullUp = isCanPullUp();
                startY = ev.getY();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isMoved) {
                    //加上动画
                    TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
                    anim.setDuration(ANIM_TIME);
                    contentView.startAnimation(anim);
                    // 重置位置
                    contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                    // 重置状态参数
                    canPullDown = false;
                    canPullUp = false;
                    isMoved = false;

                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Scrolling normally until an edge is reached: startY is re-based each move, so
                // the bounce offset counts only from the point where pulling became possible.
                if (!canPullDown && !canPullUp) {
                    /*
                     * 手指刚开始移动, 记录startY位置, 并重新判断canPullDown, canPullUp
                     */
                    startY = ev.getY();
                    canPullDown = isCanPullDown();
                    canPullUp = isCanPullUp();

                } else {
                    //布局移动计算控件;
                    int deltaY = (int)(ev.getY() - startY);
                    
                    // With content shorter than the view, both flags are true and the child
                    // follows the finger either way.
                    boolean shouldMove = (canPullDown && deltaY > 0) // 可以下拉，并且手指向下移动
                            || (canPullUp && deltaY < 0) // 可以上拉，并且手指向上移动
                            || (canPullUp && canPullDown); // 既可以上拉也可以下拉
                    
                    if (shouldMove) {
                        //根据下拉距离改变比例;
                        int offset = (int)(deltaY * MOVE_FACTOR);
                        contentView.layout(originalRect.left, originalRect.top + offset, originalRect.right, originalRect.bottom + offset);
                        isMoved = true;
                    }
                }
        }

        // Always forwarded, so normal NestedScrollView scrolling still runs alongside the bounce
        // offset.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否滚动到顶部
     */
    private boolean isCanPullDown() {
        // Parsed as (atTop || contentShorterThanVisibleBottom) ? enableBounces : false, so
        // disabling bounces turns off both checks.
        return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY() ? enableBounces : false;
    }

    /**
     * 判断是否滚动到底部
     */
    private boolean isCanPullUp() {
        // True at the bottom edge: content 1000px tall, view 400px, scrollY 600 gives 1000 <=
        // 1000.
        return contentView.getHeight() <= getHeight() + getScrollY() ? enableBounces : false;

    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float curX, curY;
        
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                curX = ev.getX();
                curY = ev.getY();
                
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                
                // A mostly horizontal gesture is left to the children.
                if (xDistance > yDistance) {
                    return false;
                } 
                
                
                // Vertical travel over 5px is taken over by this view; for example, moves of (3,4)
                // then (1,3) give x 4 and y 7, so the view intercepts.
                if (yDistance > 5) {
                    return true;
                }
        }
        
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public void computeScroll() {
        // Applies the Scroller's relative offset on top of the scroll position saved when
        // scrollToY started.
        if (mScroller != null && mScroller.computeScrollOffset()) {
             scrollTo(mScroller.getCurrX(), mScroller.getCurrY()+startScrollY);
        }
        postInvalidate();
        super.computeScroll();
    }
  }
