/*
 * Fragment with no view of its own that checks whether the Facebook SDK has an application id and
 * opens the active session with this fragment as the login starter. Because the login screen is
 * started from the fragment, its result comes back to this fragment's onActivityResult. That
 * method forwards the result to the active session, so the session can finish opening and call the
 * callback that was given to login.
 */
package at.dalmetix.runtime.facebook;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.Session;
import com.facebook.internal.Utility;
import com.googlecode.androidannotations.annotations.EFragment;

/**
 * Headless fragment that runs the Facebook login for its page and hands the login's result back
 * to the active session.
 */
@EFragment
public class FacebookFragment extends Fragment {

	/**
	 * True when the SDK knows an application id, from the manifest's meta-data or from its Settings.
	 */
	public boolean isConfigurationValid() {
		return !TextUtils.isEmpty(Utility.getMetadataApplicationId(getActivity()));
	}

	/**
	 * Opens the active session for reading, with the login UI started from this fragment.
	 */
	public void login(Session.StatusCallback callback) {
		Session.openActiveSession(getActivity(), this, true, callback);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no active session there is nothing to complete, so the result is dropped once the
		// base class has seen it.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(getActivity(), requestCode, resultCode, data);
		}
	}
}
