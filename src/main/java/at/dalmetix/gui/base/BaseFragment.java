/*
 * Base fragment that forwards navigation state to the hosting RuntimeActivity and builds the
 * action bar from a page description. The navigation getters return null, and the setter does
 * nothing, when the host is not a RuntimeActivity. applyNavigationBarProperties copies the page
 * header's background, title image or text, title color and right button onto the bar, then
 * invalidates the options menu. onCreateOptionsMenu rebuilds the menu around the stored right
 * button, whose clicks go to onRightButtonClicked for subclasses to handle. In onCreate each
 * fragment also adds a helper Facebook fragment.
 */
package at.dalmetix.gui.base;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import at.dalmetix.gui.widgets.CustomActionMenuItemView;
import at.dalmetix.ivis.R;
import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.CFRuntime;
import at.dalmetix.runtime.exceptions.ResourceException;
import at.dalmetix.runtime.facebook.FacebookFragment;
import at.dalmetix.runtime.facebook.FacebookFragment_;
import at.dalmetix.runtime.interfaces.ICFRuntime;
import at.dalmetix.runtime.interfaces.INavigation;
import at.dalmetix.runtime.utils.RuntimeResources;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;

import java.io.Serializable;

@EFragment
public abstract class BaseFragment extends SherlockFragment {
	
	@Bean(CFRuntime.class) protected ICFRuntime mRuntime;
	
	/**
	 * Context passed as a fragment argument; when it is absent, getNavigationContext falls back to
	 * the activity's context.
	 */
	@FragmentArg protected Serializable mNavigationContext;
	
	protected FacebookFragment mFacebookFragment;
	
	protected CFPage.CFHeaderButton mRightButton;
	
	/**
	 * Assigned only through setParentBaseFragment.
	 */
	private BaseFragment mParentFragment;
	
	/**
	 * The fragment argument wins over the activity's value, so a fragment created with its own
	 * context never sees the activity's extra.
	 */
	protected Serializable getNavigationContext() {
		if (mNavigationContext != null) {
			return mNavigationContext;
		}
		
		if (getActivity() instanceof RuntimeActivity) {
			return ((RuntimeActivity) getActivity()).getNavigationContext();
		}
		
		return null;
	}
	
	protected Serializable getNavigationResult() {
		if (getActivity() instanceof RuntimeActivity) {
			return ((RuntimeActivity) getActivity()).getNavigationResult();
		}
		
		return null;
	}
	
	protected INavigation getMenuNavigation() {
		if (getActivity() instanceof RuntimeActivity) {
			return ((RuntimeActivity) getActivity()).getMenuNavigation();
		}
		
		return null;
	}
	
	protected void setMenuNavigation(INavigation menuNavigation) {
		if (getActivity() instanceof RuntimeActivity) {
			((RuntimeActivity) getActivity()).setMenuNavigation(menuNavigation);
		}
	}
	
	protected INavigation getNavigation() {
		if (getActivity() instanceof RuntimeActivity) {
			return ((RuntimeActivity) getActivity()).getNavigation();
		}
		
		return null;
	}

	 
	public void setParentBaseFragment(BaseFragment parent) {
		mParentFragment = parent;
	}
	
