/*
 * Keeps the running Application object reachable from static code: onCreate stores it in a static
 * field, and getInstance hands it back to any caller.
 */
package com.melneno.sem;

import android.app.Application;

public class SEMApplication extends Application
{
    /*****************************************************************************
      Members
    *****************************************************************************/
    private static SEMApplication instance;

    /*****************************************************************************
      Functions
    *****************************************************************************/
    public static SEMApplication getInstance()
    {
        // Returns null until onCreate has run, so static callers must wait until the application
        // has started.
        return instance;
    }

    /*****************************************************************************
      Virtual functions
    *****************************************************************************/
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set only after super.onCreate returns, and overwritten on every onCreate, so the field
        // holds the most recently created Application.
        instance = this;
    }
}
