package at.dalmetix.runtime.interfaces;

import android.support.v4.app.Fragment;

import at.dalmetix.runtime.CFPage;

/**
 * Maps a page definition to the Android fragment that displays it.
 */
public interface ICFFragmentFactory {
    /**
     * Creates a fragment object based on the given page.<br />
     * This will be the main factory to get fragment types from the UI framework,
     * which is in this case the Android-Library.
     *
     * @param page the root of the page
     */
    public Fragment getPageFragment(CFPage page);

}
