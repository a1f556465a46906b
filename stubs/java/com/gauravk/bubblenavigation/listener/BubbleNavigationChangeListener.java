// Stand-in for the bubble navigation bar library's listener (com.gauravk.bubblenavigation, not
// served by any registry).
package com.gauravk.bubblenavigation.listener;

import android.view.View;

public interface BubbleNavigationChangeListener {
    /**
     * Called when an item of the bar is tapped, with that item and its index among the bar's
     * children.
     */
    void onNavigationChanged(View view, int position);
}
