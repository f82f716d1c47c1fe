/*
 * Hosts a single runtime page. After the views are ready, it asks the runtime's fragment factory
 * for the page's fragment and places it in the container. If that fragment is a BaseFragment, it
 * styles the navigation bar then and again on each start. On resume, the up arrow is shown only
 * away from the task root and the runtime's root page, and selecting home acts like back.
 */
package at.dalmetix.gui.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import at.dalmetix.gui.base.BaseFragment;
import at.dalmetix.gui.base.RuntimeActivity;
import at.dalmetix.ivis.R;
import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.DefaultNavigation;
import at.dalmetix.runtime.interfaces.INavigation;

import com.actionbarsherlock.app.ActionBar;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.OptionsItem;

@EActivity(R.layout.activity_navigation)
public class NavigationActivity extends RuntimeActivity {
    @Bean(DefaultNavigation.class)
    INavigation mNavigation;
    @Extra
    CFPage mPage;
    private Fragment mRootFragment;

    @AfterViews
    void initView() {
        // mPage is read from the launching intent extra and must be present by now.
        setTitle(mPage.getTitle());
        final FragmentManager fragmentManager = getSupportFragmentManager();
        mRootFragment = mRuntime.getFragmentFactory().getPageFragment(mPage);
        FragmentTransaction tx = fragmentManager.beginTransaction();
        tx.replace(R.id.fragment_container, mRootFragment);
        // Without a back stack entry, back leaves the activity instead of first emptying the
        // container.
        tx.disallowAddToBackStack();
        tx.commit();
        if (mRootFragment instanceof BaseFragment) {
            ((BaseFragment) mRootFragment).applyNavigationBarProperties(this, mPage);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs again on every start, not only after view creation, so returning to this
        // activity reapplies the page's bar settings.
        if (mRootFragment instanceof BaseFragment) {
            ((BaseFragment) mRootFragment).applyNavigationBarProperties(this, mPage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // For example, if this is the first activity of the task, isTaskRoot() is true and
            // there is no arrow. In a deeper activity showing the root page, the ids match and the
            // arrow is hidden too.
            actionBar.setDisplayHomeAsUpEnabled(!isTaskRoot() && !mRuntime.getRootPage().getId().equals(mPage.getId()));
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @OptionsItem
    boolean homeSelected() {
        boolean result = false;
        // At the task root it returns false, so the home click stays unhandled; elsewhere it
        // behaves exactly like back.
        if (!isTaskRoot()) {
            onBackPressed();
            result = true;
        }
        return result;
    }

    @Override
    protected INavigation getNavigation() {
        return mNavigation;
    }
}
