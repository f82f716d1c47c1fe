/*
 * Tests how CFRuntime_ loads an app definition, either from the shipped assets or from a URL on a
 * TestServer together with its content zip. Every test starts with the singletons reset and a
 * fresh runtime for the Robolectric application.
 */
package at.dalmetix.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import at.dalmetix.runtime.utils.RuntimeResources;
import at.dalmetix.testing.Singletons;
import at.dalmetix.testing.TestServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CFRuntimeTest {

    private Application app;
    private CFRuntime_ runtime;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        app = RuntimeEnvironment.getApplication();
        runtime = CFRuntime_.getInstance_(app);
    }

    @Test
    public void localAppLoadsTheShippedDefinition() throws Exception {
        runtime.initLocalApplication(app.getAssets());
        CFPage root = runtime.getRootPage();
        assertEquals("main", root.getId());
        assertEquals("navdrawer", root.getType());
    }

    @Test
    public void remoteAppKeepsBaseUrlAndReplacesItsContent() throws Exception {
        File content = new File(app.getFilesDir(), "content");
        File stale = new File(content, "old.png");
        content.mkdirs();
        // A file left from earlier content, which the new download must remove.
        Files.write(stale.toPath(), new byte[] {1});
        byte[] icon = TestServer.asset("content/icon.png");
        try (TestServer server = new TestServer()) {
            server.put("/app/Data.xml", TestServer.asset("www/Data.xml"))
                .put("/app/content.zip", TestServer.zip("img/", null, "img/icon.png", icon, "../outside.png", icon));
            runtime.initRemoteApplication(Uri.parse(server.url("/app/Data.xml")));
            assertEquals(server.url("/app/"), runtime.getBaseUrl());
        }
        assertTrue(new File(content, "img/icon.png").isFile());
        assertFalse(new File(app.getFilesDir(), "outside.png").exists());
        assertFalse(stale.exists());
        // The unpacked image can be loaded by its path inside the content folder.
        assertNotNull(RuntimeResources.loadBitmapDrawableFromAssets(app, "img/icon.png"));
    }

    @Test
    public void remoteDefinitionLoadsWithoutFetchingTheDtdItNames() throws Exception {
        try (TestServer server = new TestServer()) {
            // The added DOCTYPE names a DTD at a path the server does not hold, yet loading must
            // still succeed and find the root page.
            String xml = new String(TestServer.asset("www/Data.xml"), "UTF-8")
                .replace("<App ", "<!DOCTYPE App SYSTEM \"" + server.url("/app/app.dtd") + "\">\n<App ");
            server.put("/app/Data.xml", xml.getBytes("UTF-8"));
            runtime.initRemoteApplication(Uri.parse(server.url("/app/Data.xml")));
            assertEquals("main", runtime.getRootPage().getId());
        }
    }
}
