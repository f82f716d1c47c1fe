/*
 * Holds one page of the app description: its id, type, title and an optional header. The header in
 * turn holds colors, image names and up to two buttons. All three classes are Parcelable so a page
 * can travel in a Bundle; each writes its fields and reads them back in the same fixed order. A
 * page nests its header, and the header nests its buttons. The id, type and title setters are
 * package-private, so only code in this package, such as CFRuntime, fills them in.
 */
package at.dalmetix.runtime;

import android.os.Parcel;
import android.os.Parcelable;

public class CFPage implements Parcelable {

	private String mId, mType, mTitle;
	
	private CFPageHeader mPageHeader;
	
	public CFPage() {
		
	}
	
	/**
	 * Used only by CREATOR; the fields come back in exactly the order writeToParcel wrote them.
	 */
	protected CFPage(Parcel in) {
		readFromParcel(in);
    }
	
	public static final Parcelable.Creator<CFPage> CREATOR = new Parcelable.Creator<CFPage>() {
        public CFPage createFromParcel(Parcel in) {
            return new CFPage(in);
        }

        public CFPage[] newArray(int size) {
            return new CFPage[size];
        }
    };

	public String getId() {
		return mId;
	}

	void setId(String id) {
		this.mId = id;
	}

	public String getType() {
		return mType;
	}

	void setType(String type) {
		this.mType = type;
	}

	void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}
	
	public void setPageHeader(CFPageHeader header) {
		this.mPageHeader = header;
	}
	
	public CFPageHeader getPageHeader() {
		return mPageHeader;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	private void readFromParcel(Parcel in) {
        mId = in.readString();
        mType = in.readString();
        mTitle = in.readString();
        // Passing this class's loader lets the parcel locate the nested header's CREATOR. A header
        // written as null comes back as null, so pages without a header survive the round trip.
        mPageHeader = in.readParcelable(CFPageHeader.class.getClassLoader());
    }

	/**
	 * The order here must match readFromParcel field for field: swapping two writeString calls
	 * would silently exchange, say, the type and the title on the receiving side.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId);
		dest.writeString(mType);
		dest.writeString(mTitle);
		dest.writeParcelable(mPageHeader, 0);
	}
	
	public static class CFHeaderButton implements Parcelable 
	{
		
		private String mText, mIcon, mFunction;
		/**
		 * Parsed color int. CFRuntime stores 0 when the textcolor attribute is empty, so 0 here
		 * means no color was given.
		 */
		private int mTextColor;
		
		public CFHeaderButton(Parcel in) {
			readFromParcel(in);
	    }
		
		public CFHeaderButton() {
			
		}
		
		public static final Parcelable.Creator<CFHeaderButton> CREATOR = new Parcelable.Creator<CFHeaderButton>() {
	        public CFHeaderButton createFromParcel(Parcel in) {
	            return new CFHeaderButton(in);
	        }

	        public CFHeaderButton[] newArray(int size) {
	            return new CFHeaderButton[size];
	        }
	    };
		
		public String getText() {
			return mText;
		}

		public void setText(String text) {
			this.mText = text;
		}

		public int getTextColor() {
			return mTextColor;
		}

		public void setTextColor(int textColor) {
			this.mTextColor = textColor;
		}

		public String getIcon() {
			return mIcon;
		}

		public void setIcon(String icon) {
			this.mIcon = icon;
		}

		public String getFunction() {
			return mFunction;
		}

		public void setFunction(String function) {
			this.mFunction = function;
		}
		
		/**
		 * Reads text, icon and function, then the color int, mirroring writeToParcel below.
		 */
		private void readFromParcel(Parcel in) {
	        mText = in.readString();
	        mIcon = in.readString();
	        mFunction = in.readString();
	        mTextColor = in.readInt();
	    }
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mText);
			dest.writeString(mIcon);
			dest.writeString(mFunction);
			dest.writeInt(mTextColor);
		}
		
	}
	
	public static class CFPageHeader implements Parcelable {

		/**
		 * As with the button's text color, 0 stands for an empty attribute in the app document.
		 */
		private int mBackgroundColor, mTitleColor;
		private String mBackgroundImage, mTitleImage;
		/**
		 * Either button may be null when the header element has no matching child.
		 */
		private CFHeaderButton mLeftButton, mRightButton;
		
		public CFPageHeader(Parcel in) {
			readFromParcel(in);
	    }
		
		public CFPageHeader() {
			
		}
		
		public static final Parcelable.Creator<CFPageHeader> CREATOR = new Parcelable.Creator<CFPageHeader>() {
	        public CFPageHeader createFromParcel(Parcel in) {
	            return new CFPageHeader(in);
	        }

	        public CFPageHeader[] newArray(int size) {
	            return new CFPageHeader[size];
	        }
	    };
		
		public int getBackgroundColor() {
			return mBackgroundColor;
		}

		public void setBackgroundColor(int backgroundColor) {
			this.mBackgroundColor = backgroundColor;
		}
		
		public int getTitleColor() {
			return mTitleColor;
		}

		public void setTitleColor(int titleColor) {
			this.mTitleColor = titleColor;
		}
		
		public String getBackgroundImage() {
			return mBackgroundImage;
		}

		public void setBackgroundImage(String backgroundImage) {
			this.mBackgroundImage = backgroundImage;
		}
		
		public String getTitleImage() {
			return mTitleImage;
		}

		public void setTitleImage(String titleImage) {
			this.mTitleImage = titleImage;
		}
		
		public CFHeaderButton getLeftButton() {
			return mLeftButton;
		}

		public void setLeftButton(CFHeaderButton leftButton) {
			this.mLeftButton = leftButton;
		}
		
		public CFHeaderButton getRightButton() {
			return mRightButton;
		}

		public void setRightButton(CFHeaderButton rightButton) {
			this.mRightButton = rightButton;
		}
		
		private void readFromParcel(Parcel in) {
			mBackgroundColor = in.readInt();
	        mTitleColor = in.readInt();
	        mBackgroundImage = in.readString();
	        mTitleImage = in.readString();
	        // Each button is a nested parcelable and may be null, matching the writeParcelable
	        // calls in writeToParcel.
	        mLeftButton = in.readParcelable(CFHeaderButton.class.getClassLoader());
	        mRightButton = in.readParcelable(CFHeaderButton.class.getClassLoader());
	    }
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Two ints, then two strings, then the two buttons: readFromParcel depends on this
			// exact order.
			dest.writeInt(mBackgroundColor);
			dest.writeInt(mTitleColor);
			dest.writeString(mBackgroundImage);
			dest.writeString(mTitleImage);
			dest.writeParcelable(mLeftButton, 0);
			dest.writeParcelable(mRightButton, 0);
		}
		
	}
	
}
