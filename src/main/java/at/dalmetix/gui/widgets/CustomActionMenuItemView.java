/*
 * Shows one action-menu entry as a layout holding an image button and a text button, with at most
 * one of them visible at a time. After inflation, onFinishInflate looks up both child buttons, and
 * initialize then copies icon, title, id, visibility and enabled state from a MenuItem. setIcon
 * and setTitle each recompute which button shows. The click listener and the enabled state are
 * mirrored onto both buttons and onto the layout itself. The divider queries read that visibility
 * and the stored MenuItem.
 */
package at.dalmetix.gui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import at.dalmetix.ivis.R;

import com.actionbarsherlock.internal.widget.CapitalizingButton;
import com.actionbarsherlock.view.MenuItem;

/**
 * A thin class which extends Android's LinearLayout in order to support both {@link ImageButton}s and text buttons. 
 */
public class CustomActionMenuItemView extends LinearLayout {

	private ImageButton mImageButton;
	
	private CapitalizingButton mTextButton;
	
	private CharSequence mTitle;
	
	private MenuItem mMenuItem;
	
	/**
	 * {@inheritDoc}
	 */
	public CustomActionMenuItemView(Context context) {
		super(context);
	}

	/**
	 * {@inheritDoc}
	 */
	public CustomActionMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@SuppressLint("NewApi")
	public CustomActionMenuItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Populates the customized action menu view with the data from the specified {@link MenuItem}
	 * @param itemData
	 * @param menuType 
	 */
	public void initialize(MenuItem itemData, int menuType) {
		// Stored first so that needsDividerBefore can read the item's icon later; the field stays
		// null until this runs.
		mMenuItem = itemData;
		setIcon(itemData.getIcon());
		setTitle(itemData.getTitle());
		setId(itemData.getItemId());
		setVisibility(itemData.isVisible() ? VISIBLE : GONE);
		setEnabled(itemData.isEnabled());
	}
	
	/**
	 * Returns the stored MenuItem which was initially used to populate the view. 
	 * @return Menu item
	 */
	public MenuItem getMenuItem() {
		return mMenuItem;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onFinishInflate() {
		// The inflated layout must contain children with these two ids. Every other method
		// dereferences the two fields, so none of them may run before inflation finishes.
		mImageButton = (ImageButton) findViewById(R.id.imageButton);
		mTextButton = (CapitalizingButton) findViewById(R.id.textButton);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setOnClickListener(final View.OnClickListener listener) {
		// The same listener goes to both buttons and to the layout, so a tap on either button or
		// on the layout area around them reaches it.
		mImageButton.setOnClickListener(listener);
		mTextButton.setOnClickListener(listener);
		super.setOnClickListener(listener);
	}
	
	/**
	 * Sets the enabled state of the view
	 * @param enabled Enabled state
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mImageButton.setEnabled(enabled);
		mTextButton.setEnabled(enabled);
	}
	
	/**
	 * Makes sure the text button is only visible when there is no image button 
	 */
	private void updateTextButtonVisibility() {
		// Example: the title "Save" with no drawable shows the text button. The same title with an
		// icon, or an empty or null title, hides it with GONE so it takes no space.
		boolean visible = !TextUtils.isEmpty(mTextButton.getText());
		visible &= mImageButton.getDrawable() == null;
		mTextButton.setVisibility(visible ? VISIBLE : GONE);
	}
	
	/**
	 * Set an icon image for this item.
	 * @param icon a drawable to show as an icon
	 */
	public void setIcon(Drawable icon) {
		mImageButton.setImageDrawable(icon);
		if (icon != null) {
			mImageButton.setVisibility(VISIBLE);
		} else {
			mImageButton.setVisibility(GONE);
		}
		updateTextButtonVisibility();
	}

	/**
	 * Checks if the text button is shown
	 */
	public boolean hasText() {
		// INVISIBLE still counts as shown; only GONE, as set by updateTextButtonVisibility, makes
		// this false.
		return mTextButton.getVisibility() != GONE;
	}

	/**
	 * Sets the text on the internal button;
	 * @param newTitle The new title of this menu item
	 */
	public void setTitle(CharSequence newTitle) {
		mTextButton.setTextCompat(mTitle = newTitle);
		// The title doubles as the content description, so the entry stays labelled for
		// accessibility even when only the icon is visible.
		setContentDescription(newTitle);
		updateTextButtonVisibility();
	}

	/**
	 * Always return true as this item always supports displaying icons.
	 */
	public boolean showsIcon() {
		return true;
	}
	
	/**
	 * Returns whether the view needs a leading divider
	 * @return Indicates if a leading divider should be displayed
	 */
	public boolean needsDividerBefore() {
		// Only draw a divider if there's text and no icon
		return hasText() && mMenuItem.getIcon() == null;
	}
	
	/**
	 * Returns whether the view needs a trailing divider
	 * @return Indicates if a trailing divider should be displayed
	 */
	public boolean needsDividerAfter() {
		// Always draw a divider if there's text
		return hasText();
	}
	
	public void setTextColor(int color) {
		mTextButton.setTextColor(color);
	}
	
}
