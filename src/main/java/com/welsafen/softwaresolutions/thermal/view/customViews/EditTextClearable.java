/*
 * EditText that shows a clear icon in the right compound drawable slot and empties the text when
 * that area is tapped. The view registers itself as its own touch listener, stores any listener
 * set from outside in userTouchListener, and forwards to it the touches that miss the icon. A
 * ClearIconTextWatcher built with this view is attached to text changes, and
 * setClearIconVisibility switches the icon on or off.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welsafen.softwaresolutions.thermal.R;

public class EditTextClearable extends EditText implements View.OnTouchListener {
	
	private Drawable clearIcon;
	private android.view.View.OnTouchListener userTouchListener;
	private TextWatcher clearIconWatcher;
	
	public EditTextClearable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		context.getResources().getDrawable(R.drawable.ic_action_content_clear);
		initClearIcon(context);
	}
	
	public EditTextClearable(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClearIcon(context);
	}
	
	public EditTextClearable(Context context) {
		super(context);
		initClearIcon(context);
	}
	
	private void initClearIcon(Context context) {
		clearIcon = context.getResources().getDrawable(R.drawable.ic_action_content_clear);
		this.clearIcon.setBounds(
				0,
				0,
				this.clearIcon.getIntrinsicWidth()
						- (int) this.getResources().getDimension(R.dimen.dimen_to_reduce_cleareable_edit_text_X_button),
				this.clearIcon.getIntrinsicHeight()
						- (int) this.getResources().getDimension(R.dimen.dimen_to_reduce_cleareable_edit_text_X_button));
		setClearIconVisibility(false);
		// Registered through super because this class's setOnTouchListener only stores an outside
		// listener.
		super.setOnTouchListener(this);
		this.clearIconWatcher = new ClearIconTextWatcher(this);
		this.addTextChangedListener(this.clearIconWatcher);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (this.getCompoundDrawables()[2] != null) {
			// The hit test uses the icon's intrinsic width, not its reduced bounds: a width of
			// 500, a right padding of 20 and an intrinsic width of 48 make any x above 432 count.
			// Every action in that area is consumed, and the text is cleared only on ACTION_UP.
			boolean clickedClean = event.getX() > this.getWidth() - this.getPaddingRight() - this.clearIcon.getIntrinsicWidth();
			if (clickedClean) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					setText("");
				}
				return true;
			}
		}
		if (this.userTouchListener != null) {
			return this.userTouchListener.onTouch(v, event);
		}
		return false;
	}
	
	public void setClearIconVisibility(boolean visible) {
		boolean wasVisible = this.getCompoundDrawables()[2] != null;
		if (visible != wasVisible) {
			Drawable rightDrawable = visible ? clearIcon : null;
			// The other three compound drawables are passed back unchanged, and nothing is set
			// when visibility already matches.
			setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], rightDrawable, this.getCompoundDrawables()[3]);
		}
		
	}
	
	@Override
	public void setOnTouchListener(android.view.View.OnTouchListener l) {
		userTouchListener = l;
	}
	
}
