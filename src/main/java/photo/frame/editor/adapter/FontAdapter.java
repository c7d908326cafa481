/*
 * Maps each asset font path to a TextView showing a fixed sample, loading each typeface on first
 * display and keeping it for reuse.
 */
package photo.frame.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The font grid: a sample text in each font of the assets, in the order of the given names.
 */
public class FontAdapter extends BaseAdapter {

    private final Context context;
    private final String[] fontFiles;
    /**
     * Typefaces by position, filled lazily, so scrolling back does not read the asset again.
     */
    private final Typeface[] typefaces;

    public FontAdapter(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
        this.typefaces = new Typeface[fontFiles.length];
    }

    @Override
    public int getCount() {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the font's asset path.
        return fontFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView sample = (TextView) convertView;
        if (sample == null) {
            sample = new TextView(context);
            sample.setGravity(Gravity.CENTER);
            sample.setTextColor(Color.BLACK);
            // 22 scaled pixels; the padding below is in raw pixels.
            sample.setTextSize(22);
            sample.setPadding(0, 16, 0, 16);
            sample.setText("Abc");
        }
        if (typefaces[position] == null) {
            // The name is a path inside the app's assets.
            typefaces[position] = Typeface.createFromAsset(context.getAssets(), fontFiles[position]);
        }
        sample.setTypeface(typefaces[position]);
        return sample;
    }
}
