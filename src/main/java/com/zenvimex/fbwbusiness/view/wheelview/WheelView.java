/*
 * Draws the adapter's items as text rows about the vertical centre, with the current item between
 * two grey lines and everything shifted by offset. Drags and flings both go through scrollBy,
 * which steps currentItem whenever offset passes half a row; a fling runs on a Scroller that
 * computeScroll drains frame by frame. settle zeroes offset and calls the listener, either on a
 * slow release or when a fling ends. Cyclic wheels wrap indices, and plain ones clamp at both
 * ends.
 */
package com.zenvimex.fbwbusiness.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.zenvimex.fbwbusiness.view.wheelview.adapter.WheelAdapter;

/**
 * A vertical wheel of its adapter's items. The user drags or flings it; when it comes to rest it
 * settles on the nearest item and only then tells the listener. setAdapter and setCurrentItem
 * take effect at once and never call the listener.
 */
public class WheelView extends View {
    /**
     * Sets the preferred height; onDraw also draws one extra row above and below so rows slide in.
     */
    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic = true;
    private int currentItem;
    /** How far the wheel has moved past the current item, in pixels; positive is upwards. */
    private float offset;
    private float lastY;
    /**
     * The Scroller's Y at the last frame, reset to 0 before each fling, so computeScroll passes on
     * only the change.
     */
    private int lastScrollerY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        setTextSize(18);
    }

    /** The text size in sp. */
    public void setTextSize(float size) {
        paint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Re-normalises the kept index for the new count: 7 with 5 items becomes 2 when cyclic and
        // 4 when not.
        setCurrentItem(currentItem);
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        offset = 0;
        currentItem = normalize(index);
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int normalize(int index) {
        int n = count();
        if (n == 0) {
            return 0;
        }
        // The double modulo keeps negatives in range: -1 with 5 items gives 4.
        return cyclic ? ((index % n) + n) % n : Math.max(0, Math.min(n - 1, index));
    }

    private int itemHeight() {
        // Rows are twice the text size: 18sp at scaledDensity 2 is 36px text in 72px rows.
        return (int) (paint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes an exact parent height as given; otherwise it asks for five rows, capped by any
        // at-most limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float center = getHeight() / 2f;
        int itemHeight = itemHeight();
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
        // Draws rows from -3 to 3 around the current item; an empty adapter draws only the lines.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1 && n > 0; i++) {
            int index = currentItem + i;
            if (!cyclic && (index < 0 || index >= n)) {
                continue;
            }
            String text = String.valueOf(adapter.getItem(normalize(index)));
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Adding a third of the text size to the row's centre sets the baseline so the text
            // sits roughly centred.
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2,
                    center + i * itemHeight - offset + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Stops parents from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(lastY - event.getY());
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    lastScrollerY = 0;
                    // Negated because offset grows upwards while a downward swipe has positive
                    // velocity; the wide bounds keep a fling from stopping early.
                    scroller.fling(0, 0, 0, (int) -velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    settle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollBy(scroller.getCurrY() - lastScrollerY);
            lastScrollerY = scroller.getCurrY();
            if (scroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /** Moves the wheel by dy pixels; the current item follows, and a plain wheel stops at its ends. */
    private void scrollBy(float dy) {
        float half = itemHeight() / 2f;
        offset += dy;
        // Each pass moves one item and one row: 100px with 72px rows steps once and leaves 28. A
        // plain wheel stops at its last item, and the clamp below keeps offset within half a row.
        while (offset > half && (cyclic || currentItem < count() - 1)) {
            currentItem = normalize(currentItem + 1);
            offset -= itemHeight();
        }
        while (offset < -half && (cyclic || currentItem > 0)) {
            currentItem = normalize(currentItem - 1);
            offset += itemHeight();
        }
        offset = Math.max(-half, Math.min(half, offset));
        invalidate();
    }

    private void settle() {
        // Snaps to the current item without animation; the listener hears the index even when it
        // did not change.
        scroller.forceFinished(true);
        offset = 0;
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(currentItem);
        }
    }
}
