/*
 * Main-screen view contract. The presenter calls finishActivity when storage permission is denied.
 */
package com.search.music.ui.main;

import com.search.music.ui.base.ViewContract;

public interface MainView extends ViewContract {
    void finishActivity();
}
