/*
 * Tests the saved-photo path under Robolectric: from the main screen to the photo grid, then to
 * the effect chooser, the effect viewer and its save dialog. Photos are written straight into
 * BitmapSaveUtil's folder as 80 x 40 PNGs of PHOTO_COLOR. Each screen is built from the intent the
 * previous one started. AsyncTasks normally run inline; the last test queues them instead, so it
 * can close the viewer while a task is still pending.
 */
package com.galtedor.photonegativeeffecttouch.photoviewer;

import static com.galtedor.photonegativeeffecttouch.NegativePhotoEffectUtilTest.assertEffectColor;
import static com.galtedor.photonegativeeffecttouch.TestSupport.PHOTO_COLOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtedor.photonegativeeffecttouch.EffectChooserScreen;
import com.galtedor.photonegativeeffecttouch.EffectViewerScreen;
import com.galtedor.photonegativeeffecttouch.R;
import com.galtedor.photonegativeeffecttouch.TestSupport;
import com.galtedor.photonegativeeffecttouch.util.BitmapSaveUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoGridScreenTest {

	@Before
	public void runAsyncTasksInline() {
		// Inline execution must be in place before any screen is built; the last test replaces it
		// with a queue.
		TestSupport.runAsyncTasksInline();
	}

	private static void savePhoto(String name) throws Exception {
		// Writes the PNG where the grid lists files, as if the app had saved it.
		FileOutputStream out = new FileOutputStream(new File(BitmapSaveUtil.getFolder(), name));
		out.write(TestSupport.png(80, 40, PHOTO_COLOR));
		out.close();
	}

	/** Opens "View Photos" from the main screen. */
	private static GridView viewPhotos() {
		// Launches a fresh main screen on each call, so the grid re-lists the folder and shows
		// files written since the last call.
		Activity main = TestSupport.launch();
		TestSupport.clickButton(main, "View Photos");
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity grid = Robolectric.buildActivity(PhotoGridScreen.class, intent).setup().get();
		return (GridView) grid.findViewById(R.id.gridview_photos);
	}

	private static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Builds the next screen from the intent just consumed and idles so inline task results
		// reach it.
		T next = Robolectric.buildActivity(screen, intent).setup().get();
		TestSupport.idle();
		return next;
	}

	private static Bitmap shown(ImageView view) {
		// The cast assumes that each checked ImageView shows a BitmapDrawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void gridShowsEverySavedPhoto() throws Exception {
		// With nothing saved, the grid must open with a count of 0.
		assertEquals(0, viewPhotos().getCount());

		savePhoto("first.png");
		savePhoto("second.png");
		GridView grid = viewPhotos();
		assertEquals(2, grid.getChildCount());
		for (int i = 0; i < 2; i++) {
			// Each 80 x 40 photo is fitted into 100 x 100, which gives a thumbnail 100 wide by 50
			// high.
			assertEquals(100, shown((ImageView) grid.getChildAt(i)).getWidth());
		}
	}

	/** Taps the first saved photo, then preview 5 of its effect strip. */
	private static EffectViewerScreen chooseEffectFive() throws Exception {
		savePhoto("photo.png");
		GridView grid = viewPhotos();
		// Item click at position 0 reaches the grid's listener with the first file of the listing.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		EffectChooserScreen chooser = follow((Activity) grid.getContext(), EffectChooserScreen.class);
		assertNotNull(((ImageView) chooser.findViewById(R.id.imageview_original)).getDrawable());
		LinearLayout strip = (LinearLayout) chooser.findViewById(R.id.linearLayout_effects);
		assertEquals(18, strip.getChildCount());
		assertEffectColor("preview", 5, PHOTO_COLOR, shown((ImageView) strip.getChildAt(5)).getPixel(50, 25), 1);

		strip.getChildAt(5).performClick();
		// The intent is peeked, not consumed, so that follow can still take it from the chooser.
		Intent viewerIntent = shadowOf(chooser).peekNextStartedActivity();
		// The viewer is told which effect to show by the int extra "effect" and which file by the
		// intent data.
		assertEquals(5, viewerIntent.getIntExtra("effect", -1));
		assertEquals(Uri.fromFile(new File(BitmapSaveUtil.getFolder(), "photo.png")), viewerIntent.getData());
		return follow(chooser, EffectViewerScreen.class);
	}

	@Test
	public void tappedPhotoShowsTheChosenEffectInFull() throws Exception {
		EffectViewerScreen viewer = chooseEffectFive();
		Bitmap full = shown((ImageView) viewer.findViewById(R.id.imageview_gallery));
		assertEquals(320, full.getWidth());
		assertEquals(160, full.getHeight());
		// Every pixel of a flat photo gets the same effect, so the corner pixel stands for the
		// whole image.
		assertEffectColor("full effect", 5, PHOTO_COLOR, full.getPixel(0, 0), 1);
	}

	@Test
	public void viewerSavesTheEffectAsPng() throws Exception {
		EffectViewerScreen viewer = chooseEffectFive();
		TestSupport.clickButton(viewer, "Save");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) dialog.findViewById(R.id.save_edittext);
		name.setText("");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		// The single entry is photo.png from chooseEffectFive, so saving under an emptied name
		// wrote nothing.
		assertEquals(1, BitmapSaveUtil.getFolder().list().length);

		TestSupport.clickButton(viewer, "Save");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		name = (EditText) dialog.findViewById(R.id.save_edittext);
		String[] fields = name.getText().toString().split("-");
		// The suggested name puts the current month, counted from 1, in its second dash-separated
		// field.
		assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1, Integer.parseInt(fields[1]));
		// This name becomes negative.png in the same folder.
		name.setText("negative");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals("Saving Success", ShadowToast.getTextOfLatestToast());
		FileInputStream in = new FileInputStream(new File(BitmapSaveUtil.getFolder(), "negative.png"));
		Bitmap saved = BitmapFactory.decodeStream(in);
		in.close();
		assertEffectColor("saved effect", 5, PHOTO_COLOR, saved.getPixel(10, 10), 1);
		assertTrue(saved.getWidth() == 320 && saved.getHeight() == 160);
	}

	private static void runTasks(List<Runnable> tasks) {
		// The size is read again on each pass, so a task queued while the list is running is also
		// run in the same call.
		for (int i = 0; i < tasks.size(); i++) {
			tasks.get(i).run();
		}
		tasks.clear();
		// Clears the queue, then idles so the results the tasks posted reach the main looper.
		TestSupport.idle();
	}

	@Test
	public void viewerClosedWhileATaskRunsKeepsTheSave() throws Exception {
		List<Runnable> tasks = new ArrayList<Runnable>();
		// Queues each task's background part instead of running it, which overrides the inline
		// executor from setUp.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		savePhoto("photo.png");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EffectViewerScreen.class)
				.setData(Uri.fromFile(new File(BitmapSaveUtil.getFolder(), "photo.png"))).putExtra("effect", 5);

		// Closed while the effect is still being made.
		Robolectric.buildActivity(EffectViewerScreen.class, intent).setup().destroy();
		// After destroy, the progress dialog for the pending effect must no longer be showing.
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		// Runs the task left behind by the destroyed viewer, which must complete after its screen
		// is gone.
		runTasks(tasks);

		// Closed while the effect is being saved.
		ActivityController<EffectViewerScreen> viewer = Robolectric.buildActivity(EffectViewerScreen.class, intent).setup();
		// Lets the second viewer finish making the effect, so there is a bitmap to save.
		runTasks(tasks);
		TestSupport.clickButton(viewer.get(), "Save");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.save_edittext)).setText("kept");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		// The viewer is destroyed while the save task is still queued; running that task
		// afterwards must still write kept.png and show the success toast.
		viewer.destroy();
		runTasks(tasks);
		assertEquals("Saving Success", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(BitmapSaveUtil.getFolder(), "kept.png").length() > 0);
	}
}
