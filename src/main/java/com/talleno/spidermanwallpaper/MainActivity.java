/*
 * Shows a grid of promoted apps fetched as JSON from the backend, and a Start button that leads to
 * the wallpaper grid. onCreate wires both click listeners, then sends one Volley request whose
 * answer, delivered on the main thread, goes to parseApps; parseApps fills apps and only then
 * gives the grid its adapter. A grid tap looks up apps by the tapped position, so the adapter's
 * order must stay the list's order. Start goes through AdManager when its interstitial is loaded,
 * otherwise straight to allwallpaper.
 */
package com.talleno.spidermanwallpaper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start screen: the promoted apps from the backend, and Start, which opens the wallpaper grid
 * (after the interstitial when one is loaded).
 */
public class MainActivity extends AppCompatActivity {

    public static int counter;
    private static String allHotAppUrl = "http://apps.backend.example/public/api/allhotappimage";
    /**
     * Shared by parseApps, which appends to it and never clears it, and the grid's click listener,
     * which reads it by position.
     */
    public ArrayList<HotApp> apps = new ArrayList<>();
    GridView appsGrid;

    public void parseApps(JSONObject json) {
        try {
            // A response without a "hotapp" array throws here, so the loop is skipped and the grid
            // gets an adapter over an empty list.
            JSONArray hotapp = json.getJSONArray("hotapp");
            for (int i = 0; i < hotapp.length(); i++) {
                JSONObject jobj = hotapp.getJSONObject(i);
                // A missing key in any entry throws and ends the loop, but the entries added
                // before it stay and are shown.
                String caption = jobj.getString("caption");
                // The caption holds a package name; this app itself is left out.
                if (!caption.equals(getPackageName())) {
                    HotApp hotApp = new HotApp();
                    hotApp.setId(jobj.getString("id"));
                    hotApp.setTitle(jobj.getString("title"));
                    hotApp.setUrl(jobj.getString("url"));
                    hotApp.setCaption(caption);
                    apps.add(hotApp);
                }
            }
        } catch (JSONException e) {
        }
        // Reached after a parse error as well, so the grid still shows what was read before the
        // failure.
        appsGrid.setAdapter(new AppAdapter(this, apps));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appsGrid = findViewById(R.id.grid_apps);
        appsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caption is a package name, used as the store page's id: for
                // "com.example.greenpuzzle" the link ends in "?id=com.example.greenpuzzle".
                String link = "https://play.google.com/store/apps/details?id=" + apps.get(position).getCaption();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AdManager opens the grid once a shown interstitial closes.
                if (AdManager.interstitialAd != null && AdManager.interstitialAd.isLoaded()) {
                    AdManager.showAd(MainActivity.this);
                } else {
                    startActivity(new Intent(MainActivity.this, allwallpaper.class));
                }
            }
        });

        // With a null body Volley sends a GET; a failed request reaches the empty error listener,
        // so the grid never gets an adapter.
        Volley.newRequestQueue(getApplicationContext()).add(new JsonObjectRequest(allHotAppUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseApps(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
    }
}
