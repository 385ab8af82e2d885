/*
 * Robolectric tests of SEMEngine's static calls, each made against a freshly launched CTActivity
 * whose launch log has been cleared. They check typed preferences stored in the activity's private
 * preferences, the review dialog's buttons and response codes, share, store and website intents,
 * and rotation locking. They also check locale, debugger and audio facts, and that ad and purchase
 * calls answer false and do nothing. sharedIntent unwraps the chooser the activity started and
 * checks its title. Engine calls are read back through CTActivityTest.engineCalls.
 */
package com.melneno.ct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.melneno.sem.SEMEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/**
 * The engine's calls into SEMEngine, made against a launched CTActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SEMEngineTest
{
    CTActivity activity;

    @Before
    public void launch()
    {
        activity = Robolectric.buildActivity(CTActivity.class).setup().get();
        // Clearing after launch keeps the launch's own engine calls out of what each test reads
        // back.
        ShadowLog.clear();
    }

    /** The intent that the chooser started last wraps. */
    Intent sharedIntent(String title)
    {
        // Each call takes one started intent off Robolectric's record of started activities, so
        // repeated shares are checked one at a time.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        return shared;
    }

    @Test
    public void preferencesKeepEachTypeAndGiveTheDefaultForAMissingKey()
    {
        SEMEngine.setPreference("f", 1.5f);
        SEMEngine.setPreference("i", 7);
        SEMEngine.setPreference("s", "text");
        SEMEngine.setPreference("b", true);

        // Compared with zero tolerance: 1.5 is exact in binary float, so it must come back
        // unchanged.
        assertEquals(1.5f, SEMEngine.getPreference("f", 0f), 0f);
        assertEquals(7, SEMEngine.getPreference("i", 0));
        assertEquals("text", SEMEngine.getPreference("s", ""));
        assertTrue(SEMEngine.getPreference("b", false));
        // Reading the activity's private preferences directly shows that setPreference writes
        // there, under the same key.
        assertEquals(7, activity.getPreferences(Context.MODE_PRIVATE).getInt("i", 0));
        // A key that was never set gives back the default passed in, here 3.
        assertEquals(3, SEMEngine.getPreference("missing", 3));
    }

    @Test
    public void initialisePreferenceWritesOnlyAMissingKey()
    {
        SEMEngine.setPreference("i", 7);
        // Writes only when the key is absent, so "i" stays 7 and the second call for "s" leaves
        // "first" in place.
        SEMEngine.initialisePreference("i", 1);
        SEMEngine.initialisePreference("f", 2.5f);
        SEMEngine.initialisePreference("s", "first");
        SEMEngine.initialisePreference("s", "second");
        SEMEngine.initialisePreference("b", true);

        assertEquals(7, SEMEngine.getPreference("i", 0));
        assertEquals(2.5f, SEMEngine.getPreference("f", 0f), 0f);
        assertEquals("first", SEMEngine.getPreference("s", ""));
        assertTrue(SEMEngine.getPreference("b", false));
    }

    @Test
    public void theReviewDialogCantBeCancelledAndEachButtonReportsItsCode()
    {
        // Each pass reopens the dialog and clicks a different button, so positive, neutral and
        // negative must log codes 0, 1 and 2 in that order.
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};
        for (int button : buttons)
        {
            SEMEngine.requestAppReview("Enjoying CT?", "Please rate it.", "Review", "Later", "Never");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The dialog is not cancellable, so it can only be closed by choosing one of the three
            // buttons.
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals("Enjoying CT?", shadowOf(dialog).getTitle());
            assertEquals("Please rate it.", shadowOf(dialog).getMessage());
            assertEquals("Review Later Never", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " "
                    + dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText() + " "
                    + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
            dialog.getButton(button).performClick();
            // Button clicks are handled through messages on the main looper; idling it lets the
            // response and dismissal finish before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Arrays.asList("requestAppReivewResponse 0", "requestAppReivewResponse 1",
                "requestAppReivewResponse 2"), CTActivityTest.engineCalls());
    }

    @Test
    public void shareSendsTextOrAnImageFromEitherRoot() throws Exception
    {
        SEMEngine.shareText("Share", "My score: 10");
        Intent text = sharedIntent("Share");
        assertEquals("text/plain", text.getType());
        assertEquals("My score: 10", text.getStringExtra(Intent.EXTRA_TEXT));

        // On a device the public Pictures folder sits under the external storage directory.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // The file is never created; the expected URI comes only from its path under the files
        // dir.
        File internal = new File(activity.getFilesDir(), "a.png");
        SEMEngine.shareImage("Image", "", internal.getCanonicalPath());
        Intent image = sharedIntent("Image");
        assertEquals("image/png", image.getType());
        // A path under the files dir maps to the provider's "internal" root and keeps its file
        // name; the .png extension gives image/png.
        assertEquals(Uri.parse("content://com.melneno.ct.fileprovider/internal/a.png"),
                image.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        // Empty text leaves the text extra out entirely rather than sending an empty string.
        assertFalse(image.hasExtra(Intent.EXTRA_TEXT));

        File external = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "b.jpg");
        SEMEngine.shareImage("Image", "Look", external.getPath());
        image = sharedIntent("Image");
        assertEquals("image/jpeg", image.getType());
        // A Pictures path maps to the "external" root, .jpg gives image/jpeg, and non-empty text
        // is attached.
        assertEquals(Uri.parse("content://com.melneno.ct.fileprovider/external/b.jpg"),
                image.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertEquals("Look", image.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void storeAndWebsiteOpenTheirPages()
    {
        SEMEngine.goToStore("com.example.other");
        assertEquals(Uri.parse("market://details?id=com.example.other"), shadowOf(activity).getNextStartedActivity().getData());
        // An empty package name falls back to the app's own package.
        SEMEngine.goToStore("");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.melneno.ct"), store.getData());

        SEMEngine.goToWebsite("https://example.com/ct");
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse("https://example.com/ct"), site.getData());
    }

    @Test
    public void aMissingStoreAppIsLoggedNotThrown()
    {
        // Makes startActivity fail when no activity can handle the intent, as on a device with no
        // store app installed.
        shadowOf(activity.getApplication()).checkActivities(true);

        SEMEngine.goToStore("");

        assertNull(shadowOf(activity).getNextStartedActivity());
        // The failure is logged together with the package name, and nothing is started.
        assertEquals("SEMActivity: doGoToStore failed on package: com.melneno.ct",
                ShadowLog.getLogsForTag("Bluefinch").get(0).msg);
    }

    @Test
    public void rotationIsFreedOrLockedToThePortraitAtHand()
    {
        // At the default portrait configuration, locking picks sensor portrait, which still allows
        // the upside-down flip; unlocking returns to unspecified.
        SEMEngine.enableScreenAutoRotate(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        SEMEngine.enableScreenAutoRotate(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "land")
    public void rotationIsLockedToTheLandscapeAtHand()
    {
        SEMEngine.enableScreenAutoRotate(false);
        // The same lock under the land qualifier picks sensor landscape instead.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void deviceFactsComeFromTheAppLocaleDebuggerAndAudio()
    {
        Locale before = Locale.getDefault();
        // The default locale is restored in finally, so a failed assertion cannot leak it into
        // later tests.
        Locale.setDefault(Locale.CANADA_FRENCH);
        try
        {
            assertEquals("fr", SEMEngine.getLanguageCode());
            // The language code is the language alone, while the locale code joins language and
            // country with an underscore.
            assertEquals("fr_CA", SEMEngine.getLocaleCode());
        }
        finally
        {
            Locale.setDefault(before);
        }
        assertEquals("1.2.4", SEMEngine.getVersionString());
        // Compared with the platform call rather than a constant, so the test passes whether or
        // not a debugger is attached.
        assertEquals(android.os.Debug.isDebuggerConnected(), SEMEngine.getDBCheck());
        assertFalse(SEMEngine.isMusicPlaying());
        shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        // isMusicPlaying must follow the audio manager's music-active flag as soon as that flag
        // changes.
        assertTrue(SEMEngine.isMusicPlaying());
    }

    @Test
    public void adsAndPurchasesAnswerUnsupported()
    {
        SEMEngine.loadAd();
        SEMEngine.purchaseIAP("coins");
        SEMEngine.consumeIAP("coins");
        SEMEngine.updateIAPs(new String[]{"coins"});

        // After loading, buying, consuming and updating, every ad and purchase query still answers
        // false.
        assertFalse(SEMEngine.isAdLoaded() || SEMEngine.showAd() || SEMEngine.isAdsEnabled()
                || SEMEngine.isIAPOwned("coins") || SEMEngine.isIAPUseable() || SEMEngine.isIAPEnabledStatic());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Nothing is started and no engine call is logged, so the calls above have no visible
        // effect.
        assertTrue(CTActivityTest.engineCalls().isEmpty());
    }
}
