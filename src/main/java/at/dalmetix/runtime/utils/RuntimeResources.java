/*
 * Loads bitmap drawables by name from a "content" folder, taking them either from assets packaged
 * with the app or from files in app-private storage, depending on the RemoteApp boolean resource.
 * Both loaders pass their open stream to one helper that sets the bitmap density. A separate
 * helper recolors the action bar title when its view can be found.
 */
package at.dalmetix.runtime.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.TextView;

import at.dalmetix.ivis.R;
import at.dalmetix.runtime.exceptions.ResourceException;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class RuntimeResources {

	/**
	 * Marking the bitmap as xhdpi and then targeting the display density scales an image authored
	 * for xhdpi to the same physical size on any screen; other drawable types, or null, are
	 * returned unchanged.
	 */
	private static Drawable loadDrawableFromStream(Context context, InputStream istr) {
		Drawable drawable = BitmapDrawable.createFromStream(istr, null);
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bmpDrawable = (BitmapDrawable)drawable;
			bmpDrawable.getBitmap().setDensity(DisplayMetrics.DENSITY_XHIGH);
			DisplayMetrics metrics = context.getResources().getDisplayMetrics(); 
			bmpDrawable.setTargetDensity(metrics); 
		}
		return drawable; 
	}
			
	
	private static Drawable loadBitmapDrawableFromCompiledAssets(Context context, String fileName) throws ResourceException {
		AssetManager assetManager = context.getAssets();
		InputStream istr;
		try {
			// Paths are relative to the assets root, so "logo.png" opens "content/logo.png"; open
			// or close failures surface as ResourceException.
			istr = assetManager.open("content/" + fileName);
			Drawable drawable = loadDrawableFromStream(context, istr);
			istr.close();
			return drawable;
		} catch (IOException e) {
			throw new ResourceException(e);
		}
	}	
	
	private static Drawable loadBitmapFromDynamicAssets(Context context, String fileName) throws ResourceException {
		InputStream istr;
		try {
			// Uses the same "content/" layout as the packaged assets, but under the app's files
			// directory.
			istr = new BufferedInputStream(new FileInputStream(context.getFilesDir().getAbsolutePath() + "/content/" + fileName));
			Drawable drawable = loadDrawableFromStream(context, istr);
			istr.close();
			return drawable;
		} catch (IOException e) {
			throw new ResourceException(e);
		}
	}	
	
	public static Drawable loadBitmapDrawableFromAssets(Context context, String fileName) throws ResourceException {
		// A false RemoteApp value selects packaged assets; true selects downloaded files.
		return !context.getResources().getBoolean(R.bool.RemoteApp) ? loadBitmapDrawableFromCompiledAssets(context, fileName) : loadBitmapFromDynamicAssets(context, fileName);
	}
	
	public static void setActionBarTitleColor(Activity context, int color) {
		// The platform title id is tried first, then the app's own action bar title id; if neither
		// view exists, the call does nothing.
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		TextView titleView = (TextView) context.findViewById(titleId);
		if (titleView == null)
			titleView = (TextView) context.findViewById(R.id.abs__action_bar_title);			 
		// Check if it was found, it may be null
		if (titleView != null) {
			titleView.setTextColor(color);
		}
	}
}
