package com.search.music.ui.base.lifecycle;

/**
 * Activity lifecycle steps that BaseActivity forwards to its LifecycleFrameLayout observers.
 */
public enum LifecycleEvent {
    ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY
}
