/*
 * Builds a small app on a TestServer. The constructor serves DATA and a content zip holding
 * icon.png, then restart() loads both into a fresh runtime. show() opens a page in
 * NavigationActivity_, and call() and lastUrl() reach that page's WebView through Robolectric's
 * shadow. Use it in this order: construct, show, call, then close to stop the server.
 */
package at.dalmetix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import at.dalmetix.gui.navigation.NavigationActivity_;
import at.dalmetix.runtime.CFRuntime_;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A small app definition, served on the loopback address and loaded by the runtime. */
public final class TestApp implements AutoCloseable {

    /**
     * The root 'drawer' is a navdrawer whose main page is 'a' and whose drawer page is 'menu'.
     * 'tabs' has two tabs and selects index 1. Pages 'a' and 'b' set header colours, buttons,
     * images and fullscreen.
     */
    static final String DATA = "<App root='drawer' content_android='content.zip'><navigation>"
        + "<page id='drawer' type='navdrawer' title='Drawer'><drawer mainpage='a' drawerpage='menu'/></page>"
        + "<page id='tabs' type='tab' title='Tabs'><tabview selectedtab='1'>"
        + "<tabitem content='a' icon='icon.png'/><tabitem content='b' title='B tab'/></tabview></page>"
        + "<page id='a' type='html' title='A'><pageheader backgroundcolor='#112233' titlecolor='#445566'>"
        + "<leftbutton textcolor='#00FF00'/><rightbutton text='Go' icon='icon.png' textcolor='#778899' function='go'/>"
        + "</pageheader><webview source='a.html'/></page>"
        + "<page id='b' type='html' title='B'><pageheader backgroundimage='icon.png' titleimage='icon.png'/>"
        + "<webview source='b.html' fullscreen='true'/></page>"
        + "<page id='menu' type='html' title='Menu'><webview source='menu.html'/></page>"
        + "</navigation></App>";

    public final TestServer server;
    /**
     * Replaced on every restart, so do not keep an older reference to it.
     */
    public CFRuntime_ runtime;

    public TestApp() throws Exception {
        server = new TestServer().put("/app/Data.xml", DATA.getBytes("UTF-8"))
            .put("/app/content.zip", TestServer.zip("icon.png", TestServer.asset("content/icon.png")));
        restart();
    }

    /** Loads the app anew, as a new process does. */
    public void restart() throws Exception {
        // Without the reset, getInstance_ would return the old runtime with its loaded state.
        Singletons.reset();
        runtime = CFRuntime_.getInstance_(RuntimeEnvironment.getApplication());
        runtime.initRemoteApplication(Uri.parse(server.url("/app/Data.xml")));
    }

    /** Shows a page as the app does: in NavigationActivity_. */
    public NavigationActivity_ show(String pageId) {
        // The intent carries the CFPage, and setup() runs create, start and resume. Idling the
        // main looper then runs the tasks those steps posted, so that the WebView and its bridges
        // exist when show returns.
        NavigationActivity_ activity = Robolectric.buildActivity(NavigationActivity_.class,
            NavigationActivity_.intent(RuntimeEnvironment.getApplication()).mPage(runtime.getPage(pageId)).get()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Calls a bridge the way the page's JavaScript does. */
    public static Object call(WebView webView, String bridge, String method, Object... args) throws Exception {
        Object target = shadowOf(webView).getJavascriptInterface(bridge);
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    public static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Override
    public void close() {
        server.close();
    }
}
