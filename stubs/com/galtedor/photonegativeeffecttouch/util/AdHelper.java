package com.galtedor.photonegativeeffecttouch.util;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the interstitial ad service, which is not rebuilt here: it shows no ad and only
 * logs that one was asked for, so the screens that call it run unchanged.
 */
public class AdHelper {

	public static void showIntreistal(Activity activity) {
		Log.i("AdHelper", "interstitial ad asked for by " + activity.getClass().getSimpleName());
	}

}
