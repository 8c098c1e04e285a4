/*
 * Adapts a list of Artist objects to RecyclerView rows with art, name, an album and song count
 * line, and a menu button. onCreateViewHolder forwards to createItemViewHolder, which inflates
 * item_artist into a ViewHolder. onBindViewHolder forwards to bindViewHolder, which calls
 * bindPosition. Row and menu clicks go to the ArtistClickListener passed in. The list is held by
 * reference, so its owner changes it in place and then notifies the adapter.
 */
package com.search.music.ui.artist.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.data.models.Artist;
import com.search.music.ui.base.BindableViewHolder;
import com.search.music.ui.custom.CircleImageView;
import com.search.music.utils.ClickListener;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Artist> artists;
    private ArtistClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns ViewHolder, a
        // BindableViewHolder.
        bindViewHolder((BindableViewHolder) holder, position);
    }

    public ArtistAdapter(Context context, List<Artist> artists, ArtistClickListener listener) {
        this.context = context;
        this.artists = artists;
        this.listener = listener;
    }

    public BindableViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_artist, parent, false));
    }

    public void bindViewHolder(BindableViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    public class ViewHolder extends BindableViewHolder {
        @BindView(R.id.iv_item_artist_art)
        CircleImageView ivItemArtistArt;
        @BindView(R.id.tv_item_artist_name)
        TextView tvItemArtistName;
        @BindView(R.id.tv_item_artist_info)
        TextView tvItemArtistInfo;
        @BindView(R.id.ib_item_artist_more)
        ImageButton ibItemArtistMore;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView before any bind.
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {
            tvItemArtistName.setText("");
            tvItemArtistInfo.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // Read at bind time, so the row shows whatever the shared list holds at that index
            // now.
            final Artist artist = artists.get(position);

            // Example: 3 albums and 1 track give "3 " + info_album_multi + ", 1 " + info_song_one;
            // a count of 0 or 1 takes the singular string.
            String info = "";
            int noOfAlbums = artist.getNoOfAlbums();
            info += noOfAlbums + " ";
            if (noOfAlbums > 1)
                info += context.getString(R.string.info_album_multi);
            else
                info += context.getString(R.string.info_album_one);

            int noOfSongs = artist.getNoOfTracks();
            info += ", " + noOfSongs + " ";
            if (noOfSongs > 1)
                info += context.getString(R.string.info_song_multi);
            else
                info += context.getString(R.string.info_song_one);

            UiUtils.loadImage(context, artist.getAlbumArtUri(), R.drawable.ic_img_artist_default, ivItemArtistArt);
            tvItemArtistName.setText(artist.getArtistName());
            tvItemArtistInfo.setText(info);
            // position is captured here, so the menu callback reports the position from this bind.
            ibItemArtistMore.setOnClickListener((view) -> onMoreClicked(artist, position, view));

            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onClicked(View view) {
                    // With no listener, row and menu clicks do nothing.
                    if (listener != null)
                        listener.onArtistClick(artist);
                }
            });
        }

        private void onMoreClicked(Artist artist, int position, View view) {
            if (listener != null) {
                listener.onArtistMenuClick(view, artist, position);
            }
        }
    }
}
