// Stand-in for the bubble navigation bar library's bar (com.gauravk.bubblenavigation, not served by
// any registry). A plain LinearLayout whose children are the items: a tap on one marks it as the
// active item and reports it, with its index, to the listener.
package com.gauravk.bubblenavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.gauravk.bubblenavigation.listener.BubbleNavigationChangeListener;

public class BubbleNavigationLinearView extends LinearLayout {

    public BubbleNavigationChangeListener navigationChangeListener;

    public BubbleNavigationLinearView(Context context) {
        super(context);
    }

    public BubbleNavigationLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleNavigationLinearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNavigationChangeListener(BubbleNavigationChangeListener listener) {
        navigationChangeListener = listener;
    }

    /**
     * Every child becomes an item.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(this::onItemClicked);
    }

    /**
     * An inflated bar starts with its first item active.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            setActive(getChildAt(0));
        }
    }

    public void onItemClicked(View item) {
        setActive(item);
        if (navigationChangeListener != null) {
            navigationChangeListener.onNavigationChanged(item, indexOfChild(item));
        }
    }

    /**
     * Marks item as selected and activated, and every other child as not; inactive items are
     * dimmed so the active one stands out.
     */
    public void setActive(View item) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(child == item);
            child.setActivated(child == item);
            child.setAlpha(child == item ? 1f : 0.6f);
        }
    }
}
