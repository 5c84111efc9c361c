/*
 * GL view that owns a DWRenderer and turns touches into JNILib.DoTouch calls with code 1 for down,
 * 2 for move and 3 for up, hiding the system bars again on each press.
 */
package com.pritanor.quickbreakpool;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

class DW_View extends GLSurfaceView
{
    DWRenderer mRenderer;

    public DW_View (Context c)
        {
            super (c);
            super.setPreserveEGLContextOnPause(true);
            // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
            // stencil buffer.
            super.setEGLConfigChooser(8,8, 8, 8, 16, 0);
            mRenderer = new DWRenderer (c);
            super.setRenderer (mRenderer);
        }

    @Override
    public boolean onTouchEvent (MotionEvent event)
    {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                JNILib.DoTouch(event.getX(),event.getY(),1);
                QuickBreakPool.HideSystemUI();
                break;
            case MotionEvent.ACTION_MOVE:
                JNILib.DoTouch(event.getX(),event.getY(),2);
                break;
            case MotionEvent.ACTION_UP:
                JNILib.DoTouch(event.getX(),event.getY(),3);
                break;
        }
        // Returns true for every action so the view keeps receiving the rest of each gesture.
        return true;
    }

}
