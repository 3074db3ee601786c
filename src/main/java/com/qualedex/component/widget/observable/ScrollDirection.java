package com.qualedex.component.widget.observable;

/**
 * Direction of the last scroll: UP when the content moved up (scroll position grew), DOWN when it
 * moved down.
 */
public enum ScrollDirection {
    UP,
    DOWN
}
