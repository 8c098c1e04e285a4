/*
 * Shows one folder's contents as a list in which each entry is either a song row or a file/folder
 * row, chosen per position by whether the entry carries a Song. Creation and binding are split
 * into createHolder and bindHolder, and each holder fills itself from the shared files list by
 * position and wires its own click handling. File and folder taps go to the FileItemListener and
 * song taps to the SongActionListener; either listener may be null, and then taps are ignored.
 * Song rows also read the player's current state to mark the song that is playing or paused.
 */
package com.search.music.ui.folder.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.search.music.data.models.FileInfo;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.base.BindableViewHolder;
import com.search.music.ui.songs.SongActionListener;
import com.search.music.utils.UiUtils;
import com.search.music.utils.file.FileUtils;
import com.sound.music.mp3.musicplayer.R;
import com.utility.DebugLog;

import java.io.File;
import java.util.List;

public class FileMemoryAdapter extends RecyclerView.Adapter {
    private List<FileInfo> files;
    private Context context;
    private FileItemListener folderListener;
    private SongActionListener songListener;

    /**
     * Stores the given list itself, so later changes the caller makes to it show up here once the
     * adapter is notified.
     */
    public FileMemoryAdapter(Context context, List<FileInfo> files, FileItemListener fileListener, SongActionListener songActionListener) {
        this.context = context;
        this.files = files;
        this.songListener = songActionListener;
        this.folderListener = fileListener;
    }

    /**
     * Replaces the list and redraws every row; the list must not be null, since the item count and
     * binding read it directly.
     */
    public void setFiles(List<FileInfo> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    // 1 = song row, 0 = file or folder row
    @Override
    public int getItemViewType(int position) {
        if (files.get(position).song != null){
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only returns BindableViewHolder subclasses.
        bindHolder((BindableViewHolder) holder, position);
    }

    public BindableViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                // View type 1 only occurs when the entry has a song, so SongViewHolder can read
                // the song without a null check; any other type falls to the file/folder layout.
                return new SongViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song, parent, false));

            default:
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_media_list, parent, false));
        }
    }

    public void bindHolder(BindableViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public class ViewHolder extends BindableViewHolder {
        @BindView(R.id.item_thumbnail_image)
        ImageView thumbnail;
        @BindView(R.id.item_name_folder)
        TextView title;
        @BindView(R.id.item_size)
        @Nullable
        TextView itemSizeCount;
        @BindView(R.id.item_create_time)
        @Nullable
        TextView timeCreate;
        @BindView(R.id.item_more_option)
        ImageView moreOption;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {
            // Empties the texts; the two optional views are checked first because the layout may
            // not have them.
            title.setText("");
            if (timeCreate != null)
                timeCreate.setText("");
            if (itemSizeCount != null)
                itemSizeCount.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            FileInfo item = files.get(position);
            String path = files.get(position).getPath();
            title.setText(item.getName());

            // A row counts as a folder if the entry says so or if the path is a directory on disk,
            // e.g. an entry not flagged as a directory but pointing at an existing folder still
            // gets the folder icon.
            if (item.isDirectory || new File(item.getPath()).isDirectory()) {
                Glide.with(context).load(R.drawable.ic_folder_yel).into(thumbnail);
            } else if (FileUtils.isMusicFile(path)) {
                Glide.with(context).load(R.drawable.ic_music_default).into(thumbnail);
            } else {
                // Clearing matters because rows are reused: without it a plain file could keep the
                // folder or music icon shown there before.
                Glide.clear(thumbnail);
            }

            if (timeCreate != null)
                timeCreate.setText(FileUtils.formatCreateTime(path, FileUtils.getTimeFormat(context)));

            // Listeners are set on every bind so the captured item and position match what the row
            // now shows.
            moreOption.setOnClickListener(v -> onMoreClick(item, position, v));
            itemView.setOnClickListener(v -> onItemClick(item, position, v));
        }

        private void onMoreClick(FileInfo item, int position, View view) {
            // With no folder listener the tap does nothing.
            if (folderListener != null)
                folderListener.onMoreClick(view, item, position);
        }

        private void onItemClick(FileInfo item, int position, View view) {
            if (folderListener != null)
                folderListener.onItemClick(view, item, position);
        }
    }

    public class SongViewHolder extends BindableViewHolder {
        @BindView(R.id.iv_item_song_visualization)
        ImageView ivItemSongVisualization;
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;
        @BindView(R.id.rl_song)
        RelativeLayout rlSong;

        public SongViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // The song is non-null here because this holder is only created for view type 1.
            Song song = files.get(position).song;
            String data = song.getData();

            // Picks the art source: the album art URI built from the cursor id when the song's
            // flag is set, otherwise art read from the file path.
            if (song.getCphoto()) {
                UiUtils.loadArtFromUri(context, UiUtils.getAlbumArtUri(song.getCursorId()), ivItemSongAvatar);
            } else {
                UiUtils.loadArtFromPath(context, song.getData(), ivItemSongAvatar);
            }

            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());
            tvItemSongDuration.setText(UiUtils.formatDuration(song.getDuration()));

            // Three cases: the current song is playing and matches this row, shown with the
            // animated wave; it matches but is not playing, shown with a static wave; or there is
            // no match, and the indicator is hidden so a reused row drops it.
            if (MusicPlayer.isServicePlaying() && MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                DebugLog.loge("Playing : " + song.getTitle());
                ivItemSongVisualization.setVisibility(View.VISIBLE);

                Glide.with(context).load(R.raw.wave).into(ivItemSongVisualization);
            } else if(MusicPlayer.getCurrentSong().cursorId == song.cursorId){
                DebugLog.loge("Pause : " + song.getTitle());
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                ivItemSongVisualization.setImageResource(R.drawable.music_wave_active);
            } else {
                ivItemSongVisualization.setVisibility(View.GONE);
            }
            ibItemSongMore.setOnClickListener(v -> onMoreClick(song, position, v));
            itemView.setOnClickListener(v -> onItemClick(song, position, v));
        }

        private void onMoreClick(Song song, int position, View view) {
            if (songListener != null) {
                // The clicked view reaches the menu listener tagged with -1L.
                view.setTag(-1L);
                songListener.onSongMenuClick(view, song, position);
            }
        }

        private void onItemClick(Song song, int position, View view) {
            if (songListener != null) {
                songListener.onSongClick(song, position);
            }
        }
    }
}
