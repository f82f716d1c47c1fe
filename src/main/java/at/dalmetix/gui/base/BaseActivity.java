/*
 * Base activity that pairs the application object's start and stop session calls with the
 * activity's visible lifetime and can restyle the support action bar from the current theme.
 * applyDefaultNavigationBarProperties resolves the theme's action bar style and reads its
 * background and title text style. It then reads the text color from that title style and writes
 * the background and color back onto the bar, replacing any styling a page applied earlier.
 */
package at.dalmetix.gui.base;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import at.dalmetix.application.CFApplication;
import at.dalmetix.ivis.R;
import at.dalmetix.runtime.utils.RuntimeResources;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EActivity;

@EActivity
public abstract class BaseActivity extends SherlockFragmentActivity {

	/**
	 * Injected application instance; onStart and onStop call it in matching pairs, so each started
	 * session is stopped when the activity leaves the screen.
	 */
	@App protected CFApplication mApp;
	
	@Override
	protected void onStart() {
		super.onStart();
		mApp.startGASession(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mApp.stopGASession(this);
	}
	
	@SuppressLint("InlinedApi")
	public void applyDefaultNavigationBarProperties() {
		ActionBar actionBar = getSupportActionBar();
	    
		TypedValue typedValue = new TypedValue();
		// The platform attribute is tried first; a resourceId of 0 means the theme did not resolve
		// it, so the app's own attribute of the same name is looked up next.
		getTheme().resolveAttribute(android.R.attr.actionBarStyle, typedValue, true);
		// Might be CABS or an old value, may be platform value
		if (typedValue.resourceId == 0) {
			getTheme().resolveAttribute(R.attr.actionBarStyle, typedValue, true);
		}
		
	    // Read through the action bar's themed context so the values come from the style the bar
	    // itself is drawn with.
	    TypedArray actionBarStyle = actionBar.getThemedContext()
	        .obtainStyledAttributes(typedValue.resourceId,
	            new int[] {
	                android.R.attr.background // 0
	              , android.R.attr.titleTextStyle // 1
	              , R.attr.titleTextStyle // 2
	    });
	    
	    Drawable backgroundDrawable = actionBarStyle.getDrawable(0); // We support selectors, lists and color drawables
	    int titleTextStyleId = actionBarStyle.getResourceId(1, 0);
	    if (titleTextStyleId == 0) {
	        // Might be CABS or an old value
	        titleTextStyleId = actionBarStyle.getResourceId(2, 0);
	    }
	    // Recycled before the variable is reused for the second lookup; this TypedArray must not
	    // be read after this point.
	    actionBarStyle.recycle();
	    
	    // Get the color from the titleTextStyleId
	    actionBarStyle = getTheme()
	        .obtainStyledAttributes(titleTextStyleId,
	            new int[] {
	                android.R.attr.textColor // 0
	    });
	    
	    // Falls back to 0 when the resolved title style defines no text color.
	    int color = actionBarStyle.getColor(0, 0);
	    actionBarStyle.recycle();
	    actionBar.setBackgroundDrawable(backgroundDrawable);
	    RuntimeResources.setActionBarTitleColor(this, color);
	}
}
