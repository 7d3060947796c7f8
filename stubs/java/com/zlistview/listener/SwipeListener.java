// Stand-in for the zlistview swipe-row library: listener told when a ZSwipeItem opens and closes.
package com.zlistview.listener;

import com.zlistview.view.ZSwipeItem;

public interface SwipeListener {

    void onStartOpen(ZSwipeItem layout);

    void onOpen(ZSwipeItem layout);

    void onStartClose(ZSwipeItem layout);

    void onClose(ZSwipeItem layout);

    void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset);

    void onHandRelease(ZSwipeItem layout, float xvel, float yvel);
}
