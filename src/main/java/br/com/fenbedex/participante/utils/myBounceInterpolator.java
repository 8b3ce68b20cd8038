/*
 * Bounce-style easing: a sine wave damped by 8^(-8 × ratio) is added to 1, so values swing around
 * 1 and settle. Inputs 0 and 1 are returned exactly.
 */
package br.com.fenbedex.participante.utils;

import android.view.animation.Interpolator;

public class myBounceInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float ratio) {

		if (ratio == 0 || ratio == 1){
			return ratio;
		}

		float p  = 0.6f;
		float two_pi = 2.0f * (float)Math.PI;

		return (float) Math.pow(8, -8 * ratio) * (float) Math.sin(  ( ratio - (p/5)) * two_pi / p) + 1;

	}
}
