/*
 * Backs a list or grid view with one cell per HotApp, showing the app's icon, loaded by Glide from
 * its URL, next to its title. The caller hands in the list, and its size is fixed when the adapter
 * is built. getView reuses a recycled cell when it gets one and fills in its image and text again
 * for the new position.
 */
package com.talleno.spidermanwallpaper;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * Adapter showing app icons and names.
 */
public class AppAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HotApp> appItems = new ArrayList<>();
    int unusedIndex = 0;
    /**
     * The list size, read once in the constructor. getCount reports this value, so items added to
     * the list afterwards are not shown.
     */
    int count = 0;

    public AppAdapter(Context c, ArrayList<HotApp> apps) {
        context = c;
        appItems = apps;
        count = appItems.size();
        Log.v("countofapps", String.valueOf(count));
        for (int i = 0; i < appItems.size(); i++) {

            Log.i("urlofapps", appItems.get(i).getUrl());
        }
    }

    @Override
    public int getCount() {
        return count;


    }




    @Override
    public Object getItem(int position) {

        // Returns the URL string rather than the HotApp, so callers must cast the result to
        // String.
        String url = appItems.get(position).getUrl();
        Log.v("urlofapps", url);
        return url;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh cell is inflated only when no recycled view is passed in; otherwise the old
        // cell's views are overwritten below.
        if (view == null) {
            view = inflater.inflate(R.layout.appview, null);


        }

        int screenW = context.getResources().getDisplayMetrics().widthPixels;

        ImageView imageView = view.findViewById(R.id.grid_item_image56);

        TextView appname = view.findViewById(R.id.txt_appname);
        // Clearing the image first keeps a recycled cell from showing its old icon while Glide
        // loads. The icon is then sized to 15% of the screen width, e.g. 162 px on a 1080 px wide
        // screen.
        imageView.setImageURI(null);
        imageView.getLayoutParams().height = (int) ((screenW) * 0.15);
        imageView.getLayoutParams().width = (int) ((screenW) * 0.15);
        try {

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop();
            // Glide decodes the icon at 100 x 100 px, whatever the view's size, and caches on disk
            // with DiskCacheStrategy.ALL.
            requestOptions.override(100, 100);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(context).load(appItems.get(i).getUrl()).apply(requestOptions).into(imageView);
        } catch (Exception e) {
            System.out.println(e);
        }
        appname.setText(appItems.get(i).getTitle());


        return view;
    }


}
