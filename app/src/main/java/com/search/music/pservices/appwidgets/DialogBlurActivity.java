package com.search.music.pservices.appwidgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * The widget's configure screen: a dialog over the blurred home screen that previews the widget
 * layout; a tap adds the widget and asks for its first update.
 */
public abstract class DialogBlurActivity extends Activity {
    protected Context context;
    protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Preview width and height in dp and the blur radius in dp.
     */
    protected abstract int[] getBlurParams();

    protected abstract int getLayoutId();

    protected abstract void scheduleWidgetUpdate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (getIntent().getExtras() != null) {
            appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Backing out leaves the widget unplaced.
        setResult(RESULT_CANCELED);

        View preview = getLayoutInflater().inflate(getLayoutId(), null);
        int[] params = getBlurParams();
        setContentView(preview, new ViewGroup.LayoutParams(dp(params[0]), dp(params[1])));
        getWindow().setLayout(dp(params[0]), dp(params[1]));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            getWindow().getAttributes().setBlurBehindRadius(dp(params[2]));
        }
        preview.setOnClickListener(v -> confirm());
    }

    private void confirm() {
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        scheduleWidgetUpdate();
        finish();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
