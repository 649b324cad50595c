/*
 * Pages how-to items, each in a fragment with a title, a description and a ViewFlipper of images
 * that one shared repeating animator cycles. init must run with the page indicator before paging,
 * because it builds the animator and registers this adapter for page changes. On page selection
 * the animator starts if idle, the previous flipper returns to its first image, and the selected
 * fragment's flipper becomes the one advanced on each repeat. notifyCollectionChanged replaces the
 * items and drops cached fragments, after which every page is rebuilt.
 */
package com.welsafen.softwaresolutions.thermal.view.adapters;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.managers.HowToManager;
import com.welsafen.softwaresolutions.thermal.view.customViews.HowToPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HowToAdapter extends FragmentStatePagerAdapter implements ViewTreeObserver.OnScrollChangedListener, ViewPager.OnPageChangeListener {

    /**
     * Milliseconds per animator cycle, so a flipper advances one image every two seconds.
     */
    final int animationDuration = 2000;
    HowToPageIndicator pageIndicator;

    List<HowToManager.HowToItem> items = new ArrayList<>();
    /**
     * Fragments by position, filled in getItem, so onPageSelected can find the selected page's
     * flipper.
     */
    SparseArray<Fragment> fragments = new SparseArray<>();

    /**
     * The initial instance has no listener or duration; init replaces it with the configured one.
     */
    ValueAnimator animator = new ValueAnimator();
    HowToAnimatorListeners animatorListeners = new HowToAnimatorListeners();


    public HowToAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return items.size();
    }


    /**
     * Drives the image cycling: the animator does nothing per frame, and only its repeat event
     * matters.
     */
    public static class HowToAnimatorListeners implements Animator.AnimatorListener {
        ViewFlipper flipper;

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        public ViewFlipper getFlipper() {
            return flipper;
        }

        public void setFlipper(ViewFlipper flipper) {
            this.flipper = flipper;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            // Once the flipper's window is gone the cycle stops and the flipper is let go;
            // onPageSelected starts the animator again.
            if (this.flipper != null && this.flipper.getWindowToken() == null) {
                this.flipper = null;
                animator.cancel();
                return;
            }
            if (this.flipper != null && this.flipper.getChildCount() > 1) {
                this.flipper.showNext();
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a fresh fragment and overwrites the cached one at that position.
        Fragment f = HowToFragment.newInstance(items.get(position));
        f.setRetainInstance(false);
        fragments.put(position, f);
        return f;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
        // keeping pages in step with the replaced item list.
        return POSITION_NONE;
    }

    @Override
    public void onScrollChanged() {

    }

    public void init(HowToPageIndicator pageIndicator) {
        this.pageIndicator = pageIndicator;
        this.pageIndicator.setOnPageChangeListener(this);

        animator = new ValueAnimator();
        animator.setDuration(animationDuration);
        animator.addListener(animatorListeners);
        // With Integer.MAX_VALUE repeats the animator keeps cycling until the window check in
        // onAnimationRepeat cancels it.
        animator.setRepeatCount(Integer.MAX_VALUE);
        animator.setFloatValues(0, 1);

    }

    public void notifyCollectionChanged(List<HowToManager.HowToItem> items) {
        this.items.clear();
        // Cached fragments are cleared along with the items because their positions no longer
        // match.
        this.fragments.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {


        // Starting only when idle keeps a single running cycle shared by all pages.
        if (!this.animator.isRunning()) {
            this.animator.start();
        }
        ViewFlipper f = this.animatorListeners.getFlipper();
        if (f != null) {
            // The page being left goes back to its first image, so it starts fresh when shown
            // again.
            f.setDisplayedChild(0);
        }

        HowToFragment fragment = (HowToFragment) this.fragments.get(position);

        // The fragment is absent if the pager has not created it since the last collection change,
        // and then the old flipper stays attached; its flipper is also null until the fragment's
        // view exists.
        if (fragment != null) {
            this.animatorListeners.setFlipper(fragment.getViewImages());
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    public static class HowToFragment extends Fragment {

        HowToManager.HowToItem item;

        TextView descriptionView;
        TextView titleView;
        ViewFlipper viewImages;

        /**
         * The item goes in the fragment's arguments, so a fragment the system recreates still has
         * it.
         */
        static HowToFragment newInstance(HowToManager.HowToItem item) {
            HowToFragment f = new HowToFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("item", item);
            f.setArguments(arguments);
            return f;
        }

        public ViewFlipper getViewImages() {
            return viewImages;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated with no parent, so the root's layout attributes are not applied against the
            // container.
            View v = inflater.inflate(R.layout.how_to_item, null);
            item = (HowToManager.HowToItem) getArguments().getSerializable("item");

            titleView = v.findViewById(R.id.txt_title);
            descriptionView = v.findViewById(R.id.txt_description);
            viewImages = v.findViewById(R.id.flipper_how_tos);
            viewImages.setInAnimation(getActivity(), R.anim.fadein);
            viewImages.setOutAnimation(getActivity(), R.anim.fadeout);


            titleView.setText(item.getTitle());
            descriptionView.setText(item.getDescription());

            List<String> drawables = item.getDrawables();

            for (int i = 0; i < drawables.size(); i++) {
                // Each drawable is looked up by resource name in this app's package, and one
                // full-size ImageView is added per name in list order.
                int imgId = getActivity().getResources()
                        .getIdentifier(
                                drawables.get(i),
                                "drawable",
                                getActivity().getPackageName());


                ImageView img = new ImageView(getActivity());
                img.setImageResource(imgId);
                img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                viewImages.addView(img);
            }


            return v;
        }


        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }


    }

}
