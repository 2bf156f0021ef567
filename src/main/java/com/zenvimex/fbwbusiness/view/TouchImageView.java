/*
 * Moves the image only through its own Matrix: fit scales the drawable so it shows whole and
 * centred, and zoom multiplies that about a focus point. Pinches and double taps feed zoom, a drag
 * while zoomed pans, and keepInside then pulls the image back over the view. The scale field holds
 * the zoom over the fitted size, within 1 to 4, and fit resets it whenever the drawable or the
 * size changes.
 */
package com.zenvimex.fbwbusiness.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView fitted to its size that the user zooms with a pinch or a double tap and pans
 * when zoomed. Unzoomed it leaves the swipe to its parent, such as a ViewPager.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /** The zoom over the fitted size. */
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed, the factor 1/scale takes scale back to 1 so zoom refits; when
                // unzoomed, it doubles.
                zoom(isZoomed() ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    public boolean isZoomed() {
        return scale > 1.01f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Shows the whole image centred, unzoomed. */
    private void fit() {
        Drawable drawable = getDrawable();
        scale = 1f;
        // Before layout, or for a drawable without an intrinsic size, nothing is fitted, but scale
        // still drops to 1.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The smaller ratio fits both sides: a 1000×500 image in a 500×500 view gives 0.5, drawn
        // at 500×250 and moved down 125.
        float fitScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * fitScale) / 2,
                (getHeight() - drawable.getIntrinsicHeight() * fitScale) / 2);
        setImageMatrix(matrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        // Clamped to 1..4: at scale 3 a factor of 2 stops at 4, so the matrix grows by the ratio
        // 4/3, since it already holds scale.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        if (target == 1f) {
            fit();
            return;
        }
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        scale = target;
        keepInside();
    }

    /** Keeps the zoomed image over the view: centred where smaller, no gap at an edge where larger. */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        matrix.postTranslate(shift(bounds.left, bounds.right, getWidth()), shift(bounds.top, bounds.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            // When smaller than the view, it is centred: content from 10 to 110 in a 300 view
            // shifts by (300-100)/2-10 = 90, to 100..200.
            return (size - (end - start)) / 2 - start;
        }
        // When larger, a gap at the start or at the end is closed; otherwise the position stays.
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (isZoomed()) {
            // Keeps a parent pager from taking the drag while zoomed, so the drag pans here.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                keepInside();
            }
        }
        // Kept on every event, DOWN included, so the first MOVE delta starts at the touch point.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
