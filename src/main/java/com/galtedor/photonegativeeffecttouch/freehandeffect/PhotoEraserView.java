/*
 * Reveals an effect bitmap through freehand strokes drawn over a photo. Each frame draws
 * BitmapHandler.bitmapPhoto centred, clears it along every stored stroke and the stroke in
 * progress, then draws the effect bitmap with DST_ATOP. Cleared pixels take the effect bitmap's
 * colour, while uncleared pixels keep the photo. Touch events build the strokes, setStrokeWidth
 * sets the width of later strokes, and getBitmap captures the composed result.
 */
package com.galtedor.photonegativeeffecttouch.freehandeffect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PhotoEraserView extends View {

	/**
	 * The default of 10 matches the seek bar's starting progress in EraseScreen.
	 */
	private int strokeWidth = 10;
	private Paint paintErase;
	/**
	 * Finished strokes, each with its own width. The list only grows, so every stroke made so far
	 * is redrawn on every frame.
	 */
	private List<ErasePathInfo> pathInfos;
	private Bitmap mBitmapInverted;
	private Paint paintXfer;
	/**
	 * The stroke under the finger. It is null between gestures and is moved into pathInfos on
	 * ACTION_UP.
	 */
	Path path = null;

	public PhotoEraserView(Context context) {
		super(context);
		init();
	}

	public PhotoEraserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PhotoEraserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PhotoEraserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	
	private void init(){
		if (paintErase == null) {
			paintErase = new Paint();
			paintErase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			paintErase.setStyle(Paint.Style.STROKE);
			paintErase.setStrokeWidth(strokeWidth);
			paintErase.setAntiAlias(true);
			paintErase.setStrokeCap(Paint.Cap.ROUND);
			paintErase.setStrokeJoin(Paint.Join.ROUND);
			pathInfos = new ArrayList<ErasePathInfo>();
		}
		
		if (paintXfer == null) {
			paintXfer = new Paint();
			paintXfer.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
		}
		
		// CLEAR/DST_ATOP compositing needs a software layer
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		if (BitmapHandler.bitmapPhoto != null) {
			// Integer centring: a 1080-pixel view with an 800-pixel bitmap gives an offset of
			// (1080-800)/2 = 140. A bitmap larger than the view gets a negative offset and is cut
			// on both sides.
			canvas.drawBitmap(BitmapHandler.bitmapPhoto, (getWidth() - BitmapHandler.bitmapPhoto.getWidth()) / 2,
					(getHeight() - BitmapHandler.bitmapPhoto.getHeight()) / 2, null);
		}
		for (ErasePathInfo p : pathInfos) {
			// Each stroke is drawn at the width saved with it, so moving the slider does not
			// resize earlier strokes.
			paintErase.setStrokeWidth(p.getStrokeSize());
			canvas.drawPath(p.getPath(), paintErase);
		}

		if (path != null) {
			paintErase.setStrokeWidth(strokeWidth);
			canvas.drawPath(path, paintErase);
		}
		
		if (mBitmapInverted != null) {
			// DST_ATOP keeps the canvas colour where it is opaque and uses the effect bitmap where
			// strokes cleared it. Outside the effect bitmap's area the result is transparent.
			canvas.drawBitmap(mBitmapInverted, (getWidth() - mBitmapInverted.getWidth()) / 2,
					(getHeight() - mBitmapInverted.getHeight()) / 2, paintXfer);
		}
		
		super.onDraw(canvas);
	}
	
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The action is not masked, so secondary-pointer events match no case. Only the first
		// finger draws, but every event still triggers a redraw.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path = new Path();
			path.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (path != null) {
				path.lineTo(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
			if (path != null) {
				ErasePathInfo erasePathInfo = new ErasePathInfo();
				erasePathInfo.setPath(path);
				erasePathInfo.setStrokeSize(strokeWidth);
				pathInfos.add(erasePathInfo);
				path = null;
			}
			break;
		}
		invalidate();
		return true;
	}
	
	public void setStrokeWidth(final int strokeWidth){
		this.strokeWidth = strokeWidth;
		paintErase.setStrokeWidth(this.strokeWidth);
	}

	private class ErasePathInfo {
		private Path path = new Path();
		private int strokeSize;

		public ErasePathInfo() {
		}

		public Path getPath() {
			return path;
		}

		public void setPath(Path path) {
			this.path = path;
		}

		public int getStrokeSize() {
			return strokeSize;
		}

		public void setStrokeSize(int strokeSize) {
			this.strokeSize = strokeSize;
		}

	}

	public Bitmap getBitmap() {
		// Captures a snapshot at the view's size. Before layout the width is zero and createBitmap
		// throws.
		Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		draw(c);
		return bmp;
	}

	public void setBitmap(Bitmap result) {
		mBitmapInverted = result;
		invalidate();	}
	
}
