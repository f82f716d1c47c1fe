/*
 * Extends DownloadAppActivity and wires its fields, views, click handlers, options menu and
 * activity results before passing control to the superclass methods. onCreate sets mApp and the
 * RecentListHelper_ first, then runs the superclass onCreate, then sets the download layout. Every
 * setContentView overload ends in afterSetContentView_, which binds the two text views, hooks the
 * scan and OK buttons, notifies the helper and then calls initView. Activity results are routed by
 * request code, and IntentBuilder_ launches this activity.
 */
package at.dalmetix.gui.appdownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;
import at.dalmetix.application.CFApplication;
import at.dalmetix.ivis.R.id;
import at.dalmetix.ivis.R.layout;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class DownloadAppActivity_
    extends DownloadAppActivity
{


    /**
     * init_ runs before super.onCreate, so mApp and mRecentListHelper are already set when the
     * superclass onCreate runs. setContentView comes last, and it triggers all view wiring.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(layout.activity_download);
    }

    private void init_(Bundle savedInstanceState) {
        // The cast requires the manifest's application class to be CFApplication or a subclass;
        // any other application class throws ClassCastException here.
        mApp = ((CFApplication) this.getApplication());
        mRecentListHelper = RecentListHelper_.getInstance_(this);
    }

    /**
     * Runs after every setContentView overload. If the layout lacks one of these ids, the field
     * stays null and that button gets no listener. initView runs only after the helper's own view
     * step and all bindings are in place.
     */
    private void afterSetContentView_() {
        mTxtVersion = ((TextView) findViewById(id.txt_version));
        mTxtUri = ((TextView) findViewById(id.txt_url));
        {
            View view = findViewById(id.btn_scan);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DownloadAppActivity_.this.onScanClicked();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(id.btn_ok);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DownloadAppActivity_.this.onOkClicked();
                    }

                }
                );
            }
        }
        ((RecentListHelper_) mRecentListHelper).afterSetContentView_();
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
        // On SDK levels below 5 the platform does not route back presses to onBackPressed, so the
        // first non-repeated back key is forwarded by hand. The event still reaches super
        // afterwards.
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static DownloadAppActivity_.IntentBuilder_ intent(Context context) {
        return new DownloadAppActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // getSupportMenuInflater is ActionBarSherlock's inflater. menu_download is inflated before
        // the super call, so the menu holds these items whatever the superclass returns.
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(at.dalmetix.ivis.R.menu.menu_download, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the first chance at every item. Only an unhandled action_select
        // reaches onSelectClicked, and any other id returns false.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == id.action_select) {
            onSelectClicked();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DownloadAppActivity_.super.onActivityResult(requestCode, resultCode, data);
        // super.onActivityResult runs first for every code. Code 2 then goes to onScanResult and
        // code 1 to onSelectResult; any other code gets only the super call.
        switch (requestCode) {
            case  2 :
                DownloadAppActivity_.this.onScanResult(resultCode, data);
                break;
            case  1 :
                DownloadAppActivity_.this.onSelectResult(resultCode, data);
                break;
        }
    }

    /**
     * Fluent holder for one Intent aimed at DownloadAppActivity_, with the context that will start
     * it.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, DownloadAppActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags replaces the flags rather than adding to them, so flags(A).flags(B) leaves only
         * B set.
         */
        public DownloadAppActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Only an Activity can start for a result. From any other Context the request code is
         * dropped, and the activity starts with no result coming back.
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
