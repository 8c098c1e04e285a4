/*
 * Gives every screen shared behaviour: locale and theme application, a progress message dialog and
 * a loading dialog torn down in onDestroy, and keyboard hiding on taps outside a focused EditText.
 * Lifecycle events are forwarded to registered LifecycleFrameLayouts after each super call. A
 * SongActionRunner set through setResultHandler waits for the storage-tree result in
 * onActivityResult, and then either runs or produces a failure toast. The banner ad lives in the
 * static AdHolder.bannerAdView, shared with other activities and cleared by whichever activity
 * built it. adRetryCount links its load callbacks to a single fallback retry.
 */
package com.search.music.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.scan.SongActionRunner;
import com.search.music.ui.base.lifecycle.LifecycleDispatcher;
import com.search.music.ui.base.lifecycle.LifecycleEvent;
import com.search.music.ui.base.lifecycle.LifecycleFrameLayout;
import com.search.music.ui.settings.AlphabetSettings;
import com.search.music.ui.theme.ThemeStyle;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.utils.AdHolder;
import com.search.music.utils.AdUtils;
import com.search.music.utils.UiUtils;
import com.search.music.utils.file.FileUtils;
import com.sound.music.mp3.musicplayer.R;
import com.utility.DebugLog;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

public abstract class BaseActivity extends AppCompatActivity implements ViewContract {
    /**
     * The three ad views are bound optionally and are null when the layout has no ad area.
     * onConfigurationChanged checks only llAdsRoot before using the other two.
     */
    @BindView(R.id.ll_ads_root)
    LinearLayout llAdsRoot;
    @BindView(R.id.ll_ads_msg)
    LinearLayout llAdsMsg;
    @BindView(R.id.fl_ads_area)
    FrameLayout flAdsArea;

    public enum ActivityState {
        ONRESUME, ONPAUSE, ONDESTROY
    }

    protected ThemeStyle theme;
    protected int lastFlags = 0;
    /**
     * Fallback retries made for the current banner, either 0 or 1. It is reset to 0 on a
     * successful load or after the retry also fails.
     */
    private int adRetryCount = 0;
    /**
     * Created on the first addLifecycleObserver call, so lifecycle events before that reach no
     * one.
     */
    private LifecycleDispatcher lifecycleDispatcher;
    private MaterialDialog messageDialog;
    private MaterialDialog loadingDialog;
    /**
     * Pending file action to resume once the user grants a storage tree. It is set from outside
     * and never cleared in this class.
     */
    private SongActionRunner resultHandler;

