/*
 * Image view that plays an entrance animation each time it is attached to a window, driven by two
 * optional layout attributes. Float.MAX_VALUE marks an attribute that was not set, and that part
 * of the animation is then skipped.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.welsafen.softwaresolutions.thermal.R;

public class SplashImageView extends AppCompatImageView {

    private float translationY = Float.MAX_VALUE;
    private float alpha = Float.MAX_VALUE;

    /**
     * Without attributes both values keep the MAX_VALUE marker, so a view built this way never
     * animates.
     */
    public SplashImageView(Context context) {
        super(context);

    }

    public SplashImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public SplashImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(@Nullable AttributeSet attrs){
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SplashImageView);
        // The dimension is read already converted to pixels.
        translationY = typedArray.getDimension(R.styleable.SplashImageView_translationYOnEnter, Float.MAX_VALUE);
        alpha = typedArray.getFloat(R.styleable.SplashImageView_alphaOnEnter, Float.MAX_VALUE);
        typedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(translationY != Float.MAX_VALUE){
            // The view slides by the given offset from its current position over 500 ms, slowing
            // toward the end; a negative value moves it up.
            ViewCompat.animate(this).translationYBy(translationY).setDuration(500).setInterpolator(new DecelerateInterpolator()).start();
        }
        if(alpha != Float.MAX_VALUE){
            // The starting alpha is applied at once, then faded to fully opaque over 1000 ms,
            // speeding up as it goes.
            setAlpha(alpha);
            ViewCompat.animate(this).alpha(1f).setDuration(1000).setInterpolator(new AccelerateInterpolator()).start();
        }
    }
}
