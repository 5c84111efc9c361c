/* Stand-in for the ads SDK's banner AdView, which no reachable registry serves: a plain view that
 * fetches nothing; a load makes its ad ready. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdRequest request;
    private boolean paused, destroyed;

    public AdView(Context context) { super(context); }

    public void setAdUnitId(String adUnitId) {}

    public void setAdSize(AdSize adSize) {}

    public void loadAd(AdRequest request) {
        if (!destroyed) this.request = request;
    }

    public boolean isLoaded() { return request != null; }

    public void pause() { paused = true; }

    public void resume() { paused = false; }

    public boolean isPaused() { return paused; }

    public void destroy() {
        destroyed = true;
        request = null;
    }

    public boolean isDestroyed() { return destroyed; }
}
