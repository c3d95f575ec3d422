/*
 * Tests the freehand erase screen under Robolectric. Each test first picks a gallery photo on the
 * main screen, then opens EraseScreen with the intent that pick produced. It then rubs the
 * PhotoEraserView with synthetic strokes that reveal the chosen negative effect beneath the photo.
 * Expected colours come from NegativePhotoEffectUtilTest's table applied to
 * TestSupport.PHOTO_COLOR. Since the photo is one flat colour, a pixel shows either PHOTO_COLOR or
 * the effect's colour.
 */
package com.galtedor.photonegativeeffecttouch.freehandeffect;

import static com.galtedor.photonegativeeffecttouch.NegativePhotoEffectUtilTest.assertEffectColor;
import static com.galtedor.photonegativeeffecttouch.TestSupport.PHOTO_COLOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtedor.photonegativeeffecttouch.R;
import com.galtedor.photonegativeeffecttouch.TestSupport;
import com.galtedor.photonegativeeffecttouch.util.BitmapSaveUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class EraseScreenTest {

	private EraseScreen screen;
	private PhotoEraserView eraser;
	private int centerX;
	private int centerY;

	@Before
	public void pickPhotoOnMainScreen() {
		TestSupport.runAsyncTasksInline();
		Intent intent = TestSupport.pickFromGallery(TestSupport.launch(),
				Uri.parse("content://media/external/images/media/3"));
		screen = Robolectric.buildActivity(EraseScreen.class, intent).setup().get();
		// Idles after setup so the view has its size and the loaded photo before the centre is
		// computed.
		TestSupport.idle();
		eraser = (PhotoEraserView) screen.findViewById(R.id.photo_eraser_view);
		centerX = eraser.getWidth() / 2;
		// The strokes run horizontally through this centre, so pixels at a fixed offset below it
		// tell inside the stroke from outside it.
		centerY = eraser.getHeight() / 2;
	}

	@Test
	public void effectStripPreviewsEachEffectAndLaysTheChosenOneUnderThePhoto() {
		LinearLayout strip = (LinearLayout) screen.findViewById(R.id.linearLayout_effects);
		assertEquals(18, strip.getChildCount());
		for (int i = 0; i < 18; i++) {
			Bitmap preview = ((BitmapDrawable) ((ImageView) strip.getChildAt(i)).getDrawable()).getBitmap();
			assertEquals(100, preview.getWidth());
			// Pixel (50, 25) is the middle of a 100-wide preview; preview i must show effect i of
			// the photo colour.
			assertEffectColor("preview " + i, i, PHOTO_COLOR, preview.getPixel(50, 25), 1);
		}
		TestSupport.stroke(eraser, centerX - 20, centerX + 20, centerY);
		// Before any choice is made, rubbing reveals effect 0.
		assertEffectColor("first effect", 0, PHOTO_COLOR, eraser.getBitmap().getPixel(centerX, centerY), 1);

		TestSupport.clickButton(screen, "Effect");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.horizontal_scrolview_effect).getVisibility());
		// Tapping child 3 must switch what lies under the photo to effect 3, which the idle then
		// lets the screen apply.
		strip.getChildAt(3).performClick();
		TestSupport.idle();
		assertEffectColor("chosen effect", 3, PHOTO_COLOR, eraser.getBitmap().getPixel(centerX, centerY), 1);
	}

	@Test
	public void strokeRevealsTheEffectAtTheBrushWidthOfItsTime() {
		SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seekbar_erase_stroke);
		TestSupport.clickButton(screen, "Brush");
		assertEquals(View.VISIBLE, seekBar.getVisibility());
		assertEquals(50, seekBar.getMax());
		// The brush slider runs from 0 to 50 and starts at 10.
		assertEquals(10, seekBar.getProgress());

		seekBar.setProgress(30);
		TestSupport.stroke(eraser, centerX - 40, centerX + 40, centerY);
		// The width changes after the stroke is drawn; the two checks below show the stroke kept
		// the width it had when it was drawn.
		seekBar.setProgress(2);
		Bitmap capture = eraser.getBitmap();
		assertEffectColor("inside the stroke", 0, PHOTO_COLOR, capture.getPixel(centerX, centerY + 12), 1);
		// 25 pixels below the centre lies outside the width-30 stroke and still shows the
		// untouched photo, while 12 below lies inside it.
		assertEquals(PHOTO_COLOR, capture.getPixel(centerX, centerY + 25));

		TestSupport.clickButton(screen, "Cancel");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void screenWithoutPhotoUriClosesItself() {
		// Only create is run, with an intent that has no data, and that alone must make the screen
		// finish.
		EraseScreen empty = Robolectric.buildActivity(EraseScreen.class, new Intent()).create().get();
		assertTrue(empty.isFinishing());
	}

	private AlertDialog applyAndOpenSaveDialog() {
		TestSupport.clickButton(screen, "Apply");
		// Idles so that Apply's background work finishes and the save dialog is shown before it is
		// read.
		TestSupport.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void applyKeepsTheRubbedPhotoAndSavesItAsPng() throws Exception {
		TestSupport.stroke(eraser, centerX - 20, centerX + 20, centerY);
		AlertDialog dialog = applyAndOpenSaveDialog();
		assertEquals(320, BitmapHandler.bitmapPhoto.getWidth());
		assertEquals(160, BitmapHandler.bitmapPhoto.getHeight());

		String name = ((EditText) dialog.findViewById(R.id.save_edittext)).getText().toString();
		String[] fields = name.split("-");
		assertEquals(5, fields.length);
		// The suggested name has five dash-separated fields, and the second is the current month
		// counted from 1, as Calendar.MONTH counts from 0.
		assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, Integer.parseInt(fields[1]));
		String folder = ((TextView) dialog.findViewById(R.id.textview_folder)).getText().toString();
		assertTrue(folder, folder.endsWith("/Photo Negative Effect/"));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals("Saving Success", ShadowToast.getTextOfLatestToast());
		// The file is the folder shown in the dialog plus the name with ".png" appended.
		Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(new File(folder, name + ".png")));
		assertEquals(320, saved.getWidth());
		assertEquals(160, saved.getHeight());
		// The stroke through the view's centre lands on the image centre (160, 80), while (160,
		// 110) lies outside it and keeps the photo colour.
		assertEffectColor("rubbed", 0, PHOTO_COLOR, saved.getPixel(160, 80), 1);
		assertEquals(PHOTO_COLOR, saved.getPixel(160, 110));
	}

	@Test
	public void emptiedNameOrDiscardSavesNothing() {
		AlertDialog dialog = applyAndOpenSaveDialog();
		((EditText) dialog.findViewById(R.id.save_edittext)).setText("");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		applyAndOpenSaveDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.idle();
		assertEquals(0, BitmapSaveUtil.getFolder().list().length);
	}
}
