/*
 * Subclasses only pass their list; this class sizes, pads and fills each ImageView, reusing a
 * recycled one when the grid offers it.
 */
package photo.frame.editor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvera.simowner.Model.ValueHolder;

import java.util.List;

/**
 * Square picture items for the editor's lists and grids. An item is a drawable id, or a
 * ValueHolder whose value is one.
 */
public abstract class ImageItemAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Each element must be an Integer drawable id or a ValueHolder; any other type fails the cast
     * in getView.
     */
    private final List<?> items;

    /**
     * Package-private, so only adapters in this package extend it.
     */
    ImageItemAdapter(Context context, List<?> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            float density = context.getResources().getDisplayMetrics().density;
            view = new ImageView(context);
            // 72 dp square with 4 dp padding; FIT_CENTER shows the whole drawable inside it.
            view.setLayoutParams(new AbsListView.LayoutParams((int) (72 * density), (int) (72 * density)));
            view.setPadding((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        Object item = items.get(position);
        // For a ValueHolder, getValue supplies the drawable id.
        view.setImageResource(item instanceof ValueHolder ? ((ValueHolder) item).getValue() : (Integer) item);
        return view;
    }
}
