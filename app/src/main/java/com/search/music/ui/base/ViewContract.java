/*
 * A marker view contract that extends MvpView, used as the base of LifecycleView.
 */
package com.search.music.ui.base;

public interface ViewContract extends MvpView {


}
