/*
 * Declares one string preference that holds the recent URLs, stored with activity scope.
 */
package at.dalmetix.gui.appdownload;

import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref( SharedPref.Scope.ACTIVITY )
public interface RecentList
{
    String recentList();
}
