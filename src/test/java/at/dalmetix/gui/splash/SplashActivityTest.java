/*
 * Tests the first screen. It asks for an app location through the location screen and loads the
 * app from that URL, then either opens the app's root page or shows an error whose OK asks again.
 * Each test resets singletons first and serves content from a TestServer that try-with-resources
 * closes.
 */
package at.dalmetix.gui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import at.dalmetix.gui.appdownload.DownloadAppActivity_;
import at.dalmetix.gui.navdrawer.NavDrawerFragment_;
import at.dalmetix.gui.navigation.NavigationActivity_;
import at.dalmetix.ivis.R;
import at.dalmetix.runtime.CFPage;
import at.dalmetix.testing.Singletons;
import at.dalmetix.testing.TestServer;
import at.dalmetix.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
    }

    /**
     * Builds the splash, checks that it started the location screen for result, and answers with
     * RESULT_OK and the URL as the intent's data, as the location screen does on OK.
     */
    private static SplashActivity_ enterLocation(String url) {
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        Intent asked = shadow.getNextStartedActivityForResult().intent;
        assertEquals(DownloadAppActivity_.class.getName(), asked.getComponent().getClassName());
        shadow.receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.parse(url)));
        return splash;
    }

    @Test
    public void servedAppsRootPageIsShownInNavigationActivity() throws Exception {
        try (TestServer server = new TestServer().putSampleApp()) {
            SplashActivity_ splash = enterLocation(server.url("/app/Data.xml"));
            // Loading does not finish within receiveResult, so the test waits until the splash
            // finishes itself.
            Wait.until(splash::isFinishing);

            Intent shown = shadowOf(splash).getNextStartedActivity();
            assertEquals(NavigationActivity_.class.getName(), shown.getComponent().getClassName());
            NavigationActivity_ navigation = Robolectric.buildActivity(NavigationActivity_.class, shown).setup().get();
            // The sample app's root page is main, shown in NavigationActivity_ as a nav drawer
            // fragment.
            assertEquals("main", ((CFPage) shown.getParcelableExtra("mPage")).getId());
            assertTrue(navigation.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NavDrawerFragment_);
        }
    }

    @Test
    public void locationThatFailsShowsErrorWhoseOkAsksAgain() throws Exception {
        try (TestServer server = new TestServer()) {
            // The server has nothing at this path, so loading fails.
            SplashActivity_ splash = enterLocation(server.url("/missing/Data.xml"));
            Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Failed to load App", shadowOf(dialog).getMessage().toString());
            // OK on the error starts the location screen for result again.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Wait.until(() -> true);
            Intent askedAgain = shadowOf(splash).getNextStartedActivityForResult().intent;
            assertEquals(DownloadAppActivity_.class.getName(), askedAgain.getComponent().getClassName());
        }
    }
}
