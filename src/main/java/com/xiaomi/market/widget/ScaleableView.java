/*
 * Touches go first to onInterceptTouchEvent, which claims a gesture once a horizontal drag passes
 * the touch slop. onTouchEvent then drags the scroll position and, on release, picks a screen in
 * snapAfterSwipe. snapToScreen starts the Scroller, and computeScroll applies its positions frame
 * by frame. onLayout fills screenLefts and maxScroll, which screenScrollX reads to turn a screen
 * index into a clamped scroll offset, so before the first layout every index maps to 0. The
 * indicator is added first, so screen i is child i + 1, and currentScreen and the dots are kept in
 * step by setCurrentScreen, snapToScreen and the add and remove callbacks.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A horizontal strip of screens that snaps to the start of a screen after a swipe. Every child but
 * the indicator (a row of dots, one per screen) is a screen; screens keep their own width, at most
 * the view's, and are separated by the screen padding. A swipe may run past either end by the
 * over-scroll ratio of the width.
 */
public class ScaleableView extends ViewGroup {
    /**
     * touchState values. Nothing in this class assigns SCALING itself; setTouchState can set it
     * from outside, and any state other than REST makes onInterceptTouchEvent claim the gesture.
     */
    static final int TOUCH_STATE_REST = 0;
    static final int TOUCH_STATE_SCROLLING = 1;
    static final int TOUCH_STATE_SCALING = 4;

    /**
     * Fling speed in px/s (the tracker computes per 1000 ms) above which a release moves one
     * screen on instead of settling on the nearest.
     */
    private static final int SNAP_VELOCITY = 300;

    int touchState = TOUCH_STATE_REST;
    /**
     * Set only through setOvershootTension; stays 0 until then.
     */
    float baseTension;
    // Fling speeds (px/s) between which the overshoot grows from none to the full tension.
    float tensionLowerBound = 300f;
    float tensionUpperBound = 3000f;

    /**
     * Drives every snap animation; it uses the interpolator below, so updateTension before
     * startScroll shapes each snap.
     */
    private Scroller scroller;
    private ScrollInterpolator interpolator;
    private ScaleGestureDetector scaleDetector;
    /**
     * Obtained on the first touch event and recycled and cleared on up or cancel, so each gesture
     * starts with a fresh tracker.
     */
    private VelocityTracker velocityTracker;
    private ScreenIndicator indicator;
    private int touchSlop;
    /**
     * Each drag move scrolls by the difference from this X and then stores the new X.
     */
    private float lastMotionX;
    private float lastMotionY;
    /**
     * Defaults to 0, so until set a drag stops exactly at 0 and at maxScroll.
     */
    private float overScrollRatio;
    /**
     * 0 lines a screen's left edge up with the content start when snapping.
     */
    private int screenAlignment;
    private int screenPaddingLeft;
    private int screenPaddingTop;
    private int screenPaddingRight;
    /**
     * Length in ms of every snap, whatever the distance or fling speed.
     */
    private int scrollDuration = 300;
    /**
     * Index among screens, not children; setCurrentScreen and onViewRemoved keep it within 0 to
     * count - 1, and it is 0 when there are no screens.
     */
    private int currentScreen;
    /**
     * Left edge of each screen from the last layout; empty before the first layout, which makes
     * screenScrollX return 0 for every index.
     */
    private int[] screenLefts = new int[0];
    /**
     * Largest scroll X: it shows the end of the last screen plus its right padding; 0 when the
     * content fits in the view.
     */
    private int maxScroll;

