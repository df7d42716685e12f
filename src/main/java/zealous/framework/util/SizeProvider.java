/*
 * Reads display metrics once, at construction: screen width and height in pixels, density, the
 * status bar height from the platform's status_bar_height dimension, and the action bar height
 * from the theme's actionBarSize attribute. The getters return these cached values, so they do not
 * follow later rotation or configuration changes. Two static helpers convert between dp and pixels
 * for any context.
 */
package zealous.framework.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * @File SizeProvider
 */
public class SizeProvider {
	
	private final static String TAG = "SizeProvider";

	private int mScreenWidth;
	private int mScreenHeight;
	private float mDensity;
	private int mStatusBarHeight;
	private int mActionBarHeight;

	public SizeProvider(Context context) {
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
		mDensity = context.getResources().getDisplayMetrics().density;
		Util.i(TAG, "mScreenWidth: " + mScreenWidth);
		Util.i(TAG, "mScreenHeight: " + mScreenHeight);
		Util.i(TAG, "density: " + mDensity);
		
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource is absent, which leaves the status bar height
		// at 0.
		if (resourceId > 0) {
			mStatusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
			Util.i(TAG, "resourceId is find");
			Util.i(TAG, "status bar height: " + mStatusBarHeight);
		} else {
			Util.i(TAG, "resourceId is not find");
		}
		
	    TypedValue tv = new TypedValue();
	    // If the theme cannot resolve actionBarSize, the action bar height stays 0.
	    if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
	    {
	        mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,context.getResources().getDisplayMetrics());
	    }
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	/**
	 * dp转换为px
	 * 
	 * @param dpValue
	 * @param context
	 * @return
	 */
	public static int dpToPix(int dpValue, Context context) {
		// applyDimension multiplies by density and the cast truncates: 10 dp at density 1.5 gives
		// 15 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, context.getResources().getDisplayMetrics());
	}

	/**
	 * px转换为dp
	 * 
	 * @param pixValue
	 * @param context
	 * @return
	 */
	public static int pixToDp(int pixValue, Context context) {
		// Adding 0.5 before the cast rounds to the nearest value: 15 px at density 2 gives 7.5 +
		// 0.5, which casts to 8.
		int size = (int) (pixValue / context.getResources().getDisplayMetrics().density + 0.5);
		return size;
	}

	public int getStatusBarHeight() {
		return mStatusBarHeight;
	}

	public float getDensity() {
		return mDensity;
	}

	public int getActionBarHeight() {
		return mActionBarHeight;
	}

}
