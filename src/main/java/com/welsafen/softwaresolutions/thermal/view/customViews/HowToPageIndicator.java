/*
 * Extends CirclePageIndicator with a record of visited pages: every page chosen by swipe or by
 * setCurrentItem goes into indexHistory, and onDraw adds a ring around each recorded dot after the
 * superclass has drawn the normal indicator.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.welsafen.softwaresolutions.thermal.view.customViews.pagerIndicator.CirclePageIndicator;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Page indicator of the how-to screens. Besides the current page it keeps the pages already seen
 * in this section (the index history), drawn as stroked rings; resetIndexHistory starts a new
 * history when another section is loaded.
 */
public class HowToPageIndicator extends CirclePageIndicator {

    /**
     * Insertion-ordered set: revisiting a page adds nothing, and rings are drawn in visiting
     * order.
     */
    private final Set<Integer> indexHistory = new LinkedHashSet<>();
    private final Paint visitedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HowToPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        visitedPaint.setStyle(Paint.Style.STROKE);
        // The ring stroke is half the dot radius, coloured like the filled current dot.
        visitedPaint.setStrokeWidth(mRadius / 2);
        visitedPaint.setColor(mPaintFill.getColor());
        indexHistory.add(mCurrentPage);
    }

    /** Forgets the pages seen so far; only the current page counts as seen. */
    public void resetIndexHistory() {
        indexHistory.clear();
        indexHistory.add(mCurrentPage);
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        indexHistory.add(item);
    }

    @Override
    public void onPageSelected(int position) {
        indexHistory.add(position);
        super.onPageSelected(position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count = getPageCount();
        // Vertical indicators get no rings; only the horizontal layout is computed below.
        if (count == 0 || mOrientation != HORIZONTAL) {
            return;
        }
        final float threeRadius = mRadius * 3;
        float longOffset = getPaddingLeft() + mRadius;
        if (mCentered) {
            // Centring example: width 300, no padding, radius 10 and 4 pages give longOffset 10 +
            // 150 - 60 = 100, so page 2's ring is centred at x = 160.
            longOffset += ((getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f) - ((count * threeRadius) / 2.0f);
        }
        final float dY = getPaddingTop() + mRadius;
        for (int page : indexHistory) {
            // Pages recorded earlier but beyond the current page count are skipped rather than
            // drawn off the end.
            if (page < count) {
                canvas.drawCircle(longOffset + page * threeRadius, dY, mRadius, visitedPaint);
            }
        }
    }
}
