/*
 * Polls the condition every 20 ms for up to 15 seconds and fails with an AssertionError after
 * that. Between tries it idles the main looper so that main-thread work posted by background tasks
 * runs. A last idle after success runs whatever was posted together with the result.
 */
package at.dalmetix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for the app's background work, running the main looper meanwhile. */
public final class Wait {

    private Wait() {
    }

    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
