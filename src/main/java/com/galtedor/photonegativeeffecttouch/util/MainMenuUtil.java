package com.galtedor.photonegativeeffecttouch.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtedor.photonegativeeffecttouch.NegativePhotoEffectUtil;
import com.galtedor.photonegativeeffecttouch.R;

import java.util.ArrayList;

/**
 * Class to enlist negative effects & 
 * concurrently apply each effect to a preview bitmap loaded by the utility class. 
 *
 */
public class MainMenuUtil {
	
	/**
	 * effect preview image views currently shown
	 */
	public static ArrayList<ImageView> effectImages = new ArrayList<ImageView>();

	/**
	 * Load effect previews into the container & execute Effect Converter Async Task for each.
	 * 
	 * @param context
	 * @param container layout receiving the preview views
	 * @param effectIds ids assigned to the preview views
	 * @param l listener notified with the selected effect index
	 * @param mUri source image
	 */
	public void loadEffects(final Context context, LinearLayout container, int[] effectIds, final EffectSelectListener l, Uri mUri) {

		// The static list is rebuilt for this call only; views already in the container are not
		// removed.
		effectImages.clear();
		for (int i = 0; i < effectIds.length; i++) {

			View bottomBarEffectView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
							R.layout.layout_bottom_bar_for_effect, null);

			final ImageView imgViewEffect = bottomBarEffectView.findViewById(R.id.imageShapes);

			// The id comes from effectIds, but the click listener reports the tag, which is the
			// position i.
			imgViewEffect.setId(effectIds[i]);
			imgViewEffect.setTag(i);
			// Each task decodes the source uri on its own, and each preview appears when its task
			// finishes.
			new ImageProcessingAsync(context,i,imgViewEffect).execute(mUri);

			imgViewEffect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The tag was stored as an autoboxed Integer, so this cast holds.
					l.onEffectSelected((Integer) imgViewEffect.getTag());
				}
			});

			effectImages.add(imgViewEffect);
			container.addView(bottomBarEffectView);
		}
		
		
	
	}
	
	/**
	 * Builds an effect preview thumbnail in the background
	 * 
	 *
	 */
	private class ImageProcessingAsync extends AsyncTask<Uri, Integer, Bitmap> {
		
		private ProgressDialog dialog;
		/**
		 * -1 matches no case, so an unset index yields a null result.
		 */
		private int index = -1;
		private Context mContext;
		private ImageView imageView;
		
		public ImageProcessingAsync(Context context, int effectIndex, ImageView preview) {
			mContext = context;
			index = effectIndex;
			imageView = preview;
		}
		
		@Override
		protected Bitmap doInBackground(Uri... params) {
			Uri uri = params[0];
			Bitmap effectBitmap=null;
			// Only a small thumbnail of about 100 by 100 is requested, which keeps each preview
			// cheap.
			Bitmap bitmap = BitmapUtil.getBitmapFromUri(mContext, 
					100, 100, true, uri, null);
			if(bitmap!=null) {
				// Position i maps to invertImage plus suffix i, with no suffix for 0. For example,
				// position 5 calls invertImage5. Positions above 17 get no effect.
				switch (index) {
				case 0:
					effectBitmap = NegativePhotoEffectUtil.invertImage(bitmap);
					break;
				case 1:
					effectBitmap = NegativePhotoEffectUtil.invertImage1(bitmap);
					break;
				case 2:
					effectBitmap = NegativePhotoEffectUtil.invertImage2(bitmap);
					break;
				case 3:
					effectBitmap = NegativePhotoEffectUtil.invertImage3(bitmap);
					break;
				case 4:
					effectBitmap = NegativePhotoEffectUtil.invertImage4(bitmap);
					break;
				case 5:
					effectBitmap = NegativePhotoEffectUtil.invertImage5(bitmap);
					break;
				case 6:
					effectBitmap = NegativePhotoEffectUtil.invertImage6(bitmap);
					break;
				case 7:
					effectBitmap = NegativePhotoEffectUtil.invertImage7(bitmap);
					break;
				case 8:
					effectBitmap = NegativePhotoEffectUtil.invertImage8(bitmap);
					break;
				case 9:
					effectBitmap = NegativePhotoEffectUtil.invertImage9(bitmap);
					break;
				case 10:
					effectBitmap = NegativePhotoEffectUtil.invertImage10(bitmap);
					break;
				case 11:
					effectBitmap = NegativePhotoEffectUtil.invertImage11(bitmap);
					break;
				case 12:
					effectBitmap = NegativePhotoEffectUtil.invertImage12(bitmap);
					break;
				case 13:
					effectBitmap = NegativePhotoEffectUtil.invertImage13(bitmap);
					break;
				case 14:
					effectBitmap = NegativePhotoEffectUtil.invertImage14(bitmap);
					break;
				case 15:
					effectBitmap = NegativePhotoEffectUtil.invertImage15(bitmap);
					break;
				case 16:
					effectBitmap = NegativePhotoEffectUtil.invertImage16(bitmap);
					break;
				case 17:
					effectBitmap = NegativePhotoEffectUtil.invertImage17(bitmap);
					break;
				default:
					break;
				}
			}

						
			return effectBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result from a failed decode or an unmapped index leaves the layout's image in
			// place.
			if(result != null)
				imageView.setImageBitmap(result);	
		}
		

		
	} 
	

}
