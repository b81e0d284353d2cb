/*
 * Shows a splash screen for two seconds and then opens MainActivity, while fetching a list of ad
 * ids in the background. parseAdIds keeps the entries whose package name matches this app and
 * copies the ids of the first match into static fields read by other screens. It then starts the
 * Mobile Ads SDK with the application id and calls AdManager.initAds. The fetch and the timer run
 * independently, so the ids may arrive after MainActivity is shown, or not at all if the request
 * fails.
 */
package com.talleno.spidermanwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    public static ArrayList<HotApp> adIdList;
    /**
     * Set to 1 once ids are taken. It is static and never reset here, so only the first match in
     * the process is ever used.
     */
    public static int adIdAssigned;

    static {
        adIdList = new ArrayList<>();
        adIdAssigned = 0;
    }

    public static String applicationId;
    public static String bannerId;
    public static String adUnitId;
    public static int unusedAdCounter = 0;
    public static int adClickCount = 0;
    public static String packageName;

    public static int adType;


    RequestQueue requestQueue;


    private static String allAdIdsUrl = "http://apps.backend.example/public/api/alladidstwoimage";

    static {
        applicationId = "";
        bannerId = "";
        adUnitId = "";

    }

    /**
     * Each matching entry goes into a HotApp whose fields are reused: title holds the application
     * id, url the banner id, extra the interstitial id and caption the package name.
     */
    public void parseAdIds(JSONObject json) {


        try {


            //getting all the json array
            JSONArray keyadids = json.getJSONArray("keyadids");

            //Traversing through all the object
            for (int i = 0; i < keyadids.length(); i++) {

                //Getting json object
                JSONObject jobj = keyadids.getJSONObject(i);

                //getting values from json object
                String theadid = jobj.getString("id");
                String theapplicationid = jobj.getString("application_id");
                String thebannerid = jobj.getString("banner_id");
                String theinterstitialid = jobj.getString("inser_id");
                String thepackagename = jobj.getString("package_name");

                HotApp adIds = new HotApp();


                if (thepackagename.equals(packageName)) {
                    adIds.setId(theadid);
                    adIds.setTitle(theapplicationid);
                    adIds.setUrl(thebannerid);
                    adIds.setExtra(theinterstitialid);
                    adIds.setCaption(thepackagename);
                    adIdList.add(adIds);
                }


            }
        } catch (JSONException e) {

        }

        // A JSONException stops the scan but keeps the entries already added, and the assignment
        // below still runs on them.
        if (adIdList.size() >= 1) {
            for (int i = 0; i < adIdList.size(); i++) {
                // Only the first entry passes this guard; later matches are ignored.
                if (adIdAssigned == 0) {
                    adIdAssigned = 1;
                    applicationId = adIdList.get(i).getTitle();
                    bannerId = adIdList.get(i).getUrl();
                    adUnitId = adIdList.get(i).getExtra();
                    Log.v("SplashActivityids", adUnitId);
                    MobileAds.initialize(SplashActivity.this, applicationId);


                }
            }
        }
        // Runs whatever the parse found, but only when the request succeeded, since a network
        // error never reaches this method.
        AdManager.initAds(SplashActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        packageName = getApplicationContext().getPackageName();
        // The list is cleared on each launch so entries from an earlier splash do not pile up.
        adIdList = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        JsonObjectRequest getAllAdIds = new JsonObjectRequest(allAdIdsUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                parseAdIds(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        requestQueue.add(getAllAdIds);


        // The 2000 ms timer does not wait for the ad-id response.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // A splash the user has left with Back opens nothing; else it gives way to main.
                if (isFinishing()) {
                    return;
                }
                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(mainIntent);
                finish();
            }
        }, 2000);
    }

}
