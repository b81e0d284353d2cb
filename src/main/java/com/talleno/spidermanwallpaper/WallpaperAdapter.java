/*
 * Fills a RecyclerView grid from a list of drawable resource ids. Each cell loads its image with
 * Glide, center-cropped at 500x750 and cached. A tap on a cell opens SingleWallpaper with that
 * position and the whole id list. The constructor also makes sure a private SQLite database with a
 * vvsaved table exists, then closes it. The id list sits in a static field, and each new adapter
 * replaces it.
 */
package com.talleno.spidermanwallpaper;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter {

    Context activity;
    public View inflatedView;
    Context viewContext;
    /**
     * Static, and the constructor assigns the caller's list by reference, so it is the same object
     * the activity holds. getItemCount reads it.
     */
    public static ArrayList<Integer> wallpaperIds = new ArrayList<Integer>();
    ClipboardManager clipboardManager;
    SQLiteDatabase database;
    public static String packageName;
    int position = 0;

    public class WallpaperViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public ImageView imageView;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            // Writes viewContext and clipboardManager onto the adapter itself, so each new holder
            // overwrites them. activity must already be set by the constructor.
            viewContext = itemView.getContext();
            imageView = itemView.findViewById(R.id.grid_item_image56);
            clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Passes false to inflate because RecyclerView attaches each row itself.
     */
    public WallpaperViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaperview, parent, false);
        return new WallpaperViewHolder(inflatedView);
    }

    public WallpaperAdapter(ArrayList<Integer> wallpapers, Context c) {
        wallpaperIds = wallpapers;
        activity = c;
        packageName = activity.getPackageName();
        // Opens the database only to create the table if it is missing, then closes it at once.
        database = activity.openOrCreateDatabase("Savedvideo", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS vvsaved(id INTEGER PRIMARY KEY AUTOINCREMENT,title VARCHAR,path VARCHAR)");
        database.close();
    }


    public void bindWallpaper(WallpaperViewHolder wallpaperViewHolder, final int i) {
        try {
            final RequestOptions requestOption = new RequestOptions();

            requestOption.centerCrop();
            // Decodes a fixed 500x750 bitmap whatever the cell size. centerCrop then fills the
            // ImageView.
            requestOption.override(500, 750);
            requestOption.diskCacheStrategy(DiskCacheStrategy.ALL);

            // Loads the Integer as a drawable resource id. DiskCacheStrategy.ALL keeps both the
            // source and the resized result.
            Glide.with(wallpaperViewHolder.imageView.getContext()).load(wallpaperIds.get(i)).apply(requestOption).into(wallpaperViewHolder.imageView);

            // Replaces the holder's own listener, which does nothing, with one bound to this
            // position i.
            wallpaperViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity.getApplicationContext(), SingleWallpaper.class);
                    // The position goes as a String, for example i=3 becomes "3", not as an int
                    // extra.
                    intent.putExtra("wallpaper_position", String.valueOf(i));
                    // ArrayList<Integer> is Serializable, so the putExtra(String, Serializable)
                    // overload carries the whole list.
                    intent.putExtra("wallpaper_list", wallpaperIds);
                    activity.startActivity(intent);
                }
            });
        } catch (Exception error) {
            Log.v("error_arrived", error.toString());
        }
    }

    @Override
    public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates WallpaperViewHolder instances.
        bindWallpaper((WallpaperViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return wallpaperIds.size();
    }
}
