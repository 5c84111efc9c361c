/* Stand-in for the ads SDK's InterstitialAd, which no reachable registry serves: no network, a load
 * makes an ad ready; showing a ready ad uses it up, and the ad closes on the main thread's next turn. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;
    private AdRequest request;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request) { this.request = request; }

    public boolean isLoaded() { return request != null; }

    public void show() {
        if (request == null) return;
        request = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClosed();
            }
        });
    }
}
