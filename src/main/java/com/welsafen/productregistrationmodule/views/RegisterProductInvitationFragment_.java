/*
 * Subclass of RegisterProductInvitationFragment that inflates its layout and fills its @ViewById
 * fields. onCreate puts this instance's OnViewChangedNotifier in place around the parent's
 * onCreate, and onCreateView inflates the layout when the parent returns no view. onViewCreated
 * then notifies that notifier, which calls onViewChanged to look up each view and run setupViews.
 * onDestroyView clears the view references so they are bound again when the view is next created.
 */
package com.welsafen.productregistrationmodule.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsafen.productregistrationmodule.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterProductInvitationFragment_ extends RegisterProductInvitationFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Registers this fragment with the current notifier, which onCreate has just made this
     * instance's own.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, while contentView_ is null.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap is undone after super.onCreate, so listeners registered during this call attach
        // only to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent supplies no view unless it overrides onCreateView; in that case the layout is
        // inflated here without attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.register_product_invitation_fragment_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        this.messageView = null;
        this.registerButton = null;
        this.remindMeLaterButton = null;
        this.noThanksButton = null;
        this.container = null;
        this.toolImage = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All six views are bound before setupViews, which uses each of them.
        messageView = hasViews.internalFindViewById(R.id.message);
        registerButton = hasViews.internalFindViewById(R.id.register_btn);
        remindMeLaterButton = hasViews.internalFindViewById(R.id.remind_me_later_btn);
        noThanksButton = hasViews.internalFindViewById(R.id.no_thanks_btn);
        container = hasViews.internalFindViewById(R.id.container);
        toolImage = hasViews.internalFindViewById(R.id.tool_image);
        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RegisterProductInvitationFragment> {
        @Override
        public RegisterProductInvitationFragment build() {
            RegisterProductInvitationFragment_ fragment_ = new RegisterProductInvitationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
