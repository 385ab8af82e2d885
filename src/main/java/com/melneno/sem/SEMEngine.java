package com.melneno.sem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Debug;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This class provides static access to common functionality inside the engine.
 */
public class SEMEngine
{
    /*****************************************************************************
      Members
    *****************************************************************************/
    static SEMActivity currentActivity;



    /**
     * The counter starts at 0 and goes up by one on each real request. It is not persisted, so
     * codes repeat after the process restarts.
     */
    private static int permissionRequestCode;

    /*****************************************************************************
      Functions
    *****************************************************************************/
    public static void consumeIAP(final String productId)
    {
    }

    /*************************************************************************************************
      Locks the screen to its current orientation, or lets it rotate freely again.
    *************************************************************************************************/
    public static void enableScreenAutoRotate(boolean enable)
    {
        int orientation;
        // Locking keeps whichever of landscape or portrait is current, but still lets the sensor
        // flip between the two opposite directions of it.
        if (enable)
        {
            orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        else if (SEMEngine.currentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        else
        {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        SEMEngine.currentActivity.setRequestedOrientation(orientation);
    }

    /*************************************************************************************************
      Determines if the local android application is currently in debugging mode.
    *************************************************************************************************/
    public static boolean getDBCheck()
    {
        return android.os.Debug.isDebuggerConnected();
    }

    /*************************************************************************************************
      Get the language code as a two character string.
    *************************************************************************************************/
    public static String getLanguageCode()
    {
        return Locale.getDefault().getLanguage();
    }

    /*************************************************************************************************
      Get the default locale as a string.
    *************************************************************************************************/
    public static String getLocaleCode()
    {
        return Locale.getDefault().toString();
    }

    /*****************************************************************************
      Returns the float from the preference of that name. If the preference does not
      exist the default is returned.

	  @param key : String preference key.
	  @param dflt : float containing the default value for the preference.
      @return Returns the float representing the value of the preference associated with that name.
    *****************************************************************************/
    public static float getPreference(final String key, final float dflt)
    {
        // All preference accessors use getPreferences, which is scoped to the current activity's
        // class, so values are tied to that activity and not shared app-wide.
        SharedPreferences prefs = currentActivity.getPreferences(Context.MODE_PRIVATE);
        // If a key exists with a different stored type, SharedPreferences throws
        // ClassCastException instead of returning the default.
        return prefs.getFloat(key, dflt);
    }

    /*****************************************************************************
      Returns the int from the preference of that name. If the preference does not
      exist the default is returned.

	  @param key : String preference key.
	  @param dflt : int containing the default value for the preference.
      @return Returns the int representing the value of the preference associated with that name.
    *****************************************************************************/
    public static int getPreference(final String key, final int dflt)
    {
        SharedPreferences prefs = currentActivity.getPreferences(Context.MODE_PRIVATE);
        return prefs.getInt(key, dflt);
    }

    /*****************************************************************************
      Returns the string from the preference of that name. If the preference does not
      exist the default is returned.

	  @param key : String preference key.
	  @param dflt : String containing the default value for the preference.
      @return Returns the string representing the value of the preference associated with that name.
    *****************************************************************************/
    public static String getPreference(final String key, final String dflt)
    {
        SharedPreferences prefs = currentActivity.getPreferences(Context.MODE_PRIVATE);
        return prefs.getString(key, dflt);
    }

    /*****************************************************************************
      Returns the boolean from the preference of that name. If the preference does not
      exist the default is returned.

	  @param key : String preference key.
	  @param dflt : boolean containing the default value for the preference.
      @return Returns the boolean representing the value of the preference associated with that name.
    *****************************************************************************/
    public static boolean getPreference(final String key, final boolean dflt)
    {
        SharedPreferences prefs = currentActivity.getPreferences(Context.MODE_PRIVATE);
        return prefs.getBoolean(key, dflt);
    }

    public static String getVersionString()
    {
        return currentActivity.getVersion();
    }

    public static void goToStore(final String pkg)
    {
        // An empty package name makes openStore use this app's own package.
        currentActivity.openStore(pkg);
    }


    /*************************************************************************************************
      Opens a URL within the systems default web browser or opens a specific app to handle the content.
    *************************************************************************************************/
    public static void goToWebsite(String url)
    {
        Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        // There is no handling for ActivityNotFoundException, so a URL that no installed app can
        // open throws here.
        currentActivity.startActivity(openURL);
    }

    /*****************************************************************************
      Initialises a preference with that name. Will only set the preference once.

	  @param: key string representing the key to check/initialise.
	  @param dflt : float containing the default value for the preference.
    *****************************************************************************/
    public static void initialisePreference(final String key, final float dflt)
    {
        SharedPreferences prefs = currentActivity.getPreferences(Context.MODE_PRIVATE);
        // Only a missing key is written, so an existing stored value, even one of another type, is
        // never overwritten.
        if(prefs.contains(key) == false)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat(key, dflt);
            // apply writes asynchronously, but the in-memory value is visible to later reads at
            // once.
            editor.apply();
        }
    }

    /*****************************************************************************
      Initialises a preference with that name. Will only set the preference once.

	  @param: key string representing the key to check/initialise.
	  @param dflt : int containing the default value for the preference.
    *****************************************************************************/
    public static void initialisePreference(final String key, final int dflt)
    {
        SharedPreferences prefs = currentActivity.getPreferences(Context.MODE_PRIVATE);
        if(prefs.contains(key) == false)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, dflt);
            editor.apply();
        }
    }

