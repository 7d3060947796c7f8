// Stand-in for the zlistview swipe-row library: a row layout that opens and closes (no gestures), telling its listeners.
package com.zlistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zlistview.enums.DragEdge;
import com.zlistview.enums.ShowMode;
import com.zlistview.listener.SwipeListener;

import java.util.ArrayList;
import java.util.List;

public class ZSwipeItem extends FrameLayout {

    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge dragEdge = DragEdge.Right;
    private boolean opened;

    public ZSwipeItem(Context context) {
        super(context);
    }

    public ZSwipeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
    }

    public void setDragEdge(DragEdge edge) {
        dragEdge = edge;
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Opens at once, with no slide, and never calls onUpdate or onHandRelease, whereas the
     * library's item slides open and reports each drag step to its listeners.
     */
    public void open() {
        if (opened) {
            return;
        }
        for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
            l.onStartOpen(this);
        }
        opened = true;
        for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
            l.onOpen(this);
        }
    }

    public void close() {
        if (!opened) {
            return;
        }
        for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
            l.onStartClose(this);
        }
        opened = false;
        for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
            l.onClose(this);
        }
    }
}
