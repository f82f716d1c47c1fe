/*
 * Clears by reflection the static instance_ field of each listed class, so that the next
 * getInstance_ call builds a new object.
 */
package at.dalmetix.testing;

import java.lang.reflect.Field;

/**
 * Robolectric keeps one class loader for many tests, so the app's singletons would outlive the
 * application they were made for: each test starts without them, as a new process would.
 */
public final class Singletons {

    /**
     * Each class listed here must declare instance_, or reset throws. A singleton missing from
     * this list keeps its state from test to test.
     */
    private static final String[] CLASSES = {
        "at.dalmetix.runtime.CFRuntime_", "at.dalmetix.runtime.CFFragmentFactory_",
        "at.dalmetix.runtime.DataPool_", "at.dalmetix.runtime.Persistence_",
        "at.dalmetix.gui.appdownload.RecentListHelper_"};

    private Singletons() {
    }

    public static void reset() throws Exception {
        for (String name : CLASSES) {
            Field instance = Class.forName(name).getDeclaredField("instance_");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
