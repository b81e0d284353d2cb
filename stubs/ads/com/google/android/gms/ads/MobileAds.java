// Stand-in for Google's ads SDK, which is not served here: no ad server is reached.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
