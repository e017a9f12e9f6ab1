/*
 * Stand-in for the SwipeRevealLayout library's com.chauthai.swipereveallayout.ViewBinderHelper (not
 * served here): remembers, per item id, whether its row is open, so a recycled row shows the state
 * of the item bound to it.
 */
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

public class ViewBinderHelper {

    private final Map<String, Boolean> openById = new HashMap<>();
    private final Map<SwipeRevealLayout, String> idByLayout = new HashMap<>();

    public void bind(final SwipeRevealLayout layout, final String id) {
        idByLayout.put(layout, id);
        layout.stateListener = null;
        Boolean open = openById.get(id);
        if (open != null && open) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.stateListener = new SwipeRevealLayout.StateListener() {
            @Override
            public void onStateChanged(SwipeRevealLayout changed, boolean isOpen) {
                openById.put(idByLayout.get(changed), isOpen);
            }
        };
    }
}
