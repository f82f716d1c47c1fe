/*
 * Sets up app-wide services when the process starts: it gives the analytics tracker its context,
 * optionally sets up Crittercism crash reporting, and registers for Google Cloud Messaging.
 * onCreate runs these steps in that order. appPreferences must already be assigned when initGCM
 * reads it, and CFApplication_ assigns it before calling super.onCreate. Registration runs only
 * when push is enabled in resources, Play Services is available and no token is stored for the
 * current version code. The token and version are then saved together on a background thread.
 * Activities bracket analytics tracking with startGASession and stopGASession.
 */
package at.dalmetix.application;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import at.dalmetix.ivis.R;

import com.crittercism.app.Crittercism;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EApplication;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import java.io.IOException;

@EApplication
public class CFApplication
    extends Application
{

    /**
     * Gates every tracking call. startGASession also clears it when the analytics key resource is
     * empty.
     */
    private boolean useGA = false;


    @Pref
    AppPreferences_ appPreferences;


    @Override
    public void onCreate()
    {
        super.onCreate();

        initGA();
        initCrittercism();

        initGCM();
    }


    // ################################ start: initialize Google Analytics
    private void initGA()
    {
        // The tracker gets its context here whether or not useGA is set, before any activityStart
        // or activityStop call.
        EasyTracker.getInstance().setContext( this );
    }

    public boolean useGoogleAnalytics()
    {
        return useGA;
    }

    public void startGASession( Activity activity )
    {
        if ( useGA )
        {
            String key = getResources().getString( R.string.keys_google_analytics );
            // An empty key turns tracking off for the rest of the process, so later start and stop
            // calls are skipped as well.
            if ( TextUtils.isEmpty( key ) )
            {
                System.out.println( "!!! Google Analytics key not set !!!" );
                useGA = false;
            }
            else
            {
                EasyTracker.getInstance().activityStart( activity );
            }
        }
    }

    public void stopGASession( Activity activity )
    {
        if ( useGA )
        {
            EasyTracker.getInstance().activityStop( activity );
        }
    }

    // ################################ end: initialize Google Analytics


    // ################################ start: initialize Crittercism
    public boolean useCrittercism()
    {
        return false;
    }

    public void initCrittercism()
    {
        // useCrittercism returns false, so the key lookup and initialization below are skipped.
        if ( useCrittercism() )
        {
            String key = getResources().getString( R.string.keys_crittercism );
            if ( TextUtils.isEmpty( key ) )
            {
                System.out.println( "!!! CrittercismKey not set !!!" );
            }
            else
            {
                Crittercism.initialize( getApplicationContext(), key );
            }
        }
    }
    // ################################ end: initialize Crittercism


    // ################################ start: initialize Google Cloud Messaging
    public void initGCM()
    {
        boolean arePushNotificationsActive = getResources().getBoolean(
            R.bool.PushNotificationsAreActive );

        // When push is off, the stored token is cleared so that no earlier token stays in the
        // preferences.
        if ( arePushNotificationsActive )
        {
            if ( checkPlayServices() )
            {
                // A null result means either no token or a token stored for another version code.
                // Only then does a new registration start.
                String registrationId = getRegistrationId();
                if ( TextUtils.isEmpty( registrationId ) )
                {
                    registerGCMInBackground();
                }
            }
        }
        else
        {
            appPreferences.pushToken().put( null );
        }
    }

    private boolean checkPlayServices()
    {
        // Any result other than SUCCESS counts as unavailable, including ones the user could
        // resolve, and registration is skipped.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable( this );
        if ( resultCode == ConnectionResult.SUCCESS )
        {
            return true;
        }
        return false;
    }


    private String getRegistrationId()
    {
        String registrationId = appPreferences.pushToken().get();
        if ( TextUtils.isEmpty( registrationId ) )
        {
            // Empty and missing tokens both map to null, so callers only test one case.
            registrationId = null;
        }
        else
        {
            // a token registered for another app version is not reused
            int registeredVersion = appPreferences.appVersion().get();
            // For example, a token saved at version 5 is rejected after an update to version 6,
            // which triggers a new registration.
            int currentVersion = getAppVersion();
            if ( registeredVersion != currentVersion )
            {
                registrationId = null;
            }
        }
        return registrationId;
    }

    private int getAppVersion()
    {
        try
        {
            PackageInfo packageInfo = getPackageManager().getPackageInfo( getPackageName(), 0 );
            // versionCode is the integer compared against the stored appVersion.
            return packageInfo.versionCode;
        }
        catch ( PackageManager.NameNotFoundException e )
        {
            // should never happen
            throw new RuntimeException( "Could not get package name: " + e );
        }
    }


    /**
     * CFApplication_ overrides this to run it on a background executor, because register waits on
     * the network.
     */
    @Background
    void registerGCMInBackground()
    {
        try
        {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance( this );
            String senderId = getString( R.string.gcm_sender_id );
            // When the sender id is empty, nothing is registered and nothing is stored.
            if ( gcm != null && ( !TextUtils.isEmpty( senderId ) ) )
            {
                String regid = gcm.register( senderId );
                // The token is stored, with the version it belongs to, only after register
                // succeeds. An IOException leaves the previous value in place.
                appPreferences.edit().pushToken().put( regid ).appVersion().put( getAppVersion() ).apply();
            }
        }
        catch ( IOException e )
        {
            e.printStackTrace();
        }
    }

    // ################################ end: initialize Google Cloud Messaging

}
