// Stand-in for the zlistview swipe-row library: the edge a row is dragged from.
package com.zlistview.enums;

public enum DragEdge {
    Left, Right
}
