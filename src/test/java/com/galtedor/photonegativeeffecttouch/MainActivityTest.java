/*
 * Drives the main screen under Robolectric as a user would: it taps buttons found by their text,
 * feeds gallery and camera results back, and checks the intents that follow. Before each test,
 * AsyncTask background work is set to run inline, so one main-looper idle delivers a task's
 * result. Helpers from TestSupport serve an 80 x 40 PNG at a content Uri, which stands for the
 * photo the user picked.
 */
package com.galtedor.photonegativeeffecttouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.galtedor.photonegativeeffecttouch.freehandeffect.BitmapHandler;
import com.galtedor.photonegativeeffecttouch.freehandeffect.EraseScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;

	@Before
	public void startFromLauncher() {
		// The executor must be replaced before launch so that any task started during setup
		// already runs inline.
		TestSupport.runAsyncTasksInline();
		activity = TestSupport.launch();
	}

	@Test
	public void startShowsAllButtonsAndAsksForAnAd() {
		for (String text : new String[] { "Select Photo From Gallery", "Take Photo From Camera",
				"View Photos", "Smart Torch", "Sketch Me", "India Map Photo Collage",
				"Valentine Photo Frame", "Photo Cut Paste", "Negative To Photo", "More Apps" }) {
			TestSupport.clickButton(activity, text);
		}
		// After the launch and all ten taps, exactly one log line must carry the "AdHelper" tag.
		assertEquals(1, ShadowLog.getLogsForTag("AdHelper").size());
	}

	@Test
	public void galleryPhotoOpensEraseScreen() {
		Uri photo = Uri.parse("content://media/external/images/media/7");
		Intent next = TestSupport.pickFromGallery(activity, photo);

		assertEquals(EraseScreen.class.getName(), next.getComponent().getClassName());
		assertEquals(photo, next.getData());
		// The served photo is 80 x 40, and both stored bitmaps keep its 2:1 ratio: 320 x 160 for
		// the photo and 100 x 50 for the thumbnail.
		assertEquals(320, BitmapHandler.bitmapPhoto.getWidth());
		assertEquals(160, BitmapHandler.bitmapPhoto.getHeight());
		assertEquals(100, BitmapHandler.bitmapThumbnail.getWidth());
		assertEquals(50, BitmapHandler.bitmapThumbnail.getHeight());
	}

	@Test
	public void galleryImageFromAnotherAuthorityIsRefused() {
		// A Uri whose authority is not "media" must start no activity, so pickFromGallery returns
		// null, and the screen shows the toast checked below instead.
		assertNull(TestSupport.pickFromGallery(activity, Uri.parse("content://com.example.files/photo.png")));
		assertEquals("Unable to load image please select another image!",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraPhotoOpensEraseScreen() {
		TestSupport.clickButton(activity, "Take Photo From Camera");
		ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The capture intent carries the Uri the camera should write to, and its authority must be
		// "media".
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("media", output.getAuthority());

		// Serves a photo at the output Uri first, because the result Intent is null and the screen
		// can only read the image through that Uri.
		TestSupport.servePhoto(output);
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// Lets the background decode post its result before the started activity is read.
		TestSupport.idle();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(EraseScreen.class.getName(), next.getComponent().getClassName());
		assertEquals(output, next.getData());
	}

	@Test
	public void appButtonsOpenTheirMarketPages() {
		String[] buttons = { "Smart Torch", "Sketch Me", "India Map Photo Collage",
				"Valentine Photo Frame", "Photo Cut Paste", "Negative To Photo", "More Apps" };
		List<String> opened = new ArrayList<String>();
		for (String text : buttons) {
			TestSupport.clickButton(activity, text);
			// getNextStartedActivity consumes one intent per call, so each tap is paired with the
			// intent it started, in the order of the buttons.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			opened.add(intent.getDataString());
		}
		// The pages must open in the same order as the buttons, with the last button opening a
		// developer page rather than a details page.
		assertEquals(Arrays.asList("market://details?id=com.example.smarttorch",
				"market://details?id=com.example.sketchme",
				"market://details?id=com.example.indiamapphotocollage",
				"market://details?id=com.example.valentinephotoframe",
				"market://details?id=com.example.photocutpaste",
				"market://details?id=com.example.negativetophoto",
				"market://developer?id=EXAMPLE+DEVELOPER"), opened);
	}
}
