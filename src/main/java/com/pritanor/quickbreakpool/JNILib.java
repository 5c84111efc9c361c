/*
 * Declares the native entry points that the renderer, the view and the activity call, loading the
 * "native-lib" library once when the class is first used.
 */
package com.pritanor.quickbreakpool;

import android.content.res.AssetManager;

class JNILib {
    static{
        // Runs at class initialisation, before any native method here can be invoked.
        System.loadLibrary("native-lib");
        }
    public static native void OnInit(AssetManager mgr);
    public static native void OnFrame();
	public static native void OnResize(int width, int height);
    public static native void DoTouch(float x, float y, int action);
    public static native boolean BackDown();
    public static native void SetInternalDir(String sdir);
    public static native void PauseGame();
    public static native void UnPauseGame();
    public static native boolean CheckPro();
    public static native void RestoreComplete();
    public static native void PurchaseComplete();
    public static native void InterstitialFailed();
    }
