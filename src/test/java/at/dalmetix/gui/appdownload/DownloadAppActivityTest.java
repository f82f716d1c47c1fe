/*
 * Tests the location screen: its URL field, the recent list it keeps in preferences, the list
 * picker and the QR scan. Each test starts from reset singletons and a recent list of b then a.
 * Nothing runs the activities the screen starts, so their results are fed back by hand with
 * receiveResult and the same request intent.
 */
package at.dalmetix.gui.appdownload;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import at.dalmetix.ivis.R;
import at.dalmetix.testing.Singletons;

import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadAppActivityTest {

    private DownloadAppActivity_ activity;
    private TextView url;

    @Before
    public void setUp() throws Exception {
        // Resetting first keeps one test's recent-list helper from leaking into the next test.
        Singletons.reset();
        RecentListHelper_.getInstance_(RuntimeEnvironment.getApplication()).setRecentList(asList("http://b/Data.xml", "http://a/Data.xml"));
        activity = Robolectric.buildActivity(DownloadAppActivity_.class).setup().get();
        url = (TextView) activity.findViewById(R.id.txt_url);
    }

    private static List<String> storedList() throws Exception {
        // Resetting before getInstance_ makes a new helper, so the list is read back as stored
        // rather than taken from the instance that wrote it.
        Singletons.reset();
        return RecentListHelper_.getInstance_(RuntimeEnvironment.getApplication()).getRecentList();
    }

    private Intent startedFor(Class<?> type) {
        // Takes the next activity started for result and fails if it is not of the expected class.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void okReturnsTheUrlAndMovesItToTheTopOfTheRecentList() throws Exception {
        // The field starts out holding the first recent entry.
        assertEquals("http://b/Data.xml", url.getText().toString());
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.txt_version)).getText().toString());

        url.setText("http://a/Data.xml");
        activity.findViewById(R.id.btn_ok).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://a/Data.xml", shadowOf(activity).getResultIntent().getData().toString());
        // The chosen URL moves to the front and is not listed twice: [b, a] becomes [a, b].
        assertEquals(asList("http://a/Data.xml", "http://b/Data.xml"), storedList());
    }

    @Test
    public void okWithAnEmptyFieldDoesNothing() throws Exception {
        // An empty field neither finishes the screen nor changes the stored list.
        url.setText("");
        activity.findViewById(R.id.btn_ok).performClick();

        assertFalse(activity.isFinishing());
        assertEquals(asList("http://b/Data.xml", "http://a/Data.xml"), storedList());
    }

    @Test
    public void recentListPutsTheTappedUrlIntoTheFieldAndUpReturnsNothing() {
        shadowOf(activity).clickMenuItem(R.id.action_select);
        Intent pick = startedFor(RecentListActivity_.class);
        // The picker is built from the very intent that was started, so it gets the same extras
        // the screen passed.
        RecentListActivity_ recent = Robolectric.buildActivity(RecentListActivity_.class, pick).setup().get();
        ListView list = (ListView) recent.findViewById(R.id.lst_recent);
        assertEquals("http://b/Data.xml", list.getAdapter().getItem(0));
        assertEquals("http://a/Data.xml", list.getAdapter().getItem(1));

        // Tapping row 1 picks a, and its result is handed back with the picker's request intent so
        // that the screen fills the field.
        shadowOf(list).performItemClick(1);
        shadowOf(activity).receiveResult(pick, shadowOf(recent).getResultCode(), shadowOf(recent).getResultIntent());
        assertEquals("http://a/Data.xml", url.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_select);
        pick = startedFor(RecentListActivity_.class);
        recent = Robolectric.buildActivity(RecentListActivity_.class, pick).setup().get();
        // Up on the picker finishes it with RESULT_CANCELED, and a canceled result leaves the
        // field as it was.
        shadowOf(recent).clickMenuItem(android.R.id.home);
        assertTrue(recent.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recent).getResultCode());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("http://a/Data.xml", url.getText().toString());
    }

    @Test
    public void scanFillsTheFieldAndACancelLeavesIt() {
        activity.findViewById(R.id.btn_scan).performClick();
        Intent scan = startedFor(CaptureActivity.class);
        // The scan is asked for in QR code mode, and its SCAN_RESULT extra becomes the field's
        // text.
        assertEquals("QR_CODE_MODE", scan.getStringExtra("SCAN_MODE"));

        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://scanned/Data.xml"));
        assertEquals("http://scanned/Data.xml", url.getText().toString());

        activity.findViewById(R.id.btn_scan).performClick();
        // A canceled scan brings no data and must leave the last value in place.
        shadowOf(activity).receiveResult(startedFor(CaptureActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals("http://scanned/Data.xml", url.getText().toString());
    }

    @Test
    public void storedListKeepsTheNewestTenAndSkipsEmptyEntries() throws Exception {
        List<String> twelve = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            twelve.add("http://" + i + "/Data.xml");
        }
        RecentListHelper_.getInstance_(RuntimeEnvironment.getApplication()).setRecentList(twelve);
        // Twelve entries written give back only the first ten, indices 0 to 9, with the front of
        // the list being the newest.
        assertEquals(twelve.subList(0, 10), storedList());

        // Writes the raw preference: split on ';' it gives a, an empty piece, a blank piece and b,
        // and the empty and blank pieces are dropped.
        new RecentList_(RuntimeEnvironment.getApplication()).recentList().put("a;; ;b;");
        assertEquals(asList("a", "b"), storedList());
    }
}
