package com.pelvera.simowner;

import static org.junit.Assert.assertTrue;

import com.pelvera.simowner.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void launcherShowsSplashThenStart() throws Exception {
        assertTrue(AppLauncher.launch() instanceof StartActivity);
    }
}
