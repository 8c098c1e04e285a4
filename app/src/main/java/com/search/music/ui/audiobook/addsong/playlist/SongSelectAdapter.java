/*
 * Lists the songs of a shared list with title, artist and artwork, and keeps a list of picked
 * songs that survives scrolling. Each row is a ViewHolder whose bindPosition reads the song at
 * that position and sets the checkbox and the chosen marker from selectedSongs. Tapping either the
 * checkbox or the row toggles the song in selectedSongs and redraws all rows. getSelectedSongs
 * hands that same list to the caller.
 */
package com.search.music.ui.audiobook.addsong.playlist;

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

import com.search.music.data.models.Song;
import com.search.music.ui.base.BindableViewHolder;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView를 위한 Adapter 클래스
 * onCreateViewHolder()는 RecyclerView에 붙이기 위해 xml layout과 연결시켜 주는 역활을 수행하며 onBindViewHolder()는 xml layout을 채울수 있도록 데이타를 가져오고 Listener를 설정한다.
 * */
public class SongSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied; the owner refills it and then calls notifyDataSetChanged, and
     * getItemCount reads its current size.
     */
    private List<Song> songs;
    /**
     * Kept in tap order and compared with Song.equals; this order later becomes the order in which
     * the songs are saved.
     */
    private List<Song> selectedSongs = new ArrayList<>();

    public SongSelectAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    public List<Song> getSelectedSongs() {
        return selectedSongs;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSongViewHolder(parent,viewType);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createSongViewHolder always returns this adapter's ViewHolder.
        bindViewHolder((BindableViewHolder) holder,position);
    }
    public BindableViewHolder createSongViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.item_song_select, parent, false);
        return new ViewHolder(view);
    }

    public void bindViewHolder(BindableViewHolder bindHolder, int position){
        bindHolder.bindPosition(position);
    }
    @Override public int getItemCount() {
        return songs.size();
    }


    public class ViewHolder extends BindableViewHolder {

        @BindView(R.id.iv_item_song_avatar) ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title) TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist) TextView tvItemSongArtist;
        @BindView(R.id.cb_item_song_selected) CheckBox cbItemSongSelected;
        @BindView(R.id.iv_item_add_song_chosen) ImageView ivSongSelected;

        public ViewHolder(View itemView) {

            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override protected void onBind() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
        }

        @Override public void bindPosition(int position) {
            super.bindPosition(position);
            final Song song = songs.get(position);
            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());
            // Songs flagged by getCphoto load artwork from a URI built from the cursor id; the
            // others load it from the file path in getData.
            if (song.getCphoto()) {
                UiUtils.loadArtworkFromUri(context, UiUtils.getArtworkUri(song.getCursorId()),this.ivItemSongAvatar);
            } else {
                UiUtils.loadArtworkFromPath(context, song.getData(), this.ivItemSongAvatar);
            }

            // The tick and the marker are set from selectedSongs on every bind, so a recycled row
            // never keeps the state of the song it showed before.
            cbItemSongSelected.setChecked(selectedSongs.contains(song));
            if (selectedSongs.contains(song)) {
                ivSongSelected.setVisibility(View.VISIBLE);
            } else {
                ivSongSelected.setVisibility(View.GONE);
            }

            // Listeners are replaced on each bind, so they capture the song now shown at this
            // position.
            cbItemSongSelected.setOnClickListener(view -> onCheckClicked(song, view));

            itemView.setOnClickListener(view -> onItemClicked(song, view));
        }

        private void onCheckClicked(Song song, View view) {
            // Same toggle as onItemClicked; the checkbox's own toggle is overwritten by the full
            // rebind that notifyDataSetChanged triggers.
            if (selectedSongs.contains(song)) {
                selectedSongs.remove(song);
            } else {
                selectedSongs.add(song);
            }
            notifyDataSetChanged();
        }

        /**
         * Lets a tap anywhere on the row select or deselect the song, matching the checkbox.
         */
        private void onItemClicked(Song song, View view) {
            if (selectedSongs.contains(song)) {
                selectedSongs.remove(song);
            } else {
                selectedSongs.add(song);
            }
            notifyDataSetChanged();
        }
    }
}
