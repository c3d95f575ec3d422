package com.galtedor.photonegativeeffecttouch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Photos, taps and strokes as a user gives them to the app under Robolectric. */
public final class TestSupport {

	/** The known colour of every test photo. */
	public static final int PHOTO_COLOR = Color.rgb(200, 40, 90);

	/** Runs each AsyncTask's background part at once; its result waits for {@link #idle()}. */
	public static void runAsyncTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static byte[] png(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Lets the content resolver serve an 80 x 40 photo of PHOTO_COLOR at uri, as a gallery does. */
	public static Uri servePhoto(Uri uri) {
		byte[] bytes = png(80, 40, PHOTO_COLOR);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
		return uri;
	}

	/** Starts the app as the launcher does. */
	public static MainActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.galtedor.photonegativeeffecttouch");
		return (MainActivity) Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	/** Picks the photo served at uri with the main screen's gallery button; returns what it opens. */
	public static Intent pickFromGallery(MainActivity main, Uri uri) {
		clickButton(main, "Select Photo From Gallery");
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		Assert.assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Assert.assertEquals("image/*", pick.intent.getType());
		shadowOf(main).clearNextStartedActivities();
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(servePhoto(uri)));
		idle();
		return shadowOf(main).getNextStartedActivity();
	}

	public static void clickButton(Activity activity, String text) {
		View button = find(activity.getWindow().getDecorView(), text);
		if (button == null) {
			throw new AssertionError("no button " + text);
		}
		button.performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A finger stroke from (x1, y) to (x2, y). */
	public static void stroke(View view, float x1, float x2, float y) {
		long time = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] xs = { x1, x2, x2 };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent event = MotionEvent.obtain(time, time, actions[i], xs[i], y, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	private TestSupport() {
	}
}
