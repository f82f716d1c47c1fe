package at.dalmetix.gui.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import at.dalmetix.gui.appdownload.DownloadAppActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherAsksForTheAppLocation() {
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        Intent asked = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(DownloadAppActivity_.class.getName(), asked.getComponent().getClassName());
    }
}
