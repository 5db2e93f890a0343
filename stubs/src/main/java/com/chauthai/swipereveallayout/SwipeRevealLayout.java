// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout, not served by any registry): its first child lies
// behind, its last child in front slides left to reveal it and snaps open or closed when let go.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    private float downX;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View front() {
        return getChildAt(getChildCount() - 1);
    }

    private float revealWidth() {
        return getChildAt(0).getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX() - front().getTranslationX();
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - front().getTranslationX() - downX) > 16;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float offset = Math.max(-revealWidth(), Math.min(0, event.getX() - downX));
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            front().setTranslationX(offset);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (offset < -revealWidth() / 2) {
                front().animate().translationX(-revealWidth());
            } else {
                close(true);
            }
        }
        return true;
    }

    /** Slides the front child back over the one behind. */
    public void close(boolean animation) {
        if (animation) {
            front().animate().translationX(0);
        } else {
            front().setTranslationX(0);
        }
    }
}
