/*
 * Singleton subclass of CFFragmentFactory bound to a Context. getInstance_ creates the one
 * instance on its first call from the caller's application context and returns it thereafter, so
 * contexts passed later are ignored. init_ and afterSetContentView_ only test the context type,
 * and rebind does nothing.
 */
package at.dalmetix.runtime;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class CFFragmentFactory_
    extends CFFragmentFactory
{

    private Context context_;
    private static CFFragmentFactory_ instance_;

    private CFFragmentFactory_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!((context_) instanceof Activity)) {
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if ((context_ instanceof Activity)) {
            Activity activity = ((Activity) context_);
        }
    }

    public static CFFragmentFactory_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new CFFragmentFactory_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

}
