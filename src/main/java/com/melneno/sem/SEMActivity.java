/*
 * Base activity that hosts the native game: onCreate registers it as SEMEngine.currentActivity,
 * passes the asset manager, storage roots and screen density to native code, initialises the
 * engine, then installs a GameSurfaceView and creates the game. Lifecycle, focus and permission
 * results are then relayed to native entry points. Pause stops the engine before the GL view, and
 * resume restarts the view before the engine. Subclasses supply the version string and may
 * override the file provider authority.
 */
package com.melneno.sem;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import com.melneno.sem.core.CoreMarker;
import com.melneno.sem.util.UtilMarker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public abstract class SEMActivity extends Activity
{
    /*****************************************************************************
      Members
    *****************************************************************************/
    CoreMarker permissionChecker;
    UtilMarker helper;

    AssetManager assetManager;

    /**
     * Created in onCreate; onPause and onResume use it directly, so they depend on onCreate having
     * run first.
     */
    private GameSurfaceView view;

    /**
     * While this is false, generic motion events are reported as unhandled and key events go
     * straight to the base class.
     */
    private boolean ready = false;
    /**
     * Set when the density read in onCreate is below 0.75, so that onStart reads it once more.
     */
    private boolean densityInvalid = false;

    /*****************************************************************************
      Functions
    *****************************************************************************/
    public final void openStore(String pkg)
    {
        // An empty package name opens the store page of this app itself.
        if(pkg.isEmpty())
        {
            pkg = getPackageName();
        }

        final Uri marketUri = Uri.parse("market://details?id=" + pkg);
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);

        try
        {
            startActivity(marketIntent);
        }
        catch (ActivityNotFoundException e)
        {
            // When no app can handle the market URI, the failure is only logged and the caller is
            // not told.
            Log.d("Bluefinch", "SEMActivity: doGoToStore failed on package: " + pkg);
        }
    }

    /*****************************************************************************
      Virtual functions
    *****************************************************************************/
    protected abstract String getVersion();

    /**
     * Empty by default; shareImage passes this value to FileProvider, so a subclass that shares
     * images must return its provider authority.
     */
    public String getFileProviderAuthority() { return ""; }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set first, because the SEMEngine helpers reach the activity through this static field.
        SEMEngine.currentActivity = this;

        // Get the assets
        assetManager = SEMApplication.getInstance().getAssets();
        // The asset manager is handed to native code before nativeInitialise and createGame run.
        SEMEngine.setAssetManager(assetManager);

        // Setup the storage directory for the engine
        File tempDir = SEMApplication.getInstance().getFilesDir();
        String internalRoot = null;
        try
        {
            // If the canonical path cannot be resolved, the stack trace is printed and null is
            // passed on as the internal root.
            internalRoot = tempDir.getCanonicalPath();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        SEMEngine.setInternalRoot(internalRoot);
        // The external root is the path of the public Pictures directory.
        SEMEngine.setExternalRoot(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());

        // Get the screen scale
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // A density such as 0.5 is still sent below, but it is flagged so that onStart sends a
        // fresh reading.
        if(dm.density < .75)
        {
            Log.i("SEMActivity", "Density invalid: " + dm.density + " (densityDPI: " + dm.densityDpi + ")");
            densityInvalid = true;
        }

        SEMRenderer.nativeSetScreenScale(dm.density);

        // Engine initialisation happens after the assets, roots and screen scale are set, and
        // before the GL surface view exists.
        SEMEngine.nativeInitialise();

        // Setup display
        view = new GameSurfaceView(this);
        setContentView(view);

        // Hide the status and navigation bars
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // The game is created once the view is in place, and activityCreated is signalled last.
        SEMEngine.createGame();

        SEMEngine.activityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) { return (true); }

    @Override
    public void onDestroy()
    {
        // Both fields are dropped before the base onDestroy runs.
        if(permissionChecker != null)
        {
            permissionChecker = null;
        }

        if(helper != null)
        {
            helper = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        // No motion event is forwarded to the engine here; the result only says whether the event
        // counts as handled.
        if ( ! ready)
        {
            return false;
        }

        return (true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ( ! ready)
        {
            return super.onKeyDown(keyCode, event);
        }

        // Once ready, the base class result is returned unchanged: true when it handled the key,
        // otherwise false.
        if (super.onKeyDown(keyCode, event))
        {
            return true;
        }

        return (false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if ( ! ready)
        {
            return super.onKeyUp(keyCode, event);
        }

        if (super.onKeyUp(keyCode, event))
        {
            return true;
        }

        return (false);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The engine pauses after the base class and before the GL view pauses its render thread.
        SEMEngine.onPause();
        view.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        ArrayList<String> grantedPerms = new ArrayList<>();

        // Only granted entries are collected. Permissions and results are read by the same index.
        for (int i =0; i < grantResults.length; i++)
        {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
            {
                grantedPerms.add(permissions[i]);
            }
        }

        // The list is copied into a plain array for the native callback; an empty array means
        // nothing was granted.
        String []outputGranted = new String[grantedPerms.size()];
        for (int i = 0; i < grantedPerms.size(); i++)
        {
            outputGranted[i] = grantedPerms.get(i);
        }

        // requestCode is the value returned by SEMEngine.tryRequestPermissions, which lets native
        // code match this response to its request.
        onPermissionsResponse(requestCode, outputGranted);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The reverse of onPause: the GL view resumes before the engine is told.
        view.onResume();
        SEMEngine.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Read the density again if it was invalid when the activity was created.
        if(densityInvalid)
        {
            // This is the same read as in onCreate, and the new value is sent whatever it is;
            // clearing the flag makes this run once per flagged reading.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            Log.i("SEMActivity", "Density refreshed: " + dm.density + " (densityDPI: " + dm.densityDpi + ")");
            SEMRenderer.nativeSetScreenScale(dm.density);

            densityInvalid = false;
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Window focus changes reach the engine as separate gain and loss calls.
        if(hasFocus)
        {
            SEMEngine.onGainFocus();
        }
        else
        {
            SEMEngine.onLoseFocus();
        }
    }

    /*****************************************************************************
      Native functions
    *****************************************************************************/
    public native static void onPermissionsResponse(int requestId, String[] permissions);
    /**
     * The review dialog's button listeners call this with the user's choice, and the negative
     * button passes 2.
     */
    public native void requestAppReivewResponse(int code);
}
