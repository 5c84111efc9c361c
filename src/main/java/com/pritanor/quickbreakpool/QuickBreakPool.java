/*
 * Hosts the game view inside a full-screen activity and offers static helpers that the game side
 * calls for sound, network checks, opening URLs, AdMob banner and interstitial ads, and in-app
 * billing. onCreate stores the activity in the static field that, builds the layout with the game
 * view and an optional top banner, and starts loading ads. The static ad wrappers reach the
 * instance through that, which moves view changes onto the UI thread. Billing binds the store
 * service separately for each Purchase, Restore or Consume call, and BillingInit works as a busy
 * flag so a second call returns at once. Purchase keeps the binding until onActivityResult brings
 * back the result, which then releases it.
 */
package com.pritanor.quickbreakpool;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickBreakPool extends Activity
{
/**
 * Set first in onCreate; OpenURL, InitBilling and the static ad wrappers dereference it, so they
 * need onCreate to have run.
 */
public static QuickBreakPool that;
public static ConnectivityManager cm;

public static Context context;

public static DW_View gameView;

public static String mInternalDir;

public static RelativeLayout mainLayout;

public static boolean ENABLE_BANNER = true;
public static boolean ENABLE_INTERSTITIAL = true;

/**
 * One pool shared by all sounds, created when the class loads, with up to 16 simultaneous streams
 * on the music stream.
 */
public static SoundPool MySoundPool = new SoundPool(16,AudioManager.STREAM_MUSIC,0);

/**
 * Set true at the end of onCreate and false by ShutDownAdMobReal; every ad method checks it, so
 * calls made before setup or after shutdown do nothing.
 */
public static boolean AdMobInit = false;
/**
 * Pixel height of a smart banner on this device, computed even when banners are disabled;
 * GetBannerHeight reports 0 in that case.
 */
public static float bannerHeight = 0;

public static AdView adView;
public static InterstitialAd interstitialAd;
public static AdListener interstitialAdListener;
public static boolean InterstitialShown = false;

/**
 * Written by the connection callbacks and polled by the wait loop in InitBilling; volatile makes
 * the callback's write visible to that loop.
 */
public static volatile IInAppBillingService mService;
public static ServiceConnection mServiceConn;
public static Intent serviceIntent;
public static Bundle buyIntentBundle;
public static PendingIntent pendingIntent;
public static Bundle ownedItems;

public static boolean RunnableFinished = false;
/**
 * True from binding until ShutDownBilling; Purchase, Restore and Consume return at once while it
 * is set, so one billing operation runs at a time.
 */
public static boolean BillingInit = false;

/**
 * Purchase token of the premium item, filled by Restore from the purchase JSON and cleared by a
 * successful Consume; empty means there is nothing to consume.
 */
public static String PremiumToken = "";

/**
 * Raised when the purchase screen returns RESULT_OK, after the binding has been released.
 */
public static boolean MustCallPurchaseComplete = false;

/**
 * False until the first onResume, so the launch resume does not unpause the game; every later
 * resume follows an onPause that paused it.
 */
boolean MustResumeGame = false;

@Override
 public void onCreate(Bundle savedInstanceState)
{

    that = this;
    MustResumeGame = false;
    // Static fields outlive the activity, so ad calls are blocked again until this instance's ad
    // views exist.
    AdMobInit = false;

super.onCreate(savedInstanceState);

    //Don't sleep the screen.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    gameView = new DW_View (getApplication());

    mInternalDir = this.getFilesDir().getAbsolutePath();
    // The internal files directory path is handed to the native side before any view or ad setup.
    JNILib.SetInternalDir(mInternalDir);

    //Context
    context = getBaseContext();

    //Network Manager
    cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    //Complete main layout
    mainLayout = new RelativeLayout (this);
    // The game view goes in first, so the banner added later is drawn above it in the
    // RelativeLayout.
    mainLayout.addView(gameView);

    setContentView (mainLayout);

    //Hide the system bars.
    HideSystemUI();

    //Banner system
    bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(context);

    //Initialise AdMob
    MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

    if (ENABLE_BANNER) {
        //Banner ad view
        adView = new AdView(context);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.setAdSize(AdSize.SMART_BANNER);

        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mainLayout.addView(adView, adParams);

        adView.setBackgroundColor(Color.TRANSPARENT);
        // The banner starts hidden and appears only after ShowBanner; the transparent background
        // keeps the game visible around the ad.
        adView.setVisibility(View.GONE);

        // The emulator is registered as a test device, so requests from it receive test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

        adView.loadAd(adRequest);
    }

    if (ENABLE_INTERSTITIAL) {
        //Interstitial ad view
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

        //Reload the interstitial when the interstitial is closed.
        interstitialAdListener = new AdListener(){
            // Loading a new ad after each close means a fresh interstitial is usually ready for
            // the next ShowInterstitial.
            @Override
            public void onAdClosed()
                {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                    interstitialAd.loadAd(adRequest);
                }
        };

        //Assign loader to ad.
        interstitialAd.setAdListener(interstitialAdListener);

        interstitialAd.loadAd(adRequest);
        }

    // Set last, so ad wrappers called during setup find it false and do nothing.
    AdMobInit = true;

}

@Override
public void onDestroy()
	{
	super.onDestroy();

    // Releases the billing binding if an operation is still running; when BillingInit is false it
    // does nothing.
    ShutDownBilling();
    }

//Billing
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result is forwarded; only request code 1001 is acted on.
        BillingOnActivityResult (requestCode, resultCode, data);
    }

