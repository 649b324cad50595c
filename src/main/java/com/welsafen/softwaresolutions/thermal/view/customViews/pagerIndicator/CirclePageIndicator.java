/*
 * Keeps the page to fill (mCurrentPage or, with snap, mSnapPage) and the scroll fraction
 * mPageOffset, updated by the pager's callbacks, and redraws on each change. onDraw lays the
 * circles along the long axis with centres three radii apart and draws the filled one at the page
 * index times that spacing, plus the offset when not snapping. onMeasure sizes the long axis from
 * the page count, which is why notifyDataSetChanged asks for a new layout when pages are added or
 * removed.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews.pagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welsafen.softwaresolutions.thermal.R;

/**
 * Draws one circle per page of a ViewPager, the current page filled. It listens to the pager given
 * to setViewPager and passes every page event on to the listener given to setOnPageChangeListener.
 * With snap on, the filled circle jumps on page selection instead of sliding while scrolling.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * mOrientation takes one of these; it picks the axis the row of circles runs along.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    protected final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mOrientation = HORIZONTAL;
    protected float mRadius;
    protected boolean mCentered = true;
    protected int mCurrentPage;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private boolean mSnap;
    private int mSnapPage;
    /**
     * Fraction of the way from mCurrentPage to the next page, from 0 up to below 1, as given by
     * onPageScrolled.
     */
    private float mPageOffset;
    /**
     * Last scroll state from the pager, read by onPageSelected.
     */
    private int mScrollState;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = getResources().getDimension(R.dimen.page_indicator_radius);
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintPageFill.setColor(getResources().getColor(R.color.page_indicator_page_fill));
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(getResources().getColor(R.color.page_indicator_stroke));
        mPaintStroke.setStrokeWidth(getResources().getDimension(R.dimen.page_indicator_stroke_width));
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(getResources().getColor(R.color.page_indicator_fill));
    }

    public void setViewPager(ViewPager view) {
        // Passing the same pager again returns early, so the listener is not added twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // The old pager stops reporting here, so only one pager drives the indicator.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        // The pager must not be null; both the current and the snap page start at its current
        // item.
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mSnapPage = mViewPager.getCurrentItem();
        invalidate();
    }

    /** Moves the pager (if any) and the filled circle to the page. */
    public void setCurrentItem(int item) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        mCurrentPage = item;
        mSnapPage = item;
        invalidate();
    }

    /** Redraws for a changed page count. */
    public void notifyDataSetChanged() {
        // A new layout is needed because the measured length depends on the page count.
        requestLayout();
        invalidate();
    }

    public void setSnap(boolean snap) {
        mSnap = snap;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    protected int getPageCount() {
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        // A page past the end, for example after pages were removed, is pulled back to the last
        // one; setCurrentItem moves the pager and redraws, so this draw stops here.
        if (mCurrentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }

        int longSize, longPaddingBefore, longPaddingAfter, shortPaddingBefore;
        if (mOrientation == HORIZONTAL) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }

        // Circle centres are three radii apart.
        final float threeRadius = mRadius * 3;
        final float shortOffset = shortPaddingBefore + mRadius;
        float longOffset = longPaddingBefore + mRadius;
        if (mCentered) {
            // Centring example: width 300, padding 10 each side, 3 pages, radius 5 gives 10 + 5 +
            // 140 - 22.5 = 132.5, so the centres sit at 132.5, 147.5 and 162.5.
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * threeRadius) / 2.0f);
        }

        float pageFillRadius = mRadius;
        if (mPaintStroke.getStrokeWidth() > 0) {
            // The fill shrinks by half the stroke width so it sits inside the outline: radius 6
            // with stroke 2 fills to 5.
            pageFillRadius -= mPaintStroke.getStrokeWidth() / 2.0f;
        }

        for (int i = 0; i < count; i++) {
            float drawLong = longOffset + (i * threeRadius);
            float dX = mOrientation == HORIZONTAL ? drawLong : shortOffset;
            float dY = mOrientation == HORIZONTAL ? shortOffset : drawLong;
            // A fully transparent fill paint is skipped.
            if (mPaintPageFill.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, pageFillRadius, mPaintPageFill);
            }
            // The radii differ only when the stroke width is positive, so the outline is drawn
            // only then.
            if (pageFillRadius != mRadius) {
                canvas.drawCircle(dX, dY, mRadius, mPaintStroke);
            }
        }

        // The current page, sliding with the scroll unless snapping.
        float cx = (mSnap ? mSnapPage : mCurrentPage) * threeRadius;
        // Example: page 1 with offset 0.4 and radius 5 puts the fill 15 + 6 = 21 from the first
        // centre; with snap the offset is ignored.
        if (!mSnap) {
            cx += mPageOffset * threeRadius;
        }
        float dX = mOrientation == HORIZONTAL ? longOffset + cx : shortOffset;
        float dY = mOrientation == HORIZONTAL ? shortOffset : longOffset + cx;
        canvas.drawCircle(dX, dY, mRadius, mPaintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mOrientation == HORIZONTAL) {
            setMeasuredDimension(measureLong(widthMeasureSpec), measureShort(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureShort(widthMeasureSpec), measureLong(heightMeasureSpec));
        }
    }

    private int measureLong(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        }
        final int count = getPageCount();
        // The length is 2r per circle plus r per gap, plus padding and 1: 3 pages of radius 5 with
        // no padding give 30 + 10 + 1 = 41.
        int result = (int) (getPaddingLeft() + getPaddingRight() + (count * 2 * mRadius) + Math.max(0, count - 1) * mRadius + 1);
        // AT_MOST caps the wanted size at the limit; UNSPECIFIED takes it as it is.
        return specMode == MeasureSpec.AT_MOST ? Math.min(result, specSize) : result;
    }

    private int measureShort(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        }
        // One diameter plus padding and 1, so radius 5 with no padding gives 11.
        int result = (int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
        return specMode == MeasureSpec.AT_MOST ? Math.min(result, specSize) : result;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the start side of the scroll, and positionOffset is how far the
        // scroll has gone toward the next page.
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While a scroll is running and snap is off, onPageScrolled already slides the fill, so a
        // selection is only taken when the pager is idle; with snap the fill jumps at once.
        if (mSnap || mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mSnapPage = position;
            mPageOffset = 0;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stored for onPageSelected, then passed on.
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
