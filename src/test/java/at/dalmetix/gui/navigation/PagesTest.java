/*
 * Tests how a served app definition becomes pages and screens. Each test gets a fresh TestApp,
 * closed afterwards, whose runtime holds pages a, b, tabs, drawer and menu; show opens one page in
 * a NavigationActivity_. The tests read the parsed definition, check which URL each WebView loaded
 * and which JavaScript bridges it carries, and call bridge methods as a page script would. They
 * also check the action bar, tabs, drawer and header button that each page type sets up.
 * Activities that are started, and the results they return, are passed between NavigationActivity_
 * instances by hand with Robolectric shadows.
 */
package at.dalmetix.gui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import at.dalmetix.gui.navdrawer.CFNavDrawerPage;
import at.dalmetix.gui.tabs.CFTabItem;
import at.dalmetix.gui.tabs.CFTabPage;
import at.dalmetix.gui.tabs.SlidingTabFragment_;
import at.dalmetix.gui.webview.CFHtmlPage;
import at.dalmetix.gui.webview.WebViewFragment_;
import at.dalmetix.ivis.R;
import at.dalmetix.runtime.CFPage;
import at.dalmetix.gui.widgets.CustomActionMenuItemView;
import at.dalmetix.testing.TestApp;

import com.actionbarsherlock.app.ActionBar;