/**
 * Applies immersive full-screen flags to the game view, on API levels that support them only;
 * onCreate calls it once after setContentView.
 */
public static void HideSystemUI() {
    //Hide the system bars
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        gameView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                     | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                       | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

}

@Override
 protected void onPause()
	{
	super.onPause();
    // Every pause stops the native game, but onResume restarts it only from the second resume on.
    JNILib.PauseGame();
    gameView.onPause();
    if (ENABLE_BANNER && AdMobInit) adView.pause();
    }

@Override
 protected void onResume()
	{
	super.onResume();
    gameView.onResume();
    if (ENABLE_BANNER && AdMobInit) adView.resume();
    if (MustResumeGame) JNILib.UnPauseGame();
    MustResumeGame = true;
    }

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {

        // When BackDown returns false the key is consumed and the activity stays; when it returns
        // true the default handling runs, which finishes the activity.
        if (!JNILib.BackDown())
            return true;
        }

        return super.onKeyDown(keyCode, event);
}

//Sound system
public static int LoadSound (String FileName)
	{
	// Stays 0 when the asset cannot be opened, for example when openFd throws for an asset stored
	// compressed.
	int Sound = 0;
  	AssetManager ass = context.getAssets();
     
    try
		{
		AssetFileDescriptor fd = ass.openFd(FileName);
		Sound = MySoundPool.load(fd.getFileDescriptor(),fd.getStartOffset(),fd.getLength(),1);
		fd.close();
		}
	catch (IOException e){e.printStackTrace();}
		
	return Sound;
	}

public static int PlaySound (int Sound, float Volume, int Looped, float Pitch)
	{
	// Volume is used for both channels at priority 0; Looped is the SoundPool loop count, so 0
	// plays once and -1 loops until StopSound.
	return MySoundPool.play(Sound, Volume, Volume, 0, Looped, Pitch);
	}

public static void StopSound (int Stream)
    {
    MySoundPool.stop(Stream);
    }

//Network state
public static boolean CommsAvailable ()
    {
    // getActiveNetworkInfo returns null when there is no default network, which makes the result
    // false.
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}

