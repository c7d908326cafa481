package photo.frame.editor.adapter;

import android.content.Context;

import com.pelvera.simowner.Model.ValueHolder;

import java.util.List;

/**
 * The all-frames list: each item's value is a frame drawable.
 */
public class FilterAdapter extends ImageItemAdapter {

    public FilterAdapter(Context context, List<ValueHolder> frames) {
        super(context, frames);
    }
}
