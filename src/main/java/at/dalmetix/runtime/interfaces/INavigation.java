package at.dalmetix.runtime.interfaces;

import android.support.v4.app.Fragment;

import at.dalmetix.runtime.CFPage;

import java.io.Serializable;

/**
 * Navigation between the pages of an application.
 */
public interface INavigation {

    /**
     * Shows the target page.
     *
     * @param target the page to show
     * @param navigationContext the context handed to the target page
     * @param source the fragment that asks, which gets the navigation result; may be null
     * @param flags flags of the navigation
     */
    void navigate(CFPage target, Serializable navigationContext, Fragment source, int flags);

    /**
     * Goes back to the page that navigated here and hands it the result.
     */
    void navigateBack(Serializable navigationResult);
}
