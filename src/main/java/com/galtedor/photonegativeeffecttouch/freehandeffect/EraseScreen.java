/*
 * Runs a full-screen editor that applies a colour effect to the shared photo and lets the user
 * brush that effect onto the original. onCreate reads the image URI and the starting effect index
 * from the intent, builds the effect picker, and starts ImageProcessingAsync. That task takes
 * BitmapHandler.bitmapPhoto, produces an effect bitmap off the UI thread, and passes it to
 * PhotoEraserView as the layer that strokes reveal. Picking another effect runs the task again,
 * and the seek bar sets the brush width. Apply renders the view into a cropped bitmap, stores it
 * back in BitmapHandler.bitmapPhoto, and opens a save dialog that writes it with SaveImageAsync.
 */
package com.galtedor.photonegativeeffecttouch.freehandeffect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtedor.photonegativeeffecttouch.NegativePhotoEffectUtil;
import com.galtedor.photonegativeeffecttouch.R;
import com.galtedor.photonegativeeffecttouch.util.AdHelper;
import com.galtedor.photonegativeeffecttouch.util.BitmapSaveUtil;
import com.galtedor.photonegativeeffecttouch.util.BitmapUtil;
import com.galtedor.photonegativeeffecttouch.util.EffectSelectListener;
import com.galtedor.photonegativeeffecttouch.util.MainMenuUtil;
import com.galtedor.photonegativeeffecttouch.util.SaveImageAsync;

import java.util.Calendar;

public class EraseScreen extends Activity implements SeekBar.OnSeekBarChangeListener, EffectSelectListener {
	
