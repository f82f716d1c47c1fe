/*
 * Declares the app-wide default preferences: the stored push token and the app version it was
 * registered for, which defaults to Integer.MIN_VALUE.
 */
package at.dalmetix.application;

import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultInt;
import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref( value = SharedPref.Scope.APPLICATION_DEFAULT )
public interface AppPreferences {

	@DefaultInt( Integer.MIN_VALUE )
	int appVersion();

	String pushToken();
}
