package com.melneno.ct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.melneno.sem.GameSurfaceView;
import com.melneno.sem.SEMApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("libCT"))
        {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void launchHandsTheEngineItsSetupInOrderAndShowsTheGameView() throws Exception
    {
        CTActivity activity = Robolectric.buildActivity(CTActivity.class).setup().get();

        SEMApplication app = SEMApplication.getInstance();
        assertEquals(Arrays.asList(
                "setAssetManager " + app.getAssets(),
                "setInternalRoot " + app.getFilesDir().getCanonicalPath(),
                "setExternalRoot " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath(),
                "nativeSetScreenScale 1",
                "nativeInitialise",
                "createGame",
                "activityCreated"), engineCalls().subList(0, 7));

        View content = activity.findViewById(android.R.id.content);
        GameSurfaceView view = (GameSurfaceView) ((android.view.ViewGroup) content).getChildAt(0);
        assertTrue(view.getRenderer() != null);
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(hidden, activity.getWindow().getDecorView().getSystemUiVisibility() & hidden);
    }
}
