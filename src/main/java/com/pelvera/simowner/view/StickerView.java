package com.pelvera.simowner.view;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A text sticker on the editing canvas: the bitmap of the entered text, moved and resized by
 * touch.
 */
public class StickerView extends CanvasItemView<StickerView> {

    public interface OperationListener extends CanvasItemView.Listener<StickerView> {
    }

    public StickerView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        setItemBitmap(bitmap);
    }

    public void setOperationListener(OperationListener listener) {
        setListener(listener);
    }
}
