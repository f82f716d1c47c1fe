/*
 * Activity base that holds navigation state for its fragments: the context received as an intent
 * extra, the result of the last returning activity, and the menu navigation set by a fragment such
 * as the drawer. Subclasses supply the main navigation.
 */
package at.dalmetix.gui.base;

import android.content.Intent;

import at.dalmetix.runtime.CFRuntime;
import at.dalmetix.runtime.interfaces.ICFRuntime;
import at.dalmetix.runtime.interfaces.INavigation;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;

import java.io.Serializable;

@EActivity
public abstract class RuntimeActivity extends BaseActivity {

	@Bean(CFRuntime.class) protected ICFRuntime mRuntime;
	@Extra protected Serializable mNavigationContext;
	
	private Serializable mNavigationResult;
	private INavigation mMenuNavigation;
	
	protected Serializable getNavigationContext() {
		return mNavigationContext;
	}
	
	protected Serializable getNavigationResult() {
		return mNavigationResult;
	}
	
	protected INavigation getMenuNavigation() {
		return mMenuNavigation;
	}
	
	protected void setMenuNavigation(INavigation navigation) {
		mMenuNavigation = navigation;
	}
	
	protected abstract INavigation getNavigation();
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A returned value is kept only for a successful result that carries data. A cancelled or
		// empty return clears it, so a result from an earlier return is not seen again.
		if (resultCode == RESULT_OK && data != null) {
			this.mNavigationResult = data.getSerializableExtra("navigationResult");
		} else {
			this.mNavigationResult = null;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
