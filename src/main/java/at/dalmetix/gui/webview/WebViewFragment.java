/*
 * Shows one runtime page as HTML in a WebView and links its JavaScript to native storage,
 * navigation, scanning, networking, Facebook and push-token services. After injection, init works
 * out the source URL and the fullscreen flag from the page document. Once the views exist,
 * initView configures the WebView, registers the bridge objects and loads that URL. Replies that
 * arrive later reach the page by loading a javascript: URL that calls
 * NativeBridge.resultForCallback with the id the script gave and an array of values.
 */
package at.dalmetix.gui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.dalmetix.application.AppPreferences_;
import at.dalmetix.gui.base.BaseActivity;
import at.dalmetix.gui.base.BaseFragment;
import at.dalmetix.ivis.R;
import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.DataPool;
import at.dalmetix.runtime.Persistence;
import at.dalmetix.runtime.exceptions.StorageException;
import at.dalmetix.runtime.interfaces.INavigation;
import at.dalmetix.runtime.interfaces.IStorage;
import at.dalmetix.runtime.network.CFHttpRequest;
import at.dalmetix.runtime.network.CFHttpResult;
import at.dalmetix.runtime.network.CFNetworkClient;

import com.actionbarsherlock.app.ActionBar;
import com.facebook.Session;
import com.facebook.SessionState;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.zxing.client.android.CaptureActivity;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import java.io.Serializable;

@EFragment(R.layout.fragment_webview)
public class WebViewFragment extends BaseFragment {

	@Bean(Persistence.class)
	IStorage mPersistStorage;
	
	@Bean(DataPool.class)
	IStorage mTempStorage;
	
	@Pref
	AppPreferences_ mAppPrefs;
	
	@FragmentArg
	CFPage mPage;
	
	@ViewById(R.id.webview) WebView mWebView;
	
	@Bean
	CFNetworkClient mNetworkClient;
	
	private String mSource;
	private boolean mFullscreen;
	
	private static final int REQUEST_CODE_QR_CODE = 1;
	private int mQrCodeCallbackId;
	
