/*
 * Shows a page's tabs as action bar tabs backed by a ViewPager. initView reads the items through
 * CFTabPage and builds an adapter that creates one page fragment per item through the runtime's
 * fragment factory. It links tabs and pager both ways: picking a tab moves the pager, and swiping
 * selects the tab. The action bar's selected index is the shared state the adapter uses to find
 * the current item and fragment. Bar settings and right-button clicks are forwarded to that
 * fragment, and the tabs are cleared from the activity's action bar when the view is destroyed.
 */
package at.dalmetix.gui.tabs;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import at.dalmetix.gui.base.BaseActivity;
import at.dalmetix.gui.base.BaseFragment;
import at.dalmetix.ivis.R;
import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.exceptions.ResourceException;
import at.dalmetix.runtime.utils.RuntimeResources;

import com.actionbarsherlock.app.ActionBar;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.fragment_tabs)
public class SlidingTabFragment extends BaseFragment {

    private TabPagerAdapter mTabAdapter;
    /**
     * Stays null until initView runs; applyNavigationBarProperties uses that null to tell whether
     * tabs exist yet.
     */
    private List<CFTabItem> mTabItems;

    @ViewById(R.id.pager)
    ViewPager mViewPager;

    @FragmentArg
    CFPage mPage;

    @Override
    public void applyNavigationBarProperties(final BaseActivity pActionBarActivity, final CFPage pPage) {
        // Once tabs exist, the bar is reset to defaults before the container and then the current
        // tab fragment apply their settings, so the previous tab's settings don't carry over.
        if (mTabItems != null) {
            pActionBarActivity.applyDefaultNavigationBarProperties();
        }
        // The passed page is not used here. The container applies its own mPage, and the tab
        // fragment gets the current tab item's page.
        super.applyNavigationBarProperties(pActionBarActivity, mPage);
        if (mTabItems != null) {
            // Tab items are only set once the views have been initialized
            Fragment f = mTabAdapter.getCurrentTabFragment();
            // f is null when the adapter has not yet created a fragment for the selected index or
            // the weak reference was cleared.
            if (f != null) {
                ((BaseFragment) f).applyNavigationBarProperties((BaseActivity) getActivity(), mTabAdapter.getCurrentTabItem().getContentPage());
            }
        }
    }
    
    @UiThread
    void dispatchFirstNavBarSettings() {
        CFPage page = mTabAdapter.getCurrentTabItem().getContentPage();
        applyNavigationBarProperties((BaseActivity) getActivity(), page);
    }

    @Override
    public boolean onRightButtonClicked(String pFunction) {
        // Returns false when the current tab's fragment is unknown or is not a BaseFragment,
        // leaving the click unhandled.
        Fragment f = mTabAdapter.getCurrentTabFragment();
        if (f instanceof BaseFragment) {
            return ((BaseFragment) f).onRightButtonClicked(pFunction);
        }
        return false;
    }

    @AfterViews
    void initView() {
        CFTabPage tabPage = new CFTabPage(mPage, mRuntime);
        mTabItems = tabPage.getItems();
        mTabAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager());
        mViewPager.setAdapter(mTabAdapter);
        final ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        ActionBar.TabListener tabListener = new ActionBar.TabListener() {

            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                // Pager page and tab item are chosen by the same position, so tab i always shows
                // item i.
                mViewPager.setCurrentItem(tab.getPosition());
                CFPage page = mTabItems.get(tab.getPosition()).getContentPage();
                applyNavigationBarProperties((BaseActivity) getActivity(), page);
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        };
        // Existing tabs are removed first so that a recreated view does not append a second set to
        // the shared action bar.
        actionBar.removeAllTabs();
        for (int i = 0; i < mTabAdapter.getCount(); i++) {
            ActionBar.Tab tab = actionBar.newTab().setText(mTabAdapter.getPageTitle(i)).setTabListener(tabListener);
            if (!TextUtils.isEmpty(mTabItems.get(i).getIcon())) {
                try {
                    Drawable d = RuntimeResources.loadBitmapDrawableFromAssets(getActivity(), mTabItems.get(i).getIcon());
                    // Converts 4 dp to pixels for the current screen density as the gap right of
                    // the icon; for example, density 2.0 gives 8 px.
                    int rightInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                    InsetDrawable insetIcon = new InsetDrawable(d, 0, 0, rightInset, 0);
                    tab.setIcon(insetIcon);
                } catch (ResourceException e) {
                 Log.e(getClass().getName(), "Failed to assign icon to tab item, Resource could not be loaded", e);
                }
            }
            actionBar.addTab(tab);

        }
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });
        // Runs after all tabs and the page listener exist, so the tab listener can move the pager
        // to the configured tab.
        actionBar.setSelectedNavigationItem(tabPage.getSelectedTabIndex());
    }

    @Override
    public void onDestroyView() {
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        // The action bar belongs to the activity and outlives this view, so its tabs are removed
        // here.
        actionBar.removeAllTabs();
        super.onDestroyView();
    }

    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The map is created on the first getItem call, which also triggers
         * dispatchFirstNavBarSettings once per adapter. Weak references let fragments dropped by
         * FragmentStatePagerAdapter be collected.
         */
        private Map<Integer, WeakReference<Fragment>> mFragmentReferences = null;

        public TabPagerAdapter(FragmentManager pFm) {
            super(pFm);
        }

        @Override
        public Fragment getItem(int pos) {
            CFTabItem tabItem = mTabItems.get(pos);
            CFPage tabPage = tabItem.getContentPage();
            Fragment f = mRuntime.getFragmentFactory().getPageFragment(tabPage);
            // Marking this fragment as the parent links the tab's fragment back to its container.
            if (f instanceof BaseFragment) {
                ((BaseFragment) f).setParentBaseFragment(SlidingTabFragment.this);
            }
            WeakReference<Fragment> fragmentReference=new WeakReference<Fragment>(f);
            if (mFragmentReferences == null) {
                mFragmentReferences = new HashMap<Integer, WeakReference<Fragment>>();
                dispatchFirstNavBarSettings();
            }
            // A later creation at the same position replaces the earlier reference.
            mFragmentReferences.put(pos, fragmentReference);
            return f;
        }
        
        public CFTabItem getCurrentTabItem() {
            ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            // The index comes from the action bar, not the pager; the two listeners in initView
            // keep them in step.
            int currentTabIndex = actionBar.getSelectedNavigationIndex();
            return mTabItems.get(currentTabIndex);
        }

        public Fragment getCurrentTabFragment() {
            ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            int currentTabIndex = actionBar.getSelectedNavigationIndex();
            WeakReference<Fragment> fragmentReference=null;
            if (mFragmentReferences!=null) {
                fragmentReference=mFragmentReferences.get(currentTabIndex);
            }
            
            // Returns null when nothing was recorded for the index or the fragment has been
            // collected.
            return fragmentReference!=null?fragmentReference.get():null;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            CFTabItem tabItem = mTabItems.get(pos);
            return tabItem.getTitle();
        }

        @Override
        public int getCount() {
            // initView adds one action bar tab per position counted here.
            return mTabItems.size();
        }

    }

}
