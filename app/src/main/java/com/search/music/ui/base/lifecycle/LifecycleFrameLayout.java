/*
 * A FrameLayout that registers itself as the lifecycle observer of a BaseActivity context and
 * calls onCreate right away. onDestroy dismisses the activity's loading and message displays; the
 * other hooks are empty for subclasses to override.
 */
package com.search.music.ui.base.lifecycle;

import android.content.Context;
import android.widget.FrameLayout;

import com.search.music.ui.base.BaseActivity;

public abstract class LifecycleFrameLayout extends FrameLayout implements LifecycleView {

    private BaseActivity baseActivity;

    public LifecycleFrameLayout(Context context) {
        super(context);
        attachToContext(context);
    }

    private void attachToContext(Context context) {
        if (context instanceof BaseActivity) {
            baseActivity = (BaseActivity) context;
            baseActivity.addLifecycleObserver(this);

        }
        // onCreate runs inside the constructor, even for a context that is not a BaseActivity, and
        // runs before subclass field initializers.
        onCreate();
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }


    public void onDestroy() {
        if (baseActivity != null) {
            baseActivity.dismissLoading();
        }
        if (baseActivity != null) {
            baseActivity.dismissMessage();
        }

    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }
}
