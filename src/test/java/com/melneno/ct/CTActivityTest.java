/*
 * Robolectric tests that launch CTActivity and read back, from log lines under the "libCT" tag,
 * which engine calls it made and in what order. engineCalls turns that log into a list. gameView
 * fetches the view the activity shows, and touch builds multi-pointer events. Tests that only care
 * about later calls clear the log right after launch. Together they cover startup order and screen
 * scale, lifecycle and focus forwarding, back-key finishing, touch mapping, renderer forwarding
 * and permission requests.
 */
package com.melneno.ct;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melneno.sem.GameSurfaceView;
import com.melneno.sem.SEMApplication;
import com.melneno.sem.SEMEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CTActivityTest
{
    /** What the engine stand-in reported, in order. */
    static List<String> engineCalls()
    {
        // Holds each call logged since the last ShadowLog.clear, in logging order; subList and
        // last-element checks below depend on that order.
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("libCT"))
        {
            calls.add(item.msg);
        }
        return calls;
    }

    /** The game view that the activity shows. */
    static GameSurfaceView gameView(CTActivity activity)
    {
        // Assumes the game view is the first child of the content frame; the cast fails if
        // anything else is placed there first.
        return (GameSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void launchHandsTheEngineItsSetupInOrderAndShowsTheGameView() throws Exception
    {
        // setup() drives create, start, post-create, resume and visible, so the log already holds
        // the resume-stage calls.
        CTActivity activity = Robolectric.buildActivity(CTActivity.class).setup().get();

        SEMApplication app = SEMApplication.getInstance();
        // The first seven entries must come in exactly this order: asset manager and both storage
        // roots, then the screen scale (1 at default density), then initialisation, game creation
        // and the activity notice.
        assertEquals(Arrays.asList(
                "setAssetManager " + app.getAssets(),
                "setInternalRoot " + app.getFilesDir().getCanonicalPath(),
                "setExternalRoot " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath(),
                "nativeSetScreenScale 1",
                "nativeInitialise",
                "createGame",
                "activityCreated"), engineCalls().subList(0, 7));

        // At default density the scale is sent once in the whole launch, unlike the low-density
        // case below, where it is sent twice.
        assertEquals(1, engineCalls().stream().filter(call -> call.startsWith("nativeSetScreenScale")).count());
        assertTrue(gameView(activity).getRenderer() != null);
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // The mask drops all other visibility bits, so the check only requires that the fullscreen
        // and hide-navigation flags are both set.
        assertEquals(hidden, activity.getWindow().getDecorView().getSystemUiVisibility() & hidden);
    }

    @Test
    @Config(qualifiers = "100dpi")
    public void aLowDensityAtCreationIsSentAgainOnStart()
    {
        // At 100 dpi against the 160 dpi baseline the scale is 100 / 160 = 0.625, and the launch
        // must send it twice, at creation and again on start.
        Robolectric.buildActivity(CTActivity.class).setup();

        assertEquals(Arrays.asList("nativeSetScreenScale 0.625", "nativeSetScreenScale 0.625"),
                engineCalls().stream().filter(call -> call.startsWith("nativeSetScreenScale")).toList());
    }

    @Test
    public void lifecycleAndFocusReachTheEngineAndBackFinishes()
    {
        ActivityController<CTActivity> controller = Robolectric.buildActivity(CTActivity.class).setup();
        controller.windowFocusChanged(true).pause().windowFocusChanged(false).resume();

        // Index 7 is the onResume from setup's own resume step; the next four match focus gained,
        // pause, focus lost and resume in that order.
        assertEquals(Arrays.asList("onResume", "onGainFocus", "onPause", "onLoseFocus", "onResume"),
                engineCalls().subList(7, 12));

        CTActivity activity = controller.get();
        // A scroll event must not be consumed, so it falls through to default handling.
        assertFalse(activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 0, 0, 0)));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Both the down and the up of back have been dispatched before the check, and together
        // they must finish the activity.
        assertTrue(activity.isFinishing());
    }

    /** A touch event with one pointer per x, ids 0, 1, ... */
    static MotionEvent touch(int action, float... xs)
    {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 20;
        }
        // Every pointer gets y 20, so the log lines tell pointers apart by x; metaState and
        // buttonState are 0, x and y precision are 1, and device, edge flags, source and flags are
        // 0.
        return MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void downAndUpReportTheActingPointerAndMoveAndCancelEveryPointer()
    {
        GameSurfaceView view = gameView(Robolectric.buildActivity(CTActivity.class).setup().get());
        ShadowLog.clear();
        // Puts pointer index 1 into the action's index bits, so that OR-ed with POINTER_DOWN or
        // POINTER_UP it marks the second pointer as the one acting.
        int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        assertTrue(view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10)));
        assertTrue(view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | pointer1, 10, 30.5f)));
        assertTrue(view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 31)));
        assertTrue(view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | pointer1, 11, 31)));
        assertTrue(view.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 12)));
        assertTrue(view.dispatchTouchEvent(touch(MotionEvent.ACTION_OUTSIDE, 12)));

        // Each line reads pointer id, masked action, x, y. Down (0) and pointer-down (5) report
        // only the acting pointer, move (2) reports every pointer, pointer-up (6) reports pointer
        // 1 alone, and cancel (3) reports its one pointer. Outside (4) logs nothing, although the
        // view still returns true for it.
        assertEquals(Arrays.asList(
                "onTouchEvent 0 0 10 20",
                "onTouchEvent 1 5 30.5 20",
                "onTouchEvent 0 2 11 20",
                "onTouchEvent 1 2 31 20",
                "onTouchEvent 1 6 31 20",
                "onTouchEvent 0 3 12 20"), engineCalls());
    }

    @Test
    public void theRendererHandsSurfaceAndFramesToTheEngine()
    {
        GameSurfaceView view = gameView(Robolectric.buildActivity(CTActivity.class).setup().get());
        ShadowLog.clear();

        // The renderer is called directly with null GL arguments, which works because its
        // callbacks never read them.
        view.getRenderer().onSurfaceCreated(null, null);
        view.getRenderer().onSurfaceChanged(null, 800, 480);
        view.getRenderer().onDrawFrame(null);

        assertEquals(Arrays.asList("nativeSurfaceCreated", "nativeSurfaceChanged 800 480", "nativeDrawFrame"),
                engineCalls());
    }

    @Test
    public void permissionsAreRequestedWhenMissingAndOnlyTheGrantedReachTheEngine()
    {
        CTActivity activity = Robolectric.buildActivity(CTActivity.class).setup().get();
        // Only CAMERA is granted, so RECORD_AUDIO and READ_CONTACTS count as missing.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // When every permission asked for is already held, the result is -1 and no request is
        // made.
        assertEquals(-1, SEMEngine.tryRequestPermissions(new String[]{Manifest.permission.CAMERA}));
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());

        String[] missing = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS};
        // Only the missing permissions go into the request, in the order given; the granted CAMERA
        // is left out.
        int code = SEMEngine.tryRequestPermissions(new String[]{Manifest.permission.CAMERA, missing[0], missing[1]});
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        assertArrayEquals(missing, request.requestedPermissions);
        // Each request gets a new code, one higher than the last, even when it asks for the same
        // permissions.
        assertEquals(code + 1, SEMEngine.tryRequestPermissions(missing));

        // Of the two missing permissions only the granted one is passed to the engine, together
        // with the code of the request it answers.
        activity.onRequestPermissionsResult(code, missing,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("onPermissionsResponse " + code + " [android.permission.READ_CONTACTS]",
                engineCalls().get(engineCalls().size() - 1));
    }
}
