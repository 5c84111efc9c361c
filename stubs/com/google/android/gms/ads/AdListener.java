/* Stand-in for the ads SDK's AdListener, which no reachable registry serves: only what the game calls. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}
}