	public BaseFragment getParentBaseFragment() {
		return mParentFragment;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		// The menu is replaced only when a page header supplied a right button; otherwise the
		// inherited menu stays untouched.
		if (mRightButton != null) {
			// Clearing first drops items contributed earlier, so the single right button item is
			// the only entry left.
			menu.clear();
			
			inflater.inflate(R.menu.right_button, menu);
			final MenuItem rightButtonItem = menu.findItem(R.id.right_button_item);
			rightButtonItem.setTitle(mRightButton.getText());
			if (!TextUtils.isEmpty(mRightButton.getIcon())) {
				// A missing icon asset is logged, and the item keeps its text title instead of
				// failing menu creation.
				try {
					rightButtonItem.setIcon(RuntimeResources.loadBitmapDrawableFromAssets(getActivity(), mRightButton.getIcon()));
				} catch (ResourceException e) {
					Log.e(getClass().getName(), "Could not set right button image", e);
				}
			}
			
			// A custom action view replaces the default item rendering so the click listener and
			// the page's text color can apply; a color of 0 keeps the view's default color.
			CustomActionMenuItemView actionView = (CustomActionMenuItemView) getActivity().getLayoutInflater().inflate(R.layout.custom_menu_view, null);
			actionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mRightButton is read when the click happens, not when the listener is
					// created.
					onRightButtonClicked(mRightButton.getFunction());
				}
			});
			actionView.initialize(rightButtonItem, 0);
			if (mRightButton.getTextColor() != 0) {
				actionView.setTextColor(mRightButton.getTextColor());
			}
			rightButtonItem.setActionView(actionView);
		}
	}
	
	/**
	 * The default does nothing and reports the click as unhandled; subclasses return true when
	 * they act on the function string.
	 */
	public boolean onRightButtonClicked(String function) {
		// implemented in subclasses
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Needed so onCreateOptionsMenu is called for this fragment and the right button can
		// appear.
		setHasOptionsMenu(true);
		
		FragmentManager fragmentManager = getFragmentManager();
		// Each fragment instance adds its own tagged helper fragment and keeps a reference to it
		// in mFacebookFragment; commit runs the transaction asynchronously.
		fragmentManager.beginTransaction().add(mFacebookFragment = new FacebookFragment_(), "facebook").commit();
		super.onCreate(savedInstanceState);
	}
	
	public void applyNavigationBarProperties(BaseActivity actionBarActivity, CFPage page) {
		ActionBar bar = actionBarActivity.getSupportActionBar();
		
		// Without an action bar or a page nothing is changed, not even the title.
		if (bar == null || page == null) {
			return;
		}
		
		if (page.getPageHeader() != null) {
			// A background image takes precedence over a background color; a color of 0 counts as
			// unset and leaves the current background in place.
			if (!TextUtils.isEmpty(page.getPageHeader().getBackgroundImage())) {
				try {
					bar.setBackgroundDrawable(RuntimeResources.loadBitmapDrawableFromAssets(actionBarActivity, page.getPageHeader().getBackgroundImage()));
				} catch (ResourceException e) {
					Log.e(getClass().getName(), "Could not apply page background image", e);
				}
			} else if (page.getPageHeader().getBackgroundColor() != 0) {
				bar.setBackgroundDrawable(new ColorDrawable(page.getPageHeader().getBackgroundColor()));
			}
			
			// A title image replaces the text title; with no image the text title is shown again,
			// undoing a previous page's logo.
			if (!TextUtils.isEmpty(page.getPageHeader().getTitleImage())) {
				try {
					Drawable titleImage = RuntimeResources.loadBitmapDrawableFromAssets(actionBarActivity, page.getPageHeader().getTitleImage());
					bar.setLogo(titleImage);
					bar.setDisplayUseLogoEnabled(true);
					bar.setDisplayShowTitleEnabled(false);
				} catch (ResourceException e) {
					Log.e(getClass().getName(), "Could not apply page title image", e);
				}
			} else {
				bar.setDisplayUseLogoEnabled(false);
				bar.setDisplayShowTitleEnabled(true);
			}
			
			if (page.getPageHeader().getTitleColor() != 0) {
				RuntimeResources.setActionBarTitleColor(actionBarActivity, page.getPageHeader().getTitleColor());
			}
			
			// Stored even when null, so a previous page's button disappears once the invalidated
			// menu is rebuilt.
			mRightButton = page.getPageHeader().getRightButton();
			actionBarActivity.supportInvalidateOptionsMenu();
			
		}
		// The title is set whether or not the page has a header.
		actionBarActivity.setTitle(page.getTitle());
	}
}
