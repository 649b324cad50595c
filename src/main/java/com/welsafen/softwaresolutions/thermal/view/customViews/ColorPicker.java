/*
 * Pops a column of color swatches out from a single selected swatch inside a RelativeLayout
 * container and reports picks through OnColorSelectedListener. init must run before setUp or show;
 * it creates one hidden ColorView per color plus the selected view, all stacked at the same
 * margins. Clicking the selected view toggles show(). Clicking a swatch updates the selected view,
 * reports its color with the current groupId and collapses the column, after which onAnimationEnd
 * hides every view.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.welsafen.softwaresolutions.thermal.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPicker implements View.OnClickListener, Animator.AnimatorListener {
	
	private final int animationDuration = 300;
	ArrayList<ColorView> colorViews = new ArrayList<ColorView>();
	ColorView selectedView;
	private Context context;
	private ViewGroup container;
	private int groupId;
	private boolean expandUp;
	private OnColorSelectedListener selectedListener;
	List<Integer> colors;
	
	public ColorPicker(Context context, ViewGroup container, List<Integer> colors, OnColorSelectedListener selectedListener) {
		this.context = context;
		this.container = container;
		this.selectedListener = selectedListener;
		this.colors = colors;
	}
	
	public void init(int width, int height) {
		for (int i = 0; i < colors.size(); i++) {
			ColorView swatch = new ColorView(this.context);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
			// Inserting at the front while reading colors backwards leaves colorViews[j] holding
			// colors[j]. With three colors the list grows as [c2], then [c1, c2], then [c0, c1,
			// c2]; onClick relies on this when it maps an index back to a color.
			colorViews.add(0, swatch);
			swatch.setLayoutParams(layoutParams);
			swatch.setColor(colors.get(colors.size() - 1 - i), true);
			swatch.setVisibility(View.INVISIBLE);
			swatch.setOnClickListener(this);
			this.container.addView(swatch);
		}
		
		selectedView = new ColorView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		// colors must be non-empty. The selected view starts with the first color and no outline,
		// and since it is added last it sits on top of the swatches.
		selectedView.setColor(colors.get(0), false);
		selectedView.setLayoutParams(layoutParams);
		selectedView.setVisibility(View.INVISIBLE);
		selectedView.setOnClickListener(this);
		
		this.container.addView(selectedView);
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		for (int i = 0; i < colorViews.size(); i++) {
			ColorView swatch = colorViews.get(i);
			swatch.setVisibility(View.INVISIBLE);
		}
		selectedView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onAnimationRepeat(Animator animation) {}
	
	@Override
	public void onAnimationStart(Animator animation) {}
	
	@Override
	public void onClick(View v) {
		int color;
		if (v != selectedView) {
			int index = colorViews.indexOf(v);
			color = colors.get(index);
			selectedView.setColor(color, false);
			selectedListener.onColorSelected(color, groupId);
		}
		show();
	}
	
	public void setUp(int x, int y, int groupId, boolean expandUp, int y2) {
		// A call with the current groupId is ignored, new coordinates included. groupId starts at
		// 0, so a first call with group 0 changes nothing.
		if (this.groupId != groupId) {
			this.groupId = groupId;
			this.expandUp = expandUp;
			for (int i = 0; i < colorViews.size(); i++) {
				ColorView swatch = colorViews.get(i);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swatch.getLayoutParams();
				layoutParams.leftMargin = x;
				layoutParams.topMargin = y;
				swatch.setLayoutParams(layoutParams);
				swatch.setVisibility(View.INVISIBLE);
				swatch.setTranslationY(0);
			}
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedView.getLayoutParams();
			params.leftMargin = x;
			params.topMargin = y;
			selectedView.setLayoutParams(params);
		}
	}
	
	public void show() {
		for (int i = 0; i < colorViews.size(); i++) {
			final ColorView swatch = colorViews.get(i);
			float colorTranslation;
			final ViewPropertyAnimator animator = ViewPropertyAnimator.animate(swatch);
			animator.setDuration(this.animationDuration).setInterpolator(new DecelerateInterpolator());
			// Visible swatches slide back to 0 (collapse), while hidden ones are shown and pushed
			// out (expand).
			if (swatch.isShown()) {
				if (i == colorViews.size() - 1) {
					// Only the last swatch's animator carries this listener, so onAnimationEnd
					// runs once, after a collapse. On expand the listener is cleared so that the
					// views are not hidden afterwards.
					animator.setListener(this);
				}
				animator.translationY(0);
			} else {
				selectedView.setVisibility(View.VISIBLE);
				swatch.setVisibility(View.VISIBLE);
				if (i == colorViews.size() - 1) {
					animator.setListener(null);
				}
				colorTranslation = i + 0.2f;
				// The offset is (i + 1.2) swatch heights plus margins, negated when expandUp. For
				// example, a height of 100 and a margin of 10 place swatch 0 at 132 px and swatch
				// 1 at 242 px.
				animator.translationY((this.expandUp ? -(colorTranslation + 1) : colorTranslation + 1)
						* (swatch.getHeight() + this.context.getResources().getDimension(R.dimen.margin_color_picker)));
			}
			animator.start();
		}
	}
	
	public interface OnColorSelectedListener {
		public void onColorSelected(int color, int groupId);
	}
	
}
