/*
 * Loads the image from the intent's Uri, applies the effect whose index came under "effect", shows
 * the result and lets the user save it under a chosen name. onCreate records the screen size, then
 * starts ImageProcessingAsync. That task decodes the source into the shared bitmap field on a
 * worker thread, runs one NegativePhotoEffectUtil method and, back on the UI thread, swaps the
 * source for the result. The save dialog hands that bitmap to SaveImageAsync and keeps the task in
 * saveTask, and destroyAllAllocations frees the bitmap only once neither task is still running.
 */
package com.galtedor.photonegativeeffecttouch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedor.photonegativeeffecttouch.util.AnimationUtility;
import com.galtedor.photonegativeeffecttouch.util.BitmapSaveUtil;
import com.galtedor.photonegativeeffecttouch.util.BitmapUtil;
import com.galtedor.photonegativeeffecttouch.util.SaveImageAsync;

import java.util.Calendar;

public class EffectViewerScreen extends Activity {

	private ImageView imageview;
	private int effect;
	private Uri uri;
	private int screenWidth;
	private int screenHeight;
	private ImageProcessingAsync processingTask;
	/** The last save started; the bitmap is not recycled while it runs. */
	private AsyncTask<Void, Void, Void> saveTask;
	/**
	 * Written first by the worker thread (the decoded source) and then by onPostExecute (the
	 * effect result); after processing it holds the result, or null if the load or the effect
	 * returned none.
	 */
	Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_effect_viewer_screen);
		imageview = findViewById(R.id.imageview_gallery);
		// Must run before the task starts, since doInBackground reads screenWidth and screenHeight
		// to load the source.
		updateScreenDimen();
		AnimationUtility.activityOpenAnim(this);
		uri = getIntent().getData();
		effect = getIntent().getIntExtra("effect", 0);

		// With no Uri nothing is loaded, bitmap stays null and the save button does nothing.
		if (uri != null) {
			processingTask = new ImageProcessingAsync();
			processingTask.execute();
		}
	}

	private void updateScreenDimen() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	@Override
	public void onBackPressed() {
		// Back is only honoured when an image Uri was given; otherwise the press is swallowed.
		if (uri != null) {
			super.onBackPressed();
		}
	}

	private void startNextScreen(Uri uri) {

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}
		destroyAllAllocations();
		Intent intent = new Intent(EffectViewerScreen.this,
				EffectChooserScreen.class);
		intent.setData(uri);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// An effect still running is cancelled, so its result is not shown, and its dialog is
		// closed while the window still exists.
		if (processingTask != null) {
			processingTask.cancel(false);
			processingTask.dialog.dismiss();
		}
		// Frees the bitmap before the activity is torn down, unless a task still uses it.
		destroyAllAllocations();
		super.onDestroy();
	}

	private class ImageProcessingAsync extends AsyncTask<String, Integer, Bitmap> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(EffectViewerScreen.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("Creating...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			Bitmap bitmapTemp = null;
			// The source is loaded with the screen size as the requested dimensions and kept in
			// the field rather than a local, so onPostExecute can recycle it.
			bitmap = BitmapUtil.getBitmapFromUri(getApplicationContext(),
					screenWidth, screenHeight, true, uri, null);

			if (bitmap != null) {
				Log.d("size", "" + bitmap.getWidth() + " " + bitmap.getHeight()
						+ " " + screenWidth + " " + screenHeight);
				// Indices 0 to 17 pick the matching invertImage method; any other value falls to
				// default, so null is returned and nothing is shown.
				switch (effect) {
				case 0:
					bitmapTemp = NegativePhotoEffectUtil.invertImage(bitmap);
					break;
				case 1:
					bitmapTemp = NegativePhotoEffectUtil.invertImage1(bitmap);
					break;
				case 2:
					bitmapTemp = NegativePhotoEffectUtil.invertImage2(bitmap);
					break;
				case 3:
					bitmapTemp = NegativePhotoEffectUtil.invertImage3(bitmap);
					break;
				case 4:
					bitmapTemp = NegativePhotoEffectUtil.invertImage4(bitmap);
					break;
				case 5:
					bitmapTemp = NegativePhotoEffectUtil.invertImage5(bitmap);
					break;
				case 6:
					bitmapTemp = NegativePhotoEffectUtil.invertImage6(bitmap);
					break;
				case 7:
					bitmapTemp = NegativePhotoEffectUtil.invertImage7(bitmap);
					break;
				case 8:
					bitmapTemp = NegativePhotoEffectUtil.invertImage8(bitmap);
					break;
				case 9:
					bitmapTemp = NegativePhotoEffectUtil.invertImage9(bitmap);
					break;
				case 10:
					bitmapTemp = NegativePhotoEffectUtil.invertImage10(bitmap);
					break;
				case 11:
					bitmapTemp = NegativePhotoEffectUtil.invertImage11(bitmap);
					break;
				case 12:
					bitmapTemp = NegativePhotoEffectUtil.invertImage12(bitmap);
					break;
				case 13:
					bitmapTemp = NegativePhotoEffectUtil.invertImage13(bitmap);
					break;
				case 14:
					bitmapTemp = NegativePhotoEffectUtil.invertImage14(bitmap);
					break;
				case 15:
					bitmapTemp = NegativePhotoEffectUtil.invertImage15(bitmap);
					break;
				case 16:
					bitmapTemp = NegativePhotoEffectUtil.invertImage16(bitmap);
					break;
				case 17:
					bitmapTemp = NegativePhotoEffectUtil.invertImage17(bitmap);
					break;
				default:
					break;
				}

			}
			return bitmapTemp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The source is no longer needed once the effect output exists, so it is recycled
			// before the field is pointed at result; if result is null the field ends null and the
			// image view is left unchanged.
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
				System.gc();
			}
			bitmap = result;
			// The dialog was made non-cancelable in onPreExecute, so it closes only here or in
			// onDestroy.
			dialog.dismiss();
			if (bitmap != null) {
				imageview.setImageBitmap(bitmap);
			}
		}
	}

	public void onClickSaveImage(View view) {
		if (bitmap != null) {
			fileSaveDialogOnExit(this);
		}
	}

	/**
	 * Nulling imageview makes repeated calls skip the view. A bitmap that the effect or a save still
	 * uses in the background is not recycled but left to the garbage collector.
	 */
	private void destroyAllAllocations() {
		// AsyncTask reports FINISHED only after onPostExecute or onCancelled has run, so a task
		// cancelled in onDestroy whose background work is still going keeps the bitmap out of
		// recycle.
		if (bitmap != null && processingTask.getStatus() == AsyncTask.Status.FINISHED
				&& (saveTask == null || saveTask.getStatus() == AsyncTask.Status.FINISHED)) {
			bitmap.recycle();
			bitmap = null;
		}

		if (imageview != null) {
			imageview.destroyDrawingCache();
			imageview = null;
		}
	}

	/**
	 * Calendar.MONTH is zero-based, so 1 is added; fields are not zero-padded, so the third month
	 * at minute 7 contributes "3" and "7"; saves within one minute share a default name.
	 */
	public void fileSaveDialogOnExit(Context context) {

		Calendar calander = Calendar.getInstance();
		final String fileName = calander.get(Calendar.YEAR) + "-"
				+ (calander.get(Calendar.MONTH) + 1) + "-"
				+ calander.get(Calendar.DAY_OF_MONTH) + "-"
				+ calander.get(Calendar.HOUR_OF_DAY) + "-"
				+ calander.get(Calendar.MINUTE);

		AlertDialog.Builder fileSaveBuilder = new AlertDialog.Builder(this);
		fileSaveBuilder.setTitle("File Save");
		fileSaveBuilder
				.setMessage("You can rename file. Image will save at below given path ");
		LayoutInflater inflater = getLayoutInflater();
		// Not cancelable, so the dialog closes only through SAVE or DISCARD.
		fileSaveBuilder.setCancelable(false);
		View positiveView = inflater.inflate(R.layout.save_textview, null);
		final EditText fileNameEdittext = positiveView
				.findViewById(R.id.save_edittext);
		fileNameEdittext.setText(fileName);
		TextView textViewFolder = positiveView
				.findViewById(R.id.textview_folder);
		textViewFolder.setText(BitmapSaveUtil
				.getFolederPath(getApplicationContext()));

		fileSaveBuilder.setView(positiveView);
		fileSaveBuilder.setPositiveButton("SAVE",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String stringFileName = fileNameEdittext.getText()
								.toString();
						// An empty name, or a bitmap freed in the meantime, closes the dialog
						// without saving.
						if ((stringFileName != null)
								&& (stringFileName.length() > 0)
								&& (bitmap != null)) {
							// The task is stored so destroyAllAllocations can see it is still
							// running and leave the bitmap it writes alone.
							saveTask = new SaveImageAsync(EffectViewerScreen.this, bitmap,
									stringFileName).execute();
						}
						dialog.dismiss();
					}
				});
		fileSaveBuilder.setNegativeButton("DISCARD",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog fileSaveAlert = fileSaveBuilder.create();
		fileSaveAlert.show();
	}
}
