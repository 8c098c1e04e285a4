/*
 * Base class for AsyncTask subclasses that show a dialog while they run. onPreExecute shows the
 * subclass's dialog at once or after delayMillis, and onPostExecute and onCancelled set dismissed
 * and close it. A delayed show that fires after completion therefore creates nothing. The context
 * and the dialog are held through weak references, and progress values reach updateProgress only
 * while a dialog exists.
 */
package com.search.music.ui.tageditor;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class ProgressDialogTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final int delayMillis;

    private WeakReference<Context> contextRef;
    private WeakReference<Dialog> dialogRef;
    /**
     * Set on completion or cancellation, so a late delayed showDialog does nothing.
     */
    private boolean dismissed;

    public ProgressDialogTask(final Context context) {
        this(context, 0);
    }

    public ProgressDialogTask(final Context context, final int delayMillis) {
        super();
        this.delayMillis = delayMillis;
        contextRef = new WeakReference<>(context);
        dialogRef = new WeakReference<>(null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (delayMillis > 0) {
            // new Handler() uses the looper of the thread running onPreExecute, so the delayed
            // show runs there.
            new Handler().postDelayed(this::showDialog, delayMillis);
        } else {
            showDialog();
        }
    }

    private void showDialog() {
        final Context context = getContext();
        // The context may have been collected through its weak reference, in which case no dialog
        // is shown.
        if (!dismissed && context != null) {
            final Dialog dialog = createDialog(context);
            dialogRef = new WeakReference<>(dialog);
            dialog.show();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onProgressUpdate(final Progress... values) {
        super.onProgressUpdate(values);
        final Dialog dialog = getDialog();
        // Progress published before the dialog appears, or after it is collected, is dropped.
        if (dialog != null) {
            updateProgress(dialog, values);
        }
    }

    protected Context getContext() {
        return contextRef.get();
    }

    protected Dialog getDialog() {
        return dialogRef.get();
    }

    @Override
    protected void onCancelled(final Result result) {
        super.onCancelled(result);
        dismissDialog();
    }

    @Override
    protected void onPostExecute(final Result result) {
        super.onPostExecute(result);
        dismissDialog();
    }

    private void dismissDialog() {
        dismissed = true;
        try {
            final Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected abstract Dialog createDialog(final Context context);

    /**
     * Does nothing by default; subclasses override it to show progress values.
     */
    protected void updateProgress(final Dialog dialog, final Progress... values) {
    }
}
