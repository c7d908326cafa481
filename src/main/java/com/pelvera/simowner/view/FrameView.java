package com.pelvera.simowner.view;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * A picture sticker on the editing canvas, from a drawable, moved and resized by touch.
 */
public class FrameView extends CanvasItemView<FrameView> {

    public interface OperationListener extends CanvasItemView.Listener<FrameView> {
    }

    public FrameView(Context context) {
        super(context);
    }

    public void setImageResource(int resId) {
        setItemBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setOperationListener(OperationListener listener) {
        setListener(listener);
    }
}
