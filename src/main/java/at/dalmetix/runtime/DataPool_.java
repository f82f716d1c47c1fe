/*
 * Holds one process-wide DataPool instance. getInstance_ creates it on the first call and returns
 * that same object on every later call. The instance is bound to the application context, so it
 * can outlive the activity that first asked for it.
 */
package at.dalmetix.runtime;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class DataPool_
    extends DataPool
{


    private Context context_;

    private DataPool_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof android.app.Activity)) {
            return ;
        }
    }

    public View findViewById(int id) {
        android.app.Activity activity_ = ((android.app.Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    public static DataPool_ getInstance_(Context context) {
        if (instance_ == null) {
            // Only the first caller's context is used, and only through getApplicationContext().
            // Contexts passed on later calls are ignored.
            instance_ = new DataPool_(context.getApplicationContext());
        }
        return instance_;
    }

    private static DataPool_ instance_;

    public void rebind(Context context) {
    }

}
