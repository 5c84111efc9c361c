/*
 * Bridges a GLSurfaceView render thread to native code. Surface creation hands the asset manager
 * to JNILib.OnInit, and resize stores the GL10 handle and forwards the new size. Each frame first
 * delivers any purchase completion flagged by the activity, then calls JNILib.OnFrame. LoadTexture
 * uploads an asset image through the stored GL10 handle, so it needs onSurfaceChanged to have run
 * and must be called on the GL thread.
 */
package com.pritanor.quickbreakpool;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class DWRenderer implements GLSurfaceView.Renderer
{
    /**
     * Static so the static LoadTexture can issue GL calls; set on each surface change.
     */
    static GL10 mgl;
    /**
     * Static and overwritten by every constructor call, so LoadTexture uses the context of the
     * most recently built renderer.
     */
    private static Context context;
    public static AssetManager mgr;

    public DWRenderer(Context c) { context = c;}

		public void onDrawFrame(GL10 gl)
        {

            // BillingOnActivityResult sets this flag on the UI thread; clearing it before the call
            // delivers PurchaseComplete on the render thread exactly once per set.
            if (QuickBreakPool.MustCallPurchaseComplete) {
                QuickBreakPool.MustCallPurchaseComplete = false;
                JNILib.PurchaseComplete();
            }

            JNILib.OnFrame ();
        }

		public void onSurfaceChanged (GL10 gl, int iWidth, int iHeight)
        {
        mgl = gl;
        JNILib.OnResize (iWidth, iHeight);
        }

		public void onSurfaceCreated (GL10 gl, EGLConfig config)
        {
        mgr = context.getAssets();

        JNILib.OnInit(mgr);
        }

    /**
     * Returns {texture name, bitmap width, bitmap height}; for example a 256x128 asset gives
     * {name, 256, 128}, while the initial -1 values stay only if a step before the assignments
     * does not complete.
     */
    public static int[] LoadTexture(String FileName) {
        InputStream is = null;
        int TName[] = { 0 };
        int[] TextureInfo = { -1, -1, -1 };
        AssetManager mngr = context.getAssets();

        try {
            mngr.list("Textures");
            is = mngr.open(FileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            if (is != null) is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mgl.glGenTextures(1, TName, 0);
        mgl.glBindTexture(GL10.GL_TEXTURE_2D, TName[0]);
        // Nearest filtering when shrinking, linear when enlarging, and repeat wrapping on both
        // axes so texture coordinates outside 0..1 tile.
        mgl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        mgl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        mgl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        mgl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        mgl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        TextureInfo[0] = TName[0];
        TextureInfo[1] = bitmap.getWidth();
        TextureInfo[2] = bitmap.getHeight();

        // texImage2D has already copied the pixels into GL, so the Java bitmap's memory can be
        // released.
        bitmap.recycle();

        return TextureInfo;
    }

	 }
