/*
 * Saves a finished bitmap as a PNG on a background thread while a non-cancelable spinner blocks
 * the screen, then reports the outcome with a toast. The constructor captures the bitmap and its
 * size, doInBackground passes them to BitmapSaveUtil.saveImage, and isSaved carries the result to
 * onPostExecute.
 */
package com.galtedor.photonegativeeffecttouch.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * 
 * Class to save the final image in the background
 *
 */
public class SaveImageAsync extends AsyncTask<Void, Void, Void> {

	private int mBitmapWidth;
	private int mBitmapHeight;
	private Bitmap bitmap;
	private boolean isSaved;
	private Context mContext;
	private ProgressDialog progressDialog;
	private String stringFileName;

	public SaveImageAsync(Context context, Bitmap finalBitmap, String fileName) {
		this.mContext = context;
		mBitmapWidth = finalBitmap.getWidth();
		mBitmapHeight = finalBitmap.getHeight();
		bitmap = finalBitmap;
		stringFileName = fileName;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Saving...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// A null or zero-sized bitmap skips the save, leaving isSaved false so the failure toast
		// is shown.
		if (bitmap != null && mBitmapWidth != 0 && mBitmapHeight != 0) {
			isSaved = BitmapSaveUtil.saveImage(bitmap, mBitmapWidth,
					mBitmapHeight, stringFileName);

		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// The dialog was made non-cancelable, so this is the only place it closes.
		progressDialog.dismiss();
		if (isSaved) {
			Toast.makeText(mContext, "Saving Success", Toast.LENGTH_SHORT)
			.show();
		} else {
			Toast.makeText(mContext, "Saving Failed", Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}

}
