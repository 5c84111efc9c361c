/*
 * Checks what one launch sets up. The window keeps the screen on. The game view is mainLayout's
 * first child, with a renderer and hidden navigation. The internal files path is recorded, and the
 * ads SDK and both ads are initialized and loaded.
 */
package com.pritanor.quickbreakpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the launcher starts the game. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchShowsTheGameWithAHiddenBannerAndLoadedAds() {
        QuickBreakPool activity = Robolectric.buildActivity(QuickBreakPool.class).setup().get();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertSame(QuickBreakPool.gameView, QuickBreakPool.mainLayout.getChildAt(0));
        assertNotNull(QuickBreakPool.gameView.mRenderer);
        assertEquals(activity.getFilesDir().getAbsolutePath(), QuickBreakPool.mInternalDir);
        assertTrue((QuickBreakPool.gameView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertTrue(QuickBreakPool.bannerHeight > 0);
        assertTrue(MobileAds.isInitialized());

        // The banner is the second child, so it is drawn over the game view.
        assertSame(QuickBreakPool.adView, QuickBreakPool.mainLayout.getChildAt(1));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) QuickBreakPool.adView.getLayoutParams();
        // getRules() is indexed by rule verb; RelativeLayout.TRUE there pins the banner to the
        // parent's top, and it stays GONE until shown.
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(View.GONE, QuickBreakPool.adView.getVisibility());
        assertTrue(QuickBreakPool.adView.isLoaded());
        assertTrue(QuickBreakPool.interstitialAd.isLoaded());
        assertNotNull(QuickBreakPool.interstitialAdListener);
        assertTrue(QuickBreakPool.AdMobInit);
    }
}
