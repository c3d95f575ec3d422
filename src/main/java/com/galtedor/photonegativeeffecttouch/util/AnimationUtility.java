package com.galtedor.photonegativeeffecttouch.util;

import android.app.Activity;
import android.os.Build;

import com.galtedor.photonegativeeffecttouch.R;

/**
 * 
 * Class to set Activity open & close Animations
 *
 */
public class AnimationUtility {

	/**
	 * Applies the open transition to the given activity.
	 * 
	 * @param mActivityContext activity whose transition is overridden
	 */
	public static void activityOpenAnim(Activity mActivityContext)
	{
		// The new activity translates in while the current one scales out; activityCloseAnim uses
		// the reverse pair.
		mActivityContext.overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);

	}


	/**
	 * Applies the close transition to the given activity (only above API level 11).
	 * 
	 * @param mActivityContext activity whose transition is overridden
	 */
	public static void activityCloseAnim(Activity mActivityContext)
	{
		// At API level 11 and below the system default transition stays in effect.
		if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB ) 
		{
			mActivityContext.overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
		}
	}

}
