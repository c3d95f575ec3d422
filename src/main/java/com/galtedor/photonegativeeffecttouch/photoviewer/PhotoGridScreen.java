/*
 * Lists the entries of the save folder once, when the screen is created, and shows each one as a
 * thumbnail in a GridView through an inner adapter. The adapter and the tap listener both read the
 * shared photos array, and a grid position is used directly as an index into it. A tap starts
 * EffectChooserScreen with the tapped file's file Uri as the intent data. A file saved after the
 * screen opens appears only when the screen is created again.
 */
package com.galtedor.photonegativeeffecttouch.photoviewer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.galtedor.photonegativeeffecttouch.EffectChooserScreen;
import com.galtedor.photonegativeeffecttouch.R;
import com.galtedor.photonegativeeffecttouch.util.AnimationUtility;
import com.galtedor.photonegativeeffecttouch.util.BitmapSaveUtil;
import com.galtedor.photonegativeeffecttouch.util.BitmapUtil;

import java.io.File;

/**
 * Shows the saved photos as a grid of thumbnails; tapping one opens EffectChooserScreen with it.
 */
public class PhotoGridScreen extends Activity {

	/**
	 * Snapshot of the folder taken in onCreate; it is never null after onCreate, so getCount and
	 * the index lookups need no null checks.
	 */
	private File[] photos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_grid_screen);
		AnimationUtility.activityOpenAnim(this);
		photos = BitmapSaveUtil.getFolder().listFiles();
		// File.listFiles returns null when the folder is missing or cannot be listed; the empty
		// array turns that into an empty grid with a count of 0.
		if (photos == null) {
			photos = new File[0];
		}
		GridView gridView = findViewById(R.id.gridview_photos);
		gridView.setAdapter(new PhotoAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PhotoGridScreen.this, EffectChooserScreen.class);
				// The position from the GridView indexes photos directly, which matches getItemId
				// returning the position.
				intent.setData(Uri.fromFile(photos[position]));
				startActivity(intent);
			}
		});
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.length;
		}

		@Override
		public Object getItem(int position) {
			return photos[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the view the GridView recycles, which this adapter always creates as an
			// ImageView, so the cast holds.
			ImageView imageView = convertView != null ? (ImageView) convertView
					: new ImageView(PhotoGridScreen.this);
			// Decodes the file each time a cell is bound, fitted inside 100 x 100 with its aspect
			// kept: an 80 x 40 photo scales by min(100/80, 100/40) = 1.25 to 100 x 50. A null
			// result leaves the cell without an image.
			imageView.setImageBitmap(BitmapUtil.getBitmapFromUri(PhotoGridScreen.this, 100, 100,
					true, Uri.fromFile(photos[position]), null));
			return imageView;
		}
	}

}
