/*
 * Fragment hosting a drawer layout whose content frame shows a main page and whose drawer frame
 * shows a menu page, both built by the runtime's fragment factory from the drawer page
 * description. It registers a navigation object with the hosting activity as menu navigation, so
 * menu pages can swap the content frame on the UI thread; navigating back through it only logs a
 * warning. The home button toggles the drawer, and right button clicks are forwarded to the
 * current content fragment. Action bar styling is layered: theme defaults first, then the drawer
 * page, then the content page.
 */
package at.dalmetix.gui.navdrawer;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import at.dalmetix.gui.base.BaseActivity;
import at.dalmetix.gui.base.BaseFragment;
import at.dalmetix.ivis.R;
import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.interfaces.INavigation;

import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.Serializable;

@EFragment(R.layout.fragment_navdrawer)
public class NavDrawerFragment extends BaseFragment {

	@ViewById(R.id.drawer_layout) DrawerLayout mDrawer;
	@ViewById(R.id.drawer_frame) ViewGroup mDrawerFrame;
	/**
	 * Drawer page whose XML element names the main and drawer pages.
	 */
	@FragmentArg CFPage mPage;
	
	private Fragment mMainContentFrame = null;
	private CFPage mMainContentPage = null;
	/**
	 * Created once per fragment; registered in initNavigation and cleared again in onDestroy.
	 */
	private final INavigation mMenuNavigation = new NavDrawerNavigation(); 
	
	private CustomActionBarDrawerToggle mDrawerToggle;
	
	@AfterInject
	void initNavigation() {
		// Runs after injection and before initViews, so the navigation is already set when the
		// menu page fragment is created.
		setMenuNavigation(mMenuNavigation);
	}
	
	private Drawable getDrawerDrawable(CFPage mainPage) {
		Drawable drawerImage = getResources().getDrawable(R.drawable.ic_navigation_drawer);
		int color = Color.BLACK;
		// The indicator is tinted with the left button's text color, or black when the page has no
		// left button.
		if (mainPage.getPageHeader() != null && mainPage.getPageHeader().getLeftButton() != null) {
			color = mainPage.getPageHeader().getLeftButton().getTextColor();
		} 
		drawerImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		return drawerImage;
	}
	
	@UiThread
	void navigateOnUiThread(CFPage target, Serializable navigationContext, Fragment source, int flags) {
		// A null target is ignored, leaving the current content and drawer state unchanged.
		if (target != null) {
			mMainContentPage = target;
			// A new fragment is created for each navigation. The context is stored in its
			// arguments under the key named after BaseFragment's argument field, so
			// getNavigationContext in the new page returns it.
			mMainContentFrame = mRuntime.getFragmentFactory().getPageFragment(target);
			if (navigationContext != null) {
				Bundle arguments = mMainContentFrame.getArguments();
				if (arguments == null) {
					arguments = new Bundle();
					mMainContentFrame.setArguments(arguments);
				}
				arguments.putSerializable("mNavigationContext", navigationContext);
			}
			
			FragmentTransaction ct = getActivity().getSupportFragmentManager().beginTransaction();
			ct.replace(R.id.content_frame, mMainContentFrame);
			// Content swaps stay off the back stack, so Back does not step through earlier menu
			// choices.
			ct.disallowAddToBackStack();
			ct.commit();
			
			Drawable drawerImage = getDrawerDrawable(mMainContentPage);
			// The indicator is recolored to match the new content page's left button.
			mDrawerToggle.setDrawerIndicator(drawerImage);
			
			if (mMainContentFrame instanceof BaseFragment) {
	 			applyNavigationBarProperties((BaseActivity) getActivity(), mPage);
	 		}
			// Closing the drawer after the swap hides the menu once the selection is applied.
			mDrawer.closeDrawer(mDrawerFrame);
		}
	}
	
	@AfterViews
	void initViews() {
		// Main and drawer pages are resolved from the drawer page and committed together in one
		// transaction.
		CFNavDrawerPage nd = new CFNavDrawerPage(mPage, mRuntime);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		mMainContentPage = nd.getMainPage();
		mMainContentFrame = mRuntime.getFragmentFactory().getPageFragment(mMainContentPage);
		Fragment navDrawerFragment = mRuntime.getFragmentFactory().getPageFragment(nd.getDrawerPage());
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content_frame, mMainContentFrame);
		ft.replace(R.id.drawer_frame, navDrawerFragment);
		ft.disallowAddToBackStack();
		ft.commit();
		
		Drawable drawerImage = getDrawerDrawable(mMainContentPage);
			
		mDrawerToggle = new CustomActionBarDrawerToggle(getActivity(), mDrawer, drawerImage, 0, 0) { 
			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				drawerView.invalidate();
			}

			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				drawerView.invalidate();
				// Toggle visibility to force the drawer frame to be redrawn
				mDrawerFrame.setVisibility(View.GONE);
				mDrawerFrame.setVisibility(View.VISIBLE);
			}
		};
		mDrawer.setDrawerListener(mDrawerToggle);
		((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
 		
        // Page styling is applied only when the content is a BaseFragment, the type that carries
        // applyNavigationBarProperties.
        if (mMainContentFrame instanceof BaseFragment) {
 			((BaseFragment) mMainContentFrame).applyNavigationBarProperties((BaseActivity) getActivity(), mMainContentPage);
 		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
		
		// syncState aligns the indicator with the drawer's current open or closed state;
		// mDrawerToggle was created in initViews.
		mDrawerToggle.syncState();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Remove menu navigation
		setMenuNavigation(null);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home toggles the drawer and always counts as handled; other items go to the base class.
		boolean handled = true;
		
		switch (item.getItemId()) {
			case android.R.id.home:
				if (mDrawer.isDrawerOpen(mDrawerFrame)) {
					mDrawer.closeDrawer(mDrawerFrame);
				} else {
					mDrawer.openDrawer(mDrawerFrame);
				}
				break;
				
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		
		return handled;
	}
	
	@Override
	public boolean onRightButtonClicked(String function) {
		if (mMainContentFrame instanceof BaseFragment) {
			return ((BaseFragment) mMainContentFrame).onRightButtonClicked(function);
		} else {
			return false;
		}
	}
	
	private class NavDrawerNavigation implements INavigation {

		@Override
		public void navigate(CFPage target, Serializable navigationContext,
				Fragment source, int reqCode) {
			// Delegates to the @UiThread method, so callers on any thread have the swap posted to
			// the UI thread.
			navigateOnUiThread(target, navigationContext, source, reqCode);
		}

		@Override
		public void navigateBack(Serializable navigationResult) {
			// Menu navigation only swaps content and keeps no history to go back to.
			Log.w(getClass().getName(), "Tried to navigate backwards using Menu Navigation. This is not supported");
		}
		
	}
	
	@Override
	public void applyNavigationBarProperties(BaseActivity actionBarActivity,
			CFPage page) {
		// The layers go in order: defaults reset the bar, the drawer page's header is applied,
		// then the content page's header, so the content page wins where both define a value.
		// Before initViews sets mMainContentFrame, only the drawer page's header is applied.
		if (mMainContentFrame != null) {
			actionBarActivity.applyDefaultNavigationBarProperties();
		}
		super.applyNavigationBarProperties(actionBarActivity, mPage);
		
		if (mMainContentFrame != null) {
			((BaseFragment) mMainContentFrame).applyNavigationBarProperties((BaseActivity) getActivity(), mMainContentPage);
		}
	}
}
