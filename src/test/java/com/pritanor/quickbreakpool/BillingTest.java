/*
 * Runs the premium upgrade against billing stores that live in the test process. Each test maps
 * the store's bind intent to a binder through ShadowApplication, then calls Purchase, Restore or
 * Consume from a worker thread, as the engine does. Meanwhile fromEngine idles the main looper,
 * where the service connection is delivered, until the call returns. Tests run in name order, and
 * job12 checks through JNILib.CheckPro that the upgrade reaches the engine only on a drawn frame.
 */
package com.pritanor.quickbreakpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.UnpaidStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/** Jobs 12 to 15: the premium upgrade through the store's billing service. Job 12 runs first: CheckPro turns. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BillingTest {
    /** The store as it answers once the premium upgrade is paid. */
    static class PaidStore extends UnpaidStore {
        /**
         * Records each token passed to consumePurchase, so a test can count the calls that reached
         * the store.
         */
        final List<String> consumeRequests = new ArrayList<>();

        PaidStore(Context context) { super(context); }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // Appends one owned gopremium entry to each of the unpaid answer's three empty
            // parallel lists, which keeps them the same length with the item at index 0.
            Bundle owned = super.getPurchases(apiVersion, packageName, type, continuationToken);
            owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").add("gopremium");
            owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add("{\"productId\":\"gopremium\",\"purchaseToken\":\"token-1\"}");
            owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add("signature");
            return owned;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumeRequests.add(purchaseToken);
            // Only token-1 consumes; any other token gets the unpaid store's not-owned answer.
            return purchaseToken.equals("token-1") ? RESULT_OK : super.consumePurchase(apiVersion, packageName, purchaseToken);
        }
    }

    ActivityController<QuickBreakPool> controller;
    QuickBreakPool activity;
    ShadowApplication application;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(QuickBreakPool.class).setup();
        activity = controller.get();
        application = shadowOf(activity.getApplication());
        // PremiumToken is static, so it is cleared for each test to start without a token.
        QuickBreakPool.PremiumToken = "";
    }

    void bindStore(IBinder store) {
        // Must match the game's bind intent by action and package, or the shadow hands back no
        // binder.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        application.setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), store);
    }

    /** Calls billing as the engine does, from its own thread, while the main looper runs after a while. */
    static void fromEngine(Runnable call) throws Exception {
        // The sleep lets the worker ask for the bind first. The loop then idles the main looper
        // until the call finishes, and get() rethrows, wrapped, any failure from the call.
        Future<?> done = Executors.newSingleThreadExecutor().submit(call);
        Thread.sleep(300);
        while (!done.isDone()) shadowOf(Looper.getMainLooper()).idle();
        done.get();
    }

    @Test
    public void job12PurchaseStartsTheBuyIntentAndAPaidResultReachesTheEngineOnTheNextFrame() throws Exception {
        bindStore(new UnpaidStore(activity));
        fromEngine(QuickBreakPool::Purchase);
        // The buy intent is expected to be started for result with request code 1001 and the sku
        // the game asked for.
        ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, buy.requestCode);
        assertEquals("gopremium", buy.intent.getStringExtra("sku"));

        // A cancelled result must end billing and, even after a frame, leave the upgrade locked.
        activity.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
        assertFalse(QuickBreakPool.BillingInit);
        QuickBreakPool.gameView.mRenderer.onDrawFrame(null);
        assertFalse(JNILib.CheckPro());

        fromEngine(QuickBreakPool::Purchase);
        // A paid result alone leaves CheckPro false. It turns true only after the renderer draws a
        // frame.
        activity.onActivityResult(1001, Activity.RESULT_OK, new Intent());
        assertFalse(QuickBreakPool.BillingInit);
        assertFalse(JNILib.CheckPro());
        QuickBreakPool.gameView.mRenderer.onDrawFrame(null);
        assertTrue(JNILib.CheckPro());
    }

    @Test
    public void job13RestoreKeepsTheTokenOfAnOwnedUpgradeOnly() throws Exception {
        bindStore(new UnpaidStore(activity));
        fromEngine(QuickBreakPool::Restore);
        // The unpaid store owns nothing, so no token is kept.
        assertEquals("", QuickBreakPool.PremiumToken);

        bindStore(new PaidStore(activity));
        fromEngine(QuickBreakPool::Restore);
        // token-1 is the purchaseToken in PaidStore's purchase data JSON.
        assertEquals("token-1", QuickBreakPool.PremiumToken);
        assertTrue(JNILib.CheckPro());
        assertFalse(QuickBreakPool.BillingInit);
    }

    @Test
    public void job14ConsumeClearsTheTokenOnlyWhenTheStoreConsumedIt() throws Exception {
        QuickBreakPool.PremiumToken = "token-1";
        bindStore(new UnpaidStore(activity));
        fromEngine(QuickBreakPool::Consume);
        // The unpaid store answers RESULT_ITEM_NOT_OWNED, so the token is kept.
        assertEquals("token-1", QuickBreakPool.PremiumToken);

        PaidStore store = new PaidStore(activity);
        bindStore(store);
        fromEngine(QuickBreakPool::Consume);
        assertEquals("", QuickBreakPool.PremiumToken);
        // The token is already cleared, so this call must not reach the store: the list holds only
        // the request from the second call.
        fromEngine(QuickBreakPool::Consume);
        assertEquals(List.of("token-1"), store.consumeRequests);
    }

    @Test
    public void job15ActiveBillingTurnsCallsAwayAndOnDestroyUnbinds() throws Exception {
        bindStore(new PaidStore(activity));
        // No activity result is delivered, so Purchase leaves billing active. Restore, called here
        // on the test thread, is then expected to return at once, without fetching ownedItems or
        // setting a token, though the store owns the upgrade.
        fromEngine(QuickBreakPool::Purchase);
        QuickBreakPool.Restore();
        assertTrue(QuickBreakPool.BillingInit);
        assertNull(QuickBreakPool.ownedItems);
        assertEquals("", QuickBreakPool.PremiumToken);

        // Tearing the activity down is expected to end billing and unbind exactly one service
        // connection.
        controller.pause().stop().destroy();
        assertFalse(QuickBreakPool.BillingInit);
        assertEquals(1, application.getUnboundServiceConnections().size());
    }

    @Test
    public void job15WithoutAServiceBillingGivesUpAfterFiveSeconds() throws Exception {
        long start = System.currentTimeMillis();
        // No store is bound, so the bind never connects. The call is expected to wait at least
        // 5000 ms, then give up and leave mService null.
        fromEngine(QuickBreakPool::Restore);
        assertTrue(System.currentTimeMillis() - start >= 5000);
        assertFalse(QuickBreakPool.BillingInit);
        assertNull(QuickBreakPool.mService);
    }
}