public static boolean WifiAvailable ()
    {
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    // True only when the active network is Wi-Fi; a connected mobile data network gives false.
    return activeNetwork != null && activeNetwork.isConnectedOrConnecting() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

//Open a URL on a browser
public static void OpenURL (String URL)
    {
    Uri uri = Uri.parse(URL);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    // Starts the viewer from the activity; startActivity throws ActivityNotFoundException when no
    // installed app handles the URI.
    that.startActivity(intent);
    }

public static float GetBannerHeight ()
    {
    // Lets the game reserve room at the top only when banners are enabled.
    if (!ENABLE_BANNER)
        return 0;

    return bannerHeight;
    }

//AdMob Banner functions
public static void HideBanner ()
    {
    if (AdMobInit && ENABLE_BANNER) that.HideBannerReal();
    }

public static void ShowBanner ()
    {
    if (AdMobInit && ENABLE_BANNER) that.ShowBannerReal();
    }

public static void ShutDownAdMob ()
    {
    if (AdMobInit) that.ShutDownAdMobReal();
    }

//AdMob Interstitial functions
public static void ShowInterstitial ()
    {
    if (AdMobInit && ENABLE_INTERSTITIAL) that.ShowInterstitialReal();
    }

public void LoadInterstitial ()
    {
    // Also called from ShowInterstitialReal on the UI thread when no ad is loaded.
    if (AdMobInit && ENABLE_INTERSTITIAL)
    {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitialAd.loadAd(adRequest);
    }
    }

public void HideBannerReal ()
    {
    if (AdMobInit && ENABLE_BANNER) {
        // runOnUiThread performs the change on the UI thread, which Android requires for view
        // changes, whatever thread the caller is on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(View.GONE);
            }
        });
    }
    }

public void ShowBannerReal ()
    {
    if (AdMobInit && ENABLE_BANNER) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }
    }

public void ShutDownAdMobReal ()
    {
    if (AdMobInit){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //kill the banner ad.
                if (ENABLE_BANNER){
                    adView.setVisibility(View.INVISIBLE);
                    adView.destroy();
                }

                // The interstitial is not destroyed; clearing the flag inside the runnable is what
                // blocks later ad calls, and calls queued before it runs still pass.
                AdMobInit = false;
            }
        });
    }
    }

public void ShowInterstitialReal ()
    {
    if (AdMobInit && ENABLE_INTERSTITIAL) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                else
                    {
                        // With no ad ready, a new load starts and the native side hears of the
                        // failure right away, rather than waiting.
                        LoadInterstitial();
                        JNILib.InterstitialFailed();
                    }
            }
        });
    }
    }

//Billing system

public static boolean InitBilling ()
    {
        // The callbacks only set and clear mService; InitBilling and the operations read it.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
            }
        };

        serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package makes the intent explicit, which bindService requires from Android
        // 5.0 on.
        serviceIntent.setPackage("com.android.vending");
        that.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        // Set before waiting, so ShutDownBilling on timeout does unbind.
        BillingInit = true;

        // Polls for up to 5000 ms: a connection after 1200 ms returns true, while no connection by
        // then unbinds and returns false.
        long t = System.currentTimeMillis() + 5000; //5 seconds
        while (mService == null)
            {
            if (System.currentTimeMillis() > t)
                {
                ShutDownBilling();
                return false;
                }
            }

        return true;
    }

public static void Purchase ()
    {
    int ResponseCode;

    if (BillingInit) return;
    if (!InitBilling()) return;

    //Get an intent to buy this item.
    try{
        // Billing API version 3, this app's package, the product gopremium of type inapp, and an
        // empty developer payload.
        buyIntentBundle = mService.getBuyIntent(3, "com.pritanor.quickbreakpool","gopremium", "inapp", "");
    }
        catch (RemoteException e) { ShutDownBilling(); return; }

    ResponseCode = buyIntentBundle.getInt("RESPONSE_CODE");

    // Any code other than 0, the billing OK code, ends the purchase and releases the binding.
    if (ResponseCode != 0){
        ShutDownBilling();
        return;
        }

    pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

    //Call the purchase intent.
    try {
            // Request code 1001 matches the check in BillingOnActivityResult, which releases the
            // binding that stays open until then.
            that.startIntentSenderForResult(pendingIntent.getIntentSender(),1001,new Intent(),0,0,0);
    }
        catch (IntentSender.SendIntentException ex)
            {
                ShutDownBilling();
            }

    }

