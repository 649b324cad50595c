/*
 * Lets the panel's menu button act both as a drag handle and as a button. Every touch event is
 * first forwarded to the owning SwipeDragListener's onTouch with the panel as the view, so
 * dragging on the button moves the panel. The button is highlighted on press, and the highlight is
 * cleared once the finger travels past the touch slop or lifts. It clicks on release only if the
 * slop was never exceeded.
 */
package com.welsafen.softwaresolutions.thermal.userInteractions;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.welsafen.softwaresolutions.thermal.R;

class MenuButtonTouchListener implements View.OnTouchListener {

    final SwipeDragListener owner;

    float downRawY;
    boolean moved;

    MenuButtonTouchListener( SwipeDragListener owner )
    {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Raw screen coordinates are used because they do not shift as the panel, and the button
        // inside it, is translated during the drag.
        float rawY = event.getRawY();
        owner.onTouch( owner.panel, event );
        switch( event.getAction() ) {
            case MotionEvent.ACTION_DOWN:
            {
                owner.menuButton.setBackgroundColor( ContextCompat.getColor(owner.context, R.color.kitkat_selector ));
                downRawY = rawY;
                moved = false;
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                float delta = Math.abs( rawY - downRawY );
                if ( delta > ViewConfiguration.get(owner.context).getScaledTouchSlop() )
                {
                    // Once set, moved stays true until the next ACTION_DOWN, so returning to the
                    // start point still suppresses the click.
                    moved = true;
                    owner.menuButton.setBackgroundColor( 0 );
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                owner.menuButton.setBackgroundColor( 0 );
                if (!moved)
                    view.performClick();
                break;
            }
        }
        // Always consumes the event so the button keeps receiving the gesture through ACTION_UP.
        return  true;
    }
}
