package at.dalmetix.runtime;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import at.dalmetix.gui.base.BaseActivity;

/**
 * Default implementation of the {@link INavigation} interface.<br />
 * To allow custom implementations of this interface,
 * which handle all navigation actions caused by a button click or something different,<br />
 * the DefaultNavigation class can be extended by overriding the implemented methods
 */
public final class DefaultNavigation_
    extends DefaultNavigation
{


    private Context context_;

    private DefaultNavigation_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof android.app.Activity) {
            ((CFRuntime_) mRuntime).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        android.app.Activity activity_ = ((android.app.Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * Only a BaseActivity context replaces the source activity; any other context leaves the
     * earlier value, which is null on a fresh instance.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        if (context_ instanceof BaseActivity) {
            mNavigationSourceActivity = ((BaseActivity) context_);
        }
        mRuntime = CFRuntime_.getInstance_(context_);
    }

    /**
     * Each call builds a new instance tied to the given context, unlike the singleton runtime it
     * fetches.
     */
    public static DefaultNavigation_ getInstance_(Context context) {
        return new DefaultNavigation_(context);
    }

    /**
     * Swaps the context and runs init_ again, so the runtime and source activity are looked up
     * afresh.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