//Responds to a response to the purchase attempt
public static void BillingOnActivityResult  (int requestCode, int resultCode, Intent data)
    {
    // Every outcome for 1001 releases billing; only RESULT_OK also raises
    // MustCallPurchaseComplete.
    if (requestCode == 1001)
        {
            data.getIntExtra("RESPONSE_CODE", 0);

            if (resultCode == Activity.RESULT_OK)
                {
                ShutDownBilling();
                MustCallPurchaseComplete = true;
                }
            else
            if (resultCode == Activity.RESULT_CANCELED)
                {
                ShutDownBilling();
                }
            else
                {
                ShutDownBilling();
                }
        }
    }

public static void Restore ()
    {
    ArrayList<String> ownedSkus;

    //Only work if it hasn't been activated yet.
    if (BillingInit) return;
    if (!InitBilling()) return;

    //Get already owned items.
    try{
        // A null continuation token asks for the first page of owned items.
        ownedItems = mService.getPurchases(3, "com.pritanor.quickbreakpool", "inapp", null);
    }
        catch (RemoteException e) { ShutDownBilling(); return; }

    int ResponseCode = ownedItems.getInt("RESPONSE_CODE");

    if (ResponseCode != 0)
        {
        ShutDownBilling();
        return;
        }

    // Get list of purchase information from Bundle
    ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

    // Get list of signatures from Bundle
    ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

    // Get list of owned product IDs from Bundle
    ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

    // Get continuation token
    ownedItems.getString("INAPP_CONTINUATION_TOKEN");

    String purchaseData;
    String signature;
    String sku;

    // Go through each
    for (int i = 0; i < purchaseDataList.size(); ++i) {
    // Get the data, signature and product ID.
    purchaseData = purchaseDataList.get(i);
    signature = signatureList.get(i);
    sku = ownedSkus.get(i);

    String PremiumSku = "gopremium";

    // Each gopremium entry stores its token and notifies the native side; a JSON error skips that
    // entry with no report.
    if (PremiumSku.equals(sku))
        {
        // The user owns the premium upgrade, inform the native part
        try
            {
            JSONObject PurchaseObj = new JSONObject(purchaseData);
            PremiumToken = PurchaseObj.getString("purchaseToken");

            JNILib.RestoreComplete();
            }
        catch (JSONException e) {}
        }
    }
    // Reached after the loop, so the binding is released even when no premium purchase was found.
    ShutDownBilling();
    }

public static void Consume()
    {
    if (BillingInit) return;

    //If empty, never purchased or never restored.
    if (PremiumToken.equals("")) return;

    if (!InitBilling()) return;

    try {
        // A response of 0 clears the token, so any later Consume returns before binding.
        int response = mService.consumePurchase(3, "com.pritanor.quickbreakpool", PremiumToken);

        if (response == 0)
            {
            PremiumToken = "";
            }

        } catch (RemoteException e) {}

    //No matter what, shut it down.
    ShutDownBilling();
    }

/**
 * Safe to call repeatedly: after the first call BillingInit is false and it returns without
 * touching the service or fields.
 */
public static void ShutDownBilling ()
    {
    //Don't release if never initialised
    if (BillingInit)
        {
        BillingInit = false;

        if (mServiceConn != null) that.unbindService(mServiceConn);

        mService = null;
        mServiceConn = null;
        serviceIntent = null;
        buyIntentBundle = null;
        pendingIntent = null;
        ownedItems = null;
        }
    }
}
