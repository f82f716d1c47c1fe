/*
 * Reads per-page settings from the runtime's page document. Both getters ask the runtime for the
 * page's element by id, take the first webview descendant and read one attribute from it. Nothing
 * is cached, so every call queries the document again.
 */
package at.dalmetix.gui.webview;

import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.interfaces.ICFRuntime;

import org.w3c.dom.Element;

/**
 * Wrapper class for the html page document element
 */
public class CFHtmlPage {

	CFPage mPage;
	ICFRuntime mRuntime;
	
	public CFHtmlPage(CFPage page, ICFRuntime runtime){
		mPage = page;
		mRuntime = runtime;
	}
	
	/** 
	 * Returns source attribute of webview element
	 */
	public String getSource(){
		Element e = (Element) mRuntime.getPageElement(mPage.getId()).getElementsByTagName("webview").item(0);
		return e.getAttribute("source");
	}

	/** 
	 * Returns true if "fullscreen" attribute of webview element is set to "true"
	 */
	public boolean isFullScreen() {
		Element e = (Element) mRuntime.getPageElement(mPage.getId()).getElementsByTagName("webview").item(0);
		// parseBoolean returns true only for "true" in any letter case, so any other attribute
		// value gives false.
		return Boolean.parseBoolean(e.getAttribute("fullscreen"));
	}
	
	
}
