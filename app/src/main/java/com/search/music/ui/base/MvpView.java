/*
 * An empty marker interface that bounds the view type a Presenter accepts.
 */
package com.search.music.ui.base;

public interface MvpView {

}
