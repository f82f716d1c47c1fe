/*
 * Extends WebViewFragment. It sets preferences, fragment arguments, the network client, persistent
 * and temporary storage and the runtime, then binds a WebView. onCreate sets these before
 * super.onCreate and calls init. onCreateView inflates fragment_webview unless the superclass
 * supplies a view, and onViewCreated binds mWebView, notifies each helper and calls initView.
 * Network work is split across threads: processNetworkRequestAsync runs on BackgroundExecutor and
 * callNetworkRequestResponse is posted to the handler's thread, each passing its callbackId
 * through unchanged.
 */
package at.dalmetix.gui.webview;

import java.io.Serializable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import at.dalmetix.application.AppPreferences_;
import at.dalmetix.ivis.R.layout;
import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.CFRuntime_;
import at.dalmetix.runtime.DataPool_;
import at.dalmetix.runtime.Persistence_;
import at.dalmetix.runtime.network.CFHttpRequest;
import at.dalmetix.runtime.network.CFHttpResult;
import at.dalmetix.runtime.network.CFNetworkClient_;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class WebViewFragment_
    extends WebViewFragment
{

    private View contentView_;
    /**
     * Bound to the Looper of the thread that constructs the fragment; responses are delivered
     * there.
     */
    private Handler handler_ = new Handler();

    /**
     * Preferences and arguments come first, then the helpers. init runs last, so it sees every
     * injected field but no views.
     */
    private void init_(Bundle savedInstanceState) {
        // A new AppPreferences_ is built on each init_, while the other helpers come from
        // getInstance_.
        mAppPrefs = new AppPreferences_(getActivity());
        injectFragmentArguments_();
        mNetworkClient = CFNetworkClient_.getInstance_(getActivity());
        mPersistStorage = Persistence_.getInstance_(getActivity());
        mTempStorage = DataPool_.getInstance_(getActivity());
        mRuntime = CFRuntime_.getInstance_(getActivity());
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * mWebView is null if the layout lacks the webview id. The helpers are notified in a fixed
     * order: network, persistence, data pool, runtime. initView follows.
     */
    private void afterSetContentView_() {
        mWebView = ((WebView) findViewById(at.dalmetix.ivis.R.id.webview));
        ((CFNetworkClient_) mNetworkClient).afterSetContentView_();
        ((Persistence_) mPersistStorage).afterSetContentView_();
        ((DataPool_) mTempStorage).afterSetContentView_();
        ((CFRuntime_) mRuntime).afterSetContentView_();
        initView();
    }

    /**
     * The superclass view takes priority, and fragment_webview is inflated only if that view is
     * null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(layout.fragment_webview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Before onCreateView has stored the root view, every lookup returns null.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static WebViewFragment_.FragmentBuilder_ builder() {
        return new WebViewFragment_.FragmentBuilder_();
    }

    /**
     * A missing bundle or key leaves the field unchanged. A value of the wrong type is logged and
     * the field keeps its default.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("mPage")) {
                try {
                    mPage = args_.getParcelable("mPage");
                } catch (ClassCastException e) {
                    Log.e("WebViewFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("mNavigationContext")) {
                try {
                    mNavigationContext = ((Serializable) args_.getSerializable("mNavigationContext"));
                } catch (ClassCastException e) {
                    Log.e("WebViewFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void callNetworkRequestResponse(final CFHttpResult result, final int callbackId) {
        // Returns at once. result and callbackId are captured and handed to the superclass later
        // on the handler's thread, and a RuntimeException there is only logged.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    WebViewFragment_.super.callNetworkRequestResponse(result, callbackId);
                } catch (RuntimeException e) {
                    Log.e("WebViewFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void processNetworkRequestAsync(final CFHttpRequest request, final int callbackId) {
        // Returns at once, and the request is processed on a BackgroundExecutor thread. Work there
        // that touches mWebView must go through callNetworkRequestResponse.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    WebViewFragment_.super.processNetworkRequestAsync(request, callbackId);
                } catch (RuntimeException e) {
                    Log.e("WebViewFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Creates the subclass so that the injection above runs, and attaches the argument bundle
         * before use.
         */
        public WebViewFragment build() {
            WebViewFragment_ fragment_ = new WebViewFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public WebViewFragment_.FragmentBuilder_ mPage(CFPage mPage) {
            args_.putParcelable("mPage", mPage);
            return this;
        }

        /**
         * Stored under the key read back by injectFragmentArguments_; the last value set wins.
         */
        public WebViewFragment_.FragmentBuilder_ mNavigationContext(Serializable mNavigationContext) {
            args_.putSerializable("mNavigationContext", mNavigationContext);
            return this;
        }

    }

}
