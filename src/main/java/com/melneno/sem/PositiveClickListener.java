package com.melneno.sem;

import android.content.DialogInterface;

/******************************************************************************************
  Listens for PositiveClick to be executed, which will call the native function
  requestAppReivewResponse( int code ) passing a value of 0 (REVIEW).
******************************************************************************************/
final class PositiveClickListener implements DialogInterface.OnClickListener
{
    /**
     * Fixed at construction, so every click goes to the activity that built the dialog.
     */
    final SEMActivity activity;

    /**
     * The activity is held so the callback reaches the instance-level native method.
     */
    PositiveClickListener( SEMActivity act )
    {
        activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // 0 is the REVIEW code; the which argument is ignored, so this listener reports 0 from any
        // button it is attached to.
        activity.requestAppReivewResponse(0);
    }
};
