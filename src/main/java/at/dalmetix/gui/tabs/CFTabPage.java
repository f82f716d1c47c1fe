/*
 * Reads tab settings for one page from the runtime's DOM element for that page. The first
 * "tabview" descendant gives the initially selected tab index. Each "tabitem" descendant becomes a
 * CFTabItem that points at another runtime page. Both methods look the page element up again on
 * every call.
 */
package at.dalmetix.gui.tabs;

import android.text.TextUtils;
import android.util.Log;

import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.interfaces.ICFRuntime;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CFTabPage {

    CFPage mPage;
    ICFRuntime mRuntime;

    public CFTabPage(CFPage pPage, ICFRuntime pRuntime) {
        mPage = pPage;
        mRuntime = pRuntime;
    }

    /**
     * Falls back to 0 when there is no tabview or when its selectedtab attribute does not parse as
     * an int, logging in the latter case. For example, selectedtab="2" gives 2.
     */
    public int getSelectedTabIndex() {
        Element pageElement = mRuntime.getPageElement(mPage.getId());
        NodeList nl = pageElement.getElementsByTagName("tabview");
        Element tabViewElement = null;
        if (nl.getLength() > 0) {
            tabViewElement = (Element) nl.item(0);
        }
        int selectedTab = 0;
        if (tabViewElement != null) {
            String tabIndex = tabViewElement.getAttribute("selectedtab");
            try {
                selectedTab = Integer.parseInt(tabIndex);
            } catch (NumberFormatException e) {
                Log.e(getClass().getName(), "Failed parsing selected tab: "+tabIndex);
            }
        }
        return selectedTab;

    }

    public List<CFTabItem> getItems() {
        Element pageElement = mRuntime.getPageElement(mPage.getId());
        // getElementsByTagName matches all descendants in document order, so tab items nested
        // anywhere below the page element are returned in that order.
        NodeList nl = pageElement.getElementsByTagName("tabitem");
        List<CFTabItem> items = new ArrayList<CFTabItem>(4);
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);
            String content = e.getAttribute("content");
            String title = e.getAttribute("title");
            String icon = e.getAttribute("icon");
            CFPage page = mRuntime.getPage(content);
            // A missing or empty title attribute falls back to the content page's own title.
            if (TextUtils.isEmpty(title)) {
                title = page.getTitle();
            }
            CFTabItem item = new CFTabItem(page);
            item.setTitle(title);
            item.setIcon(icon);
            items.add(item);
        }
        return items;
    }

}
