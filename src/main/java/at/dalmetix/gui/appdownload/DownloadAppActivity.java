/*
 * Lets the user supply a URL by typing it, choosing it from a recent list or scanning a QR code,
 * then returns it to the caller as the result Intent's data. The field starts with the most recent
 * entry. Confirming with OK moves the entry to the head of the recent list, which is kept through
 * RecentListHelper. The history picker and the scanner report back to result handlers keyed by the
 * two request codes. Each handler only fills the text field, so the user still has to press OK.
 */
package at.dalmetix.gui.appdownload;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import at.dalmetix.gui.base.BaseActivity;
import at.dalmetix.ivis.R;

import com.google.zxing.client.android.CaptureActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OnActivityResult;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.List;

@EActivity( R.layout.activity_download )
@OptionsMenu( R.menu.menu_download )
public class DownloadAppActivity
    extends BaseActivity
{
    @Bean
    RecentListHelper mRecentListHelper;

    @ViewById( R.id.txt_url )
    TextView mTxtUri;

    @ViewById( R.id.txt_version )
    TextView mTxtVersion;

    /**
     * The two request codes tell the result handlers apart, so they must differ.
     */
    private static final int REQUEST_CODE_SELECT_HISTORY = 1;

    private static final int REQUEST_CODE_SCAN_URL = 2;

    @AfterViews
    void initView()
    {
        try
        {
            // Shows the app's versionName. If the package lookup fails, the label is hidden.
            mTxtVersion.setText( getPackageManager().getPackageInfo( getPackageName(), 0 ).versionName );
        }
        catch ( PackageManager.NameNotFoundException e )
        {
            mTxtVersion.setVisibility( View.GONE );
        }

        // getRecentList returns a new list, which is empty when nothing is stored. In that case
        // the field keeps its layout text.
        List<String> recentList = mRecentListHelper.getRecentList();
        if ( recentList != null && recentList.size() > 0 )
        {
            mTxtUri.setText( recentList.get( 0 ) );
        }
    }


    @Click( R.id.btn_ok )
    void onOkClicked()
    {
        // Empty input does nothing: the activity stays open and no result is set.
        if ( !TextUtils.isEmpty( mTxtUri.getText() ) )
        {
            // move the entered entry to the top of the recent list
            List<String> recentEntries = mRecentListHelper.getRecentList();
            String entry = mTxtUri.getText().toString();
            // Removing an existing copy first keeps entries unique. For example, with [b, a] and
            // input a, the stored list becomes [a, b].
            if ( recentEntries.contains( entry ) )
            {
                recentEntries.remove( entry );
            }
            recentEntries.add( 0, entry );
            // setRecentList writes only the first ten entries, so the oldest entry drops off once
            // the list is full.
            mRecentListHelper.setRecentList( recentEntries );

            Uri url = Uri.parse( mTxtUri.getText().toString() );
            Intent result = new Intent();
            result.setData( url );
            setResult( Activity.RESULT_OK, result );
            finish();
        }
    }


    @OptionsItem( R.id.action_select )
    void onSelectClicked()
    {
        // The chosen entry comes back through onSelectResult.
        RecentListActivity_.intent( this ).startForResult( REQUEST_CODE_SELECT_HISTORY );
    }


    @Click( R.id.btn_scan )
    void onScanClicked()
    {
        // Starts the bundled zxing CaptureActivity by its class, limited to QR codes and without
        // saving scan history.
        Intent intent = new Intent( "com.google.zxing.client.android.SCAN", null, this, CaptureActivity.class );
        intent.putExtra( "SCAN_MODE", "QR_CODE_MODE" );
        intent.putExtra( "SAVE_HISTORY", false );
        startActivityForResult( intent, REQUEST_CODE_SCAN_URL );
    }

    @OnActivityResult( REQUEST_CODE_SELECT_HISTORY )
    void onSelectResult( int resultCode, Intent data )
    {
        if ( resultCode == Activity.RESULT_OK )
        {
            // A result without data leaves the field unchanged.
            Uri url = data.getData();
            if ( url != null )
            {
                mTxtUri.setText( url.toString() );
            }
        }
    }

    @OnActivityResult( REQUEST_CODE_SCAN_URL )
    void onScanResult( int resultCode, Intent data )
    {
        if ( resultCode == Activity.RESULT_OK )
        {
            // The scanned text arrives in the SCAN_RESULT extra and is shown as parsed, with no
            // check that it is a URL.
            String content = data.getStringExtra( "SCAN_RESULT" );
            Uri url = Uri.parse( content );
            if ( url != null )
            {
                mTxtUri.setText( url.toString() );
            }
        }
    }


}
