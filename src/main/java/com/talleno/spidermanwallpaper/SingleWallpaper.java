/*
 * Shows one wallpaper from a list of drawable resource ids supplied by the launching intent.
 * Previous and next buttons wrap around the list. A download button writes the image as a JPEG to
 * external storage, and a set-wallpaper button saves it the same way and then offers the file to
 * other apps. onCreate wires every view and listener, restores the position, loads a banner ad and
 * requests a list of promoted apps, which parseApps turns into drawer menu sections. The position
 * and id list sit in static fields shared by the listeners, and a tap counter held in
 * SplashActivity decides when the navigation buttons call AdManager.showAd.
 */
package com.talleno.spidermanwallpaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleWallpaper extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Resource entry name of the wallpaper last downloaded or set; it also serves as the saved
     * file's base name.
     */
    public static String currentWallpaperName;
    public static ArrayList<Integer> wallpaperIds;
    RelativeLayout rightMenu;
    public static View adContainer;
    public static AdView adView;
    public static String packageName;
    /**
     * Index into wallpaperIds of the image on screen. The navigation listeners keep it within
     * 0..size-1, and it is saved with the instance state as a string.
     */
    public static int currentPosition;
    /**
     * One more than the number of promoted apps parseApps has accepted. It starts at 1 and is
     * reset in onCreate, so at most five apps are taken per screen.
     */
    public static int appsAdded = 1;
    private static String allHotAppUrl = "http://apps.backend.example/public/api/allhotappimage";
    static {
        wallpaperIds = new ArrayList<>();

    }
    Context context;
    RequestQueue requestQueue;
    ImageView singleImage;
    RelativeLayout downloadButton, setWallpaperButton;
    ImageView prevImage, nextImage;
    /**
     * Promoted apps in menu order; a drawer item in group 2 has its index in this list as its id.
     */
    public ArrayList<HotApp> apps = new ArrayList<>();
    public static int spareCount = 0;
    RelativeLayout leftSidebar;

    DrawerLayout drawerLayout;

    /**
     * Blocking download, called here only from the worker thread in parseApps. The connect and the
     * read each wait at most 10 seconds, and the connection is closed even when decoding throws.
     * An IOException from connecting or reading goes to the caller.
     */
    public static Drawable loadDrawable(String url) throws IOException {


        HttpURLConnection connection = (HttpURLConnection) (new URL(url)).openConnection();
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

    /**
     * Fades the view out, swaps in ids.get(index) only when the fade-out ends, and then fades back
     * in, so the old image is the one that fades away. index must be a valid position in ids.
     */
    public static void animateWallpaperChange(final Context context, final ImageView view, final ArrayList<Integer> ids, final int index) {

        // Load the Animation
        final Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);

// Setup an animation listener.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setImageResource(ids.get(index));
                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                });


                view.startAnimation(fadeInAnimation);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        view.startAnimation(fadeOutAnimation);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to spidermanwallpaper/<wallpaperId>.jpeg under
     * external storage and returns that file name. An existing file is kept untouched, so saving
     * the same id twice writes only once. On a write failure the partial file is deleted, but the
     * name is still returned.
     */
    public String saveBitmap(Bitmap bitmap, String wallpaperId) {

        String wallpaperName = "";
        File imagePath;
        String filepath = Environment.getExternalStorageDirectory().toString();
        File file = new File(filepath + "/spidermanwallpaper/");
        // Creates the folder if it is missing; a folder that already exists is left as is.
        file.mkdirs();


        wallpaperName = wallpaperId + ".jpeg";
        imagePath = new File(file, wallpaperName);

        if (!imagePath.exists()) {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                imagePath.delete();
            }
        }

        return wallpaperName;
    }

    /**
     * Takes up to five entries from the response's hotapp array, skipping the one whose caption
     * equals this app's package, then builds the drawer's Try Our Applications and Communicate
     * sections. A missing key throws JSONException, which jumps past all remaining work, including
     * both menu sections.
     */
    public void parseApps(JSONObject json) {

        try {

            //getting all the json array
            JSONArray hotapp = json.getJSONArray("hotapp");

            //Traversing through all the object
            for (int i = 0; i < hotapp.length(); i++) {

                //Getting json object
                JSONObject jobj = hotapp.getJSONObject(i);

                //getting values from json object
                String appid = jobj.getString("id");
                String appname = jobj.getString("title");
                String appurl = jobj.getString("url");
                String caption = jobj.getString("caption");

                HotApp app = new HotApp();

                // With appsAdded at 1, the first five accepted apps push it to 6 and later entries
                // are ignored. An entry matching packageName is dropped without being counted.
                if (appsAdded <= 5) {
                    app.setId(appid);
                    app.setTitle(appname);
                    app.setUrl(appurl);
                    app.setCaption(caption);

                    // The caption holds a package name; onNavigationItemSelected uses it to build
                    // the store link.
                    if (!caption.equals(packageName)) {
                        apps.add(app);
                        appsAdded++;
                    }
                }
            }
            NavigationView navigationView = findViewById(R.id.nav_view);
            final Menu menu = navigationView.getMenu();

            // The section is added before the worker starts, so the items posted back later land
            // in it.
            final SubMenu appsMenu = menu.addSubMenu("Try Our Applications");

            // The icons are downloaded off the main thread; each item, then the Communicate
            // section, is added back on it in this order.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int j = 0; j < apps.size(); j++) {

                        Log.i("urlofapps", apps.get(j).getTitle());
                        try {


                            final Drawable draw = loadDrawable(apps.get(j).getUrl());
                            // Copied into a final local for the posted runnable. It also becomes
                            // the item id, which onNavigationItemSelected maps back into apps.
                            final int index = j;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    appsMenu.add(2, index, 0, apps.get(index).getTitle()).setIcon(draw);
                                }
                            });


                        } catch (IOException e2) {

                            // A failed icon download skips only that app; the loop goes on with
                            // the next one.
                            System.out.println(e2);
                        }

                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SubMenu menuShareRate = menu.addSubMenu("Communicate");
                            // Ids 999 and 1000 are matched in onNavigationItemSelected, and group
                            // 1 keeps these items apart from the app items in group 2.
                            menuShareRate.add(1, 999, 0, "Rate us five star").setIcon(R.drawable.reateficestar);
                            menuShareRate.add(1, 1000, 0, "Share app").setIcon(R.drawable.sharethisapp);
                        }
                    });
                }
            }).start();


        } catch (JSONException e) {

        }
    }

    /**
     * Handles drawer taps: 999 rates the app, 1000 shares it, and any item in group 2 opens the
     * store listing for apps.get(id). The drawer is closed after every tap, and returning true
     * marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        int group_id = item.getGroupId();


        switch (id) {

            case 999:
                rateApp();
                break;
            case 1000:
                shareApp();
                break;
        }

        if (group_id == 2) {

            // Group 2 item ids are indexes into apps; for example, the third promoted app has id 2
            // and opens the listing for the package in its caption.
            String linkApp = "https://play.google.com/store/apps/details?id=" + apps.get(id).getCaption();

            Intent openAppInGooglePlay = new Intent(Intent.ACTION_VIEW, Uri.parse(linkApp));
            startActivity(openAppInGooglePlay);


        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. onCreate
     * uses these fields when it attaches the listeners.
     */
    public void initViews() {

        leftSidebar = findViewById(R.id.rl_sidebar_left);
        rightMenu = findViewById(R.id.rl_right_menu);
        drawerLayout = findViewById(R.id.drawer_layout);
        prevImage = findViewById(R.id.img_prev);
        nextImage = findViewById(R.id.img_next);
        singleImage = findViewById(R.id.img_single);
        downloadButton = findViewById(R.id.rl_download);
        setWallpaperButton = findViewById(R.id.rl_set_wallpaper);

    }

    public void rateApp() {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri
                .parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        startActivity(rateIntent);
    }

    public void shareApp() {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "SpiderMan Wallpaper");

        // The app_word string resource is inserted into the shared message, followed by this app's
        // own store link.
        String message = "This App has a Large Collection of " + getResources().getString(R.string.app_word) + "...\n\n";
        String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
        share.putExtra(Intent.EXTRA_TEXT, message + link);

        startActivity(Intent.createChooser(share, "choose one"));


    }

    @Override
    public void onBackPressed() {
        // adType is reset on every Back press. Back closes an open drawer first and leaves the
        // activity only when the drawer is already shut.
        SplashActivity.adType = 0;
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_wallpaper);
        // This field is static, so it is reset here; otherwise a second visit would start from the
        // count left by the first and accept fewer apps.
        appsAdded = 1;
        context = this;
        MainActivity.counter = 0;
        SplashActivity.adType = 0;
        AdManager.showAd(context);
        // Lifts the StrictMode checks on the main thread, so the disk writes in the click handlers
        // below are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // parseApps reads this value to leave this app out of the promoted list.
        packageName = getApplicationContext().getPackageName();


        initViews();

        adContainer = findViewById(R.id.adMobView);
        adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        // The banner unit id comes from SplashActivity, which fills it from its ad-id response.
        adView.setAdUnitId("" + SplashActivity.bannerId);
        ((RelativeLayout) adContainer).addView(adView);
        AdRequest adRequest =
                new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner is made visible once an ad loads and removed from the layout if loading
        // fails.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }
        });

        String theposition;
        // A fresh launch reads the position from the intent extras; after recreation it comes from
        // onSaveInstanceState, which stores it as a string.
        if (savedInstanceState == null) {


            Bundle extras = getIntent().getExtras();

            if (extras == null) {
                theposition = null;
            } else {
                theposition = extras.getString("wallpaper_position");
            }
        } else {
            theposition = (String) savedInstanceState.getSerializable("wallpaper_position");
        }

        // The id list always comes from the launching intent, even after recreation.
        wallpaperIds = (ArrayList<Integer>) getIntent().getSerializableExtra("wallpaper_list");
        // The position must be a numeric string; a missing extra leaves it null, and parseInt then
        // throws NumberFormatException.
        currentPosition = Integer.parseInt(theposition);
        requestQueue = Volley.newRequestQueue(this);
        singleImage.setImageResource(wallpaperIds.get(currentPosition));
        apps = new ArrayList<>();


        // Volley delivers the response to parseApps on the main thread. On an error nothing
        // happens, and the drawer gets neither the app section nor Communicate.
        JsonObjectRequest getHotApps = new JsonObjectRequest(allHotAppUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                parseApps(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        requestQueue.add(getHotApps);


        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the downloaded app icons in their own colours.
        navigationView.setItemIconTintList(null);


        leftSidebar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.LEFT);

            }
        });

        rightMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                PopupMenu popup = new PopupMenu(SingleWallpaper.this, rightMenu);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.main, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {


                        // Only the two rate and share items are consumed; any other id returns
                        // false.
                        boolean toreturn = true;
                        int id = item.getItemId();
                        switch (id) {

                            case R.id.right_five_star:
                                rateApp();
                                break;
                            case R.id.right_share_app:
                                shareApp();
                                break;
                            default:
                                toreturn = false;
                                break;
                        }
                        return toreturn;
                    }


                });

                popup.show();
            }
        });


        nextImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MainActivity.counter = 1;
                int currentSize = wallpaperIds.size();
                Log.v("curr_size", "" + currentSize);

                // Wraps forward: with 10 wallpapers, position 9 goes to 0.
                if (currentPosition == currentSize - 1) {
                    currentPosition = 0;
                } else {
                    currentPosition++;
                }

                // adClickCount is shared with the previous button and counts taps 0, 1, 2. The tap
                // that finds it at 2 shows an ad and resets it, so every third tap of either
                // button shows one.
                if (SplashActivity.adClickCount == 2) {

                    SplashActivity.adClickCount = 0;
                    SplashActivity.adType = 0;
                    AdManager.showAd(context);
                } else {
                    SplashActivity.adClickCount++;
                }

                Log.v("curr_size_cuurpos", "" + currentPosition);

                animateWallpaperChange(context, singleImage, wallpaperIds, currentPosition);

            }
        });

        prevImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MainActivity.counter = 1;
                int currentSize = wallpaperIds.size();
                Log.v("curr_size", "" + currentSize);
                // Wraps backward: position 0 goes to size-1, e.g. 9 with 10 wallpapers.
                if (currentPosition == 0) {
                    currentPosition = currentSize - 1;
                } else {
                    currentPosition--;
                }

                if (SplashActivity.adClickCount == 2) {
                    SplashActivity.adType = 0;
                    AdManager.showAd(context);
                    SplashActivity.adClickCount = 0;
                } else {

                    SplashActivity.adClickCount++;
                }

                animateWallpaperChange(context, singleImage, wallpaperIds, currentPosition);

            }
        });


        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Download sets adType to 5 before showing the ad, unlike the 0 set elsewhere in
                // this screen.
                SplashActivity.adType = 5;
                AdManager.showAd(context);
                // The resource entry name becomes the file name, so the same wallpaper always maps
                // to the same file and is written only once.
                currentWallpaperName = getResources().getResourceEntryName(wallpaperIds.get(currentPosition));
                Bitmap newBitmap = BitmapFactory.decodeResource(SingleWallpaper.this.getResources(),
                        wallpaperIds.get(currentPosition));


                saveBitmap(newBitmap, currentWallpaperName);


            }
        });

        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentWallpaperName = getResources().getResourceEntryName(wallpaperIds.get(currentPosition));
                Bitmap newBitmap = BitmapFactory.decodeResource(SingleWallpaper.this.getResources(),
                        wallpaperIds.get(currentPosition));


                // saveBitmap returns the name even if writing failed, so the file's existence is
                // checked below before it is offered.
                String bitmapName = saveBitmap(newBitmap, currentWallpaperName);

                File imagePath;
                String filepath = Environment.getExternalStorageDirectory().toString();
                File file = new File(filepath + "/spidermanwallpaper/");
                file.mkdirs();

                imagePath = new File(file, bitmapName);

                if (imagePath.exists()) {

                    // ACTION_ATTACH_DATA wrapped in a chooser lets the user pick which app
                    // receives the saved JPEG.
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    wallpaperIntent.setDataAndType(Uri.fromFile(imagePath), "image/jpeg");
                    wallpaperIntent.putExtra("mimeType", "image/jpeg");

                    context.startActivity(Intent.createChooser(wallpaperIntent, "Set as:"));

                }


            }
        });


    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a string, which matches how onCreate reads it back.
        outState.putString("wallpaper_position", String.valueOf(currentPosition));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.single_wallpaper, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
