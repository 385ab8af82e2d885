package com.melneno.sem;

import android.content.DialogInterface;

/******************************************************************************************
  Listens for NegativeClick to be executed, which will call the native function
  requestAppReivewResponse( int code ) passing a value of 2 (NEVERASKAGAIN).
******************************************************************************************/
final class NegativeClickListener implements DialogInterface.OnClickListener
{
    /**
     * Fixed at construction; a null activity would throw on the first click rather than when the
     * listener is built.
     */
    final SEMActivity activity;

    /**
     * The activity is held so the callback reaches the instance-level native method.
     */
    NegativeClickListener( SEMActivity act )
    {
        activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Every click on the button this listener is attached to reports 2, whatever the which
        // argument says.
        activity.requestAppReivewResponse(2);
    }
};
