/*
 * Singleton subclass that supplies CFRuntime's injected fields. getInstance_ builds the single
 * instance from the caller's application context on its first call. init_ then sets mContext to
 * that context and obtains the fragment factory singleton from CFFragmentFactory_. It assigns mApp
 * only when the context is an Activity. Contexts passed to getInstance_ later are ignored, and
 * rebind does nothing.
 */
package at.dalmetix.runtime;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import at.dalmetix.application.CFApplication;

public final class CFRuntime_
    extends CFRuntime
{

    private Context context_;
    private static CFRuntime_ instance_;

    private CFRuntime_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if ((context_ instanceof Activity)) {
            ((CFFragmentFactory_) mFragmentFactory).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if ((context_ instanceof Activity)) {
            Activity activity = ((Activity) context_);
            mApp = ((CFApplication) activity.getApplication());
        }
        mContext = context_;
        mFragmentFactory = CFFragmentFactory_.getInstance_(context_);
    }

    public static CFRuntime_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new CFRuntime_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

}
