/*
 * Starts the app runtime and hands off to the root page. When the RemoteApp resource flag is set,
 * it asks DownloadAppActivity_ for a location and loads the app from that URI on a background
 * thread. Otherwise it loads the app bundled in assets right away. Each successful path navigates
 * to the root page and then finishes the splash. Failures show an alert whose OK button either
 * asks again for a location or closes.
 */
package at.dalmetix.gui.splash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import at.dalmetix.gui.appdownload.DownloadAppActivity_;
import at.dalmetix.gui.base.BaseActivity;
import at.dalmetix.ivis.R;
import at.dalmetix.runtime.CFRuntime;
import at.dalmetix.runtime.DefaultNavigation;
import at.dalmetix.runtime.exceptions.AppLoadException;
import at.dalmetix.runtime.interfaces.ICFRuntime;
import at.dalmetix.runtime.interfaces.INavigation;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OnActivityResult;
import com.googlecode.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    @Bean(CFRuntime.class)
    ICFRuntime mRuntime;
    @Bean(DefaultNavigation.class)
    INavigation mNavigation;
    /**
     * This code ties the download activity's result to onDownloadLocationResult.
     */
    private static final int REQUEST_CODE_DOWNLOAD_LOCATION = 0;

    @AfterInject
    void init() {
        if (getResources().getBoolean(R.bool.RemoteApp)) {
            showAppDownloadDialog();
        } else {
            try {
                mRuntime.initLocalApplication(mApp.getAssets());
                // The root page is opened with null, null and 0 for the remaining navigate
                // arguments, and only then does the splash finish.
                mNavigation.navigate(mRuntime.getRootPage(), null, null, 0);
                finish();
            } catch (AppLoadException e) {
                // displayErrorMessage is queued to the UI thread; the splash stays up to show it.
                displayErrorMessage();
                Log.e(getClass().getName(), "Could not load the local app", e);
            }
        }
    }

    private void showAppDownloadDialog() {
        DownloadAppActivity_.intent(this).startForResult(REQUEST_CODE_DOWNLOAD_LOCATION);
    }

    @Background
    void initRuntime(Uri remoteLocation) {
        try {
            mRuntime.initRemoteApplication(remoteLocation);
            mNavigation.navigate(mRuntime.getRootPage(), null, null, 0);
            finish();
        } catch (Exception e) {
            displayErrorMessage();
            throw new RuntimeException(e);
        }
    }

    @UiThread
    void displayErrorMessage() {
        new AlertDialog.Builder(this).setTitle("Failed").setMessage("Failed to load App").setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Remote mode retries by requesting a location again; local mode has nothing to
                // retry with, so the splash closes.
                if (getResources().getBoolean(R.bool.RemoteApp)) {
                    showAppDownloadDialog();
                } else {
                    finish();
                }
            }
        }).show();
    }

    @OnActivityResult(REQUEST_CODE_DOWNLOAD_LOCATION)
    void onDownloadLocationResult(int resultCode, Intent data) {
        Uri location = null;
        // A cancelled result or missing data leaves location null, and the splash finishes without
        // loading anything.
        if (resultCode == RESULT_OK && data != null) {
            location = data.getData();
        }
        if (location != null) {
            initRuntime(location);
        } else {
            finish();
        }
    }

}
