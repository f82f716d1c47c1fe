/*
 * Extends SplashActivity: it sets mApp, DefaultNavigation_ and CFRuntime_, calls init and sets the
 * splash layout. It also moves two superclass methods onto other threads. initRuntime runs on
 * BackgroundExecutor, and displayErrorMessage is posted through a Handler to the thread that
 * constructed the activity. Activity results with request code 0 go to onDownloadLocationResult.
 * Exceptions inside either runnable are logged, not rethrown.
 */
package at.dalmetix.gui.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import at.dalmetix.application.CFApplication;
import at.dalmetix.ivis.R.layout;
import at.dalmetix.runtime.CFRuntime_;
import at.dalmetix.runtime.DefaultNavigation_;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class SplashActivity_
    extends SplashActivity
{

    /**
     * Bound to the Looper of the thread that constructs the activity.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(layout.activity_splash);
    }

    /**
     * init runs inside init_, before super.onCreate and before any content view is set. It can use
     * the injected fields but no views.
     */
    private void init_(Bundle savedInstanceState) {
        mApp = ((CFApplication) this.getApplication());
        mNavigation = DefaultNavigation_.getInstance_(this);
        mRuntime = CFRuntime_.getInstance_(this);
        init();
    }

    /**
     * No views are bound here; navigation and runtime are only told that the content view exists.
     */
    private void afterSetContentView_() {
        ((DefaultNavigation_) mNavigation).afterSetContentView_();
        ((CFRuntime_) mRuntime).afterSetContentView_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static SplashActivity_.IntentBuilder_ intent(Context context) {
        return new SplashActivity_.IntentBuilder_(context);
    }

    /**
     * Returns at once from any thread. The superclass error display runs later on the handler's
     * thread.
     */
    @Override
    public void displayErrorMessage() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SplashActivity_.super.displayErrorMessage();
                } catch (RuntimeException e) {
                    Log.e("SplashActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void initRuntime(final Uri remoteLocation) {
        // Returns immediately. The super call runs on a BackgroundExecutor thread, so it must not
        // touch views directly, and it reaches the UI through displayErrorMessage.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SplashActivity_.super.initRuntime(remoteLocation);
                } catch (RuntimeException e) {
                    Log.e("SplashActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SplashActivity_.super.onActivityResult(requestCode, resultCode, data);
        // super.onActivityResult runs for every code. Only request code 0 is routed on to
        // onDownloadLocationResult.
        switch (requestCode) {
            case  0 :
                SplashActivity_.this.onDownloadLocationResult(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, SplashActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags overwrites any flags set before.
         */
        public SplashActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * From a non-Activity context, requestCode is ignored and no result comes back.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
