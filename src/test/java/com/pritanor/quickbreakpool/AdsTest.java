/*
 * Launches the game before each test, then makes the engine's static ad calls and reads the stub
 * views' state. The banner test expects a ShowBanner made on a worker thread to take effect only
 * once the main looper runs.
 */
package com.pritanor.quickbreakpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 10 and 11: the ads that the engine asks for. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Before
    public void launch() {
        Robolectric.buildActivity(QuickBreakPool.class).setup();
    }

    @Test
    public void bannerIsMeasuredShownHiddenOnTheUiThreadAndShutDown() throws Exception {
        assertTrue(QuickBreakPool.GetBannerHeight() > 0);
        QuickBreakPool.ENABLE_BANNER = false;
        assertEquals(0, QuickBreakPool.GetBannerHeight(), 0);
        // ENABLE_BANNER is a static flag, so it is set back on before the rest of the test.
        QuickBreakPool.ENABLE_BANNER = true;

        Thread engine = new Thread(QuickBreakPool::ShowBanner);
        engine.start();
        engine.join();
        // join() only waits for the worker; the view stays GONE until the paused main looper is
        // idled.
        assertEquals(View.GONE, QuickBreakPool.adView.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, QuickBreakPool.adView.getVisibility());
        QuickBreakPool.HideBanner();
        assertEquals(View.GONE, QuickBreakPool.adView.getVisibility());

        QuickBreakPool.ShutDownAdMob();
        assertTrue(QuickBreakPool.adView.isDestroyed());
        assertFalse(QuickBreakPool.AdMobInit);
        QuickBreakPool.ShowBanner();
        // After shutdown, a ShowBanner made on the test thread is expected to leave the view
        // INVISIBLE, with no idle needed.
        assertEquals(View.INVISIBLE, QuickBreakPool.adView.getVisibility());
    }

    @Test
    public void interstitialIsShownAndReloadedOnCloseOrReloadedWhenNotReady() {
        // Launch leaves an ad loaded, so this call shows it and the stub's show() uses it up.
        QuickBreakPool.ShowInterstitial();
        assertFalse(QuickBreakPool.interstitialAd.isLoaded());

        // With no ad ready, the call is expected to load one instead of showing.
        QuickBreakPool.ShowInterstitial();
        assertTrue(QuickBreakPool.interstitialAd.isLoaded());

        QuickBreakPool.ShowInterstitial();
        assertFalse(QuickBreakPool.interstitialAd.isLoaded());
        // The stub posts onAdClosed to the main looper; idling runs it, and the listener is
        // expected to load the next ad.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(QuickBreakPool.interstitialAd.isLoaded());
    }
}