    /**
     * When a touch ends outside the EditText that had focus, the soft keyboard is hidden. The
     * event is still dispatched normally first, and its handled flag is what gets returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            View view = this.getCurrentFocus();
            boolean handled = super.dispatchTouchEvent(ev);

            if (view instanceof EditText) {
                // The bounds test uses the view focused after dispatch, which may differ from the
                // one read before; a touch that cleared focus falls back to that one.
                View innerView = this.getCurrentFocus() != null ? this.getCurrentFocus() : view;
                int[] scrcoords = new int[2];
                innerView.getLocationOnScreen(scrcoords);
                // getRawX minus the view's screen x gives a view-local x, and adding getLeft moves
                // it into the parent's coordinates to compare with left and right. Example: a view
                // at screen x 100 with left 20, touched at raw x 90, gives x = 90 + 20 - 100 = 10.
                // That is below left 20, so the touch counts as outside.
                float x = ev.getRawX() + innerView.getLeft() - scrcoords[0];
                float y = ev.getRawY() + innerView.getTop() - scrcoords[1];
                // Only ACTION_UP is tested, so a drag that starts inside the field and ends
                // outside it still hides the keyboard.
                if (ev.getAction() == MotionEvent.ACTION_UP && (x < innerView.getLeft() || x >= innerView.getRight() || y < innerView.getTop() || y > innerView.getBottom())) {
                    try {
                        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(innerView.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                }
            }
            return handled;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the slide-in enter animation as this activity opens.
        overrideTransition();
        // The loading dialog is built once here and reused until onDestroy drops it.
        createLoadingDialog();
    }

    /**
     * For request code 1006 on API 21+, a successful result carries a tree URI. If FileUtils
     * accepts it, read/write access is persisted, the URI is stored in preferences and the pending
     * SongActionRunner resumes through execute. Any other result code shows a failure toast for
     * the pending action instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && requestCode == 1006) {
            if (resultCode == RESULT_OK) {
                Uri treeUri = data.getData();
                DebugLog.loge("Handle treeUri : " + treeUri.toString());
                // A URI that FileUtils rejects is ignored: no permission is kept, nothing is
                // saved, and neither the runner nor a failure toast runs.
                if (FileUtils.isValidTreeUri(treeUri.toString())) {
                    //Save this URI to preference
                    getHostContext().grantUriPermission(getHostContext().getPackageName(), treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The persistable grant keeps access across restarts, unlike the plain grant
                    // above.
                    getHostContext().getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    SharedPreference.setString(getHostContext(), "com.sound.music.mp3.musicplayerTREE_URI", treeUri.toString());
                    if (resultHandler != null) {
                        // The runner receives this activity and carries on with its pending action
                        // now that access exists.
                        resultHandler.execute(this);
                    }
                }
            } else if (resultHandler != null) {
                // Only the type of the first argument picks the message; a type not listed here
                // shows no toast.
                switch (resultHandler.action) {
                    case RENAME:
                        if (resultHandler.args[0] instanceof Song) {
                            UiUtils.showToast(this, R.string.msg_rename_song_failed);
                        } else if (resultHandler.args[0] instanceof Album) {
                            UiUtils.showToast(this, R.string.msg_rename_album_failure);
                        } else if (resultHandler.args[0] instanceof Artist) {
                            UiUtils.showToast(this, R.string.msg_rename_artist_failure);
                        } else if (resultHandler.args[0] instanceof Playlist) {
                            UiUtils.showToast(this, R.string.msg_rename_playlist_failure);
                        } else if (resultHandler.args[0] instanceof Folder) {
                            UiUtils.showToast(this, R.string.msg_rename_folder_failure);
                        }
                        break;
                    case DELETE:
                        if (resultHandler.args[0] instanceof Song) {
                            UiUtils.showToast(this, R.string.msg_delete_song_failed);
                        } else if (resultHandler.args[0] instanceof Song) {
                            UiUtils.showToast(this, R.string.msg_delete_song_failed);
                        } else if (resultHandler.args[0] instanceof Album) {
                            UiUtils.showToast(this, R.string.msg_delete_album_failed);
                        } else if (resultHandler.args[0] instanceof Artist) {
                            UiUtils.showToast(this, R.string.msg_delete_artist_failed);
                        } else if (resultHandler.args[0] instanceof Playlist) {
                            UiUtils.showToast(this, R.string.msg_delete_playlist_failed);
                        } else if (resultHandler.args[0] instanceof Folder) {
                            UiUtils.showToast(this, R.string.msg_delete_folder_failed);
                        }
                        break;
                    // Tag edits show one message whatever the argument type.
                    case EDITAG:
                        UiUtils.showToast(this, R.string.edit_tag_fail);
                        break;
                }
            }
        }
        // Results for other request codes pass straight through to the superclass untouched.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must be set before the tree picker returns. The runner stays set afterwards, so a later 1006
     * result reuses it.
     */
    public void setResultHandler(SongActionRunner songActionRunner) {
        this.resultHandler = songActionRunner;
    }

    private void createLoadingDialog() {
        loadingDialog = UiUtils.createLoadingDialog(this);
    }

    /**
     * Observers accumulate in one dispatcher; this class has no way to remove them.
     */
    public void addLifecycleObserver(LifecycleFrameLayout lifecycleFrameLayout) {
        if (lifecycleDispatcher == null) lifecycleDispatcher = new LifecycleDispatcher();
        lifecycleDispatcher.addObserver(lifecycleFrameLayout);
    }

    public boolean isMessageShowing() {
        return messageDialog != null && messageDialog.isShowing();
    }

