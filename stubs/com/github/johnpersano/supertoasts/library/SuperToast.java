/*
 * Stand-in for SuperToasts 2.0's SuperToast (a UI library that no registry serves at that API): a
 * small toast view with a text, shown over an activity for a duration, that tells its dismiss
 * listener when it goes away.
 */
package com.github.johnpersano.supertoasts.library;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SuperToast {

    public interface OnDismissListener {
        void onDismiss(View view, Parcelable token);
    }

    private static final long HIDE_DURATION = 250;

    protected final Context context;
    protected final Style style;
    protected final LinearLayout view;
    protected final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = this::dismiss;
    private OnDismissListener onDismissListener;
    private boolean showing;

    protected SuperToast(Context context, Style style) {
        this.context = context;
        this.style = style;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        view.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    public SuperToast setText(String text) {
        textView.setText(text);
        return this;
    }

    public SuperToast setDuration(int duration) {
        style.duration = duration;
        return this;
    }

    public SuperToast setFrame(int frame) {
        style.frame = frame;
        return this;
    }

    public SuperToast setColor(int color) {
        style.color = color;
        return this;
    }

    public SuperToast setAnimations(int animations) {
        style.animations = animations;
        return this;
    }

    /** The tag names the listener in the library's saved state; the stand-in keeps no state. */
    public SuperToast setOnDismissListener(String tag, OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public View getView() {
        return view;
    }

    public boolean isShowing() {
        return showing;
    }

    /** Adds the toast at the bottom of the activity's content and removes it after the duration. */
    public void show() {
        view.setBackgroundColor(style.color);
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        content.addView(view, params);
        showing = true;
        handler.postDelayed(dismissRunnable, style.duration);
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        handler.removeCallbacks(dismissRunnable);
        // As in the library, the toast first runs its hide animation; only then is it removed and
        // the dismiss listener told (so a button's work starts before the dismiss listener runs).
        view.animate().alpha(0f).setDuration(HIDE_DURATION).withEndAction(() -> {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (onDismissListener != null) {
                onDismissListener.onDismiss(view, null);
            }
        });
    }
}
