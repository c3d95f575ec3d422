package com.galtedor.photonegativeeffecttouch.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decoding of picked images and trimming of captured ones.
 */
public class BitmapUtil {

	/**
	 * Decodes the image at uri through the context's ContentResolver, sampled down so that a large
	 * photo is not decoded whole.
	 * 
	 * @param keepAspect true fits the result inside width x height with its aspect ratio kept;
	 *            false stretches it to exactly width x height
	 * @param options decoding options, or null for the defaults
	 * @return the bitmap, or null when uri is null, unreadable or holds no image
	 */
	public static Bitmap getBitmapFromUri(Context context, int width, int height,
			boolean keepAspect, Uri uri, BitmapFactory.Options options) {
		if (uri == null) {
			return null;
		}
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		try {
			// First pass reads only the bounds.
			options.inJustDecodeBounds = true;
			options.inSampleSize = 1;
			decode(context, uri, options);
			options.inJustDecodeBounds = false;
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			float scale = Math.min((float) width / options.outWidth,
					(float) height / options.outHeight);
			int outWidth = width;
			int outHeight = height;
			if (keepAspect) {
				outWidth = Math.max(1, Math.round(options.outWidth * scale));
				outHeight = Math.max(1, Math.round(options.outHeight * scale));
			}
			// The largest power of two that still leaves at least the output size.
			float sampleScale = Math.max((float) outWidth / options.outWidth,
					(float) outHeight / options.outHeight);
			while (options.inSampleSize * 2 <= 1 / sampleScale) {
				options.inSampleSize *= 2;
			}
			Bitmap decoded = decode(context, uri, options);
			if (decoded == null) {
				return null;
			}
			return Bitmap.createScaledBitmap(decoded, outWidth, outHeight, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options)
			throws Exception {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * Cuts the bitmap to the smallest rectangle holding every pixel whose alpha is not 0.
	 * 
	 * @return a new bitmap, or null when every pixel is transparent
	 */
	public static Bitmap cropTransparentArea(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int left = width, top = height, right = -1, bottom = -1;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (Color.alpha(pixels[y * width + x]) != 0) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		if (right < 0) {
			return null;
		}
		return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
	}

}
