/*
 * Shows the stored recent URLs as a list and returns the tapped entry to the caller as the result
 * Intent's data. The list is read once in init, when the views are ready, and is not reloaded
 * while the screen is open.
 */
package at.dalmetix.gui.appdownload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import at.dalmetix.gui.base.BaseActivity;
import at.dalmetix.ivis.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.List;

@EActivity( R.layout.activity_recentlist )
public class RecentListActivity
    extends BaseActivity
{
    @ViewById( R.id.lst_recent )
    ListView mLstRecent;

    @Bean
    RecentListHelper mRecentListHelper;

    ArrayAdapter<String> mArrayAdapter;

    List<String> mRecentEntries;

    @AfterViews
    void init()
    {
        mRecentEntries = mRecentListHelper.getRecentList();
        mArrayAdapter =
            new ArrayAdapter<String>( this, android.R.layout.simple_list_item_1, mRecentEntries );
        mLstRecent.setAdapter( mArrayAdapter );
        
        // The home button acts as up navigation and is handled by homeSelected.
        getSupportActionBar().setHomeButtonEnabled( true );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
    }

    @ItemClick( R.id.lst_recent )
    void onItemClicked( String item )
    {
        Uri url = Uri.parse( item );
        Intent result = new Intent();
        result.setData( url );
        setResult( Activity.RESULT_OK, result );
        finish();
    }

    
    /**
     * With no id given, the handler is bound through its method name to the home item. It behaves
     * like Back, which finishes without setting RESULT_OK.
     */
    @OptionsItem()
    void homeSelected()
    {
        onBackPressed();
    }

}
