/*
 * Drives the app in a loop that polls every 50 ms. Each pass idles the main looper, starts each
 * activity the app asked for, drops finished activities and passes their results down the stack,
 * and fills in the location screen once. Two parallel lists pair each live activity with the
 * intent that started it, so each result goes back with the matching request intent. The loop ends
 * after three seconds without change or at the first dialog shown, and then every remaining screen
 * is printed.
 */
package at.dalmetix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import at.dalmetix.gui.appdownload.DownloadAppActivity_;
import at.dalmetix.ivis.R;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as a user would, with Robolectric as the host (not a test: start.sh runs it).
 * Starts the manifest's launcher, starts each activity the app starts and hands results back,
 * enters the URL given as app.url when the app asks for a location, and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * Live activities, oldest first; intents.get(i) started stack.get(i), and the two lists are
     * always added to and removed from together.
     */
    private final List<Activity> stack = new ArrayList<>();
    private final List<Intent> intents = new ArrayList<>();

    @Test
    public void run() throws Exception {
        String url = System.getProperty("app.url", "http://127.0.0.1:8765/Data.xml");
        Application app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Dialog shownDialog = null;
        boolean entered = false;
        // Any change resets idleSince, so the run ends only after 3000 ms in which nothing was
        // started, finished or entered; for example, a start at 1000 ms pushes the end to 4000 ms.
        for (long idleSince = System.currentTimeMillis(); System.currentTimeMillis() - idleSince < 3000; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            // The update clause runs only after the loop body, so changed becomes true only if at
            // least one intent was actually started.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
                start(next);
            }
            // Walking from the top down keeps the indices still to be visited valid when finished
            // removes an entry.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i);
                if (activity.isFinishing()) {
                    finished(i);
                    changed = true;
                }
            }
            Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            // entered makes the URL be typed only once, even if the location screen is shown
            // again.
            if (top instanceof DownloadAppActivity_ && !entered) {
                ((TextView) top.findViewById(R.id.txt_url)).setText(url);
                System.out.println("entered " + url);
                top.findViewById(R.id.btn_ok).performClick();
                entered = changed = true;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // shownDialog keeps the same dialog from counting twice; the first new dialog that is
            // showing ends the loop, so the stack under it is what gets printed.
            if (dialog != shownDialog && dialog != null && dialog.isShowing()) {
                shownDialog = dialog;
                System.out.println("dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
                break;
            }
            if (changed) {
                idleSince = System.currentTimeMillis();
            }
        }
        for (Activity activity : stack) {
            print(activity);
        }
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        stack.add(activity);
        intents.add(intent);
        print(activity);
    }

    private void finished(int index) {
        Activity activity = stack.remove(index);
        Intent intent = intents.remove(index);
        System.out.println("finished " + activity.getClass().getSimpleName());
        // The bottom activity has no activity beneath it to receive its result.
        if (index > 0) {
            try {
                shadowOf(stack.get(index - 1)).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without a request for a result
            }
        }
    }

    private void print(Activity activity) {
        // Idling first lets posted work run before the title, tabs and web views are read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder screen = new StringBuilder("screen " + activity.getClass().getSimpleName() + ", title \"" + activity.getTitle() + "\"");
        if (activity instanceof SherlockFragmentActivity) {
            ActionBar bar = ((SherlockFragmentActivity) activity).getSupportActionBar();
            // bar is checked in the loop condition, so a missing action bar adds no tabs; tabs A
            // and B print as ", tabs A | B".
            for (int i = 0; bar != null && i < bar.getTabCount(); i++) {
                screen.append(i == 0 ? ", tabs " : " | ").append(bar.getTabAt(i).getText());
            }
        }
        printWebViews(activity.getWindow().getDecorView(), screen);
        System.out.println(screen);
    }

    /**
     * Depth-first walk of the view tree that adds one line per WebView with the last URL it
     * loaded; views inside a WebView are not visited.
     */
    private static void printWebViews(View view, StringBuilder screen) {
        if (view instanceof WebView) {
            screen.append("\n  web view: ").append(shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printWebViews(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
