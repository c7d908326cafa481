/*
 * Keeps one bitmap's position and size in a Matrix that drawing, hit tests and touch handling all
 * share. The bitmap is centred once the view has a size, either when it is set or at the next
 * onSizeChanged. Touch down picks delete, resize or move from where the finger lands, move events
 * change the matrix, and up or cancel ends the gesture. The listener hears of deletion, raising
 * and selection, while the owner turns the border and controls on through setInEdit.
 */
package com.pelvera.simowner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * What text stickers (StickerView) and picture stickers (FrameView) share: a bitmap drawn over
 * the editing canvas, placed at its centre, dragged by touch and resized from its lower-right
 * handle. In edit mode it shows a border, that handle and a delete control at its upper-left
 * corner. A touch outside the bitmap is left to the views below.
 */
public abstract class CanvasItemView<T> extends View {

    /**
     * Called from touch down: onDelete when the delete control is hit, otherwise onBringToFront
     * then onSelect, in that order, when a move or resize starts.
     */
    public interface Listener<T> {
        void onDelete();

        void onSelect(T view);

        void onBringToFront(T view);
    }

    /**
     * Gesture kinds chosen at touch down and cleared at up or cancel; move events act only in MOVE
     * or RESIZE.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int RESIZE = 2;

    /**
     * Maps bitmap pixels to view pixels; only translations and uniform scales are applied to it,
     * so the bitmap stays an upright rectangle.
     */
    private final Matrix matrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of the two drawn controls, 14 dp; at density 2 that is 28 px.
     */
    private final float controlRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * Whether the current bitmap has been centred; setItemBitmap clears it so each new bitmap is
     * centred once.
     */
    private boolean placed;
    private int mode = NONE;
    private float lastX;
    private float lastY;
    private Listener<T> listener;

    CanvasItemView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        controlRadius = 14 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(0xFFD32F2F);
        handlePaint.setColor(0xFF1976D2);
    }

    /**
     * A view not yet laid out has width 0, so centring then waits for onSizeChanged.
     */
    void setItemBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        placeAtCentre();
        invalidate();
    }

    void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    private void placeAtCentre() {
        if (!placed && bitmap != null && getWidth() > 0) {
            // Replaces the whole matrix, so earlier moves and scales are dropped. Example: a 400 x
            // 200 bitmap in a 1080 x 1920 view gets a translation of (340, 860).
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            placed = true;
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        placeAtCentre();
    }

    /**
     * The bitmap's corners on the view: upper-left, upper-right, lower-right, lower-left, as x, y
     * pairs.
     */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 wraps the last edge back to the first corner: i = 6 joins lower-left
                // to upper-left.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            // Delete control on the upper-left corner and resize handle on the lower-right, the
            // same points onTouchEvent tests.
            canvas.drawCircle(c[0], c[1], controlRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], controlRadius, handlePaint);
        }
    }

    private boolean isNear(float x, float y, float pointX, float pointY) {
        // The hit area is 1.5 times the drawn radius: 21 dp, or 42 px at density 2.
        return Math.hypot(x - pointX, y - pointY) <= controlRadius * 1.5f;
    }

    private boolean isOnBitmap(float x, float y) {
        // Maps the touch back through the inverse matrix into bitmap pixels, so the test stays
        // right after moving and scaling.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch reach views below; without a bitmap or listener this view
        // takes no gestures.
        if (bitmap == null || listener == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Delete is tested before resize, so a touch near both corners of a tiny bitmap
                // deletes it.
                if (inEdit && isNear(x, y, c[0], c[1])) {
                    listener.onDelete();
                    return true;
                }
                if (inEdit && isNear(x, y, c[4], c[5])) {
                    mode = RESIZE;
                } else if (isOnBitmap(x, y)) {
                    mode = MOVE;
                } else {
                    // Returning false on ACTION_DOWN sends the rest of this gesture elsewhere.
                    return false;
                }
                lastX = x;
                lastY = y;
                // Moves this view to the top of its parent, so it draws above the other stickers
                // and is offered touches first.
                bringToFront();
                // T is the subclass itself, as StickerView and FrameView declare, which makes this
                // cast hold.
                listener.onBringToFront((T) this);
                listener.onSelect((T) this);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    // Scales about the bitmap's centre by how much farther the finger now is.
                    float[] corner = corners();
                    // Midpoint of the upper-left and lower-right corners, the true centre because
                    // the bitmap stays an upright rectangle.
                    float centreX = (corner[0] + corner[4]) / 2;
                    float centreY = (corner[1] + corner[5]) / 2;
                    double before = Math.hypot(lastX - centreX, lastY - centreY);
                    // Skipped when the last point was within 1 px of the centre, where the ratio
                    // would blow up. Example: 100 px from the centre before and 150 px now scales
                    // by 1.5.
                    if (before > 1) {
                        float scale = (float) (Math.hypot(x - centreX, y - centreY) / before);
                        matrix.postScale(scale, scale, centreX, centreY);
                    }
                }
                // Stored after every move, so the next event changes the matrix only by its own
                // step.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Later move events do nothing until the next touch down picks a mode.
                mode = NONE;
                return true;
            default:
                return true;
        }
    }
}
