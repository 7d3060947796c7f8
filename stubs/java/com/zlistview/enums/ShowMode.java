// Stand-in for the zlistview swipe-row library: how the hidden part of a row shows.
package com.zlistview.enums;

public enum ShowMode {
    PullOut, LayDown
}
