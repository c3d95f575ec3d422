/*
 * Shows the image whose Uri arrived as intent data along with a horizontal row of effect choices,
 * then opens EffectViewerScreen with that Uri and the index of the chosen effect. onCreate sets
 * the preview and then loadEffects hands the id table to MainMenuUtil. A choice arrives either
 * through onClickEffect, by view id, or through onEffectSelected, by index, and both paths end in
 * startNextScreen.
 */
package com.galtedor.photonegativeeffecttouch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtedor.photonegativeeffecttouch.util.AnimationUtility;
import com.galtedor.photonegativeeffecttouch.util.EffectSelectListener;
import com.galtedor.photonegativeeffecttouch.util.MainMenuUtil;

public class EffectChooserScreen extends Activity implements EffectSelectListener{

	private ImageView imageview;
	private Uri uriImage;
	private HorizontalScrollView mHorizontalScrollEffects;

	/**
	 * Position in this array is the effect index: onClickEffect maps the view id equal to entry i
	 * to index i, so effect_5 becomes 5 and effect_17 becomes 17. This array, the switch below and
	 * the viewer's switch must grow together to keep indices aligned.
	 */
	private final static int[] EFFECT_VIEW_IDS = new int[] {
		R.string.effect_0,
		R.string.effect_1,
		R.string.effect_2,
		R.string.effect_3,
		R.string.effect_4,
		R.string.effect_5,
		R.string.effect_6,
		R.string.effect_7,
		R.string.effect_8,
		R.string.effect_9,
		R.string.effect_10,
		R.string.effect_11,
		R.string.effect_12,
		R.string.effect_13,
		R.string.effect_14,
		R.string.effect_15,
		R.string.effect_16,
		R.string.effect_17 };
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be turned off before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_effect_chooser_screen);
		imageview = findViewById(R.id.imageview_original);
		AnimationUtility.activityOpenAnim(this);
		mHorizontalScrollEffects = findViewById(R.id.horizontal_scrolview_effect);
		uriImage = getIntent().getData();
		// Without a Uri the preview stays empty, yet the effect row is still built and a choice
		// still passes the null Uri on.
		if (uriImage != null) {
			imageview.setImageURI(uriImage);
		}
		loadEffects();
	}
	
	/**
	 * The viewer reads the effect index under "effect" and falls back to 0.
	 */
	private void startNextScreen(Uri uri,int effectIndex) {
		Intent intent = new Intent(EffectChooserScreen.this,
				EffectViewerScreen.class);
		intent.putExtra("effect", effectIndex);
		intent.setData(uri);
		startActivity(intent);
	}

	public void onClickEffect(View view) {
		// A view whose id matches none of the entries is ignored.
		switch (view.getId()) {
		case R.string.effect_0:
			startNextScreen(uriImage,0);
			break;
		case R.string.effect_1:
			startNextScreen(uriImage,1);
			break;
		case R.string.effect_2:
			startNextScreen(uriImage,2);
			break;
		case R.string.effect_3:
			startNextScreen(uriImage,3);
			break;
		case R.string.effect_4:
			startNextScreen(uriImage,4);
			break;
		case R.string.effect_5:
			startNextScreen(uriImage,5);
			break;
		case R.string.effect_6:
			startNextScreen(uriImage,6);
			break;
		case R.string.effect_7:
			startNextScreen(uriImage,7);
			break;
		case R.string.effect_8:
			startNextScreen(uriImage,8);
			break;
		case R.string.effect_9:
			startNextScreen(uriImage,9);
			break;
		case R.string.effect_10:
			startNextScreen(uriImage,10);
			break;
		case R.string.effect_11:
			startNextScreen(uriImage,11);
			break;
		case R.string.effect_12:
			startNextScreen(uriImage,12);
			break;
		case R.string.effect_13:
			startNextScreen(uriImage,13);
			break;
		case R.string.effect_14:
			startNextScreen(uriImage,14);
			break;
		case R.string.effect_15:
			startNextScreen(uriImage,15);
			break;
		case R.string.effect_16:
			startNextScreen(uriImage,16);
			break;
		case R.string.effect_17:
			startNextScreen(uriImage,17);
			break;
		}
	}

	private void loadEffects() {
		mHorizontalScrollEffects.setVisibility(View.VISIBLE);
		LinearLayout linearLayoutEffects = findViewById(R.id.linearLayout_effects);
		MainMenuUtil mainMenuUtil = new MainMenuUtil();
		// This activity appears twice in the call; as the EffectSelectListener, its
		// onEffectSelected forwards whatever index it receives, unchecked, to the viewer.
		mainMenuUtil.loadEffects(this, linearLayoutEffects, EFFECT_VIEW_IDS,
				this, uriImage);
	}

	@Override
	public void onEffectSelected(int effectIndex) {
		startNextScreen(uriImage,effectIndex);
	}
	
}