    /*****************************************************************************
      Initialises a preference with that name. Will only set the preference once.

	  @param: key string representing the key to check/initialise.
	  @param dflt : String containing the default value for the preference.
    *****************************************************************************/
    public static void initialisePreference(final String key, final String dflt)
    {
        SharedPreferences prefs = currentActivity.getPreferences(Context.MODE_PRIVATE);
        if(prefs.contains(key) == false)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, dflt);
            editor.apply();
        }
    }

    /*****************************************************************************
      Initialises a preference with that name. Will only set the preference once.

	  @param: key string representing the key to check/initialise.
	  @param dflt : boolean containing the default value for the preference.
    *****************************************************************************/
    public static void initialisePreference(final String key, final boolean dflt)
    {
        SharedPreferences prefs = currentActivity.getPreferences(Context.MODE_PRIVATE);
        if(prefs.contains(key) == false)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, dflt);
            editor.apply();
        }
    }


    /*****************************************************************************
      Ads are not supported; always returns false.
    *****************************************************************************/
    public static boolean isAdLoaded()
    {
        if(currentActivity.permissionChecker != null)
        {

        }

        return false;
    }

    /*****************************************************************************
      In-app purchases are not supported; always returns false.
    *****************************************************************************/
    public static boolean isIAPOwned(final String productId)
    {
        return false;
    }

    /*************************************************************************************************
      Determines if any music is currently playing on the device.
    *************************************************************************************************/
    public static boolean isMusicPlaying()
    {
        AudioManager manager = (AudioManager) currentActivity.getSystemService(Context.AUDIO_SERVICE);
        return manager.isMusicActive();
    }

    public static native void activityCreated();

    public static native void setAssetManager(final AssetManager aman);

    public static native void setExternalRoot(final String path);

    public static native void setInternalRoot(final String path);

    /*****************************************************************************
      Sets the float through a preference with that name.

	  @param key : String preference key.
	  @param value : float representing the value of the preference.
    *****************************************************************************/
    public static void setPreference(final String key, final float value)
    {
        SharedPreferences prefs = currentActivity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void setPreference(final String key, final int value)
    {
        SharedPreferences prefs = currentActivity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setPreference(final String key, final String value)
    {
        SharedPreferences prefs = currentActivity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setPreference(final String key, final boolean value)
    {
        SharedPreferences prefs = currentActivity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static native void createGame();

    /*****************************************************************************
        Allow the ability for the client to share images with other apps.
     @param title : android system share chooser menu title.
     @param description : The description that will appear attached to the image
     when sent.
     @param path : The absolute file path of the image file.
    *****************************************************************************/
    public static void shareImage(final String title, final String description, String path)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The extension is the text after the last dot. A path with no dot yields the whole path
        // as the extension, which will usually give a null MIME type.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1));
        shareIntent.setType(mimeType);

        // The authority must match a declared FileProvider, and the file must sit under one of its
        // configured paths, or getUriForFile throws IllegalArgumentException. The base class
        // returns an empty authority.
        Uri contentUri = FileProvider.getUriForFile(currentActivity, currentActivity.getFileProviderAuthority(), new File(path));
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, contentUri);
        // Text is attached only when the description is non-null and non-empty.
        if(description != null && description.isEmpty() == false)
        {
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, description);
        }
        SEMEngine.currentActivity.startActivity(Intent.createChooser(shareIntent, title));

    }

    /*****************************************************************************
        Allow the ability for the client to share text with other apps.
     @param title : android system share chooser menu title.
     @param text : The text to be shared.
    *****************************************************************************/
    public static void shareText(final String title, final String text)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        SEMEngine.currentActivity.startActivity(Intent.createChooser(shareIntent, title));

    }

    /*********************************************************************************************
      Ads are not supported; always returns false.
    *********************************************************************************************/
    public static boolean showAd()
    {
        if(currentActivity.permissionChecker != null)
        {

        }

        return false;
    }

    /*****************************************************************************
      Shows a dialog asking the user to review the game. Each button reports the
      user's choice to the engine through requestAppReivewResponse.
    *****************************************************************************/
    public static void requestAppReview(String title, String body, String reviewBtn, String laterBtn, String neverBtn)
    {
        SEMActivity activity = currentActivity;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(title);

        dialogBuilder.setMessage(body);

        dialogBuilder.setPositiveButton(reviewBtn, new PositiveClickListener(activity));

        dialogBuilder.setNeutralButton(laterBtn, new NeutralClickListener(activity));

        dialogBuilder.setNegativeButton(neverBtn, new NegativeClickListener(activity));

        // The dialog cannot be dismissed without a button, so exactly one of the three responses
        // is always reported to the engine.
        dialogBuilder.setCancelable(false);

        AlertDialog ad = dialogBuilder.create();
        ad.show();
    }
    /*****************************************************************************
      Helper functions
    *****************************************************************************/

    /*****************************************************************************
     In-app purchases are not supported; always returns false.
     *****************************************************************************/
    public static boolean isIAPUseable()
    {
        return false;
    }

    /*****************************************************************************
      In-app purchases are not supported; does nothing.
    *****************************************************************************/
    public static void purchaseIAP(final String productId)
    {
    }

    public static int tryRequestPermissions(String [] perms)
    {
        ArrayList<String> permsRequired = new ArrayList<>();
        ArrayList<String> permsNeedingRationale = new ArrayList<>();

        for (int i = 0; i < perms.length; i++)
        {
            // Only permissions not yet granted are requested. If all are already granted, -1 is
            // returned and no request code is used.
            if(ContextCompat.checkSelfPermission(currentActivity, perms[i]) != PackageManager.PERMISSION_GRANTED)
            {
                // Need to turn on the permission
                permsRequired.add(perms[i]);

                // Determine if we need to ask again
                if(ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, perms[i]))
                {
                    permsNeedingRationale.add(perms[i]);
                }
            }
        }

        if (permsRequired.isEmpty())
            return -1;

        String[] permsToRequest = permsRequired.toArray(new String[permsRequired.size()]);

        // Post-increment returns the current code, so the first request uses 0; -1 is therefore
        // never a real request code.
        int requestRef = permissionRequestCode++;
        if(permsNeedingRationale.isEmpty() == false)
        {
            // Some permissions want a rationale; none is shown
        }
        ActivityCompat.requestPermissions(currentActivity, permsToRequest, requestRef);

        return requestRef;
    }

    /*****************************************************************************
      In-app purchases are not supported; does nothing.
    *****************************************************************************/
    public static void updateIAPs(final String[] productId)
    {
    }
    public static boolean isIAPEnabledStatic()
    {
        return false;
    }
    public static boolean isAdsEnabled()
    {
        return false;
    }
    /*****************************************************************************
      Native functions
    *****************************************************************************/
    public native static void nativeInitialise();

    public static native void onGainFocus();
    public static native void onLoseFocus();

    public static native void onPause();
    public static native void onResume();

    public static native void onTouchEvent(int id, int action, float x, float y);

    public static native void onPlatformDialogOpened();
    public static native void onPlatformDialogClosed();

    public static native void onRewardVideoAdRewarded(final String type, final int value);
    public static native void onRewardVideoAdLoadFinished(final boolean success);
    public static native void onRewardVideoAdClosed();
    /*****************************************************************************
      Ads are not supported; does nothing.
    *****************************************************************************/
    public static void loadAd()
    {

    }
}
