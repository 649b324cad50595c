/*
 * View that shows the focus crosshair drawable once initialize has run. animateCrosshair cancels
 * any running animation and resets alpha to 0, then fades the view in while scaling it to 1.5x
 * over 300 ms, with an AutoFocusCrossHairAnimatorListener attached.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welsafen.softwaresolutions.thermal.R;

public class AutoFocusCrossHair extends View {
	
	public AutoFocusCrossHair(Context context, AttributeSet attributes) {
		super(context, attributes);
	}
	
	private void setDrawable(int d) {
		setBackgroundResource(d);
	}
	
	public void animateCrosshair() {
		this.animate().cancel();
		this.setAlpha(0.0f);
		this.animate().scaleX(1.5f).scaleY(1.5f).alpha(1.0f).setDuration(300).setListener(new AutoFocusCrossHairAnimatorListener(this)).start();
	}
	
	public void fail() {}
	
	public void initialize() {
		setDrawable(R.drawable.focus_crosshair_image);
		setVisibility(View.VISIBLE);
	}
	
	public void success() {}
	
}
