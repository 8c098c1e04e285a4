/*
 * Shows one row per Playlist, inflating the item_playlist layout for every position whatever the
 * view type. Binding a row fills in the name, a song-count line and the artwork, and replaces the
 * click handlers so they forward that row's playlist to the listener. HViewHolder is a header
 * holder that titles the system and user sections with counts derived from systemPlaylistCount;
 * createItemViewHolder never creates it.
 */
package com.search.music.ui.playlist.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.data.models.Playlist;
import com.search.music.ui.base.BindableViewHolder;
import com.search.music.utils.ClickListener;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The constructor keeps the caller's list reference, so changes the caller makes to that list
     * show up after the adapter is notified.
     */
    private List<Playlist> playlists;
    private PlaylistClickListener listener;
    /**
     * Read only by HViewHolder to split the header counts.
     */
    private int systemPlaylistCount=0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns BindableViewHolder instances.
        bindItemViewHolder(((BindableViewHolder) holder), position);
    }

    public PlaylistAdapter(Context context,List<Playlist> playlists  ,PlaylistClickListener listener) {
        this.context = context;
        this.playlists = playlists;
        this.listener=listener;

    }

    public BindableViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new PlaylistAdapter.ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false));
    }

    public void bindItemViewHolder(BindableViewHolder holder, final int position) {
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return playlists.size();

    }

    public class ViewHolder extends BindableViewHolder {

        @BindView(R.id.iv_playlist_art)
        ImageView ivPlaylistArt;
        @BindView(R.id.tv_playlist_name)
        TextView tvPlaylistName;
        @BindView(R.id.tv_playlist_info)
        TextView tvPlaylistInfo;
        @BindView(R.id.ib_item_playlist_more)
        ImageButton ibItemPlaylistMore;

        public ViewHolder(View view) {

            super(view);
            ButterKnife.bind(this, view);
        }


        @Override
        protected void onBind() {
            // Empties both texts so a recycled row shows no stale name or info whenever this hook
            // runs.
            tvPlaylistName.setText("");
            tvPlaylistInfo.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final Playlist playlist = playlists.get(position);
            int songCount = playlist.getNoOfTracks();
            String infoString = songCount + " ";
            // Counts 0 and 1 use the singular text: 1 becomes "1 " plus info_song_one, and 3
            // becomes "3 " plus info_song_multi.
            if (songCount <= 1) {
                infoString += context.getString(R.string.info_song_one);
            } else {
                infoString += context.getString(R.string.info_song_multi);
            }

            // When the avatar song's cphoto flag is set, artwork is loaded by a URI built from its
            // cursor id. Otherwise the avatar's data path is used, or an empty string when there
            // is no avatar, with the default playlist drawable passed as the fallback.
            if (playlist.getSongAvatar() != null && playlist.getSongAvatar().getCphoto()) {
                UiUtils.loadArtwork(context, UiUtils.getArtworkUri(playlist.getSongAvatar().getCursorId())
                        ,R.drawable.ic_img_playlist_default,ivPlaylistArt);
            } else {
                UiUtils.loadImage(context,
                        playlist.getSongAvatar() != null ? playlist.getSongAvatar().data : ""
                        , R.drawable.ic_img_playlist_default, ivPlaylistArt);
            }

            tvPlaylistName.setText(playlist.getShowedPlaylistName());
            tvPlaylistInfo.setText(infoString);
            // Both listeners are set again on every bind, so a recycled row never keeps the
            // playlist or position of its previous item.
            ibItemPlaylistMore.setOnClickListener(view -> onMoreClicked(playlist, position, view));
            this.itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View view) {
                    // Clicks are ignored when no listener was given.
                    if (listener!=null) listener.onPlaylistClicked(playlist);
                }
            });
        }

        private void onMoreClicked(Playlist playlist, int position, View view) {
            if (listener != null) {
                listener.onPlaylistMoreClicked(view, playlist, position);
            }
        }
    }

    public class HViewHolder extends BindableViewHolder {
        @BindView(R.id.title)
        TextView tvTitle;
        PlaylistAdapter adapter;

        protected HViewHolder() {
            super(null);
        }

        @Override
        protected void onBind() {
            tvTitle.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // Position 0 shows the system header and any other position shows the user header.
            // With 10 playlists and systemPlaylistCount 4, the titles read "(3)" and "(7)".
            if (position==0) {
                tvTitle.setText(adapter.context.getString(R.string.s_system_playlists)+
                        " ("+ (adapter.systemPlaylistCount -1) +")" );
            } else {
                tvTitle.setText(adapter.context.getString(R.string.s_user_playlists)+
                        " ("+ (adapter.playlists.size()-adapter.systemPlaylistCount+1) +")");
            }
        }
    }
}
