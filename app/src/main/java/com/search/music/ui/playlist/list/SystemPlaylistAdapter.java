/*
 * Shows a list of Playlist objects as rows, each with the display name and the track count, and
 * passes a tapped row's playlist to the PlaylistClickListener given at construction.
 * onCreateViewHolder inflates one row layout and wraps it in the inner ViewHolder.
 * onBindViewHolder only forwards the position, so the holder itself reads the adapter's list and
 * sets the texts and the click handler.
 */
package com.search.music.ui.playlist.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.data.models.Playlist;
import com.search.music.ui.base.BindableViewHolder;
import com.sound.music.mp3.musicplayer.R;

import java.util.List;

public class SystemPlaylistAdapter extends RecyclerView.Adapter<BindableViewHolder> {

    private Context context;
    /**
     * Only the reference is stored, so later changes to this list are seen by getItemCount and
     * bindPosition; it must not be null.
     */
    private List<Playlist> playlists;
    private PlaylistClickListener listener;

    public SystemPlaylistAdapter(Context context, List<Playlist> playlists, PlaylistClickListener listener) {
        this.context = context;
        this.playlists = playlists;
        this.listener = listener;
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_system_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(BindableViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public class ViewHolder extends BindableViewHolder {

        @BindView(R.id.tv_item_playlist_title)
        TextView tvItemPlaylistTitle;

        @BindView(R.id.tv_item_playlist_count)
        TextView numberOfTrack;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        // Clears the row's texts
        @Override
        protected void onBind() {
            tvItemPlaylistTitle.setText("");
            numberOfTrack.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            Playlist playlist = playlists.get(position);
            tvItemPlaylistTitle.setText(playlist.getShowedPlaylistName());
            // A playlist with 12 tracks shows as (12).
            numberOfTrack.setText("(" + playlist.getNoOfTracks() + ")");
            // A new handler is set on every bind and replaces the one from the row's earlier
            // position, so a reused row reports its current playlist.
            this.itemView.setOnClickListener(new com.search.music.utils.ClickListener() {
                @Override
                public void onViewClick(View v) {
                    // A null listener is allowed, and the tap is then ignored.
                    if (listener != null) {
                        listener.onPlaylistClicked(playlist);
                    }
                }
            });
        }
    }
}
