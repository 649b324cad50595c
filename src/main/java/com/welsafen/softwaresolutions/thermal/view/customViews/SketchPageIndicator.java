/*
 * Draws one dot per line of the current sketch shape. The selected line's dot uses the selected
 * colour, and every other dot is coloured by whether its line is measured. It reuses the spacing,
 * radius, centering and paints of its circle-indicator parent. The dot count and colours come from
 * the view model set through setSketchViewModel, not from a pager, and nothing is drawn until that
 * view model and its sketch exist.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.view.customViews.pagerIndicator.CirclePageIndicator;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

import java.util.List;

public class SketchPageIndicator extends CirclePageIndicator {

    int measuredColor;
    int notMeasuredColor;
    int selectedColor;

    SketchViewModel sketchViewModel;


    /**
     * The three colours are read once from resources. The stroke paint starts as not-measured, and
     * the fill paint takes the selected colour, which onDraw keeps for the selected line's dot.
     */
    public SketchPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        measuredColor = context.getResources().getColor(R.color.measuring_line_measured);
        notMeasuredColor = context.getResources().getColor(R.color.measuring_line_not_measured);
        selectedColor = context.getResources().getColor(R.color.measuring_line_selected);
        mPaintStroke.setColor(notMeasuredColor);
        mPaintFill.setColor(selectedColor);
    }

    protected void onDraw(Canvas canvas) {

        // Without a view model or a sketch there are no lines to count, so the indicator stays
        // blank.
        if(sketchViewModel == null || sketchViewModel.getSketch() == null){
            return;
        }

        List<SketchLine> sketchLines = sketchViewModel.getSketch().getShape().getLines();
        final int count = sketchLines.size();

        int longSize;
        int longPaddingBefore;
        int longPaddingAfter;
        // orientation 0 is horizontal
        if (mOrientation == HORIZONTAL) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
        }

        // Dots sit four radii apart. With centering, the start moves so the row is centred in the
        // padded length. For example, width 200, no padding, radius 5 and three lines give spacing
        // 20, a first dot at 5 + 100 - 30 = 75, then 95 and 115.
        final float dotSpacing = mRadius * 4;
        final float shortOffset = getHeight() / 2;
        float longOffset = longPaddingBefore + mRadius;
        if (mCentered) {
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * dotSpacing) / 2.0f);
        }

        float dX;
        float dY;

        // Dots are grown by half the stroke width, so radius 5 with stroke 2 draws circles of
        // radius 6.
        float pageFillRadius = mRadius;
        if (mPaintStroke.getStrokeWidth() > 0) {
            pageFillRadius += mPaintStroke.getStrokeWidth() / 2.0f;
        }

        // Draw one circle per sketch line
        for (int iLoop = 0; iLoop < count; iLoop++) {
            float drawLong = longOffset + (iLoop * dotSpacing);
            if (mOrientation == HORIZONTAL) {
                dX = drawLong;
                dY = shortOffset;
            } else {
                dX = shortOffset;
                dY = drawLong;
            }

            Paint paint = mPaintFill;

            // Lines are matched with equals against the view model's selected line. A match keeps
            // the selected-colour fill paint; otherwise the shared page-fill paint is recoloured
            // for this one dot.
            if(!sketchLines.get(iLoop).equals(sketchViewModel.getSelectedLine())){
                if(sketchLines.get(iLoop).isMeasured()){
                    paint = mPaintPageFill;
                    paint.setColor(measuredColor);
                }
                else{
                    paint = mPaintPageFill;
                    paint.setColor(notMeasuredColor);
                }
            }

            canvas.drawCircle(dX, dY, pageFillRadius, paint);
        }

    }

    public void setSketchViewModel(SketchViewModel sketchViewModel) {
        this.sketchViewModel = sketchViewModel;
    }

    /**
     * Only the index is stored before redrawing; onDraw picks the highlighted dot from the
     * selected line, not from this index.
     */
    @Override
    public void setCurrentItem(int item) {
        mCurrentPage = item;
        invalidate();
    }

}
