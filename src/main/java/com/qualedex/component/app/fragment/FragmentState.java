/*
 * Lifecycle phases a fragment records; NONE is the value before onCreate.
 */
package com.qualedex.component.app.fragment;

public enum FragmentState {

    CREATE,

    START,

    RESUME,

    PAUSE,

    STOP,

    DESTROY,

    DETACH,

    NONE
}
