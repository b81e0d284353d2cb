/*
 * The wallpaper grid screen. onCreate shows the interstitial through AdManager, loads a banner
 * that is hidden when it fails, and asks a server for promoted apps with Volley. It then wires the
 * drawer and the popup menu and fills a two-column grid from the img_spider resource array. The
 * JSON reply becomes at most five HotApp entries. Their icons are fetched on a background thread
 * and added to drawer group 2, each with its list index as its item id, followed by a Communicate
 * section with ids 999 and 1000. onNavigationItemSelected maps these ids back to actions.
 */
package com.talleno.spidermanwallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class allwallpaper extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    RelativeLayout leftSidebar, rightMenu;
    Context context;
    public TypedArray typedArray;
    public ArrayList<HotApp> hotApps = new ArrayList<HotApp>();
    RequestQueue requestQueue;
    DrawerLayout drawerLayout;
    public static String packageName;

    public static View adContainer;
    public static AdView adView;
    /**
     * Static counter that starts at 1 and is reset in onCreate. It reaches 6 after five apps are
     * kept, so the check "<= 5" lets exactly five through per screen instance.
     */
    public static int hotAppCount = 1;
    private static String apiUrl= "http://hotapps.example/public/api/allhotappimage";
    public static ArrayList<Integer> wallpaperIds = new ArrayList<Integer>();

    /**
     * Blocking download, so it must run off the main thread, as addAppsToMenu does. Connect and
     * read each time out after 10 seconds, and the finally block disconnects even when decoding
     * throws.
     */
    public static Drawable loadDrawable(String url) throws IOException {
        final URL imageUrl = new URL(url);
        final HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.connect();
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
            return new BitmapDrawable(bitmap);
        } finally {
            connection.disconnect();
        }
    }

    public void addAppsToMenu(JSONObject response) {
        try {
            JSONArray apps = response.getJSONArray("hotapp");
            // Walks every entry, even after the cap is reached. A missing field throws
            // JSONException, which ends the method before any menu is built.
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                String id = app.getString("id");
                String title = app.getString("title");
                String url = app.getString("url");
                String caption = app.getString("caption");
                HotApp hotApp = new HotApp();
                // At most five promoted apps, leaving out this app itself
                if (hotAppCount <= 5) {
                    hotApp.setId(id);
                    hotApp.setTitle(title);
                    hotApp.setUrl(url);
                    hotApp.setCaption(caption);
                    // Entries whose caption equals this app's package name are skipped and do not
                    // count. For example, [A, self, B] gives hotApps [A, B] and hotAppCount 3.
                    if (!caption.equals(packageName)) {
                        hotApps.add(hotApp);
                        hotAppCount = hotAppCount + 1;
                    }
                }
            }
            NavigationView navigationView = findViewById(R.id.nav_view);
            final Menu menu = navigationView.getMenu();
            // The submenu is created empty now and filled later from the background thread.
            final Menu submenu = menu.addSubMenu("Try Our Applications");
            // The icons are downloaded off the main thread; each item, then the Communicate
            // section, is added back on it in this order.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < hotApps.size(); i++) {
                        Log.i("urlofapps", hotApps.get(i).getTitle());
                        try {
                            final Drawable icon = loadDrawable(hotApps.get(i).getUrl());
                            // The index is copied into a final local for the inner Runnable. It
                            // becomes the item id that onNavigationItemSelected uses to look up
                            // hotApps.
                            final int index = i;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Group 2 marks promoted apps, and the id is the hotApps
                                    // index. An app whose icon failed gets no item, but the others
                                    // keep their own indices.
                                    MenuItem item = submenu.add(2, index, 0, hotApps.get(index).getTitle());
                                    item.setIcon(icon);
                                }
                            });
                        } catch (IOException e) {
                            System.out.println(e);
                        }
                    }
                    // runOnUiThread from a background thread posts to the main queue in order, so
                    // the Communicate section lands after all the app items.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SubMenu submenu2 = menu.addSubMenu("Communicate");
                            MenuItem item1 = submenu2.add(1, 999, 0, "Rate us five star");
                            item1.setIcon(R.drawable.reateficestar);
                            MenuItem item2 = submenu2.add(1, 1000, 0, "Share app");
                            item2.setIcon(R.drawable.sharethisapp);
                        }
                    });
                }
            }).start();
        } catch (JSONException e) {
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        int groupId = item.getGroupId();
        switch (id) {
            case 999:
                rateApp();
                break;
            case 1000:
                shareApp();
                break;
            default:
                break;
        }
        // For group 2 the item id is an index into hotApps, and that entry's caption is used as
        // the package for its store page.
        if (groupId == 2) {
            String link = "https://play.google.com/store/apps/details?id=" + hotApps.get(id).getCaption();
            Intent j = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(j);
        }

        // The drawer closes after any selection, including 999 and 1000.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private RecyclerView recyclerView;
    private WallpaperAdapter adapter;

    /**
     * Reads each img_spider entry's resource id into a new list and hands it to WallpaperAdapter.
     * getResourceId yields -1 for an entry that is not a resource. Needs recyclerView from
     * bindViews and context from onCreate.
     */
    public void setupRecyclerView(){
        try {
            typedArray = getResources().obtainTypedArray(R.array.img_spider);
            wallpaperIds =  new ArrayList<Integer>();
            int id = 0;
            for(int i = 0; i < typedArray.length(); i++){

                id = typedArray.getResourceId(i, -1);
                wallpaperIds.add(id);
            }
            // Returns the TypedArray to the system pool; it must not be read after this.
            typedArray.recycle();
        } catch (Exception e) { }

        Log.v("sizeoflist",""+wallpaperIds.size());
        adapter = new WallpaperAdapter(wallpaperIds, context);
        // Two columns per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.getItemAnimator().setChangeDuration(0);
        // Keeps up to six off-screen cells bound, so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(6);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setAdapter(adapter);
        recyclerView.invalidate();
    }

    /**
     * Must run before the listeners and setupRecyclerView in onCreate, which use these views.
     */
    public void bindViews() {
        leftSidebar = findViewById(R.id.rl_sidebar_left);
        rightMenu = findViewById(R.id.rl_right_menu);
        drawerLayout = findViewById(R.id.drawer_layout);
        recyclerView = findViewById(R.id.recycler_view);
    }

    /**
     * Opens the store page for this app's own package.
     */
    public void rateApp() {
        String link = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
        Intent j = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(j);
    }

    public void shareApp() {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, "SpiderMan Wallpaper");
        // The shared text is this message, then a blank line, then the store link.
        String message = "This App has a Large Collection of " + getResources().getString(R.string.app_word) + "...\n\n";
        String link = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
        i.putExtra(Intent.EXTRA_TEXT, message + link);
        startActivity(Intent.createChooser(i, "choose one"));
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allwallpaper);
        // Lets a new instance add five promoted apps again, because the counter is static.
        hotAppCount = 1;

        context = this;
        MainActivity.counter=0;
        // Since this context is not MainActivity, closing the ad here does not open another grid.
        AdManager.showAd(context);
        // Lets the main thread reach the network and disk
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        packageName = getApplicationContext().getPackageName();
        bindViews();

        adContainer = findViewById(R.id.adMobView);
        adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        // String concatenation turns bannerId into a String, whatever its type.
        adView.setAdUnitId(""+SplashActivity.bannerId);
        ((RelativeLayout) adContainer).addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The static adView is shown once the banner loads and removed from layout when it fails.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                allwallpaper.adView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                allwallpaper.adView.setVisibility(View.GONE);
            }

        });


        requestQueue = Volley.newRequestQueue(this);
        // A fresh list, so the response fills an empty one.
        hotApps = new ArrayList<HotApp>();
        // A null body makes this a GET. Volley delivers the response on the main thread, where
        // addAppsToMenu reads the views.
        JsonObjectRequest objectRequest = new JsonObjectRequest(apiUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                addAppsToMenu(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        requestQueue.add(objectRequest);
        NavigationView navigationView = findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);
        // A null tint keeps the downloaded icons in their own colors.
        navigationView.setItemIconTintList(null);
        leftSidebar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(allwallpaper.this, rightMenu);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.main, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.right_five_star:
                                rateApp();
                                return true;
                            case R.id.right_share_app:
                                shareApp();
                                return true;
                            default:
                                return false;
                        }

                    }
                });
                popup.show();
            }
        });

        // Runs last, once bindViews has set recyclerView and context is assigned.
        setupRecyclerView();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.allwallpaper, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed and does nothing else.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
