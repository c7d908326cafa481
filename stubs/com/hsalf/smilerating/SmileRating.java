// Working replacement for the smile rating view, which no registry serves: five faces in a row,
// from sad (level 1, red) to happy (level 5, green). A tap selects a face and reports its level.
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SmileRating extends View {

    public interface OnRatingSelectedListener {
        void onRatingSelected(int level, boolean reselected);
    }

    private static final int[] FACE_COLORS = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF7CB342, 0xFF2E7D32};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRatingSelectedListener listener;
    private int selectedLevel;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * The selected face is drawn larger and the others paler; with none selected all are full.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 5f;
        float radius = Math.min(cell, getHeight()) / 2f;
        for (int i = 0; i < 5; i++) {
            boolean selected = selectedLevel == i + 1;
            paint.setColor(FACE_COLORS[i]);
            paint.setAlpha(selected || selectedLevel == 0 ? 255 : 110);
            canvas.drawCircle(cell * (i + 0.5f), getHeight() / 2f, radius * (selected ? 0.95f : 0.75f), paint);
        }
    }

    /**
     * The level is the fifth of the width that the tap ends in; reselected tells that this face
     * was already selected.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int level = Math.max(1, Math.min(5, (int) (event.getX() / (getWidth() / 5f)) + 1));
            boolean reselected = level == selectedLevel;
            selectedLevel = level;
            invalidate();
            if (listener != null) {
                listener.onRatingSelected(level, reselected);
            }
        }
        return true;
    }
}
