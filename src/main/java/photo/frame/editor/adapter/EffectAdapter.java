/*
 * Passes drawable ids to ImageItemAdapter, which draws each one as a square item.
 */
package photo.frame.editor.adapter;

import android.content.Context;

import java.util.List;

/**
 * The effect list's thumbnails.
 */
public class EffectAdapter extends ImageItemAdapter {

    public EffectAdapter(Context context, List<Integer> drawableIds) {
        super(context, drawableIds);
    }
}