	/**
	 * Runs after beans and fragment arguments are injected but before views exist, so it only
	 * computes values that initView uses later.
	 */
	@AfterInject
	void init(){
		CFHtmlPage htmlPage = new CFHtmlPage(mPage, mRuntime);
		mSource = htmlPage.getSource();
		if(!getResources().getBoolean(R.bool.RemoteApp))
			mSource = "file:///android_asset/www/" + mSource;
		else
			mSource = mRuntime.getBaseUrl() + mSource;
		
		mFullscreen = htmlPage.isFullScreen(); 
	}
	
	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	@AfterViews
	void initView(){
		mWebView.setWebChromeClient(new WebChromeClient_());
		mWebView.setWebViewClient(new WebViewClient_());
		// Clearing history, form data and cache here, together with LOAD_NO_CACHE below, means the
		// page and its resources are fetched fresh each time the fragment is created.
		mWebView.clearHistory();
		mWebView.clearFormData();
		mWebView.clearCache(true);
		WebSettings settings = mWebView.getSettings(); 
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			// Lets pages loaded from file: URLs read other file: URLs; this setting exists only
			// from API 16, hence the version check.
			settings.setAllowFileAccessFromFileURLs(true);
		}
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// Hides the on-screen zoom buttons while keeping pinch zoom from
			// setBuiltInZoomControls; this setting is only available from API 11.
			settings.setDisplayZoomControls(false);
		}
		// Each name becomes a global JavaScript object in the page. Both storage names use the
		// same adapter class over different backing stores.
		mWebView.addJavascriptInterface(new NavigationAdapter(), "CFNavigation");
		mWebView.addJavascriptInterface(new MenuNavigationAdapter(), "CFMenuNavigation");
		mWebView.addJavascriptInterface(new StorageAdapter(mPersistStorage), "CFPersistentStorage");
		mWebView.addJavascriptInterface(new StorageAdapter(mTempStorage), "CFVariableStorage");
		mWebView.addJavascriptInterface(new ScannerAdapter(), "CFScanner_");
		mWebView.addJavascriptInterface(new NetworkAdapter(), "CFNetwork_");
		mWebView.addJavascriptInterface(new FacebookAdapter(), "CFFacebook_");
		mWebView.addJavascriptInterface(new PushNotificationAdapter(mAppPrefs), "CFPushNotifications");
		// Loading comes last because JavaScript interfaces only appear in pages loaded after they
		// are added.
		mWebView.loadUrl(mSource);		
	}
	
	
	@UiThread
	void callNetworkRequestResponse(CFHttpResult result, int callbackId ){
		// The result is serialised twice, so the page gets a JSON string and not an object: a
		// result {"a":1} arrives as the string "{\"a\":1}". A null result becomes the string
		// "null". If serialising fails, jsonValue stays null and the array holds a literal null.
		ObjectMapper objectMapper = new ObjectMapper();
		String jsonValue = null;
        try {
        	jsonValue = objectMapper.writeValueAsString(objectMapper.writeValueAsString(result));
        } catch (JsonProcessingException e) {
            Log.e(this.getClass().getName(), "Error converting result to JSON", e);
        }

        mWebView.loadUrl("javascript:NativeBridge.resultForCallback(" + callbackId +  ", [" + jsonValue + "]);" );
	}
	
	@Background
	void processNetworkRequestAsync(CFHttpRequest request, int callbackId){
		try {
			CFHttpResult result = mNetworkClient.sendRequest(request);
			callNetworkRequestResponse(result, callbackId);
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "Error while processing asynchronous network operation", e);
			callNetworkRequestResponse(null, callbackId);

		}
	}
	
	@Override
	public void onResume() {
		// The WebView gets the fragment's pause and resume, so its timers and media follow the
		// fragment's visibility.
		mWebView.onResume();
		super.onResume();
	}
	
	@Override
	public void onPause() {
		mWebView.onPause();
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Destroys the WebView along with the fragment; it must not be used after this point.
		mWebView.destroy();
		super.onDestroy();
	}
	
	private class WebViewClient_ extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(this.getClass().getName(), "Override URL? " + url);
			boolean overrideUrl = false;
			if(url.startsWith("http") || url.startsWith("mailto:") || url.startsWith("tel:")){
				overrideUrl = true;
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(viewIntent);
			}
			return overrideUrl;
		}
		
		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			Log.d(this.getClass().getName(), "Loading Ressource " + url);
			return super.shouldInterceptRequest(view, url);
		}
	}
	
	private class WebChromeClient_ extends WebChromeClient{

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Starts at INFO so that any message level not matched below is still logged.
			int level = Log.INFO;
			switch (consoleMessage.messageLevel()) {
			case DEBUG:
				level = Log.DEBUG;
				break;
			case ERROR:
				level = Log.ERROR;
				break;
			case LOG: 
				level = Log.INFO;
				break;
			case TIP: 
				level = Log.INFO;
				break;
			case WARNING: 
				level = Log.WARN;
				break;
			}
			Log.println(level, this.getClass().getName(), 
					"JS Log: " + consoleMessage.sourceId() + " at line " + consoleMessage.lineNumber() + ": " + consoleMessage.message() );
			// Returning true marks the message as handled.
			return true;
		}

		
		@Override
		public void onGeolocationPermissionsShowPrompt(
				String origin, GeolocationPermissions.Callback callback) {
			// Grants every origin's location request at once, without retaining the grant.
			callback.invoke(origin, true, false);
		}
		
	}
	
	private class StorageAdapter{

		/**
		 * Each adapter wraps one store, so the persistent and variable JavaScript objects share
		 * code but not data.
		 */
		private final IStorage mStorage;
		
		public StorageAdapter(IStorage storage){
			mStorage = storage;
		}
		
		@JavascriptInterface
		public boolean valueExists(String key){
			Log.d(this.getClass().getName(), "valueExists");
			return mStorage.valueExists(key);
		}
		
		@JavascriptInterface
		public void writeValue(String key, String value) throws StorageException{
			Log.d(this.getClass().getName(), "writeValue");
			mStorage.setValue(key, value);
		}
		
		@JavascriptInterface
		public String readValue(String key){
			Log.d(this.getClass().getName(), "readValue");
			return mStorage.getString(key);
		}
		
	}
	
	private class NavigationAdapter{

		
		@JavascriptInterface
		public void navigate(String pageId, String navContext){
			CFPage page = mRuntime.getPage(pageId);
			// Request code 0 is always used. Navigation results come back through onActivityResult
			// as a request code other than the QR code's.
			getNavigation().navigate(page,  navContext, WebViewFragment.this, 0);
		}
		
		@JavascriptInterface
		public String getNavigationContext(){
			Serializable context = WebViewFragment.this.getNavigationContext();
			// The page receives the context's toString form, or null when there is no context.
			return context != null ? context.toString() : null;
		}
		
		@JavascriptInterface
		public void navigateBack(String navContext){
			getNavigation().navigateBack(navContext);
		}
		
	}
	
	private class MenuNavigationAdapter extends NavigationAdapter{
		@JavascriptInterface
		public boolean isAvailable(){
			return getMenuNavigation() != null;
		}
		
		@Override
		@JavascriptInterface
		public void navigate(String pageId, String navContext){
			// Falls back to the normal navigation when no menu navigation is present, so pages can
			// call this object either way.
			INavigation navigator = isAvailable() ? getMenuNavigation() : getNavigation();
			CFPage page = mRuntime.getPage(pageId);
			navigator.navigate(page, navContext, WebViewFragment.this, 0);
		}
		
		@Override
		@JavascriptInterface
		public void navigateBack(String navContext){
			INavigation navigator = isAvailable() ? getMenuNavigation() : getNavigation();
			navigator.navigateBack(navContext);
		}
	}

	private class ScannerAdapter{
		@JavascriptInterface
		public void scanBarCode(int callbackId){
			try {
				// Only one callback id is kept. A second scan started before the first returns
				// replaces it, and onActivityResult reads this field.
				mQrCodeCallbackId = callbackId;
				// Uses an explicit intent to the bundled CaptureActivity, limited to QR codes.
				// startActivityFromFragment sends the result back to this fragment's
				// onActivityResult.
				Intent intent = new Intent("com.google.zxing.client.android.SCAN", null, getActivity(), CaptureActivity.class);
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				getActivity().startActivityFromFragment(WebViewFragment.this, intent, REQUEST_CODE_QR_CODE);
			} catch (Exception ex) {
				ex.printStackTrace();
				// Wraps the error in an unchecked exception so it reaches the calling bridge.
				throw new RuntimeException(ex);
			}
		}
		
	}
	
	private class NetworkAdapter{
		@JavascriptInterface
		public void sendHttpRequest(String httpRequestString, int callbackId){
			ObjectMapper objectMapper = new ObjectMapper();
            try {
                CFHttpRequest request = objectMapper.readValue(httpRequestString, CFHttpRequest.class);
                // JSON that cannot be parsed is answered at once with a null result, and
                // processNetworkRequestAsync is not run.
                processNetworkRequestAsync(request, callbackId);
            } catch (Exception e) {
                Log.e(this.getClass().getName(), "Error while processing request entity", e);
    			callNetworkRequestResponse(null, callbackId);
            }
		}
	}
	
	private class FacebookAdapter {
		
		@JavascriptInterface
		public void login(final int callbackId) {
			// When the configuration is invalid nothing happens, and the callback is never
			// answered.
			if (mFacebookFragment.isConfigurationValid()) {
				mFacebookFragment.login(new Session.StatusCallback() {
					
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						// An opened session answers with the access token as a one-element array;
						// a closed one answers with an empty array. Other states send nothing, so
						// the callback can be answered later.
						if (state.isOpened()) {
							mWebView.loadUrl("javascript:NativeBridge.resultForCallback(" + callbackId
									+ ", [\"" + session.getAccessToken() + "\"]);"
							);
						} else if (state.isClosed()) {
							mWebView.loadUrl("javascript:NativeBridge.resultForCallback(" + callbackId
									+ ", []);"
							);
						}
					}
				});
			}
		}
		
		@JavascriptInterface
		public boolean isLoggedIn() {
			return Session.getActiveSession() != null && Session.getActiveSession().isOpened();
		}
		
		@JavascriptInterface
		public String getToken() {
			if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
				return Session.getActiveSession().getAccessToken();
			} else {
				return null;
			}
		}
		
	}
	
	private class PushNotificationAdapter{
		
		private final AppPreferences_ mPrefs;
		
		public PushNotificationAdapter(AppPreferences_ prefs){
			mPrefs =prefs;
		}
		
		@JavascriptInterface
		public String getToken(){
			// Returns the push token saved in preferences, which may not be set yet.
			return mPrefs.pushToken().get();
		}
		
	}
	
	@Override
	public boolean onRightButtonClicked(String handler) {
		boolean handled = false;
		// The handler is taken as the name of a global function called without arguments: "onSave"
		// loads "javascript:onSave()". An empty or null handler reports the click as not handled.
		if(!TextUtils.isEmpty(handler)){
			mWebView.loadUrl("javascript:" + handler + "()");
			handled = true;
		}
		return handled;
	}
	
	/**
	 * Escapes a value for use inside a quoted JavaScript string literal.
	 */
	private static String escapeJs(String value){
		if(value == null)
			return null;
		// Backslashes are doubled first so that the escapes added by later replacements are not
		// escaped again. For example, a"b\ becomes a\"b\\. Both quote kinds are escaped because
		// callers use either.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(requestCode == REQUEST_CODE_QR_CODE){
			String result = null;
			// The result intent is only read on RESULT_OK, so a cancelled scan never touches it.
			if(resultCode == Activity.RESULT_OK)
				result = data.getStringExtra("SCAN_RESULT");

			// A scan of ABC sends ["ABC"] to the page; a cancelled or empty scan sends [null].
			String value = result != null ? "\"" + escapeJs(result) + "\"" : "null";
			mWebView.loadUrl("javascript:NativeBridge.resultForCallback(" + mQrCodeCallbackId + ", [" + value + "]);" );
			
		}else
			if(resultCode == Activity.RESULT_OK){
				if(getNavigationResult() != null)
					mWebView.loadUrl("javascript:onNavigationResult('" + escapeJs(String.valueOf(getNavigationResult())) + "')");
			}

		// super is called for every request code, including the QR scan.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void applyNavigationBarProperties(BaseActivity actionBarActivity,
			CFPage currentPage) {
		super.applyNavigationBarProperties(actionBarActivity, currentPage);
		
		// The action bar follows the fullscreen attribute read in init: it is hidden when
		// fullscreen is true and shown again otherwise. It is only changed when a runtime is
		// present.
		if(mRuntime !=  null){
			ActionBar actionBar = actionBarActivity.getSupportActionBar();
			if(mFullscreen)
				actionBar.hide();
			else
				actionBar.show();
		}
	}
	
}