import java.time.Duration;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private TestApp app;

    @Before
    public void setUp() throws Exception {
        app = new TestApp();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so each TestApp is closed before the next one is made.
        app.close();
    }

    @Test
    public void definitionIsReadIntoPages() {
        CFPage a = app.runtime.getPage("a");
        assertEquals("html", a.getType());
        // Colors are full ARGB ints, so 0xFF112233 is opaque with red 0x11, green 0x22 and blue
        // 0x33.
        assertEquals(0xFF112233, a.getPageHeader().getBackgroundColor());
        assertEquals(0xFF445566, a.getPageHeader().getTitleColor());
        assertEquals(0xFF00FF00, a.getPageHeader().getLeftButton().getTextColor());
        CFPage.CFHeaderButton right = a.getPageHeader().getRightButton();
        assertEquals("Go", right.getText());
        assertEquals("icon.png", right.getIcon());
        assertEquals(0xFF778899, right.getTextColor());
        assertEquals("go", right.getFunction());
        assertEquals("icon.png", app.runtime.getPage("b").getPageHeader().getTitleImage());
        // Missing parts read as null: a header without a right button, a page without a header and
        // an unknown page id.
        assertNull(app.runtime.getPage("b").getPageHeader().getRightButton());
        assertNull(app.runtime.getPage("menu").getPageHeader());
        assertNull(app.runtime.getPage("missing"));

        CFTabPage tabs = new CFTabPage(app.runtime.getPage("tabs"), app.runtime);
        List<CFTabItem> items = tabs.getItems();
        assertEquals("A", items.get(0).getTitle());
        assertEquals("icon.png", items.get(0).getIcon());
        assertEquals("B tab", items.get(1).getTitle());
        assertEquals("b", items.get(1).getContentPage().getId());
        // The tab page's selected index is 1, so B tab is the one shown first.
        assertEquals(1, tabs.getSelectedTabIndex());

        // The root page is the drawer page, with a as its main page and menu in the drawer.
        CFNavDrawerPage drawer = new CFNavDrawerPage(app.runtime.getRootPage(), app.runtime);
        assertEquals("a", drawer.getMainPage().getId());
        assertEquals("menu", drawer.getDrawerPage().getId());

        assertEquals("b.html", new CFHtmlPage(app.runtime.getPage("b"), app.runtime).getSource());
        // b is full screen and a is not, which the next test checks on the action bar.
        assertTrue(new CFHtmlPage(app.runtime.getPage("b"), app.runtime).isFullScreen());
        assertFalse(new CFHtmlPage(a, app.runtime).isFullScreen());
    }

    @Test
    public void webPageLoadsItsSourceWithTheBridgesAndFullscreenHidesTheBar() {
        NavigationActivity_ activity = app.show("a");
        WebViewFragment_ page = (WebViewFragment_) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        WebView webView = (WebView) page.getView().findViewById(R.id.webview);
        // The page's source is loaded from the server's /app/ path.
        assertEquals(app.server.url("/app/a.html"), TestApp.lastUrl(webView));
        // Every page gets all eight bridges, including the three whose names end in an underscore.
        for (String bridge : new String[] {"CFNavigation", "CFMenuNavigation", "CFPersistentStorage", "CFVariableStorage",
            "CFScanner_", "CFNetwork_", "CFFacebook_", "CFPushNotifications"}) {
            assertNotNull(bridge, shadowOf(webView).getJavascriptInterface(bridge));
        }
        assertTrue(activity.getSupportActionBar().isShowing());

        // The full-screen page b hides the action bar.
        assertFalse(app.show("b").getSupportActionBar().isShowing());
    }

    private static WebView webViewOf(Fragment fragment) {
        return (WebView) fragment.getView().findViewById(R.id.webview);
    }

    private static View systemView(Activity activity, String name) {
        // These views have framework ids that android.R.id does not list, so each id is looked up
        // by name with getIdentifier.
        return activity.findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
    }

    /** Lets the drawer's slide run to its end, as frames drawn on a device do. */
    private static void settle(DrawerLayout drawer) {
        // Each round moves the clock by a second and then steps the scroll, so a slide still
        // running after one round can finish in a later one.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            drawer.computeScroll();
        }
    }

    private static CustomActionMenuItemView rightButton(View view) {
        // Depth-first search of the view tree for the first CustomActionMenuItemView, returning
        // null if there is none; the loop runs only over ViewGroups.
        if (view instanceof CustomActionMenuItemView) {
            return (CustomActionMenuItemView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CustomActionMenuItemView found = rightButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tabPageKeepsTabsAndPagerInStepAndSendsTheRightButtonToTheCurrentTab() {
        NavigationActivity_ activity = app.show("tabs");
        ActionBar bar = activity.getSupportActionBar();
        assertEquals(2, bar.getTabCount());
        assertEquals("A", bar.getTabAt(0).getText());
        assertNotNull(bar.getTabAt(0).getIcon());
        assertEquals("B tab", bar.getTabAt(1).getText());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Tab bar and pager both start at index 1, the definition's selected tab.
        assertEquals(1, bar.getSelectedNavigationIndex());
        assertEquals(1, pager.getCurrentItem());

        // Selecting a tab moves the pager and sets the title to that tab's text.
        bar.selectTab(bar.getTabAt(0));
        assertEquals(0, pager.getCurrentItem());
        assertEquals("A", activity.getTitle().toString());
        SlidingTabFragment_ tabs = (SlidingTabFragment_) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The right button's function goes to the current tab's page, which is found as the
        // WebViewFragment_ whose menu is visible; that page loads javascript:go().
        assertTrue(tabs.onRightButtonClicked("go"));
        WebView first = webViewOf(activity.getSupportFragmentManager().getFragments().stream()
            .filter(f -> f instanceof WebViewFragment_ && f.isMenuVisible()).findFirst().get());
        assertEquals("javascript:go()", TestApp.lastUrl(first));

        // Moving the pager moves the tab bar back to 1, so the two stay in step whichever side
        // changes.
        pager.setCurrentItem(1);
        assertEquals(1, bar.getSelectedNavigationIndex());
    }

    @Test
    public void drawerPageShowsMainAndDrawerPagesAndMenuNavigationReplacesTheMainPage() throws Exception {
        NavigationActivity_ activity = app.show("drawer");
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Fragment menu = activity.getSupportFragmentManager().findFragmentById(R.id.drawer_frame);
        assertEquals(app.server.url("/app/a.html"), TestApp.lastUrl(webViewOf(main)));
        assertEquals(app.server.url("/app/menu.html"), TestApp.lastUrl(webViewOf(menu)));
        ImageView indicator = (ImageView) systemView(activity, "up");
        // The up indicator is tinted by multiplying with the same green as page a's left button
        // text color.
        assertEquals(new PorterDuffColorFilter(0xFF00FF00, PorterDuff.Mode.MULTIPLY), indicator.getDrawable().getColorFilter());

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View drawerFrame = activity.findViewById(R.id.drawer_frame);
        // Home opens the drawer, and settle lets the slide finish before isDrawerOpen is checked.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(drawerFrame));

        assertEquals(true, TestApp.call(webViewOf(menu), "CFMenuNavigation", "isAvailable"));
        // navigate from the menu replaces the main page with b and hands it the context;
        // navigateBack from the menu then neither finishes the activity nor changes the main page.
        TestApp.call(webViewOf(menu), "CFMenuNavigation", "navigate", "b", "from menu");
        TestApp.call(webViewOf(menu), "CFMenuNavigation", "navigateBack", "ignored");
        settle(drawer);
        // The fragment is looked up again, so the check reads whatever content_frame holds after
        // the navigation.
        main = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(app.server.url("/app/b.html"), TestApp.lastUrl(webViewOf(main)));
        assertEquals("from menu", TestApp.call(webViewOf(main), "CFNavigation", "getNavigationContext"));
        // Navigating from the menu also closes the drawer.
        assertFalse(drawer.isDrawerOpen(drawerFrame));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void navigationOpensThePageWithItsContextAndReturnsTheResult() throws Exception {
        NavigationActivity_ first = app.show("a");
        WebView firstPage = webViewOf(first.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        TestApp.call(firstPage, "CFNavigation", "navigate", "b", "context");
        // navigate starts another NavigationActivity_ for result, with the target page in the
        // mPage extra.
        Intent started = shadowOf(first).getNextStartedActivityForResult().intent;
        assertEquals("b", ((CFPage) started.getParcelableExtra("mPage")).getId());

        // The second screen is built from that intent, so it shows b and gets the context.
        NavigationActivity_ second = Robolectric.buildActivity(NavigationActivity_.class, started).setup().get();
        WebView secondPage = webViewOf(second.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals("context", TestApp.call(secondPage, "CFNavigation", "getNavigationContext"));
        // navigateBack finishes the second screen with the result; once handed back to the first
        // screen, the result reaches that page's onNavigationResult as a quoted string.
        TestApp.call(secondPage, "CFNavigation", "navigateBack", "result");
        assertTrue(second.isFinishing());
        shadowOf(first).receiveResult(started, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        assertEquals("javascript:onNavigationResult('result')", TestApp.lastUrl(firstPage));

        NavigationActivity_ above = Robolectric.buildActivity(NavigationActivity_.class, started).setup().get();
        // An activity that is not the task root finishes when up is pressed.
        shadowOf(above).setIsTaskRoot(false);
        shadowOf(above).clickMenuItem(android.R.id.home);
        assertTrue(above.isFinishing());
    }

    @Test
    public void pageHeaderStylesTheBarAndItsRightButtonCallsThePage() {
        NavigationActivity_ activity = app.show("a");
        Object container = systemView(activity, "action_bar_container");
        // The bar container's background is read by reflection from its mBackground field.
        assertEquals(0xFF112233, ((ColorDrawable) ReflectionHelpers.getField(container, "mBackground")).getColor());
        assertEquals(0xFF445566, ((TextView) systemView(activity, "action_bar_title")).getCurrentTextColor());

        CustomActionMenuItemView button = rightButton(activity.getWindow().getDecorView());
        TextView text = (TextView) button.findViewById(R.id.textButton);
        assertEquals("Go", text.getText().toString());
        assertEquals(0xFF778899, text.getCurrentTextColor());
        assertNotNull(((ImageView) button.findViewById(R.id.imageButton)).getDrawable());
        // Clicking the icon runs the header's function name, go, in the page.
        button.findViewById(R.id.imageButton).performClick();
        WebView page = webViewOf(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals("javascript:go()", TestApp.lastUrl(page));

        ActionBar bar = app.show("b").getSupportActionBar();
        // b has a title image; the mask keeps only the two flags and expects the logo to be on and
        // the title off.
        assertEquals(ActionBar.DISPLAY_USE_LOGO, bar.getDisplayOptions() & (ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_TITLE));
    }
}
