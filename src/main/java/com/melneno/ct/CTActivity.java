/*
 * Loads the native CT library when the class initialises and supplies the base activity's version
 * string and file provider authority.
 */
package com.melneno.ct;

import com.melneno.sem.SEMActivity;

public class CTActivity extends SEMActivity
{
    static
    {
        System.loadLibrary("CT");
    }

    @Override
    public final String getVersion()
    {
        return "1.2.4";
    }

    @Override
    public final String getFileProviderAuthority ()
    {
        return "com.melneno.ct.fileprovider";
    }
}
