/*
 * Checks all 18 negative effects against a formula table written out by hand. Each effect is
 * called by reflection, using the rule that index 0 is invertImage and index i is invertImage
 * followed by i. The table and assertEffectColor are public so the screen tests can check
 * previews, rubbed pixels and saved files with the same expectations.
 */
package com.galtedor.photonegativeeffecttouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NegativePhotoEffectUtilTest {

	/**
	 * Black and white drive some rows out of range to exercise clamping: effect 14 on black gives
	 * 315, which is clamped to 255, and effect 16 on white gives -64, which is clamped to 0. The
	 * last entry has alpha 128.
	 */
	private static final int[] COLORS = { Color.rgb(200, 100, 50), Color.BLACK, Color.WHITE,
			Color.rgb(30, 160, 240), Color.argb(128, 200, 100, 50) };

	/** The effect table: channels of effect i for an opaque colour, before clamping. */
	public static double[] expected(int effect, int color) {
		double r = Color.red(color), g = Color.green(color), b = Color.blue(color);
		// Grey negative with weights 0.299, 0.587 and 0.114. For PHOTO_COLOR (200, 40, 90), the
		// weighted sum is 59.8 + 23.48 + 10.26 = 93.54, so n = 161.46.
		double n = 255 - (0.299 * r + 0.587 * g + 0.114 * b);
		switch (effect) {
		case 0: return new double[] { 255 - r, 255 - g, 255 - b };
		case 1: return new double[] { n, n, n };
		case 2: return new double[] { 255 - r, g, b };
		case 3: return new double[] { r, 255 - g, b };
		case 4: return new double[] { r, g, 255 - b };
		case 5: return new double[] { 255 - r, 255 - g, b };
		case 6: return new double[] { 255 - r, g, 255 - b };
		case 7: return new double[] { r, 255 - g, 255 - b };
		case 8: return new double[] { 255 - g, 255 - b, 255 - r };
		case 9: return new double[] { 255 - b, 255 - r, 255 - g };
		case 10: return new double[] { n, 0.8 * n, 0.6 * n };
		case 11: return new double[] { n, 0.4 * n, 0.4 * n };
		case 12: return new double[] { 0.4 * n, n, 0.4 * n };
		case 13: return new double[] { 0.4 * n, 0.4 * n, n };
		// This is the scaled negative with an offset of 60, which gives 255 + 60 = 315 minus the
		// channel.
		case 14: return new double[] { 315 - r, 315 - g, 315 - b };
		case 15: return new double[] { 0.6 * (255 - r), 0.6 * (255 - g), 0.6 * (255 - b) };
		case 16: return new double[] { 1.5 * (255 - r) - 64, 1.5 * (255 - g) - 64, 1.5 * (255 - b) - 64 };
		// The default branch serves effect 17 and any larger index.
		default: return new double[] { 0.5 * (255 - r) + 64, 0.5 * (255 - g) + 64, 0.5 * (255 - b) + 64 };
		}
	}

	static Bitmap apply(int effect, Bitmap source) throws Exception {
		String name = effect == 0 ? "invertImage" : "invertImage" + effect;
		// The target is null because the effect methods are static.
		return (Bitmap) NegativePhotoEffectUtil.class.getMethod(name, Bitmap.class).invoke(null, source);
	}

	public static void assertEffectColor(String message, int effect, int source, int actual, int tolerance) {
		double[] channels = expected(effect, source);
		int[] actualChannels = { Color.red(actual), Color.green(actual), Color.blue(actual) };
		for (int c = 0; c < 3; c++) {
			// Clamps the expectation to 0-255, as the drawn colour is. Only R, G and B are
			// compared here; the caller checks alpha.
			double want = Math.max(0, Math.min(255, channels[c]));
			assertTrue(message + " channel " + c + ": want " + want + " got " + actualChannels[c],
					Math.abs(want - actualChannels[c]) <= tolerance);
		}
	}

	@Test
	public void everyEffectGivesItsTableRowAndLeavesTheSourceAlone() throws Exception {
		Bitmap source = Bitmap.createBitmap(COLORS.length, 2, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < COLORS.length; x++) {
			source.setPixel(x, 0, COLORS[x]);
			source.setPixel(x, 1, COLORS[x]);
		}
		int[] before = new int[COLORS.length * 2];
		// Snapshot of the source before any effect runs, compared at the end to prove that no
		// effect writes into its input.
		source.getPixels(before, 0, COLORS.length, 0, 0, COLORS.length, 2);
		for (int effect = 0; effect < 18; effect++) {
			Bitmap result = apply(effect, source);
			assertEquals(COLORS.length, result.getWidth());
			assertEquals(2, result.getHeight());
			for (int x = 0; x < COLORS.length; x++) {
				int pixel = result.getPixel(x, 0);
				assertEquals("alpha of effect " + effect, Color.alpha(COLORS[x]), Color.alpha(pixel));
				// at alpha 128 the premultiplied storage has steps of 2
				int tolerance = Color.alpha(COLORS[x]) == 255 ? 1 : 2;
				// Expects the colour the source actually holds rather than COLORS[x], because the
				// half-alpha entry can read back with rounded channels.
				assertEffectColor("effect " + effect + " colour " + x, effect, source.getPixel(x, 0), pixel, tolerance);
			}
		}
		int[] after = new int[before.length];
		source.getPixels(after, 0, COLORS.length, 0, 0, COLORS.length, 2);
		// Compares the arrays as strings so that a failure prints both pixel lists.
		assertEquals(java.util.Arrays.toString(before), java.util.Arrays.toString(after));
	}
}
