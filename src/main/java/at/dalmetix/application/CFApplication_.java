/*
 * Assigns the preferences before the parent's onCreate and hands GCM registration to a background
 * executor.
 */
package at.dalmetix.application;

import android.util.Log;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class CFApplication_
    extends CFApplication
{

    @Override
    public void onCreate() {
        // The preferences object must exist before super.onCreate, because initGCM reads it there.
        init_();
        super.onCreate();
    }

    private void init_() {
        appPreferences = new AppPreferences_(this);
    }

    @Override
    public void registerGCMInBackground() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    // Runtime exceptions from registration are logged rather than thrown out of
                    // the executor thread. The parent method already catches IOException.
                    CFApplication_.super.registerGCMInBackground();
                } catch (RuntimeException e) {
                    Log.e("CFApplication_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
