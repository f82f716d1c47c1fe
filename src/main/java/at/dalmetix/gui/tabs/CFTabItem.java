/*
 * Holds one tab's target page with its title and icon as filled in by CFTabPage. The page is fixed
 * at construction, while title and icon stay null until their setters run.
 */
package at.dalmetix.gui.tabs;

import at.dalmetix.runtime.CFPage;

public class CFTabItem {
    CFPage mContentPage;
    String mTitle;
    String mIcon;

    public CFTabItem(CFPage pPage) {
        mContentPage = pPage;
    }

    public CFPage getContentPage() {
        return mContentPage;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
    
    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getIcon() {
        return mIcon;
    }
}
