package at.dalmetix.runtime;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import at.dalmetix.gui.base.BaseActivity;
import at.dalmetix.gui.navigation.NavigationActivity_;
import at.dalmetix.runtime.interfaces.ICFRuntime;
import at.dalmetix.runtime.interfaces.INavigation;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import java.io.Serializable;

/**
 * Default implementation of the {@link INavigation} interface.<br />
 * To allow custom implementations of this interface,
 * which handle all navigation actions caused by a button click or something different,<br />
 * the DefaultNavigation class can be extended by overriding the implemented methods
 */
@EBean
public class DefaultNavigation implements INavigation {

    /** Shortcut to the {@link ICFRuntime} implementation */
    @Bean(CFRuntime.class)
    ICFRuntime mRuntime;

    /** Reference to the activity that requested this navigation */
    @RootContext
    BaseActivity mNavigationSourceActivity;

    /**
     * A null page does nothing. Both branches use request code 0, so results come back through
     * onActivityResult of the source activity or of the fragment.
     */
    @Override
    public void navigate(CFPage target, Serializable navigationContext, Fragment fragmentSource, int flags) {
        // construct navigation Activity by specified navigation helper
        if (target != null) {
            Intent navIntent = NavigationActivity_.intent(mNavigationSourceActivity).mPage(target).flags(flags)
                    .mNavigationContext(navigationContext).get();
            if (fragmentSource != null) {
                // Routing the start through the fragment delivers the result to that fragment
                // instead of to the activity.
                mNavigationSourceActivity.startActivityFromFragment(fragmentSource, navIntent, 0);
            } else {
                mNavigationSourceActivity.startActivityForResult(navIntent, 0);
            }
        }
    }

    /**
     * Closes the source activity. With a null result setResult is skipped, so the caller receives
     * the default RESULT_CANCELED and no data.
     */
    @Override
    public void navigateBack(Serializable result) {
        if (result != null) {
            Intent returnData = new Intent();
            // Callers read the result under this exact extra key.
            returnData.putExtra("navigationResult", result);
            mNavigationSourceActivity.setResult(Activity.RESULT_OK, returnData);
        }
        mNavigationSourceActivity.finish();
    }

}
