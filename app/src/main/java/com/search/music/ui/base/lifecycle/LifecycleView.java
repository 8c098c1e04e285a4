/*
 * Adds an onCreate hook to the view contract for views that take part in the lifecycle.
 */
package com.search.music.ui.base.lifecycle;

import com.search.music.ui.base.ViewContract;

public interface LifecycleView extends ViewContract {
    void onCreate();
}