	/**
	 * Label resources for the effect picker. The switch in ImageProcessingAsync handles indexes 0
	 * to 17, which is the same count as this array.
	 */
	private static final int[] EFFECT_VIEW_IDS = { R.string.effect_0,
		R.string.effect_1, R.string.effect_2, R.string.effect_3,
		R.string.effect_4, R.string.effect_5, R.string.effect_6,
		R.string.effect_7, R.string.effect_8, R.string.effect_9,
		R.string.effect_10, R.string.effect_11, R.string.effect_12,
		R.string.effect_13, R.string.effect_14, R.string.effect_15,
		R.string.effect_16, R.string.effect_17 };
	
	
	private PhotoEraserView mPhotoEraserView;
	private SeekBar seekBarEraseStrokeWidth;
	private HorizontalScrollView mHorizontalScrollEffects;
	private Uri uriImage;
	/**
	 * Index of the effect to render. It starts from the intent extra "effect" (default 0) and is
	 * replaced by onEffectSelected. doInBackground reads it on the worker thread when the task
	 * runs.
	 */
	private int effect;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_erase_screen);
		mPhotoEraserView = findViewById(R.id.photo_eraser_view);
		seekBarEraseStrokeWidth = findViewById(R.id.seekbar_erase_stroke);
		// The listener is registered before the range and progress are set. Moving the progress
		// from 0 to 10 therefore reports width 10 to the view, which matches the view's own
		// default.
		seekBarEraseStrokeWidth.setOnSeekBarChangeListener(this);
		seekBarEraseStrokeWidth.setMax(50);
		seekBarEraseStrokeWidth.setProgress(10);
		mHorizontalScrollEffects=findViewById(R.id.horizontal_scrolview_effect);
		// The effect still comes from BitmapHandler.bitmapPhoto, not from this URI. The URI only
		// gates whether the screen opens at all and is passed on to the picker.
		uriImage=getIntent().getData();
		effect=getIntent().getIntExtra("effect", 0);
		if(uriImage!=null){
			
			loadEffects();
			new ImageProcessingAsync().execute();
		}else{
			// Without a URI the activity closes before any effect is loaded or rendered.
			finish();
		}
	}
	
	private void loadEffects() {
		final LinearLayout linearLayout = findViewById(R.id.linearLayout_effects);
		// This activity serves as both the Context and the EffectSelectListener, so picks arrive
		// in onEffectSelected.
		new MainMenuUtil().loadEffects(this, linearLayout, EFFECT_VIEW_IDS,this,uriImage);
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The progress value becomes the stroke width in pixels, from 0 to 50. Width 0 draws a
		// one-pixel hairline in Android, so brushing still leaves a mark.
		mPhotoEraserView.setStrokeWidth(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	public void onClickCancel(View view){
		finish();
	}
	
	/**
	 * Shows or hides the width slider. It always hides the effect strip with GONE, so at most one
	 * panel is open.
	 */
	public void onClickBrushSize(View view){
		if(seekBarEraseStrokeWidth.getVisibility()==View.VISIBLE){
			seekBarEraseStrokeWidth.setVisibility(View.GONE);
		}else{
			seekBarEraseStrokeWidth.setVisibility(View.VISIBLE);
		}
		
		mHorizontalScrollEffects.setVisibility(View.GONE);
	}
	
	/**
	 * The strip toggles between VISIBLE and INVISIBLE, and INVISIBLE keeps its layout space. A
	 * strip left GONE by onClickBrushSize does not match VISIBLE, so the next tap shows it.
	 */
	public void onClickChangeEffect(View view){
		seekBarEraseStrokeWidth.setVisibility(View.GONE);
		if(mHorizontalScrollEffects.getVisibility()==View.VISIBLE){
			mHorizontalScrollEffects.setVisibility(View.INVISIBLE);
		}else{
			mHorizontalScrollEffects.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Flattens what is on screen into the final image. The whole view is drawn to a bitmap, the
	 * transparent border around the picture is cropped, and the result replaces the shared photo
	 * before the save dialog opens. A null crop result changes nothing and shows no dialog.
	 */
	public void onClickApply(View view){
		new AsyncTask<String, Integer, Bitmap>() {
			private ProgressDialog dialog;
			
			@Override
			protected void onPreExecute() {
				dialog=new ProgressDialog(EraseScreen.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.show();
				
			}

			@Override
			protected Bitmap doInBackground(String... params) {
				// getBitmap sizes its bitmap from the view, so this runs after layout. The drawing
				// here happens on the worker thread.
				return BitmapUtil.cropTransparentArea(mPhotoEraserView.getBitmap());
			}
			
			@Override
			protected void onPostExecute(Bitmap result) {
				dialog.dismiss();
				if (result != null) {
					// Replacing the shared photo also changes what PhotoEraserView draws as its
					// base layer on the next redraw.
					BitmapHandler.bitmapPhoto=result;
					// System.gc is only a hint to the runtime and guarantees nothing about when
					// memory is freed.
					System.gc();
					if(BitmapHandler.bitmapPhoto != null){
						fileSaveDialogOnExit(EraseScreen.this);
					}
				}
				
			}
		}.execute();
	}

	@Override
	public void onEffectSelected(int effectIndex) {
		effect=effectIndex;
		
		new ImageProcessingAsync().execute();
		
	}
	
	/**
	 * Builds the effect bitmap from BitmapHandler.bitmapPhoto for the current effect index, behind
	 * a spinner the user cannot cancel, then installs it as the view's reveal layer.
	 */
	private class ImageProcessingAsync extends AsyncTask<String, Integer, Bitmap>{
		private ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog=new ProgressDialog(EraseScreen.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("Creating...");
			dialog.setCancelable(false);
			dialog.show();
			
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			if (BitmapHandler.bitmapPhoto != null) {
				// Each case maps one index to the matching NegativePhotoEffectUtil method, for
				// example 3 to invertImage3.
				switch (effect) {
				case 0:
					return NegativePhotoEffectUtil.invertImage(BitmapHandler.bitmapPhoto);
				case 1:
					return NegativePhotoEffectUtil.invertImage1(BitmapHandler.bitmapPhoto);

				case 2:
					return NegativePhotoEffectUtil.invertImage2(BitmapHandler.bitmapPhoto);

				case 3:
					return NegativePhotoEffectUtil.invertImage3(BitmapHandler.bitmapPhoto);

				case 4:
					return NegativePhotoEffectUtil.invertImage4(BitmapHandler.bitmapPhoto);

				case 5:
					return NegativePhotoEffectUtil.invertImage5(BitmapHandler.bitmapPhoto);

				case 6:
					return NegativePhotoEffectUtil.invertImage6(BitmapHandler.bitmapPhoto);

				case 7:
					return NegativePhotoEffectUtil.invertImage7(BitmapHandler.bitmapPhoto);

				case 8:
					return NegativePhotoEffectUtil.invertImage8(BitmapHandler.bitmapPhoto);

				case 9:
					return NegativePhotoEffectUtil.invertImage9(BitmapHandler.bitmapPhoto);

				case 10:
					return NegativePhotoEffectUtil.invertImage10(BitmapHandler.bitmapPhoto);

				case 11:
					return NegativePhotoEffectUtil.invertImage11(BitmapHandler.bitmapPhoto);

				case 12:
					return NegativePhotoEffectUtil.invertImage12(BitmapHandler.bitmapPhoto);

				case 13:
					return NegativePhotoEffectUtil.invertImage13(BitmapHandler.bitmapPhoto);

				case 14:
					return NegativePhotoEffectUtil.invertImage14(BitmapHandler.bitmapPhoto);

				case 15:
					return NegativePhotoEffectUtil.invertImage15(BitmapHandler.bitmapPhoto);

				case 16:
					return NegativePhotoEffectUtil.invertImage16(BitmapHandler.bitmapPhoto);

				case 17:
					return NegativePhotoEffectUtil.invertImage17(BitmapHandler.bitmapPhoto);
				}
			}
			// Null is returned when there is no shared photo or when the index is outside 0 to 17.
			return null;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// On a null result the view keeps whatever effect layer it had before.
			if (result != null) {
				mPhotoEraserView.setBitmap(result);
			}
			// Both panels are hidden after every render, which closes the picker once an effect
			// has been chosen.
			seekBarEraseStrokeWidth.setVisibility(View.INVISIBLE);
			mHorizontalScrollEffects.setVisibility(View.INVISIBLE);
			dialog.dismiss();
			
		}
		
	}
	
	/**
	 * Asks for a file name and saves the shared photo under it. The suggested name is
	 * year-month-day-hour-minute from the current clock, and the dialog shows the target folder
	 * from BitmapSaveUtil.
	 */
	public void fileSaveDialogOnExit(Context context){
		final Calendar calendar=Calendar.getInstance();
		// Calendar.MONTH is zero-based, so 1 is added to name the calendar month; fields are not
		// zero-padded.
		final String fileName=calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DATE)
				+"-"+calendar.get(Calendar.HOUR_OF_DAY)+"-"+calendar.get(Calendar.MINUTE);
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("File Save");
		builder.setMessage("You can rename file. Image will save at below given path ");
		LayoutInflater inflater=getLayoutInflater();
		// Because the dialog cannot be cancelled, only SAVE or DISCARD can close it.
		builder.setCancelable(false);
		View view=inflater.inflate(R.layout.save_textview, null);
		final EditText fileNameEdittext=view.findViewById(R.id.save_edittext);
		fileNameEdittext.setText(fileName);
		TextView textViewFolderName=view.findViewById(R.id.textview_folder);
		textViewFolderName.setText(BitmapSaveUtil.getFolederPath(getApplicationContext()));
		builder.setView(view);
		builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String stringFileName=fileNameEdittext.getText().toString();
				// An empty name closes the dialog without saving. A save also needs the shared
				// photo to be non-null, and the interstitial ad is requested before the save task
				// starts.
				if(stringFileName!=null&&stringFileName.length()>0){
					if(BitmapHandler.bitmapPhoto!=null){
						AdHelper.showIntreistal(EraseScreen.this);
						new SaveImageAsync(EraseScreen.this, BitmapHandler.bitmapPhoto, stringFileName).execute();
					}
				}
				dialog.dismiss();
			}
		});
		// Discarding only closes the dialog. BitmapHandler.bitmapPhoto keeps the cropped result
		// set in onClickApply.
		builder.setNegativeButton("DISCARD", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog fileSaveAlert=builder.create();
		fileSaveAlert.show();
	}

}
