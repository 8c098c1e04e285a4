/*
 * Grid adapter for the theme picker that shows one preview image per theme and a checkbox on the
 * selected one. The selection starts as the saved theme from ThemeManager and changes locally when
 * a cell is tapped, redrawing every cell. Nothing is saved here; the activity reads
 * getSelectedThemeName when the user confirms.
 */
package com.search.music.ui.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.search.music.ui.base.BindableViewHolder;
import com.sound.music.mp3.musicplayer.R;

import java.util.Arrays;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<BindableViewHolder> {

    private Context context;
    /**
     * Pending choice, saved only when the activity passes its name to ThemeManager; it starts as
     * the stored theme, with theme_random kept as itself.
     */
    private ThemeStyle selectedTheme;
    private List<ThemeStyle> themes;
    private List<Integer> themeIcons;

    public ThemeAdapter(Context context, List<ThemeStyle> themes) {
        this.context = context;
        this.themes = themes;
        this.selectedTheme = ThemeManager.getInstance().loadSavedTheme();
        // Icons are matched to themes by position, so this list must stay in the same order and
        // length as ThemeManager's theme list (15 entries each, ending with the random one).
        this.themeIcons = Arrays.asList(R.drawable.theme_0, R.drawable.theme_1, R.drawable.theme_2,
                R.drawable.theme_3, R.drawable.theme_4, R.drawable.theme_5, R.drawable.theme_6,
                R.drawable.theme_7, R.drawable.theme_8, R.drawable.theme_9,
                R.drawable.theme_11, R.drawable.theme_12, R.drawable.theme_13, R.drawable.theme_14,
                R.drawable.theme_random);
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BindableViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public BindableViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false));
    }

    public void bindHolder(BindableViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * Returns the name of the pending choice, which may be "theme_random".
     */
    public String getSelectedThemeName() {
        return selectedTheme.name;
    }

    public class ViewHolder extends BindableViewHolder {
        @BindView(R.id.iv_item_theme_art)
        ImageView ivItemThemeArt;
        @BindView(R.id.rbSelected)
        CheckBox rbSelected;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void onBind() {
            rbSelected.setChecked(true);
        }

        @Override
        public void bindPosition(int index) {
            super.bindPosition(index);
            final ThemeStyle theme = themes.get(index);
            Glide.with(context)
                    .load(themeIcons.get(index))
                    .placeholder(themeIcons.get(index).intValue())
                    .error(themeIcons.get(index).intValue())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .dontAnimate()
                    .into(ivItemThemeArt);
            // The box is always checked; selection is shown by making it visible on the chosen
            // cell and hiding it on every other cell.
            rbSelected.setChecked(true);
            if (theme.name.equals(selectedTheme.name))
                rbSelected.setVisibility(View.VISIBLE);
            else
                rbSelected.setVisibility(View.GONE);
            itemView.setOnClickListener(view-> ViewHolder.this.onThemeClicked(theme, view));
        }

        private void onThemeClicked(ThemeStyle theme, View view) {
            // Redrawing every cell moves the visible checkbox from the old cell to the tapped one.
            selectedTheme = theme;
            notifyDataSetChanged();
        }
    }
}
