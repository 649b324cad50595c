/*
 * Linear layout manager that reports it cannot scroll vertically, so the registration list it lays
 * out never scrolls by itself; the fragment reference it is given is only stored.
 */
package com.welsafen.productregistrationmodule.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

class NonScrollingLayoutManager extends LinearLayoutManager {
    final RelatedAppProductRegistrationFragment fragment;

    NonScrollingLayoutManager(RelatedAppProductRegistrationFragment relatedAppProductRegistrationFragment, Context context) {
        super(context);
        this.fragment = relatedAppProductRegistrationFragment;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
