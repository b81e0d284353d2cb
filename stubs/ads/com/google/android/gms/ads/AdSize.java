// Stand-in for Google's ads SDK, which is not served here.
package com.google.android.gms.ads;

public class AdSize {

    /**
     * Holds no width or height, unlike the SDK's 320 by 50 BANNER.
     */
    public static final AdSize BANNER = new AdSize();
}
