/*
 * Drives the running game: the renderer's surface and frame callbacks, touch, the back key, pause
 * and resume, textures, sounds, network checks and URL opening. Each test launches QuickBreakPool
 * and takes the renderer of its static gameView. It then calls the GL callbacks directly with a
 * proxy GL10 that only numbers textures. The SoundPool shadow lets descriptor-based asset loads
 * work, and the region string it builds lets a test find one asset's playback.
 */
package com.pritanor.quickbreakpool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;

/** Jobs 2 to 9: what the GL thread, the user and the engine do with the running game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTest.FdSoundPool.class)
public class GameTest {
    /** Robolectric's SoundPool leaves load(FileDescriptor, ...) undone: load the region like a path. */
    @Implements(SoundPool.class)
    public static class FdSoundPool extends ShadowSoundPool {
        @Implementation
        protected int load(java.io.FileDescriptor fd, long offset, long length, int priority) {
            // Keys the sound by offset and length: an asset at offset 100 with length 50 becomes
            // "100+50", the same string the sound test rebuilds from the asset's descriptor.
            return load(offset + "+" + length, priority);
        }
    }

    ActivityController<QuickBreakPool> controller;
    QuickBreakPool activity;
    DWRenderer renderer;

    /** The GL thread's GL: glGenTextures hands out names 1, 2, ... */
    final AtomicInteger textureNames = new AtomicInteger();
    /**
     * Every call other than glGenTextures does nothing and returns null.
     */
    final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> {
                // glGenTextures(n, textures, offset) fills only textures[offset] with the next
                // counter value, so the first texture gets name 1.
                if (method.getName().equals("glGenTextures")) ((int[]) args[1])[(int) args[2]] = textureNames.incrementAndGet();
                return null;
            });

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(QuickBreakPool.class).setup();
        activity = controller.get();
        renderer = QuickBreakPool.gameView.mRenderer;
    }

    @Test
    public void frameLoopGivesTheEngineItsAssetsAndDeliversAPendingPurchaseOnce() {
        // onSurfaceCreated is expected to give DWRenderer the activity's AssetManager, and
        // onSurfaceChanged the GL object, both as static fields.
        renderer.onSurfaceCreated(gl, null);
        assertSame(activity.getAssets(), DWRenderer.mgr);
        renderer.onSurfaceChanged(gl, 800, 480);
        assertSame(gl, DWRenderer.mgl);

        assertFalse(JNILib.CheckPro());
        // The first frame consumes a pending purchase flag and turns CheckPro on. The second frame
        // finds the flag false, so the purchase is delivered once.
        QuickBreakPool.MustCallPurchaseComplete = true;
        renderer.onDrawFrame(gl);
        assertFalse(QuickBreakPool.MustCallPurchaseComplete);
        assertTrue(JNILib.CheckPro());
        renderer.onDrawFrame(gl);
        assertFalse(QuickBreakPool.MustCallPurchaseComplete);
    }

    MotionEvent touch(int action) {
        // A single-pointer event at (120, 60) with no meta state, down and event time both now.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 120, 60, 0);
    }

    @Test
    public void touchIsConsumedAndDownHidesTheSystemBarsAgain() {
        // Showing the bars first lets the test see that MOVE and UP leave them alone and only DOWN
        // hides them again.
        QuickBreakPool.gameView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        assertTrue(QuickBreakPool.gameView.onTouchEvent(touch(MotionEvent.ACTION_MOVE)));
        assertTrue(QuickBreakPool.gameView.onTouchEvent(touch(MotionEvent.ACTION_UP)));
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, QuickBreakPool.gameView.getSystemUiVisibility());

        assertTrue(QuickBreakPool.gameView.onTouchEvent(touch(MotionEvent.ACTION_DOWN)));
        int bars = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        // Only these three flags are compared, so other flags the game sets don't matter.
        assertEquals(bars, QuickBreakPool.gameView.getSystemUiVisibility() & bars);
    }

    @Test
    public void backKeyThroughTheEngineClosesTheGame() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A full back key press, down then up, is expected to leave the activity finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseAndResumeReachTheBannerAndTheGame() {
        controller.pause();
        assertTrue(QuickBreakPool.adView.isPaused());
        controller.resume();
        assertFalse(QuickBreakPool.adView.isPaused());
        assertTrue(activity.MustResumeGame);
    }

    @Test
    public void loadTextureMakesEachAssetImageAGlTexture() {
        renderer.onSurfaceChanged(gl, 800, 480);
        // Texture names come from the proxy counter, so the first load gets 1 and the second 2;
        // each is followed by two values the test fixes for that image.
        assertArrayEquals(new int[] {1, 8, 4}, DWRenderer.LoadTexture("Textures/ball.png"));
        assertArrayEquals(new int[] {2, 16, 8}, DWRenderer.LoadTexture("Textures/cloth.png"));
    }

    @Test
    public void soundsAreLoadedFromAssetsPlayedAndStopped() throws Exception {
        int click = QuickBreakPool.LoadSound("Sounds/click.wav");
        int pocket = QuickBreakPool.LoadSound("Sounds/pocket.wav");
        // Sound ids must be non-zero and differ per file.
        assertNotEquals(0, click);
        assertNotEquals(click, pocket);

        int stream = QuickBreakPool.PlaySound(pocket, 0.5f, -1, 1.5f);
        AssetFileDescriptor fd = activity.getAssets().openFd("Sounds/pocket.wav");
        ShadowSoundPool.Playback played = ((ShadowSoundPool) shadowOf(QuickBreakPool.MySoundPool))
                .getPathPlaybacks(fd.getStartOffset() + "+" + fd.getLength()).get(0);
        // Expected playback: volume 0.5 on both sides, priority 0, loop -1 and rate 1.5. It is
        // found under the offset+length path that FdSoundPool gave the asset.
        assertEquals(new ShadowSoundPool.Playback(pocket, 0.5f, 0.5f, 0, -1, 1.5f), played);
        QuickBreakPool.StopSound(stream);
    }

    @Test
    public void networkIsAvailableOnlyWhenConnectedAndWifiOnlyOnWifi() {
        // Robolectric's default active network is a connected mobile one, so comms are up but
        // Wi-Fi is not.
        assertTrue(QuickBreakPool.CommsAvailable());
        assertFalse(QuickBreakPool.WifiAvailable());

        shadowOf(QuickBreakPool.cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(QuickBreakPool.CommsAvailable());
        assertTrue(QuickBreakPool.WifiAvailable());

        shadowOf(QuickBreakPool.cm).setActiveNetworkInfo(null);
        // With no active network, both checks must return false.
        assertFalse(QuickBreakPool.CommsAvailable());
        assertFalse(QuickBreakPool.WifiAvailable());
    }

    @Test
    public void openUrlStartsAViewIntent() {
        QuickBreakPool.OpenURL("https://example.com/rules");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/rules"), started.getData());
    }
}
