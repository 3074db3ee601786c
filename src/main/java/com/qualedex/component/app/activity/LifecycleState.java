/*
 * Lifecycle steps that FrameActivity records; NONE marks an activity whose onCreate has not run
 * yet.
 */
package com.qualedex.component.app.activity;

public enum LifecycleState {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY, NONE
}
