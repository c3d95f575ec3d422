/*
 * Holds one photo bitmap, one thumbnail bitmap and one image URI in static fields, so any class in
 * the process can read or replace them.
 */
package com.galtedor.photonegativeeffecttouch.freehandeffect;

import android.graphics.Bitmap;
import android.net.Uri;

public class BitmapHandler {
	public static Bitmap bitmapPhoto;
	public static Bitmap bitmapThumbnail;
	public static Uri imageUri;

}
