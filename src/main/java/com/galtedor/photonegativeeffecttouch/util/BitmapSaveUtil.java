package com.galtedor.photonegativeeffecttouch.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Class to Save an image
 * 
 */
public class BitmapSaveUtil {
	public static String FOLDER = "Photo Negative Effect";
	public static String FILE_EXTENSION = ".png";

	/**
	 * to get the saving directory
	 * 
	 * @param context unused
	 * @return path of the saving directory
	 */
	public static String getFolederPath(Context context) {
		// This path must match the folder built in saveImage and getFolder, since all three spell
		// it out separately.
		return Environment.getExternalStorageDirectory() + "/" + FOLDER + "/";
	}

	/**
	 * Save the edited image to external storage
	 * 
	 * @param bmp image to save
	 * @param originalbmpwidth unused
	 * @param originalbmpheight unused
	 * @param filename file name without extension
	 * @return true if the image was written
	 */
	public static boolean saveImage(Bitmap bmp, int originalbmpwidth,
			int originalbmpheight, String filename) {
		boolean isSaved = false;
		File saveFolder = new File(Environment.getExternalStorageDirectory()
				+ "/" + FOLDER + "/");
		// If mkdirs fails, the FileOutputStream below throws and the method reports false.
		if (!saveFolder.exists())
			saveFolder.mkdirs();

		// An existing file with the same name is overwritten.
		File mFile = new File(saveFolder, filename + FILE_EXTENSION);

		FileOutputStream fout = null;
		try {

			fout = new FileOutputStream(mFile);
			// PNG is lossless, so the quality value 100 has no effect here.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fout);
			fout.flush();
			fout.close();
			// Set only once compress, flush and close have all returned without throwing.
			isSaved = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSaved = false;
			// A stream left open by a failed compress or flush is closed here.
			try {
				if (fout != null)
					fout.close();
			} catch (Exception closeException) {
				closeException.printStackTrace();
			}
		}
		return isSaved;
	}

	public static File getFolder() {
		File saveFolder = new File(Environment.getExternalStorageDirectory()
				+ "/" + FOLDER + "/");
		if (!saveFolder.exists())
			saveFolder.mkdirs();
		return saveFolder;
	}

	public static Bitmap getBitmap(int resId, Resources res) {
		return BitmapFactory.decodeResource(res, resId);
	}

}
