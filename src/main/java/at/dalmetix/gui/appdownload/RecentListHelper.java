/*
 * Converts the recent URL list to and from a single preference string with ';' between entries.
 * One singleton instance serves every screen, so all screens read and write the same stored list.
 */
package at.dalmetix.gui.appdownload;

import android.text.TextUtils;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.googlecode.androidannotations.api.Scope;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

@EBean( scope = Scope.Singleton )
public class RecentListHelper
{
    @Pref
    RecentList_ mRecentList;

    private static final int MAX_RECENT_LIST_ENTRIES = 10;

    List<String> getRecentList()
    {
        List<String> recentEntries = new ArrayList<String>( MAX_RECENT_LIST_ENTRIES );

        // entries are stored as one ';'-separated string
        String entry = mRecentList.recentList().getOr( "" );
        // Empty tokens and surrounding spaces are dropped, so "a; ;b;" yields [a, b]. An entry
        // that contains ';' is split into parts on the next read.
        StringTokenizer tokenizer = new StringTokenizer( entry, ";", false );
        while ( tokenizer.hasMoreTokens() )
        {
            String token = tokenizer.nextToken().trim();
            if ( !TextUtils.isEmpty( token ) )
            {
                recentEntries.add( token );
            }
        }

        return recentEntries;
    }

    void setRecentList( final List<String> recentEntries )
    {
        StringBuilder listBuffer = new StringBuilder();
        int count = 0;
        for ( String entry : recentEntries )
        {
            // count increases for every entry, but only the first ten are written. For example,
            // twelve entries store the first ten, each followed by ';'.
            if ( count++ < MAX_RECENT_LIST_ENTRIES )
            {
                listBuffer.append( entry ).append( ";" );
            }
        }
        mRecentList.recentList().put( listBuffer.toString() );
    }

}
