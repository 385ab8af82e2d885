/*
 * A GL surface that asks for an OpenGL ES 2 context, draws through a SEMRenderer it creates
 * itself, and forwards touches to the native engine through SEMEngine.onTouchEvent. Moves and
 * cancels report every pointer, while down and up events report only the pointer that changed.
 * Other action types are not forwarded.
 */
package com.melneno.sem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public final class GameSurfaceView extends GLSurfaceView
{
    /*****************************************************************************
      Members
    *****************************************************************************/
    private SEMRenderer renderer;

    /*****************************************************************************
      Object construction / deletion
    *****************************************************************************/
    public GameSurfaceView(final Context context)
    {
        super(context);
        // The client version has to be set before setRenderer, which starts the render thread.
        setEGLContextClientVersion(2);
        renderer = new SEMRenderer();
        setRenderer(renderer);
    }

    /*****************************************************************************
      Functions
    *****************************************************************************/
    public final SEMRenderer getRenderer()
    {
        return renderer;
    }

    /*****************************************************************************
      Virtual functions
    *****************************************************************************/
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouchEvent(final MotionEvent event)
    {
        int action = event.getActionMasked();
        switch (action)
        {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            {
                for (int i = 0; i < event.getPointerCount(); ++i)
                {
                    // Each pointer is sent with the same masked action, so a three-finger move
                    // makes three calls.
                    SEMEngine.onTouchEvent(event.getPointerId(i), action, event.getX(i), event.getY(i));
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            {
                // getActionIndex picks the pointer that went down or up, and its id rather than
                // its index is sent so the engine can match it with later moves.
                SEMEngine.onTouchEvent(event.getPointerId(event.getActionIndex()), action, event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
                break;
            }
        }
        // Every touch event is reported as consumed, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }
}
