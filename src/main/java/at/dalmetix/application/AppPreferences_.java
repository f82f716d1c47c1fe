/*
 * Reads and writes the AppPreferences keys in the default shared preferences of the given context.
 * The field getters bind to the keys "appVersion" and "pushToken" and give each one a default.
 * edit() returns an editor whose field calls return the editor again, so several puts can be
 * chained and applied together.
 */
package at.dalmetix.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefField;

public final class AppPreferences_
    extends SharedPreferencesHelper
{

    public AppPreferences_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public AppPreferences_.AppPreferencesEditor_ edit() {
        return new AppPreferences_.AppPreferencesEditor_(getSharedPreferences());
    }

    public IntPrefField appVersion() {
        // -2147483648 is Integer.MIN_VALUE, which matches the default declared in AppPreferences.
        return intField("appVersion", -2147483648);
    }

    public StringPrefField pushToken() {
        // A missing token reads as the empty string, and getRegistrationId treats that as
        // unregistered.
        return stringField("pushToken", "");
    }

    public final static class AppPreferencesEditor_
        extends EditorHelper<AppPreferences_.AppPreferencesEditor_>
    {

        /**
         * Package-private, so an editor is only obtained through edit().
         */
        AppPreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public IntPrefEditorField<AppPreferences_.AppPreferencesEditor_> appVersion() {
            return intField("appVersion");
        }

        public StringPrefEditorField<AppPreferences_.AppPreferencesEditor_> pushToken() {
            return stringField("pushToken");
        }

    }

}
