/*
 * Lets the user pick an image from the gallery or take one with the camera, and decodes the chosen
 * Uri on a background task into BitmapHandler's static fields, once at screen size and once as a
 * 100 by 100 thumbnail. Only when both decodes return a bitmap does startNextScreen open
 * EraseScreen with the same Uri. mUriSelectedImage carries the current image across the camera
 * round trip and activity recreation. Other buttons open the photo grid or store pages.
 */
package com.galtedor.photonegativeeffecttouch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.galtedor.photonegativeeffecttouch.freehandeffect.BitmapHandler;
import com.galtedor.photonegativeeffecttouch.freehandeffect.EraseScreen;
import com.galtedor.photonegativeeffecttouch.photoviewer.PhotoGridScreen;
import com.galtedor.photonegativeeffecttouch.util.AdHelper;
import com.galtedor.photonegativeeffecttouch.util.AnimationUtility;
import com.galtedor.photonegativeeffecttouch.util.BitmapUtil;

public class MainActivity extends Activity {

	private Uri mUriSelectedImage;
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private final static int FILE_REQUEST = 1000;
	private final static int OPEN_CAMERA_REQUEST = 1001;
	private int screenWidth;
	private int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Restores the camera target Uri when the activity was recreated while another app was in
		// front, since the camera branch of onActivityResult reads this field.
		if (savedInstanceState != null) {
			mUriSelectedImage = savedInstanceState.getParcelable("uri");
		}
		AnimationUtility.activityOpenAnim(this);
		AdHelper.showIntreistal(this);
		// Screen size is read once here; the decode tasks below use it as the target size of the
		// full image.
		updateScreenDimension();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("uri", mUriSelectedImage);
	}

	private void updateScreenDimension() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	public void onClickSelectImageFromGallery(View view) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, FILE_REQUEST);
	}

	public void onClickSelectImageFromCamera(View view) {
		// A MediaStore row is created first and passed as EXTRA_OUTPUT, so the camera writes into
		// it. The Uri is kept in this field, and in the saved state should the activity be recreated
		// meanwhile, because the result intent's data is not used. If the insert returns null, the
		// camera is not started.
		mUriSelectedImage = getNewUriForCameraPhoto();
		if (mUriSelectedImage != null) {
			Intent takePictureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					mUriSelectedImage);
			startActivityForResult(takePictureIntent, OPEN_CAMERA_REQUEST);
		}
	}

	public void onClickViewPhotos(View view) {
		Intent intent = new Intent(MainActivity.this, PhotoGridScreen.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick or capture returns another result code and changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == FILE_REQUEST) {
				// For the gallery the Uri comes from the result intent and replaces any earlier
				// one.
				mUriSelectedImage = data.getData();
				if (mUriSelectedImage != null) {
					// Only Uris whose authority is "media" are decoded; any other authority, or
					// none, gets the toast.
					if ("media".equals(mUriSelectedImage.getAuthority())) {

						new AsyncTask<Uri, Integer, String>() {
							@Override
							protected String doInBackground(Uri... params) {
								// Both decodes run off the UI thread and write static fields, so a
								// later load overwrites the previous image.
								BitmapHandler.bitmapPhoto = BitmapUtil
										.getBitmapFromUri(
												getApplicationContext(),
												screenWidth, screenHeight,
												true, params[0], null);
								BitmapHandler.bitmapThumbnail = BitmapUtil
										.getBitmapFromUri(
												getApplicationContext(), 100,
												100, true, params[0], null);
								return null;
							}

							@Override
							protected void onPostExecute(String result) {
								// If either decode returns null, no screen opens and no message is
								// shown.
								if (BitmapHandler.bitmapPhoto != null
										&& BitmapHandler.bitmapThumbnail != null) {
									startNextScreen(mUriSelectedImage);
								}
							}
						}.execute(mUriSelectedImage);

					} else {
						Toast.makeText(this,
								"Unable to load image please select another image!",
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (requestCode == OPEN_CAMERA_REQUEST
					&& resultCode == Activity.RESULT_OK) {

				// Same decode and hand-off as the gallery path, but the "media" authority check is
				// not applied here.
				if (mUriSelectedImage != null) {
					new AsyncTask<Uri, Integer, String>() {
						@Override
						protected String doInBackground(Uri... params) {
							BitmapHandler.bitmapPhoto = BitmapUtil
									.getBitmapFromUri(getApplicationContext(),
											screenWidth, screenHeight, true,
											params[0], null);
							BitmapHandler.bitmapThumbnail = BitmapUtil
									.getBitmapFromUri(getApplicationContext(),
											100, 100, true, params[0], null);
							return null;
						}

						@Override
						protected void onPostExecute(String result) {
							if (BitmapHandler.bitmapPhoto != null
									&& BitmapHandler.bitmapThumbnail != null) {
								startNextScreen(mUriSelectedImage);
							}
						}
					}.execute(mUriSelectedImage);
				}
			}
		}

	}

	private void startNextScreen(Uri uri) {
		Intent intent = new Intent(MainActivity.this, EraseScreen.class);
		intent.setData(uri);
		startActivity(intent);
	}

	private Uri getNewUriForCameraPhoto() {
		// Every capture inserts a new row with this same title and description.
		String fileName = "Camera_Example.jpg";
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, fileName);
		values.put(MediaStore.Images.Media.DESCRIPTION,
				"Image capture by camera");
		return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Each of these six handlers opens the store entry for one fixed package name.
	 */
	public void onClickAd1(View view){
		startPlayStore("com.example.smarttorch");
	}

	public void onClickAd2(View view){
		startPlayStore("com.example.sketchme");
	}

	public void onClickAd3(View view){
		startPlayStore("com.example.indiamapphotocollage");
	}

	public void onClickAd4(View view){
		startPlayStore("com.example.valentinephotoframe");
	}

	public void onClickAd5(View view){
		startPlayStore("com.example.photocutpaste");
	}

	public void onClickAd6(View view){
		startPlayStore("com.example.negativetophoto");
	}
	
	/**
	 * The market: scheme is tried first; if no installed app handles it, ActivityNotFoundException
	 * sends the same query to the store's web page.
	 */
	public void onClickMore(View view) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://developer?id=EXAMPLE+DEVELOPER")));
		} catch (ActivityNotFoundException anf) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/developer?id=EXAMPLE+DEVELOPER")));
		}
	}
	
	/**
	 * Opens the store entry for packageName, with the same fallback to the web page as
	 * onClickMore.
	 */
	private void startPlayStore(String packageName){
		try {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName)));
		} catch (android.content.ActivityNotFoundException anfe) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="
							+ packageName)));
		}
	}
}