    public ScaleableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public ScaleableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ScaleableView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * The interpolator is created before the Scroller that uses it, and the indicator is added
     * here so it becomes child 0 ahead of screens inflated from XML.
     */
    private void initialize(Context context) {
        interpolator = new ScrollInterpolator(this);
        scroller = new Scroller(context, interpolator);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicator = new ScreenIndicator(this, context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        // FrameLayout.LayoutParams are required because indicatorSpace and onLayout cast the
        // indicator's params to that type.
        addView(indicator, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }

    public void setOverScrollRatio(float ratio) {
        overScrollRatio = ratio;
    }

    public void setOvershootTension(float tension) {
        baseTension = tension;
    }

    /**
     * The new alignment is used by the next snap; onLayout also realigns the current screen if no
     * snap is running.
     */
    public void setScreenAlignment(int alignment) {
        screenAlignment = alignment;
        requestLayout();
    }

    /**
     * Left and right are both added between neighbouring screens; there is no bottom value, since
     * the indicator's space takes that place.
     */
    public void setScreenPadding(int left, int top, int right) {
        screenPaddingLeft = left;
        screenPaddingTop = top;
        screenPaddingRight = right;
        requestLayout();
    }

    public void setIndicatorLayoutParams(FrameLayout.LayoutParams params) {
        indicator.setLayoutParams(params);
    }

    public void setScrollDuration(int duration) {
        scrollDuration = duration;
    }

    /**
     * The indicator counts as a child, hence the minus one.
     */
    public int getScreenCount() {
        return getChildCount() - 1;
    }

    /**
     * Screen indices sit one past the indicator at child 0.
     */
    public View getScreen(int index) {
        return getChildAt(index + 1);
    }

    public void removeScreen(int index) {
        removeViewAt(index + 1);
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Jumps without animation and, unlike snapToScreen, never calls onContentChanged. With 3
     * screens a request for 7 gives 2; with none it gives 0.
     */
    public void setCurrentScreen(int screen) {
        currentScreen = Math.max(0, Math.min(screen, getScreenCount() - 1));
        // Stops a running snap so computeScroll does not carry the strip away from the new
        // position.
        scroller.forceFinished(true);
        // Before the first layout this scrolls to 0; onLayout later moves to the chosen screen,
        // since the scroller is then finished.
        scrollTo(screenScrollX(currentScreen), 0);
        updateIndicator();
    }

    /**
     * Called when a swipe has moved to another screen.
     */
    protected void onContentChanged(int currentScreen, int screenCount, boolean fromUser) {
    }

    /**
     * The event is not used; only the state is stored.
     */
    void setTouchState(MotionEvent event, int state) {
        touchState = state;
    }

    void onScaleFinished() {
        touchState = TOUCH_STATE_REST;
    }

    /**
     * Pinch in and out; a strip of screens does nothing with them.
     */
    void scaleDown(ScaleGestureDetector detector) {
    }

    void scaleUp(ScaleGestureDetector detector) {
    }

    /**
     * Every added screen gets a dot; the indicator's own add is skipped.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != indicator) {
            updateIndicator();
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Keeps currentScreen in range after a removal; the scroll position follows at the next
        // layout if no snap is running.
        if (currentScreen >= getScreenCount()) {
            currentScreen = Math.max(0, getScreenCount() - 1);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        int count = getScreenCount();
        // Extra dots are trimmed from the end and missing ones appended, so existing dots are
        // reused and their count matches the screen count.
        while (indicator.getChildCount() > count) {
            indicator.removeViewAt(indicator.getChildCount() - 1);
        }
        // Dots are 6 dp: on a density-2 screen that is 12 px, with 6 px margins each side.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        while (indicator.getChildCount() < count) {
            View dot = new View(getContext());
            dot.setBackgroundDrawable(new ShapeDrawable(new OvalShape()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            indicator.addView(dot, params);
        }
        for (int i = 0; i < count; i++) {
            // The current screen's dot is fully opaque, the others 30 %.
            indicator.getChildAt(i).setAlpha(i == currentScreen ? 1f : 0.3f);
        }
        // One screen needs no indicator.
        indicator.setVisibility(count > 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Valid only after the indicator is measured, which onMeasure does first.
     */
    private int indicatorSpace() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        return indicator.getMeasuredHeight() + params.topMargin + params.bottomMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Measured first because indicatorSpace reads its measured height a few lines down.
        measureChild(indicator, widthMeasureSpec, heightMeasureSpec);
        // Widest a screen may be; for example width 1080, no view padding and screen paddings 40
        // and 40 give 1000.
        int screenWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight()
                - screenPaddingLeft - screenPaddingRight);
        // Height screens cannot use: view padding, top screen padding and the indicator's space.
        int usedHeight = getPaddingTop() + getPaddingBottom() + screenPaddingTop + indicatorSpace();
        int maxHeight = 0;
        for (int i = 0; i < getScreenCount(); i++) {
            View screen = getScreen(i);
            LayoutParams params = screen.getLayoutParams();
            // Width is measured against AT_MOST screenWidth, so MATCH_PARENT and WRAP_CONTENT are
            // both capped by it; height comes from the parent spec less usedHeight.
            screen.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST), 0, params.width),
                    getChildMeasureSpec(heightMeasureSpec, usedHeight, params.height));
            maxHeight = Math.max(maxHeight, screen.getMeasuredHeight());
        }
        // Own height is the tallest screen plus usedHeight, fitted to the spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(maxHeight + usedHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getScreenCount();
        screenLefts = new int[count];
        int x = getPaddingLeft() + screenPaddingLeft;
        int top = getPaddingTop() + screenPaddingTop;
        // Each step adds the screen's width plus right and left screen padding; three 1000-px
        // screens with paddings 40 and 40 get lefts 40, 1120 and 2200.
        for (int i = 0; i < count; i++) {
            View screen = getScreen(i);
            screenLefts[i] = x;
            screen.layout(x, top, x + screen.getMeasuredWidth(), top + screen.getMeasuredHeight());
            x += screen.getMeasuredWidth() + screenPaddingRight + screenPaddingLeft;
        }
        // With the example above and width 1080, x ends at 3280, so maxScroll = 3280 - 40 + 0 -
        // 1080 = 2160, which shows the last screen's end plus its 40-px padding.
        maxScroll = Math.max(0, x - screenPaddingLeft + getPaddingRight() - (r - l));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        int w = indicator.getMeasuredWidth();
        int h = indicator.getMeasuredHeight();
        // Centred unless the params' horizontal gravity is LEFT or RIGHT; the bottom sits above
        // the bottom padding and margin.
        int left = (r - l - w) / 2;
        if ((params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            left = getPaddingLeft() + params.leftMargin;
        } else if ((params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            left = r - l - getPaddingRight() - params.rightMargin - w;
        }
        int bottom = b - t - getPaddingBottom() - params.bottomMargin;
        indicator.layout(left, bottom - h, left + w, bottom);
        // Realigns only when no snap is running, so a layout pass does not cut an animation short.
        if (scroller.isFinished()) {
            scrollTo(screenScrollX(currentScreen), 0);
        }
    }

    /**
     * For left alignment, screen 1 at left 1120 with screen padding 40 gives 1080. Out-of-range
     * indices give 0.
     */
    private int screenScrollX(int screen) {
        if (screen < 0 || screen >= screenLefts.length) {
            return 0;
        }
        int x = screenLefts[screen] - getPaddingLeft() - screenPaddingLeft;
        if (screenAlignment != 0) {
            // Any other alignment centres the screen.
            x -= (getWidth() - getScreen(screen).getMeasuredWidth()) / 2 - getPaddingLeft() - screenPaddingLeft;
        }
        // Clamping stops the first and last screens from scrolling past the content edges, so they
        // may not end up fully centred.
        return Math.max(0, Math.min(x, maxScroll));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The indicator stays put while the screens move.
        indicator.setTranslationX(l);
    }

    @Override
    public void computeScroll() {
        // Runs on each draw; while the Scroller runs, this moves to its next position and asks for
        // another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The scale detector sees every event, here and in onTouchEvent, whichever of the two
        // receives it.
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                lastMotionY = ev.getY();
                // A touch during a running snap is claimed right away as a drag.
                touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_REST) {
                    float dx = Math.abs(ev.getX() - lastMotionX);
                    // Claimed only past the touch slop and when more horizontal than vertical, so
                    // vertical drags stay with the parent.
                    if (dx > touchSlop && dx > Math.abs(ev.getY() - lastMotionY)) {
                        startScrolling(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchState = TOUCH_STATE_REST;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return touchState != TOUCH_STATE_REST;
    }

    /**
     * Resetting lastMotionX keeps the strip from jumping by the slop distance; stopping the
     * scroller hands control to the finger, and the parent is told not to take the gesture back.
     */
    private void startScrolling(MotionEvent ev) {
        touchState = TOUCH_STATE_SCROLLING;
        lastMotionX = ev.getX();
        scroller.forceFinished(true);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                lastMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Here only the horizontal distance is checked against the slop.
                if (touchState == TOUCH_STATE_REST && Math.abs(ev.getX() - lastMotionX) > touchSlop) {
                    startScrolling(ev);
                }
                if (touchState == TOUCH_STATE_SCROLLING) {
                    // With ratio 0.1 and width 1080 a drag may run 108 px past either end, from
                    // -108 to maxScroll + 108.
                    int overScroll = (int) (overScrollRatio * getWidth());
                    int x = getScrollX() + (int) (lastMotionX - ev.getX());
                    scrollTo(Math.max(-overScroll, Math.min(x, maxScroll + overScroll)), 0);
                    lastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    // Velocity is in px/s; positive means the finger moved right, towards earlier
                    // screens.
                    velocityTracker.computeCurrentVelocity(1000);
                    snapAfterSwipe((int) velocityTracker.getXVelocity());
                }
                touchState = TOUCH_STATE_REST;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    // A fast swipe moves one screen on from where the strip stands; a slow one settles on the
    // nearest screen.
    private void snapAfterSwipe(int velocity) {
        int x = getScrollX();
        int nearest = 0;
        // Nearest screen by scroll offset; on a tie the lower index is kept because the comparison
        // is strict.
        for (int i = 0; i < screenLefts.length; i++) {
            if (Math.abs(screenScrollX(i) - x) < Math.abs(screenScrollX(nearest) - x)) {
                nearest = i;
            }
        }
        int target = nearest;
        // With x = 900 and screens at 0 and 1080, the nearest is 1080 (180 away); it is not behind
        // x, so a fling at 500 px/s targets screen 0 and never skips two.
        if (velocity > SNAP_VELOCITY && screenScrollX(nearest) >= x) {
            target = nearest - 1;
        } else if (velocity < -SNAP_VELOCITY && screenScrollX(nearest) <= x) {
            target = nearest + 1;
        }
        // The target is clamped to valid screens, and only the speed's size goes on.
        snapToScreen(Math.max(0, Math.min(target, getScreenCount() - 1)), Math.abs(velocity));
    }

    private void snapToScreen(int screen, int velocity) {
        int delta = screenScrollX(screen) - getScrollX();
        // Tension depends on the screens crossed (at least 1, even when staying put) and on the
        // fling speed, and is set before startScroll so this snap uses it.
        interpolator.updateTension(Math.max(1, Math.abs(screen - currentScreen)), velocity);
        scroller.startScroll(getScrollX(), 0, delta, 0, scrollDuration);
        invalidate();
        // onContentChanged fires only when the screen really changes, with fromUser true because
        // snapToScreen is reached only from a swipe.
        if (screen != currentScreen) {
            currentScreen = screen;
            updateIndicator();
            onContentChanged(currentScreen, getScreenCount(), true);
        }
    }
}
