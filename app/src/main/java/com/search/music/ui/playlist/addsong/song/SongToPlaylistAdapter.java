/*
 * RecyclerView adapter that lists playlists as checkable rows and collects the ids the user ticks.
 * It reads the activity's shared playlists list, so the activity's in-place refills plus
 * notifyDataSetChanged keep it current. A tap on a row or its checkbox toggles that playlist's id
 * in selectedIds and rebinds every row. bindPosition sets each checkbox from that list, so the ids
 * decide what is shown. The playlist the songs come from is disabled and cannot be ticked.
 */
package com.search.music.ui.playlist.addsong.song;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.data.models.Playlist;
import com.search.music.ui.base.BindableViewHolder;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

public class SongToPlaylistAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Playlist> playlists;
    /**
     * Ticked playlist ids, handed out as-is by getSelectedIds. They persist across rebinding and
     * are not cleared when the playlists list changes.
     */
    private List<Long> selectedIds = new ArrayList<>();

    /**
     * -1 means no playlist is excluded. If the source playlist id is 7, row 7 is disabled and
     * tapping it only shows a toast.
     */
    private long excludedPlaylistId = -1;

    public SongToPlaylistAdapter(Context context, List<Playlist> playlists, long excludedPlaylistId) {
        this.context = context;
        this.playlists = playlists;
        this.excludedPlaylistId = excludedPlaylistId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BindableViewHolder) holder, position);
    }

    public BindableViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_playlist_add_song, parent, false);
        return new SongToPlaylistAdapter.ViewHolder(view);
    }

    public void bindViewHolder(BindableViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    public class ViewHolder extends BindableViewHolder {

        @BindView(R.id.iv_item_song_to_pl_avatar)
        ImageView ivItemSongToPlAvatar;

        @BindView(R.id.tv_item_song_to_pl_name)
        TextView tvItemSongToPlName;

        @BindView(R.id.cb_item_playlist_selected)
        CheckBox cbItemPlaylistSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {
            tvItemSongToPlName.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // Reads the shared list at bind time, so any change to it must be followed by
            // notifyDataSetChanged.
            final Playlist playlist = playlists.get(position);
            ivItemSongToPlAvatar.setImageResource(R.drawable.ic_img_playlist_default);
            /*Set playlist name*/
            tvItemSongToPlName.setText(playlist.getShowedPlaylistName());
            /*Select item*/
            if (selectedIds.contains(playlist.getId())) {
                cbItemPlaylistSelected.setChecked(true);
            } else {
                cbItemPlaylistSelected.setChecked(false);
            }
            /*Disable excluded playlists*/

            if (excludedPlaylistId != -1 && excludedPlaylistId == playlist.getId()) {
                cbItemPlaylistSelected.setEnabled(false);
            } else {
                cbItemPlaylistSelected.setEnabled(true);
            }


            // Listeners are reassigned on every bind because recycled holders move on to other
            // playlists.
            cbItemPlaylistSelected.setOnClickListener(view -> onCheckboxClicked(playlist, view));
            itemView.setOnClickListener(view -> onItemClicked(playlist, view));
        }

        private void onCheckboxClicked(Playlist playlist, View view) {
            if (excludedPlaylistId != -1 && excludedPlaylistId == playlist.getId()) {
                UiUtils.showToast(context, R.string.msg_add_playlist_to_self);
                return;
            }

            if (selectedIds.contains(playlist.getId())) {
                selectedIds.remove(playlist.getId());
            } else {
                selectedIds.add(playlist.getId());
            }
            // Rebinds all rows so each checkbox is reset from selectedIds, overriding the toggle
            // the checkbox made by itself.
            notifyDataSetChanged();
        }

        /**
         * Row taps follow the same toggle rule, and the excluded row refuses the toggle with a
         * toast.
         */
        private void onItemClicked(Playlist playlist, View view) {
            if (excludedPlaylistId != -1 && excludedPlaylistId == playlist.getId()) {
                UiUtils.showToast(context, R.string.msg_add_playlist_to_self);
                return;
            }

            if (selectedIds.contains(playlist.getId())) {
                selectedIds.remove(playlist.getId());
            } else {
                selectedIds.add(playlist.getId());
            }
            notifyDataSetChanged();
        }
    }

}
