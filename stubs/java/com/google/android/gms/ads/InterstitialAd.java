// Stand-in for the Mobile Ads interstitial: show() opens a plain placeholder dialog the user closes.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private boolean loaded;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    // Loaded once it has a unit id.
    public void loadAd(AdRequest adRequest) {
        loaded = adUnitId != null;
    }

    // Whether an ad is loaded.
    public boolean a() {
        return loaded;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Closing the placeholder (button or back) ends "loaded" and tells the listener. The listener
     * is read at close time, because callers may set it after show().
     */
    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage("Interstitial ad placeholder\n" + adUnitId)
                .setPositiveButton("Close", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                loaded = false;
                if (adListener != null) {
                    adListener.c();
                }
            }
        });
        dialog.show();
    }
}