    /**
     * A dialog already showing is reused by swapping its text, so repeated calls do not stack
     * dialogs. Otherwise an indeterminate progress dialog is built in the green accent colour. A
     * failure while building it is only logged.
     */
    public void showMessage(final String message) {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.setContent(message);
        } else {
            try {
                messageDialog = new MaterialDialog.Builder(this)
                        .content(message)
                        .progress(true, 0)
                        .widgetColor(ContextCompat.getColor(this, R.color.green_common))
                        .show();
                // Long messages are cut to two lines of content.
                messageDialog.getContentView().setMaxLines(2);
            } catch (Exception ex) {
                DebugLog.loge(ex);
            }
        }
    }

    public void dismissMessage() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Here and in the next three callbacks, observers are told only after the superclass has
     * handled the transition.
     */
    @Override
    protected void onStart() {
        super.onStart();
        dispatchLifecycle(LifecycleEvent.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatchLifecycle(LifecycleEvent.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispatchLifecycle(LifecycleEvent.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dispatchLifecycle(LifecycleEvent.ON_STOP);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before their references are dropped, so no dialog window stays
        // attached to the finishing activity.
        dismissMessage();
        dismissLoading();
        loadingDialog = null;
        messageDialog = null;
        // A shared banner built on this activity would keep it and its root alive, and retry on it: it
        // goes with the activity, and the next screen builds its own.
        if (AdHolder.bannerAdView != null && AdHolder.bannerAdView.getContext() == this) {
            ((AdView) AdHolder.bannerAdView).destroy();
            if (AdHolder.bannerAdView.getParent() instanceof ViewGroup) ((ViewGroup) AdHolder.bannerAdView.getParent()).removeView(AdHolder.bannerAdView);
            AdHolder.bannerAdView = null;
        }
        // ON_DESTROY reaches observers before super.onDestroy runs.
        dispatchLifecycle(LifecycleEvent.ON_DESTROY);
        super.onDestroy();
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Posts finish to run 250 ms later on the calling thread's looper instead of finishing
     * immediately.
     */
    public void finishWithDelay() {
        new Handler().postDelayed(this::finishActivity, 250L);
    }

    private void dispatchLifecycle(LifecycleEvent event) {
        if (lifecycleDispatcher != null) {
            lifecycleDispatcher.dispatchEvent(event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AlphabetSettings.updateLocale(this);
        if (llAdsRoot != null) {
            // In landscape the message and ad area sit side by side with weights 1 and 2; a width
            // of 0 lets the weights decide, so the ad takes two thirds of the row. In portrait
            // they stack, each full width with weight 0.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                llAdsRoot.setOrientation(LinearLayout.HORIZONTAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 1;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 2;
            } else {
                llAdsRoot.setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 0;
            }
        }
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    protected void onSetup() {

    }

    /**
     * Returns the activity itself; onActivityResult uses it for permission grants and preferences.
     */
    public Context getHostContext() {
        return this;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied to the base context before any resources are resolved, so later
        // lookups see the updated locale.
        super.attachBaseContext(AlphabetSettings.updateLocale(newBase));
    }

    @TargetApi(21)
    private void overrideTransition() {
        // Below API 21 the default transition is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
    }

    protected void applyTheme(View target) {
        ThemeStyle latestTheme = ThemeManager.getInstance().getCurrentTheme();
        // Work is skipped when the theme is unchanged since the last call or there is no target,
        // so repeated calls cost little. The new theme is recorded only when the update actually
        // runs.
        if ((theme == null || !theme.equals(latestTheme)) && target != null) {
            theme = latestTheme;
            target.setBackground(UiUtils.createBackgroundDrawable(this, latestTheme.startColor, latestTheme.endColor));
            // The toolbar and tab strip are looked up in the whole activity layout, not only
            // inside target.
            if (findViewById(R.id.toolbar) != null) {
                findViewById(R.id.toolbar).setBackground(UiUtils.createBackgroundDrawable(this, latestTheme.startColor, latestTheme.endColor));
            }
            if (findViewById(R.id.pager_tab) != null) {
                findViewById(R.id.pager_tab).setBackgroundColor(Color.TRANSPARENT);
            }
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The status bar takes the gradient's end colour; the window flags set above let
                // the window draw it.
                window.setStatusBarColor(ContextCompat.getColor(this, latestTheme.endColor));
            }
        }
    }

    /**
     * One banner view is shared across activities through AdHolder while the activity that built it
     * lives. Once created, it is attached to the new root instead of being loaded again. Nothing
     * happens when ads are disabled or there is no network.
     */
    protected void loadBannerAd(final ViewGroup root, String adsUnitStr) {
        if (!AdUtils.isAdsEnabled(this) || !UtilsLib.isNetworkConnect(this)) return;

        // An existing banner is attached to root without a new load request, and it keeps whatever
        // visibility its last result gave it.
        if (AdHolder.bannerAdView != null) {
            AdUtils.addBannerView(this, root, AdHolder.bannerAdView);
            return;
        }

        AdHolder.bannerAdView = AdUtils.createBannerView(this, adsUnitStr, new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (AdHolder.bannerAdView != null) AdHolder.bannerAdView.setVisibility(View.VISIBLE);
                // Success clears the retry count so that a later failure can retry again.
                adRetryCount = 0;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (AdHolder.bannerAdView != null) AdHolder.bannerAdView.setVisibility(View.GONE);
                // Retry once with the fallback banner unit
                if (adRetryCount < 1) {
                    adRetryCount++;
                    String tmpAdsStr = getString(R.string.banner_id);
                    // adRetryCount was just raised to 1, so this always replaces banner_id with
                    // banner_id_retry_1. Trace: the first failure takes the count from 0 to 1 and
                    // loads the fallback. If that also fails, 1 is not below 1, so the count
                    // resets to 0 with no third try.
                    if (adRetryCount == 1) {
                        tmpAdsStr = getString(R.string.banner_id_retry_1);
                    }
                    // The failed view is dropped, so the retry builds one for the fallback unit.
                    AdHolder.bannerAdView = null;
                    // The recursive call rechecks ads and network, then creates a new view whose
                    // own listener shares adRetryCount, and adds it to the same root.
                    loadBannerAd(root, tmpAdsStr);
                } else adRetryCount = 0;
            }
        });
        // The view is added to root at once, before its load result arrives.
        AdUtils.addBannerView(this, root, AdHolder.bannerAdView);
    }

    /**
     * Called from BaseFragment.onAttach whenever a fragment attaches to this activity; empty here.
     */
    public void onFragmentAttached() {
    }
}
