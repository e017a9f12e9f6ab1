/*
 * One Matrix is the image matrix. fit() resets it to scale the whole picture into the view and
 * centre it. Pinches post-scale it around the fingers, and one-finger drags post-translate it.
 * After each change keepInside() shifts it back so the picture cannot leave the view. currentZoom
 * is the scale relative to the fitted picture, clamped to 1..maxZoom. The view's own touch
 * listener is installed through super; a listener set later is only stored and called first.
 */
package com.aa2000.android.Util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView whose picture fits the view and can be zoomed with two fingers (up to the maximum
 * zoom) and moved with one. A listener set with setOnTouchListener still gets every touch first.
 */
public class TouchImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    /**
     * Previous finger position; each drag moves the picture by the distance from it.
     */
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;
    private OnTouchListener userTouchListener;
    /**
     * 1 means the fitted size; fit() resets it there.
     */
    private float currentZoom = 1f;
    private float maxZoom = 3f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Example: currentZoom 2.5, maxZoom 3, gesture factor 1.5 gives 3.75, clamped to
                // 3.
                float zoom = Math.max(1f, Math.min(maxZoom, currentZoom * factor));
                // The factor is recomputed from the clamped zoom (3 / 2.5 = 1.2 in the example),
                // so the matrix scale and currentZoom stay in step.
                factor = zoom / currentZoom;
                currentZoom = zoom;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
        // super is needed because this class's setOnTouchListener only stores the listener.
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (userTouchListener != null) {
                    // Its return value is not used; the handling below runs whatever it returns.
                    userTouchListener.onTouch(view, event);
                }
                scaleDetector.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        last.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves during a pinch are left to the scale detector; only one-finger
                        // moves drag.
                        if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                            matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                            keepInside();
                        }
                        // Updated even when not dragging, so a drag right after a pinch starts
                        // from the current finger position and does not jump.
                        last.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // When one of two fingers lifts, the drag continues from the finger that
                        // stays: index 1 if index 0 lifted, otherwise index 0.
                        int remaining = event.getActionIndex() == 0 ? 1 : 0;
                        last.set(event.getX(remaining), event.getY(remaining));
                        break;
                }
                // Consuming every event keeps the MOVE and UP events of the gesture coming to this
                // view.
                return true;
            }
        });
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        userTouchListener = listener;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    /**
     * Zooms to the given factor of the fitted picture, around the view's centre.
     */
    public void setZoom(float zoom) {
        // Fitting first makes the zoom absolute from the fitted picture instead of a multiple of
        // the current zoom.
        fit();
        currentZoom = Math.max(1f, Math.min(maxZoom, zoom));
        matrix.postScale(currentZoom, currentZoom, getWidth() / 2f, getHeight() / 2f);
        keepInside();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can call setImageDrawable before this class's field
        // initializers have run, when the matrix is still null.
        if (matrix != null) {
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size refits the picture, so any zoom and pan are lost.
        fit();
    }

    /**
     * The whole picture centred in the view, at zoom 1.
     */
    private void fit() {
        currentZoom = 1f;
        matrix.reset();
        Drawable drawable = getDrawable();
        // Without a drawable with a size, or before layout, the identity matrix is set; a later
        // onSizeChanged or setImageDrawable fits it.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            setImageMatrix(matrix);
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // Example: a 1000x500 picture in a 400x400 view gives scale min(0.4, 0.8) = 0.4, so
        // 400x200, moved down by (400-200)/2 = 100.
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        setImageMatrix(matrix);
    }

    /**
     * Stops the picture from being moved off the view: a picture larger than the view keeps its
     * edges outside the view's, a smaller one stays centred.
     */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // Only scale and translate are ever posted, so MSCALE and MTRANS fully describe the
            // picture's size and position.
            float[] v = new float[9];
            matrix.getValues(v);
            float width = drawable.getIntrinsicWidth() * v[Matrix.MSCALE_X];
            float height = drawable.getIntrinsicHeight() * v[Matrix.MSCALE_Y];
            float dx = limit(v[Matrix.MTRANS_X], width, getWidth());
            float dy = limit(v[Matrix.MTRANS_Y], height, getHeight());
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }

    private static float limit(float translation, float content, float view) {
        if (content <= view) {
            // Returns the extra shift to apply. When the content fits, it is centred: content 200,
            // view 400, translation 30 gives 100-30 = 70, ending at 100.
            return (view - content) / 2f - translation;
        }
        if (translation > 0) {
            return -translation;
        }
        // Right or bottom edge inside the view: content 800, view 400, translation -500 ends at
        // 300, so 100 is added.
        if (translation + content < view) {
            return view - (translation + content);
        }
        return 0;
    }
}
