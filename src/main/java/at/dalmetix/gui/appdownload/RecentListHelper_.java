/*
 * Supplies the single RecentListHelper instance, created on first request from the application
 * context, and assigns its preference store during construction. The stored context is the
 * application context rather than an Activity, so the Activity checks in afterSetContentView_ and
 * init_ do not match.
 */
package at.dalmetix.gui.appdownload;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class RecentListHelper_
    extends RecentListHelper
{

    private Context context_;
    private static RecentListHelper_ instance_;

    public static RecentListHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // Using the application context keeps the shared instance from holding on to whichever
            // activity asked first.
            instance_ = new RecentListHelper_(context.getApplicationContext());
        }
        return instance_;
    }

    private RecentListHelper_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ;
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // The preference file name comes from this context's class, so every caller shares one
        // file.
        mRecentList = new RecentList_(context_);
    }

    public void rebind(Context context) {
    }

}
