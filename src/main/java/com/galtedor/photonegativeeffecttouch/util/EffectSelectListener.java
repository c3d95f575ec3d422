package com.galtedor.photonegativeeffecttouch.util;

/**
 * Interface to interact with Filter or Select Effect
 *
 */

public interface EffectSelectListener {

	/**
	 * Listener to set a new effect on original image
	 * 
	 * @param effectIndex index of the selected effect
	 */
	public void onEffectSelected(int effectIndex);

}
