/*
 * Looks up each bound view by id in the inflated layout and stores it in the fragment's fields. It
 * also attaches two handlers that call back into the fragment: a touch handler on the root switch
 * and a click handler on the search box. The constructor lets the base class bind its own views
 * first. unbind reverses the work: it clears this class's fields and listeners, then hands over to
 * the base unbind. If a required id is missing from the layout, the lookup throws, and the
 * description string names the field or method that needed it.
 */
package com.search.music.ui.folder.list;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.ui.base.BaseFragment_ViewBinding;
import com.sound.music.mp3.musicplayer.R;

/**
 * Wires FolderFragment's bound fields and handlers to the inflated layout; unbind undoes all of it.
 */
public class FolderFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private FolderFragment target;

  /**
   * Kept so unbind can remove the touch listener after the fragment's own field has been cleared.
   */
  private View switchView;

  /**
   * Kept so unbind can remove the click listener after the fragment's own field has been cleared.
   */
  private View searchBoxView;

  @SuppressLint("ClickableViewAccessibility")
  public FolderFragment_ViewBinding(final FolderFragment target, View source) {
    // The base class binds its views before this class binds the folder views.
    super(target, source);

    this.target = target;

    View view;
    target.frTreeFolder = Utils.findRequiredViewAsType(source, R.id.fr_tree_folder, "field 'frTreeFolder'", FrameLayout.class);
    target.rvFolders = Utils.findRequiredViewAsType(source, R.id.rv_folders, "field 'rvFolders'", RecyclerView.class);
    target.llAdsContainerEmptyFolder = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyFolder'", LinearLayout.class);
    target.rvRecentFolders = Utils.findRequiredViewAsType(source, R.id.rv_recent_folders, "field 'rvRecentFolders'", RecyclerView.class);
    target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
    target.tvNoFolders = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoFolders'", TextView.class);
    target.ivNoFolders = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivNoFolders'", ImageView.class);
    // The view is looked up once and then cast separately, because it serves both as a field and
    // as a listener target; the description names both uses.
    view = Utils.findRequiredView(source, R.id.btn_show_root, "field 'swShowRoot' and method 'switchStatus'");
    target.swShowRoot = Utils.castView(view, R.id.btn_show_root, "field 'swShowRoot'", SwitchCompat.class);
    switchView = view;
    // Returns switchStatus's result, which is always true, so the switch consumes every touch.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        // castParam casts the touched view to SwitchCompat for switchStatus. The boolean returned
        // is passed back to the framework, and true keeps the event from reaching the switch's own
        // touch handling.
        return target.switchStatus(Utils.castParam(touchedView, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), event);
      }
    });
    target.frFolderDetail = Utils.findRequiredViewAsType(source, R.id.fr_folder_details, "field 'frFolderDetail'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch' and method 'fakeClick'");
    target.boxSearch = view;
    searchBoxView = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable post has run on the
    // main thread, so a quick double tap calls fakeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fakeClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FolderFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frTreeFolder = null;
    target.rvFolders = null;
    target.llAdsContainerEmptyFolder = null;
    target.rvRecentFolders = null;
    target.swipeRefreshFolders = null;
    target.tvNoFolders = null;
    target.ivNoFolders = null;
    target.swShowRoot = null;
    target.frFolderDetail = null;
    target.boxSearch = null;

    // The anonymous listeners capture the fragment, so they are detached here; otherwise the views
    // would keep the fragment reachable.
    switchView.setOnTouchListener(null);
    switchView = null;
    searchBoxView.setOnClickListener(null);
    searchBoxView = null;

    // Called last, after this class's own bindings are cleared.
    super.unbind();
  }
}
