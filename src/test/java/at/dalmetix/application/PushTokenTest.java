/*
 * Checks push registration through the preferences it writes. The app registers at start; a stored
 * token is kept while its stored app version matches and is replaced when it does not. A page
 * reads the token through the CFPushNotifications bridge. Each test begins only after the start-up
 * registration has stored a non-empty token.
 */
package at.dalmetix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import at.dalmetix.ivis.R;
import at.dalmetix.testing.TestApp;
import at.dalmetix.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    private CFApplication_ app;
    private AppPreferences_ prefs;

    @Before
    public void waitForTheStartsRegistration() throws Exception {
        app = (CFApplication_) RuntimeEnvironment.getApplication();
        prefs = new AppPreferences_(app);
        Wait.until(() -> !prefs.pushToken().get().isEmpty());
    }

    @Test
    public void startRegistersAndThePageReadsTheToken() throws Exception {
        String token = prefs.pushToken().get();
        // The token must start with the gcm_sender_id string, and the version stored with it must
        // be 1.
        assertTrue(token.startsWith(app.getString(R.string.gcm_sender_id)));
        assertEquals(1, prefs.appVersion().get());
        try (TestApp served = new TestApp()) {
            WebView page = (WebView) served.show("menu").findViewById(R.id.webview);
            assertEquals(token, TestApp.call(page, "CFPushNotifications", "getToken"));
        }
    }

    @Test
    public void aTokenOfThisVersionIsKeptAndOneOfAnotherIsReplaced() throws Exception {
        prefs.edit().pushToken().put("kept").apply();
        app.initGCM();
        // A kept token gives no change to wait for, so a fixed pause gives registration time to
        // run before the check that nothing was replaced.
        Thread.sleep(200);
        assertEquals("kept", prefs.pushToken().get());

        // Version 0 differs from the stored 1, so registration must run again and write a new,
        // non-empty token with version 1.
        prefs.edit().pushToken().put("old").appVersion().put(0).apply();
        app.initGCM();
        Wait.until(() -> !prefs.pushToken().get().equals("old"));
        assertNotEquals("", prefs.pushToken().get());
        assertEquals(1, prefs.appVersion().get());
    }
}
