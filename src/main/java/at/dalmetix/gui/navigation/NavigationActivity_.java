/*
 * Extends NavigationActivity: it fills mPage and mNavigationContext from intent extras, sets mApp,
 * DefaultNavigation_ and CFRuntime_, and sets the navigation layout. All of this happens in init_
 * before super.onCreate, so the superclass already sees the extras. setContentView then notifies
 * navigation and runtime and calls initView. setIntent reads the extras again, and IntentBuilder_
 * writes the same keys that injectExtras_ reads.
 */
package at.dalmetix.gui.navigation;

import android.R.id;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import at.dalmetix.application.CFApplication;
import at.dalmetix.ivis.R.layout;
import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.CFRuntime_;
import at.dalmetix.runtime.DefaultNavigation_;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class NavigationActivity_
    extends NavigationActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(layout.activity_navigation);
    }

    /**
     * The extras are read first, and the singletons are obtained after them.
     */
    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        mApp = ((CFApplication) this.getApplication());
        mNavigation = DefaultNavigation_.getInstance_(this);
        mRuntime = CFRuntime_.getInstance_(this);
    }

    /**
     * Navigation is notified before the runtime, and initView runs only after both.
     */
    private void afterSetContentView_() {
        ((DefaultNavigation_) mNavigation).afterSetContentView_();
        ((CFRuntime_) mRuntime).afterSetContentView_();
        initView();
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

    public static NavigationActivity_.IntentBuilder_ intent(Context context) {
        return new NavigationActivity_.IntentBuilder_(context);
    }

    /**
     * Because of erasure, this unchecked cast never fails inside the method. A mismatched type
     * throws ClassCastException at the assignment in injectExtras_, which is where the catch
     * blocks sit.
     */
    @SuppressWarnings("unchecked")
    private<T >T cast_(Object object) {
        return ((T) object);
    }

    /**
     * With no extras or a missing key, the field keeps its value. An extra of the wrong type is
     * logged and the field is left unchanged.
     */
    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mPage")) {
                try {
                    mPage = cast_(extras_.get("mPage"));
                } catch (ClassCastException e) {
                    Log.e("NavigationActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("mNavigationContext")) {
                try {
                    mNavigationContext = cast_(extras_.get("mNavigationContext"));
                } catch (ClassCastException e) {
                    Log.e("NavigationActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    /**
     * Replacing the intent refreshes both fields from the new extras. A key absent from the new
     * intent leaves the earlier value in place.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For Home, the value is whatever homeSelected reports, so false leaves the item
        // unhandled.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == id.home) {
            return homeSelected();
        }
        return false;
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, NavigationActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public NavigationActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Without an Activity context the request code is ignored, and the activity starts with no
         * result.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        /**
         * CFPage is stored as a Parcelable extra under the key that injectExtras_ reads back.
         */
        public NavigationActivity_.IntentBuilder_ mPage(CFPage mPage) {
            intent_.putExtra("mPage", mPage);
            return this;
        }

        public NavigationActivity_.IntentBuilder_ mNavigationContext(java.io.Serializable mNavigationContext) {
            // The cast selects the Serializable overload of putExtra.
            intent_.putExtra("mNavigationContext", ((java.io.Serializable) mNavigationContext));
            return this;
        }

    }

}
