/*
 * Base for fragments hosted by a BaseActivity. The host is captured in onAttach, and message and
 * loading dialogs are delegated to it and dismissed through it in onDestroy. On each resume the
 * current theme gradient is painted onto the fragment's view, except for the two player fragments.
 * Back presses travel depth-first through visible child fragments before a fragment pops its own
 * child back stack. Adapter refreshes are deferred through a Handler until the RecyclerView is not
 * mid-layout.
 */
package com.search.music.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.List;

import com.search.music.BaseApplication;
import com.search.music.ui.player.fragments.player.PlayingPlayerFragment;
import com.search.music.ui.player.fragments.playing.PlayingListFragment;
import com.search.music.ui.theme.ThemeStyle;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

public abstract class BaseFragment extends Fragment implements ViewContract {
    /**
     * Optional ad views, null when the layout has none; onConfigurationChanged checks only
     * llAdsRoot.
     */
    @BindView(R.id.ll_ads_root)
    LinearLayout llAdsRoot;
    @BindView(R.id.ll_ads_msg)
    LinearLayout llAdsMsg;
    @BindView(R.id.fl_ads_area)
    FrameLayout flAdsArea;

    /**
     * Null when the host is not a BaseActivity; dismissMessage and onDestroy check for that.
     */
    private BaseActivity hostActivity;
    private ThemeStyle theme;
    /**
     * Bound to the looper of the thread that constructs the fragment; postAdapterUpdate posts onto
     * it.
     */
    private Handler handler;

    public BaseFragment() {
        handler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            hostActivity = (BaseActivity) context;
            // Lets the host react to each fragment that attaches.
            hostActivity.onFragmentAttached();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (llAdsRoot != null) {
            // Same switch as in BaseActivity: side by side with weights 1 and 2 in landscape,
            // stacked at full width in portrait.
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this instanceof PlayingPlayerFragment) return;
        if (this instanceof PlayingListFragment) return;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fills the application-wide context from this fragment if nothing has set it yet.
        if (BaseApplication.appContext == null) {
            BaseApplication.appContext = getContext().getApplicationContext();
        }
        // Runs on every resume, but applyTheme does nothing unless the theme changed, so returning
        // to a fragment after a theme switch repaints it.
        applyTheme(getView());
    }

    public BaseActivity getHostActivity() {
        return hostActivity;
    }

    public void showMessage(final String message) {
        hostActivity.showMessage(message);
    }

    public void dismissMessage() {
        if (hostActivity != null) hostActivity.dismissMessage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onUserVisible fires only when the hint turns true, never when it turns false.
        if (isVisibleToUser) {
            onUserVisible();
        }
    }

    public void onUserVisible() {
    }

    @Override
    public void onDestroy() {
        // The host's dialogs are closed whenever any fragment is destroyed, including dialogs
        // another fragment opened.
        if (hostActivity != null) hostActivity.dismissLoading();
        if (hostActivity != null) hostActivity.dismissMessage();
        super.onDestroy();
    }

    /**
     * Returns true at the first visible BaseFragment whose handleBack consumes the press, so later
     * fragments in the list are not asked. Hidden fragments and other fragment types are skipped,
     * and an empty list returns false.
     */
    public static boolean handleBackInVisibleFragments(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    if (fragment instanceof BaseFragment && ((BaseFragment) fragment).handleBack()) return true;
                }
            }
        }

        return false;
    }

    /**
     * Children are asked first through recursion, so the deepest visible fragment gets the press.
     * Failing that, a fragment whose user-visible hint is true pops one child back-stack entry.
     * Example: with two entries and no consuming child it pops to one and returns true; with zero
     * entries it returns false so the caller handles back.
     */
    protected boolean handleBack() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (handleBackInVisibleFragments(fragmentManager)) {
            return true;
        } else {
            if (getUserVisibleHint()) {
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                    return true;
                } else return false;
            }
            return false;
        }
    }

    protected void applyTheme(View target) {
        ThemeStyle latestTheme = ThemeManager.getInstance().getCurrentTheme();
        // The two player fragments return before the theme is stored, so they are checked again
        // and skipped on every resume.
        if ((theme == null || !latestTheme.equals(theme)) && target != null) {
            if (this instanceof PlayingListFragment) return;
            if (this instanceof PlayingPlayerFragment) return;

            theme = latestTheme;
            // Each of the fragment root, toolbar, search box, system playlist row and recently
            // played box gets a fresh drawable rather than a shared instance.
            target.setBackground((UiUtils.createBackgroundDrawable(hostActivity, latestTheme.startColor, latestTheme.endColor)));
            if (target.findViewById(R.id.toolbar) != null) {
                target.findViewById(R.id.toolbar).setBackground(UiUtils.createBackgroundDrawable(hostActivity, latestTheme.startColor, latestTheme.endColor));
            }
            if (target.findViewById(R.id.box_search) != null) {
                target.findViewById(R.id.box_search).setBackground(UiUtils.createBackgroundDrawable(hostActivity, latestTheme.startColor, latestTheme.endColor));
            }
            if (target.findViewById(R.id.ll_system_playlist) != null) {
                target.findViewById(R.id.ll_system_playlist).setBackground(UiUtils.createBackgroundDrawable(hostActivity, latestTheme.startColor, latestTheme.endColor));
            }
            if (target.findViewById(R.id.box_recent_played) != null) {
                target.findViewById(R.id.box_recent_played).setBackground(UiUtils.createBackgroundDrawable(hostActivity, latestTheme.startColor, latestTheme.endColor));
            }
        }
    }

    /**
     * Posting moves the notify out of the current call stack, so it can be requested from inside a
     * layout or scroll callback.
     */
    protected void postAdapterUpdate(final RecyclerView recyclerView, final RecyclerView.Adapter adapter) {
        handler.post(() -> updateAdapterSafely(recyclerView, adapter));
    }

    // Retries until the RecyclerView has finished its layout pass
    private void updateAdapterSafely(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        // Each retry goes to the back of the message queue, so the check repeats on later passes
        // until layout is done.
        if (!recyclerView.isComputingLayout()) {
            adapter.notifyDataSetChanged();
        } else {
            postAdapterUpdate(recyclerView, adapter);
        }
    }
}
