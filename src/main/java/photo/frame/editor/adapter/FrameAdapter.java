/*
 * Passes sticker drawable ids to ImageItemAdapter, which draws each one as a square item.
 */
package photo.frame.editor.adapter;

import android.content.Context;

import java.util.List;

/**
 * The sticker dialog's grid.
 */
public class FrameAdapter extends ImageItemAdapter {

    public FrameAdapter(Context context, List<Integer> drawableIds) {
        super(context, drawableIds);
    }
}
