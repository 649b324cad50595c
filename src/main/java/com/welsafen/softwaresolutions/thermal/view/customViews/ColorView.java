/*
 * Draws a filled circle in the chosen color, centred in the view with a diameter of 80% of its
 * width; a 100 px wide view gets a radius of 40 px. When outlining is off and the color equals one
 * specific value, a 1 px guideline-colored ring is drawn on top.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welsafen.softwaresolutions.thermal.R;

public class ColorView extends View {
	
	private Paint paint = new Paint();
	private int color = Color.RED;
	private boolean outlineEnabled;
	
	public ColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setAntiAlias(true);
	}
	
	public ColorView(Context context) {
		super(context);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setAntiAlias(true);
	}
	
	public int getColor() {
		return this.color;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Style and color are reset on every draw because the outline pass leaves the paint in
		// STROKE mode with the guideline color.
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setColor(this.color);
		canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, (this.getWidth() * 0.80f) / 2f, this.paint);
		
		if (!this.outlineEnabled && this.color == Color.argb(255, 246, 247, 248)) {
			this.paint.setColor(this.getContext().getResources().getColor(R.color.guideline));
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setStrokeWidth(1);
			canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, (this.getWidth() * 0.80f) / 2f, this.paint);
		}
		super.onDraw(canvas);
	}
	
	public void setColor(int color, boolean outlineEnabled) {
		this.color = color;
		this.outlineEnabled = outlineEnabled;
		this.invalidate();
	}
	
}
