/*
 * Keeps a drawable chosen by the caller as the action bar Home indicator, across every drawer
 * state sync.
 */
package at.dalmetix.gui.navdrawer;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;

import at.dalmetix.ivis.R;

/**
 * Drawer toggle that shows a given drawable, such as a tinted one, as the action bar's Home
 * indicator. Description resource ids of 0 mean none.
 */
public class CustomActionBarDrawerToggle extends ActionBarDrawerToggle {

	/**
	 * The drawable last given, applied again on every syncState.
	 */
	private Drawable mDrawerImage;

	public CustomActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Drawable drawerImage,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		// The superclass receives the stock drawer icon, but the drawer indicator is switched off
		// below, so mDrawerImage is what appears.
		super(activity, drawerLayout, R.drawable.ic_navigation_drawer, openDrawerContentDescRes, closeDrawerContentDescRes);
		mDrawerImage = drawerImage;
		// the given drawable stands as the Home indicator instead of the sliding one
		setDrawerIndicatorEnabled(false);
	}

	@Override
	public void syncState() {
		// setHomeAsUpIndicator runs after super.syncState, so the stored drawable is the one left
		// showing.
		super.syncState();
		setHomeAsUpIndicator(mDrawerImage);
	}

	/**
	 * Stores the drawable so later syncState calls keep it, and shows it at once.
	 */
	public void setDrawerIndicator(Drawable drawerImage) {
		mDrawerImage = drawerImage;
		setHomeAsUpIndicator(drawerImage);
	}
}
