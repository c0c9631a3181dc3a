package com.taltator.flitrack.vts.widgets.circleMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A round menu: the child views given in the layout are its buttons, placed evenly on a circle
 * starting at the top and going clockwise. Tapping a button tells the listener its index (the
 * order of the children in the layout).
 */
public class CircleMenuView extends FrameLayout {

    /** Told which button was tapped. */
    public interface EventListener {
        void onButtonClick(CircleMenuView menuView, int buttonIndex);
    }

    private EventListener eventListener;

    public CircleMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(v -> {
                if (eventListener != null)
                    eventListener.onButtonClick(this, index);
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        if (count == 0)
            return;
        int width = right - left;
        int height = bottom - top;
        int largest = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            largest = Math.max(largest, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        float radius = Math.max(0, Math.min(width, height) / 2f - largest / 2f);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            double angle = Math.toRadians(-90 + 360.0 * i / count);
            int centerX = (int) (width / 2f + radius * Math.cos(angle));
            int centerY = (int) (height / 2f + radius * Math.sin(angle));
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            child.layout(centerX - childWidth / 2, centerY - childHeight / 2,
                    centerX - childWidth / 2 + childWidth, centerY - childHeight / 2 + childHeight);
        }
    }
}
