/*
 * Stand-in for the SwipeRevealLayout library (com.chauthai.swipereveallayout): keeps each
 * SwipeRevealLayout row open or closed by the id of the item it shows, so a recycled row takes
 * the state of its new item; with setOpenOnlyOne(true), opening one row closes the others.
 */
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {

    private final Set<String> openIds = new HashSet<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void bind(SwipeRevealLayout layout, final String id) {
        // A recycled row no longer shows the item it was bound to before.
        Iterator<SwipeRevealLayout> bound = layouts.values().iterator();
        while (bound.hasNext()) {
            if (bound.next() == layout) {
                bound.remove();
            }
        }
        layouts.put(id, layout);
        if (openIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.setStateListener(new SwipeRevealLayout.StateListener() {
            @Override
            public void onStateChanged(SwipeRevealLayout changed, boolean open) {
                if (!open) {
                    openIds.remove(id);
                    return;
                }
                if (openOnlyOne) {
                    for (String openId : openIds) {
                        SwipeRevealLayout other = layouts.get(openId);
                        if (other != null && other != changed) {
                            other.close(true);
                        }
                    }
                    openIds.clear();
                }
                openIds.add(id);
            }
        });
    }
}
