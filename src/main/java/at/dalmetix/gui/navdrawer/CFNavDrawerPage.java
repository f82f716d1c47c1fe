/*
 * Wraps a drawer page and resolves its two child pages from the page's XML element. The mainpage
 * and drawerpage attributes of the first drawer element name the pages the runtime looks up.
 */
package at.dalmetix.gui.navdrawer;

import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.interfaces.ICFRuntime;

import org.w3c.dom.Element;

public class CFNavDrawerPage {

	private final CFPage mPage;
	private final ICFRuntime mRuntime;
	
	public CFNavDrawerPage(CFPage page, ICFRuntime runtime) {
		mPage = page;
		mRuntime = runtime;
	}
	
	public CFPage getMainPage() {
		// The element is looked up again on every call rather than cached.
		Element drawerElement = (Element) mRuntime.getPageElement(mPage.getId()).getElementsByTagName("drawer").item(0);
		return mRuntime.getPage(drawerElement.getAttribute("mainpage"));
	}
	
	public CFPage getDrawerPage() {
		Element drawerElement = (Element) mRuntime.getPageElement(mPage.getId()).getElementsByTagName("drawer").item(0);
		return mRuntime.getPage(drawerElement.getAttribute("drawerpage"));
	}
}
