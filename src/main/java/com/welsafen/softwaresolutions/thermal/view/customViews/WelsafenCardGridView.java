/*
 * Grid view that, when its layout height is wrap_content, measures tall enough to hold every row
 * instead of a scrolling window.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class WelsafenCardGridView extends GridView {

    public WelsafenCardGridView(Context context) {
        super(context);
    }

    public WelsafenCardGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WelsafenCardGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //custom height calculate
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // An AT_MOST spec makes GridView add up all its rows. The size is shifted right by two
            // because a MeasureSpec keeps its mode in the top two bits, making this the largest
            // size that fits.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
