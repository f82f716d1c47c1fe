/*
 * Supplies the singleton Persistence. getInstance_ builds it once from the application context,
 * and init_ copies that context into mContext before calling init. As a result the preferences
 * handle is open before getInstance_ returns.
 */
package at.dalmetix.runtime;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class Persistence_
    extends Persistence
{


    private Context context_;

    private Persistence_(Context context) {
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
        // mContext has to be set before init(), which uses it to open the preferences.
        mContext = context_;
        init();
    }

    public static Persistence_ getInstance_(Context context) {
        // Only the first call's context matters, and later calls return the existing instance.
        if (instance_ == null) {
            instance_ = new Persistence_(context.getApplicationContext());
        }
        return instance_;
    }

    private static Persistence_ instance_;

    public void rebind(Context context) {
    }

}
