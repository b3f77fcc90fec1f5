// Stand-in for the Mobile Ads listener: c() is called when the user closes an interstitial.
package com.google.android.gms.ads;

public class AdListener {

    // Ad closed.
    public void c() {
    }
}
