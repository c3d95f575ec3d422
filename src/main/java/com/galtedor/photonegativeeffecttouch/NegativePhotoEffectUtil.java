package com.galtedor.photonegativeeffecttouch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The 18 negative effects, each a colour matrix applied to a new bitmap of the source's size; the
 * source is left untouched. Index i of the effect strips is invertImage + suffix i (none for 0).
 */
public class NegativePhotoEffectUtil {

	/**
	 * R' = scale * (255 - R) + offset, and likewise for G and B; alpha is kept.
	 */
	private static Bitmap scaledNegative(Bitmap source, float scale, float offset) {
		float add = 255 * scale + offset;
		return applyColorMatrix(source, new float[] {
				-scale, 0, 0, 0, add,
				0, -scale, 0, 0, add,
				0, 0, -scale, 0, add,
				0, 0, 0, 1, 0 });
	}

	/**
	 * Each channel is a share of the grey negative N = 255 - (0.299 R + 0.587 G + 0.114 B).
	 */
	private static Bitmap toneNegative(Bitmap source, float red, float green, float blue) {
		float[] shares = { red, green, blue };
		float[] matrix = new float[20];
		for (int row = 0; row < 3; row++) {
			matrix[row * 5] = -0.299f * shares[row];
			matrix[row * 5 + 1] = -0.587f * shares[row];
			matrix[row * 5 + 2] = -0.114f * shares[row];
			matrix[row * 5 + 4] = 255 * shares[row];
		}
		matrix[18] = 1;
		return applyColorMatrix(source, matrix);
	}

	/**
	 * Draws the source through a 4x5 colour matrix on R, G, B, A with offsets in 0-255; each
	 * channel is clamped to 0-255.
	 */
	private static Bitmap applyColorMatrix(Bitmap source, float[] matrix) {
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
				Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(matrix)));
		new Canvas(result).drawBitmap(source, 0, 0, paint);
		return result;
	}

	/** Negative */
	public static Bitmap invertImage(Bitmap source) {
		return scaledNegative(source, 1, 0);
	}

	/** Grey Negative */
	public static Bitmap invertImage1(Bitmap source) {
		return toneNegative(source, 1, 1, 1);
	}

	/** Red Negative */
	public static Bitmap invertImage2(Bitmap source) {
		return applyColorMatrix(source, new float[] {
				-1, 0, 0, 0, 255,
				0, 1, 0, 0, 0,
				0, 0, 1, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/** Green Negative */
	public static Bitmap invertImage3(Bitmap source) {
		return applyColorMatrix(source, new float[] {
				1, 0, 0, 0, 0,
				0, -1, 0, 0, 255,
				0, 0, 1, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/** Blue Negative */
	public static Bitmap invertImage4(Bitmap source) {
		return applyColorMatrix(source, new float[] {
				1, 0, 0, 0, 0,
				0, 1, 0, 0, 0,
				0, 0, -1, 0, 255,
				0, 0, 0, 1, 0 });
	}

	/** Yellow Negative */
	public static Bitmap invertImage5(Bitmap source) {
		return applyColorMatrix(source, new float[] {
				-1, 0, 0, 0, 255,
				0, -1, 0, 0, 255,
				0, 0, 1, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/** Magenta Negative */
	public static Bitmap invertImage6(Bitmap source) {
		return applyColorMatrix(source, new float[] {
				-1, 0, 0, 0, 255,
				0, 1, 0, 0, 0,
				0, 0, -1, 0, 255,
				0, 0, 0, 1, 0 });
	}

	/** Cyan Negative */
	public static Bitmap invertImage7(Bitmap source) {
		return applyColorMatrix(source, new float[] {
				1, 0, 0, 0, 0,
				0, -1, 0, 0, 255,
				0, 0, -1, 0, 255,
				0, 0, 0, 1, 0 });
	}

	/** Swap Negative */
	public static Bitmap invertImage8(Bitmap source) {
		return applyColorMatrix(source, new float[] {
				0, -1, 0, 0, 255,
				0, 0, -1, 0, 255,
				-1, 0, 0, 0, 255,
				0, 0, 0, 1, 0 });
	}

	/** Swap Negative 2 */
	public static Bitmap invertImage9(Bitmap source) {
		return applyColorMatrix(source, new float[] {
				0, 0, -1, 0, 255,
				-1, 0, 0, 0, 255,
				0, -1, 0, 0, 255,
				0, 0, 0, 1, 0 });
	}

	/** Sepia Negative */
	public static Bitmap invertImage10(Bitmap source) {
		return toneNegative(source, 1, 0.8f, 0.6f);
	}

	/** Red Tone Negative */
	public static Bitmap invertImage11(Bitmap source) {
		return toneNegative(source, 1, 0.4f, 0.4f);
	}

	/** Green Tone Negative */
	public static Bitmap invertImage12(Bitmap source) {
		return toneNegative(source, 0.4f, 1, 0.4f);
	}

	/** Blue Tone Negative */
	public static Bitmap invertImage13(Bitmap source) {
		return toneNegative(source, 0.4f, 0.4f, 1);
	}

	/** Bright Negative */
	public static Bitmap invertImage14(Bitmap source) {
		return scaledNegative(source, 1, 60);
	}

	/** Dark Negative */
	public static Bitmap invertImage15(Bitmap source) {
		return scaledNegative(source, 0.6f, 0);
	}

	/** Contrast Negative */
	public static Bitmap invertImage16(Bitmap source) {
		return scaledNegative(source, 1.5f, -64);
	}

	/** Faded Negative */
	public static Bitmap invertImage17(Bitmap source) {
		return scaledNegative(source, 0.5f, 64);
	}

}
