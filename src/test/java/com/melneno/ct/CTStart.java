package com.melneno.ct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's start in its host: Robolectric launches CTActivity as Android would (create, start,
 * resume, window focus) and prints what the engine received. Run with: mvn -q test -Dtest=CTStart
 */
@RunWith(RobolectricTestRunner.class)
public class CTStart
{
    @Test
    public void start()
    {
        // Sends log output to stdout, so the calls the engine received are printed during the run.
        ShadowLog.stream = System.out;
        // setup() ends at resume without window focus, so focus is given separately, as Android
        // does after resume.
        Robolectric.buildActivity(CTActivity.class).setup().windowFocusChanged(true);
    }
}
