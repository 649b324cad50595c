/*
 * Robolectric test that attaches a CirclePageIndicator to a four-page ViewPager and checks that it
 * follows the pager. The page moves in both directions: from the pager to the indicator and from
 * the indicator to the pager. The pager's selection events reach the listener that was set on the
 * indicator, not on the pager.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews.pagerIndicator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The results pager's indicator follows the page and passes the page events on. */
@RunWith(RobolectricTestRunner.class)
public class CirclePageIndicatorTest {

    @Test
    public void indicatorFollowsThePagerAndForwardsSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // The adapter adds a blank View in instantiateItem and removes it in destroyItem, and that
        // View is also the key object, so identity is enough for isViewFromObject.
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 4; }
            @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) { return view == object; }
            @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
            @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        CirclePageIndicator indicator = new CirclePageIndicator(activity, null);
        indicator.setSnap(true);
        // The indicator is attached before its listener is set, and the listener is set only on
        // the indicator, so any selection the test sees has been forwarded by the indicator.
        indicator.setViewPager(pager);
        final List<Integer> selected = new ArrayList<>();
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) { selected.add(position); }
        });

        // Passing false for smoothScroll changes the page at once, with no animation, so
        // mCurrentPage can be read right after the call.
        pager.setCurrentItem(2, false);
        assertEquals(2, indicator.mCurrentPage);
        // Selecting through the indicator has to move the pager as well as the indicator's own
        // page.
        indicator.setCurrentItem(3);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, indicator.mCurrentPage);
        // Only the first and last forwarded selections are checked, so any extra callbacks between
        // them do not fail the test.
        assertEquals(2, selected.get(0).intValue());
        assertEquals(3, selected.get(selected.size() - 1).intValue());
    }
}
