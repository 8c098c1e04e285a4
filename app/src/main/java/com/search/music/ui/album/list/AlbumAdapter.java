/*
 * Shows Album objects in a RecyclerView, as grid cells or list rows depending on a mode flag read
 * when each holder is inflated. The adapter keeps the caller's list reference, so the caller
 * changes that list and then notifies the adapter. Each ViewHolder binds its views by id. On bind
 * it fills the art, the name, a track summary and the optional song count. Item clicks and
 * more-button clicks are forwarded to the AlbumItemListener, and each callback checks for a null
 * listener first.
 */
package com.search.music.ui.album.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.data.models.Album;
import com.search.music.ui.base.BindableViewHolder;
import com.search.music.ui.custom.CircleImageView;
import com.search.music.utils.ClickListener;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<BindableViewHolder> {

    private Context context;
    /**
     * The caller's list itself, not a copy; getItemCount and bindPosition read it directly, so it
     * must stay in step with the notifications sent to the adapter.
     */
    private List<Album> albums;
    private AlbumItemListener listener;

    /**
     * Read only in onCreateViewHolder, so a change affects holders inflated afterwards; holders
     * that already exist keep the layout they were created with.
     */
    private boolean gridMode = false;

    public AlbumAdapter(Context context, List<Album> albums, AlbumItemListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    @NonNull
    @Override
    public BindableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
            .inflate(this.gridMode ? R.layout.item_album : R.layout.item_album_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BindableViewHolder holder, int position) {
        // Only bindPosition is called here; onBind, which resets the texts, is not triggered from
        // this adapter.
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class ViewHolder extends BindableViewHolder {

        @BindView(R.id.iv_item_album_art)
        CircleImageView ivItemAlbumArt;

        @Nullable
        @BindView(R.id.tv_song_count)
        TextView tvSongCount;

        @BindView(R.id.tv_item_album_name)
        TextView tvItemAlbumName;
        @BindView(R.id.tv_item_album_info) TextView tvItemAlbumInfo;

        @Nullable
        @BindView(R.id.ib_item_album_more_list)
        ImageButton ibItemAlbumMore;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {
            // Clears the texts left by an earlier album; the song count is reset to "0" rather
            // than left empty.
            tvItemAlbumName.setText("");
            tvItemAlbumInfo.setText("");
            if (tvSongCount != null) {
                tvSongCount.setText("0");
            }
        }

        @Override
        public void bindPosition(int position) {
            Album album = albums.get(position);

            UiUtils.loadImage(context, album.getAlbumArtUri(), R.drawable.ic_img_album_default, ivItemAlbumArt);
            // String.valueOf shows a null album name as the text "null" rather than throwing.
            tvItemAlbumName.setText(String.valueOf(album.getAlbumName()));

            // With 1 or 0 tracks the singular string is used, so 0 gives "0 " plus info_song_one;
            // 12 gives "12 " plus info_song_multi, appended after the album info and a comma.
            String trackNo = album.getNoOfTracks() + " ";
            String songsInfo = album.getNoOfTracks() <= 1 ? trackNo + context.getString(R.string.info_song_one)
                                                          : trackNo + context.getString(R.string.info_song_multi);
            String albumInfo = album.getAlbumInfo() + ", " + songsInfo;
            tvItemAlbumInfo.setText(albumInfo);
            if (tvSongCount != null) {
                tvSongCount.setText(String.valueOf(album.getNoOfTracks()));
            }

            // A fresh listener on every bind captures the album shown now, so a recycled row never
            // opens the album it showed before.
            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        listener.openAlbumDetails(album);
                    }
                }
            });

            if (ibItemAlbumMore != null) {
                // The position passed on is the one captured when this row was bound.
                ibItemAlbumMore.setOnClickListener(v -> onMoreClicked(album, position, v));
            }
        }

        private void onMoreClicked(Album album, int position, View v) {
            if (listener != null) {
                listener.showOptions(v, album, position);
            }
        }

    }
}
