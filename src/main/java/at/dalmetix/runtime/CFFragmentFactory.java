/*
 * Maps a page's type string to a new fragment built with that page as its argument. The types
 * html, tab and navdrawer each get their own fragment, and any other type yields null, which
 * callers must handle.
 */
package at.dalmetix.runtime;

import android.support.v4.app.Fragment;

import at.dalmetix.gui.navdrawer.NavDrawerFragment_;
import at.dalmetix.gui.tabs.SlidingTabFragment_;
import at.dalmetix.gui.webview.WebViewFragment_;
import at.dalmetix.runtime.interfaces.ICFFragmentFactory;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

@EBean(scope = Scope.Singleton)
public class CFFragmentFactory implements ICFFragmentFactory {

	@Override
	public Fragment getPageFragment(CFPage page) {
		return	page.getType().equals("html") ? WebViewFragment_.builder().mPage(page).build() :
				page.getType().equals("tab") ? SlidingTabFragment_.builder().mPage(page).build() :
				page.getType().equals("navdrawer") ? NavDrawerFragment_.builder().mPage(page).build() : 
				null;
	}
		
}
