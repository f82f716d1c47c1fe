/*
 * Extends RecentListActivity. It sets mApp and the RecentListHelper_, sets the recent-list layout
 * and wires its list. onCreate sets the fields before super.onCreate, then calls setContentView.
 * Each setContentView overload runs afterSetContentView_: it stores lst_recent, installs an
 * item-click listener that passes the clicked entry to onItemClicked, notifies the helper and
 * finally calls init. The action bar Home item is forwarded to homeSelected, and IntentBuilder_
 * starts this activity.
 */
package at.dalmetix.gui.appdownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import at.dalmetix.application.CFApplication;
import at.dalmetix.ivis.R.layout;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class RecentListActivity_
    extends RecentListActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(layout.activity_recentlist);
    }

    /**
     * Runs before super.onCreate, so the superclass onCreate already sees mApp and
     * mRecentListHelper.
     */
    private void init_(Bundle savedInstanceState) {
        mApp = ((CFApplication) this.getApplication());
        mRecentListHelper = RecentListHelper_.getInstance_(this);
    }

    /**
     * mLstRecent and the listener target are the same lst_recent view, looked up twice. If the id
     * is missing, mLstRecent is null and no listener is set. init runs last, after the helper's
     * view step.
     */
    private void afterSetContentView_() {
        mLstRecent = ((ListView) findViewById(at.dalmetix.ivis.R.id.lst_recent));
        {
            AdapterView<?> view = ((AdapterView<?> ) findViewById(at.dalmetix.ivis.R.id.lst_recent));
            if (view!= null) {
                view.setOnItemClickListener(new OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position is resolved through the adapter, so position 0 passes the
                        // adapter's first item. Every item must be a String, or this cast throws
                        // on click.
                        onItemClicked(((String) parent.getAdapter().getItem(position)));
                    }

                }
                );
            }
        }
        ((RecentListHelper_) mRecentListHelper).afterSetContentView_();
        init();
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
        // The first non-repeated back press is forwarded to onBackPressed only on SDK levels below
        // 5. super still receives the key.
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static RecentListActivity_.IntentBuilder_ intent(Context context) {
        return new RecentListActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass handles items first. Only android.R.id.home is handled here, and any
        // other unhandled item returns false.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == android.R.id.home) {
            homeSelected();
            return true;
        }
        return false;
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, RecentListActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags overwrites flags set by earlier calls.
         */
        public RecentListActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * A non-Activity context cannot receive a result, so it falls back to a plain start and
         * ignores requestCode.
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
