/*
 * Tests the JavaScript bridges that a page's WebView offers, by calling each bridge object by name
 * through TestApp.call, as the page's script would. setUp serves the TestApp from its local server
 * and shows the "menu" page in NavigationActivity_, and tearDown stops the server. Some bridges
 * answer later by loading a javascript: URL into the WebView, and callback() waits for that URL
 * and cuts it down to its arguments. Activities that a bridge starts for a result are read from
 * Robolectric's shadow and answered with receiveResult.
 */
package at.dalmetix.gui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import at.dalmetix.gui.navigation.NavigationActivity_;
import at.dalmetix.ivis.R;
import at.dalmetix.runtime.DataPool_;
import at.dalmetix.runtime.Persistence_;
import at.dalmetix.runtime.exceptions.StorageException;
import at.dalmetix.testing.TestApp;
import at.dalmetix.testing.TestServer;
import at.dalmetix.testing.Wait;

import com.facebook.AccessToken;
import com.facebook.LoginActivity;
import com.facebook.Settings;
import com.google.zxing.client.android.CaptureActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class BridgesTest {

    private TestApp app;
    private NavigationActivity_ activity;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        app = new TestApp();
        activity = app.show("menu");
        page = (WebView) activity.findViewById(R.id.webview);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Takes the next activity started for a result and fails unless it targets the given class.
     * The intent is returned so the test can answer it with receiveResult.
     */
    private Intent startedFor(Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void persistentValuesOutliveTheAppAndVariablesDoNot() throws Exception {
        TestApp.call(page, "CFPersistentStorage", "writeValue", "user", "anna");
        TestApp.call(page, "CFVariableStorage", "writeValue", "step", "2");
        assertEquals("2", TestApp.call(page, "CFVariableStorage", "readValue", "step"));

        // restart clears the singletons and loads the app again, as a new process would. The page
        // is shown again so that the following calls reach the bridges of the new activity, not
        // those of the old one.
        app.restart();
        page = (WebView) app.show("menu").findViewById(R.id.webview);
        assertEquals(true, TestApp.call(page, "CFPersistentStorage", "valueExists", "user"));
        assertEquals("anna", TestApp.call(page, "CFPersistentStorage", "readValue", "user"));
        assertEquals(false, TestApp.call(page, "CFVariableStorage", "valueExists", "step"));
    }

    @Test
    public void persistenceKeepsTypedAndSerializableValuesAndRefusesOthers() throws Exception {
        Persistence_ persistence = Persistence_.getInstance_(RuntimeEnvironment.getApplication());
        persistence.setValue("count", 3);
        persistence.setValue("big", 5L);
        persistence.setValue("on", true);
        persistence.setValue("ratio", 0.5f);
        persistence.setValue("list", new java.util.ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(3, persistence.getInt("count"));
        assertEquals(5L, persistence.getLong("big"));
        assertTrue(persistence.getBoolean("on"));
        assertEquals(0.5f, persistence.getFloat("ratio"), 0f);
        assertEquals(Arrays.asList("a", "b"), persistence.<List<String>>getObject("list"));
        assertNull(persistence.getObject("missing"));
        // A value that is neither one of the typed kinds nor serializable must throw
        // StorageException and must leave no entry under its key.
        try {
            persistence.setValue("object", new Object());
            fail();
        } catch (StorageException expected) {
            assertFalse(persistence.valueExists("object"));
        }
    }

    @Test
    public void variablesMissingOrNullReadAsFalseOrZero() throws Exception {
        DataPool_ pool = DataPool_.getInstance_(RuntimeEnvironment.getApplication());
        // A key that holds null reads the same as a key that is absent, so the typed getters give
        // 0.
        pool.setValue("empty", null);
        assertFalse(pool.getBoolean("missing"));
        assertEquals(0, pool.getInt("empty"));
        assertEquals(0L, pool.getLong("missing"));
        assertEquals(0f, pool.getFloat("missing"), 0f);
    }

    /**
     * A bridge answers by loading "javascript:NativeBridge.resultForCallback(id, [args])". This
     * waits until that URL with this id is the last one loaded, then returns the arguments and the
     * closing "]);". For example, id 1 with the result "x" returns "\"x\"]);".
     */
    private String callback(int id) throws InterruptedException {
        String prefix = "javascript:NativeBridge.resultForCallback(" + id + ", [";
        Wait.until(() -> TestApp.lastUrl(page).startsWith(prefix));
        return TestApp.lastUrl(page).substring(prefix.length());
    }

    @Test
    public void networkRequestsReachTheServerAndTheirResultsTheCallback() throws Exception {
        app.server.put("/echo", "pong".getBytes("UTF-8"));
        TestApp.call(page, "CFNetwork_", "sendHttpRequest", "{\"method\":\"POST\",\"url\":\"" + app.server.url("/echo")
            + "\",\"headers\":{\"X-Test\":\"yes\"},\"body\":\"{}\"}", 1);
        // The result is JSON holding resultCode and resultBody, quoted once more as a JavaScript
        // string, so its inner quotes arrive escaped.
        assertEquals("\"{\\\"resultCode\\\":200,\\\"resultBody\\\":\\\"pong\\\"}\"]);", callback(1));
        assertEquals("POST", app.server.lastMethod);
        assertEquals("yes", app.server.lastHeader);
        // The request names no Content-Type, so the bridge sends application/json.
        assertEquals("application/json", app.server.lastContentType);
        assertEquals("{}", app.server.lastBody);

        // The lower-case method "put" reaches the server as PUT, and a Content-Type given in
        // headers replaces the default.
        TestApp.call(page, "CFNetwork_", "sendHttpRequest", "{\"method\":\"put\",\"url\":\"" + app.server.url("/echo")
            + "\",\"headers\":{\"Content-Type\":\"text/plain\"},\"body\":\"x\"}", 2);
        callback(2);
        assertEquals("PUT", app.server.lastMethod);
        assertEquals("text/plain", app.server.lastContentType);

        TestApp.call(page, "CFNetwork_", "sendHttpRequest", "{\"method\":\"GET\",\"url\":\"" + app.server.url("/none") + "\"}", 3);
        // The server holds nothing at "/none" and answers 404, and that code reaches the callback.
        assertTrue(callback(3).contains("404"));
        assertEquals("GET", app.server.lastMethod);
    }

    @Test
    public void bodyOutsideLatin1ArrivesWholeAndABodylessAnswerGivesItsCode() throws Exception {
        // An empty file makes TestServer answer 204 with no body, so resultBody is empty.
        app.server.put("/item", new byte[0]);
        TestApp.call(page, "CFNetwork_", "sendHttpRequest", "{\"method\":\"PUT\",\"url\":\"" + app.server.url("/item")
            + "\",\"body\":\"Zo\u00eb \u20ac\"}", 10);
        assertEquals("\"{\\\"resultCode\\\":204,\\\"resultBody\\\":\\\"\\\"}\"]);", callback(10));
        // The body holds characters above U+00FF, and it must reach the server unchanged when
        // decoded as UTF-8.
        assertEquals("Zo\u00eb \u20ac", app.server.lastBody);
    }

    @Test
    public void requestsThatAreNotJsonOrFindNoServerGiveNull() throws Exception {
        TestApp.call(page, "CFNetwork_", "sendHttpRequest", "not json", 4);
        // A request that is not JSON gives the quoted string "null".
        assertEquals("\"null\"]);", callback(4));
        String closed;
        // The server is closed as soon as its URL is taken, so the request below goes to a port
        // with no server behind it.
        try (TestServer gone = new TestServer()) {
            closed = gone.url("/");
        }
        TestApp.call(page, "CFNetwork_", "sendHttpRequest", "{\"method\":\"GET\",\"url\":\"" + closed + "\"}", 5);
        assertEquals("\"null\"]);", callback(5));
    }

    @Test
    public void scannerResultReachesTheCallbackAndACancelGivesNull() throws Exception {
        TestApp.call(page, "CFScanner_", "scanBarCode", 6);
        // Robolectric only records the started intent, so the test supplies the scanner's answer
        // itself.
        Intent scan = startedFor(CaptureActivity.class);
        assertEquals("QR_CODE_MODE", scan.getStringExtra("SCAN_MODE"));
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "say \"hi\""));
        assertEquals("\"say \\\"hi\\\"\"]);", callback(6));

        TestApp.call(page, "CFScanner_", "scanBarCode", 7);
        shadowOf(activity).receiveResult(startedFor(CaptureActivity.class), Activity.RESULT_CANCELED, null);
        // A cancelled scan passes a bare null, unlike the network bridge, which passes the string
        // "null".
        assertEquals("null]);", callback(7));
    }

    @Test
    public void facebookLoginNeedsAnApplicationIdAndReportsTheSession() throws Exception {
        TestApp.call(page, "CFFacebook_", "login", 8);
        // Without an application id, login starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Settings holds the id statically, so the finally block clears it for the tests that
        // follow.
        Settings.setApplicationId("1234");
        try {
            TestApp.call(page, "CFFacebook_", "login", 8);
            shadowOf(activity).receiveResult(startedFor(LoginActivity.class), Activity.RESULT_CANCELED, null);
            // A cancelled login calls back with no arguments at all.
            assertEquals("]);", callback(8));
            assertEquals(false, TestApp.call(page, "CFFacebook_", "isLoggedIn"));

            TestApp.call(page, "CFFacebook_", "login", 9);
            // Builds the library's token result by reflection, because AuthorizationClient$Result
            // and its factory are not public. The result is put under LoginActivity.RESULT_KEY, as
            // a finished login would return it.
            Object result = ReflectionHelpers.callStaticMethod(Class.forName("com.facebook.AuthorizationClient$Result"), "createTokenResult",
                ClassParameter.from(Class.forName("com.facebook.AuthorizationClient$AuthorizationRequest"), null),
                ClassParameter.from(AccessToken.class, AccessToken.createFromExistingAccessToken("token", null, null, null, null)));
            shadowOf(activity).receiveResult(startedFor(LoginActivity.class), Activity.RESULT_OK,
                new Intent().putExtra((String) ReflectionHelpers.getStaticField(LoginActivity.class, "RESULT_KEY"), (java.io.Serializable) result));
            assertEquals("\"token\"]);", callback(9));
            assertEquals(true, TestApp.call(page, "CFFacebook_", "isLoggedIn"));
            assertEquals("token", TestApp.call(page, "CFFacebook_", "getToken"));
        } finally {
            Settings.setApplicationId(null);
        }
    }
}
