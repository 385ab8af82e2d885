/*
 * Forwards each GLSurfaceView renderer callback to a matching static native function, on the
 * thread that GLSurfaceView calls it from. All surface setup, resizing and drawing therefore
 * happen in native code. The GL10 and EGLConfig arguments are ignored, so callers may pass null.
 */
package com.melneno.sem;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class SEMRenderer implements GLSurfaceView.Renderer
{
    /*****************************************************************************
      Virtual functions
    *****************************************************************************/
    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        nativeSurfaceCreated();
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // Width and height are passed on unchanged, in the pixel units GLSurfaceView reports.
        nativeSurfaceChanged(width, height);
    }

    @Override
    public final void onDrawFrame(GL10 gl)
    {
        nativeDrawFrame();
    }

    /*****************************************************************************
      Native functions
    *****************************************************************************/
    public static native void nativeSetScreenScale(float scale);

    /**
     * Declared static, so the native side gets the class rather than a renderer instance, and the
     * renderer keeps no state of its own.
     */
    public static native void nativeSurfaceCreated();
    public static native void nativeSurfaceChanged(int width, int height);
    public static native void nativeDrawFrame();
}
