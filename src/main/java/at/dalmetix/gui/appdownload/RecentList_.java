/*
 * Stores the recentList string in a private preference file named after the context's class, so
 * the file depends on which context builds this object. getLocalClassName strips the package
 * prefix from that class name. With the application context passed by RecentListHelper_, the name
 * comes from the application class.
 */
package at.dalmetix.gui.appdownload;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefField;

public final class RecentList_
    extends SharedPreferencesHelper
{

	private static String getLocalClassName(final Context context) {
	    final String packageName = context.getPackageName();
	    final String className = context.getClass().getName();
	    final int packageLen = packageName.length();
	    // The full class name is kept unless it starts with the package name followed by a dot.
	    // For example, package a.b with class a.b.x.Y gives x.Y, while class a.bc.Y stays whole.
	    if (!className.startsWith(packageName) || className.length() <= packageLen || className.charAt(packageLen) != '.') {
	        return className;
	    }
	    return className.substring(packageLen + 1);
	}

    public RecentList_(Context context) {
        // Mode 0 is MODE_PRIVATE. The file name is the local class name followed by "_RecentList".
        super(context.getSharedPreferences((((getLocalClassName(context) +"")+ ("_RecentList")) +""), 0));
    }

    public RecentList_.RecentListEditor_ edit() {
        return new RecentList_.RecentListEditor_(getSharedPreferences());
    }

    public StringPrefField recentList() {
        // A missing value reads as the empty string, which parses to an empty list.
        return stringField("recentList", "");
    }

    public final static class RecentListEditor_
        extends EditorHelper<RecentList_.RecentListEditor_>
    {

        /**
         * Package-private, so an editor is only obtained through edit().
         */
        RecentListEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<RecentList_.RecentListEditor_> recentList() {
            return stringField("recentList");
        }

    }

}
