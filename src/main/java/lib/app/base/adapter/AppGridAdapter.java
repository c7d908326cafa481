/*
 * Adapts a list of file paths to thumbnail views, reusing a recycled ImageView when given one and
 * decoding the file again on each call. Each decode runs twice: first for the size only, then at a
 * sample rate chosen from the picture's longest side.
 */
package lib.app.base.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Grid of saved pictures: each item is a square thumbnail decoded from the picture's file.
 */
public class AppGridAdapter extends BaseAdapter {

    /**
     * Implemented by the screen that shows the grid.
     */
    public interface CreationAdapterListener {
    }

    /**
     * Target longest side in pixels that the sample rate is worked out from.
     */
    private static final int THUMBNAIL_PX = 256;

    private final Context context;
    private final List<String> paths;

    public AppGridAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView thumbnail = (ImageView) convertView;
        if (thumbnail == null) {
            // 110 dp tall and as wide as the column; CENTER_CROP fills it and trims the overflow.
            int size = (int) (110 * context.getResources().getDisplayMetrics().density);
            thumbnail = new ImageView(context);
            thumbnail.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Decoded at a reduced size: bounds first, then every inSampleSize-th pixel.
        String path = paths.get(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Example: 3000 x 2000 gives 3000 / 256 = 11; a picture under 256 px gives 0, raised to 1
        // so it decodes at full size.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_PX);
        options.inJustDecodeBounds = false;
        thumbnail.setImageBitmap(BitmapFactory.decodeFile(path, options));
        return thumbnail;
    }
}
