/*
 * Robolectric tests of BitmapUtil, run on images written as real files into the app cache. They
 * check three things: decoding from a Uri scales the image to fit the given bounds while keeping
 * its aspect, decoding gives null for any Uri that yields no image, and cropping trims fully
 * transparent margins.
 */
package com.galtedor.photonegativeeffecttouch.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.galtedor.photonegativeeffecttouch.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Writes the bytes to a cache file and returns its file Uri, so the decoder reads real
	 * content.
	 */
	private Uri file(String name, byte[] bytes) throws Exception {
		File file = new File(context.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return Uri.fromFile(file);
	}

	@Test
	public void getBitmapFromUriFitsTheBoundsWithTheAspectKept() throws Exception {
		Uri wide = file("wide.png", TestSupport.png(800, 200, Color.BLUE));
		// 800x200 into 100x100 scales by the smaller ratio, 100/800, giving 100x25.
		Bitmap fitted = BitmapUtil.getBitmapFromUri(context, 100, 100, true, wide, null);
		assertEquals(100, fitted.getWidth());
		assertEquals(25, fitted.getHeight());
		assertEquals(Color.BLUE, fitted.getPixel(50, 12));

		Uri tall = file("tall.png", TestSupport.png(30, 60, Color.BLUE));
		// Scaling up also fits: 320/30 exceeds 470/60, so height limits, giving 235x470.
		Bitmap screen = BitmapUtil.getBitmapFromUri(context, 320, 470, true, tall, null);
		assertEquals(235, screen.getWidth());
		assertEquals(470, screen.getHeight());
	}

	@Test
	public void getBitmapFromUriGivesNullForNoImage() throws Exception {
		// A null Uri, an absent media row, a missing file and non-image bytes each give null.
		assertNull(BitmapUtil.getBitmapFromUri(context, 100, 100, true, null, null));
		assertNull(BitmapUtil.getBitmapFromUri(context, 100, 100, true,
				Uri.parse("content://media/external/images/media/404"), null));
		assertNull(BitmapUtil.getBitmapFromUri(context, 100, 100, true,
				Uri.fromFile(new File(context.getCacheDir(), "missing.png")), null));
		assertNull(BitmapUtil.getBitmapFromUri(context, 100, 100, true,
				file("notes.png", "not an image".getBytes()), null));
	}

	@Test
	public void cropTransparentAreaTrimsTheMargins() {
		Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		// An all-transparent bitmap has nothing to keep, so it gives null.
		assertNull(BitmapUtil.cropTransparentArea(bitmap));

		bitmap.setPixel(3, 2, Color.RED);
		// Alpha 1 still counts as opaque, so the box spans x 3..15 and y 2..7, which is 13x6.
		bitmap.setPixel(15, 7, Color.argb(1, 0, 0, 0));
		Bitmap cropped = BitmapUtil.cropTransparentArea(bitmap);
		assertEquals(13, cropped.getWidth());
		assertEquals(6, cropped.getHeight());
		assertEquals(Color.RED, cropped.getPixel(0, 0));
	}
}
