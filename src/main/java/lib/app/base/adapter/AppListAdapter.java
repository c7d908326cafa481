/*
 * Takes three lists read by position: names, which sets the count, icon addresses, and links,
 * which getItem returns. getView fills a reused or new item from the icon cache and starts a
 * download for an address seen for the first time. The download thread posts its result to the UI
 * thread, which stores it, clears the loading mark and refreshes the grid so getView runs again
 * with the icon.
 */
package lib.app.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Grid items of the promoted apps: each app's icon above its name. Icons are downloaded off the UI
 * thread once per address and kept for the adapter's life.
 */
public class AppListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * This list and iconUrls must hold at least as many entries as names, since getCount uses
     * names alone.
     */
    private final ArrayList<String> links;
    private final ArrayList<String> iconUrls;
    private final ArrayList<String> names;
    /**
     * Posts finished downloads back to the UI thread, where the cache lives.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both are touched on the UI thread only.
     */
    private final Map<String, Bitmap> icons = new HashMap<>();
    /**
     * Addresses with a download under way; add returns false for one already present, so repeated
     * getView calls start one thread per address.
     */
    private final Set<String> loading = new HashSet<>();

    public AppListAdapter(Context context, ArrayList<String> links, ArrayList<String> iconUrls, ArrayList<String> names) {
        this.context = context;
        this.links = links;
        this.iconUrls = iconUrls;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout item = (LinearLayout) convertView;
        if (item == null) {
            float density = context.getResources().getDisplayMetrics().density;
            item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(0, (int) (6 * density), 0, (int) (6 * density));
            // Child 0 is the 56 dp icon and child 1 the name; the lookups below depend on this
            // order.
            item.addView(new ImageView(context), new LinearLayout.LayoutParams((int) (56 * density), (int) (56 * density)));
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setMaxLines(2);
            item.addView(name);
        }
        ImageView icon = (ImageView) item.getChildAt(0);
        ((TextView) item.getChildAt(1)).setText(names.get(position));
        String url = iconUrls.get(position);
        icon.setTag(url);
        // A null from the cache clears an icon left by the item this view showed before.
        icon.setImageBitmap(icons.get(url));
        // containsKey, not get, decides: a failed download stores null, so that address is not
        // tried again.
        if (!icons.containsKey(url) && loading.add(url)) {
            loadIcon(url);
        }
        return item;
    }

    /**
     * Downloads on a thread of its own, then redraws the grid on the UI thread. A failed download
     * keeps the item without an icon.
     */
    private void loadIcon(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    URLConnection connection = new URL(url).openConnection();
                    // 15 s each for connecting and for reading.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    InputStream in = connection.getInputStream();
                    // Data that cannot be decoded gives null here and is handled like a failed
                    // download.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    Log.e("AppListAdapter", "Icon not loaded: " + url, e);
                }
                final Bitmap icon = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread, keeping the cache and the loading set
                        // single-threaded.
                        icons.put(url, icon);
                        loading.remove(url);
                        // Refreshes the grid so getView picks up the new icon for every item
                        // sharing this address.
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
}
