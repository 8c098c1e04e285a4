/*
 * Shows folders in a RecyclerView, one item_folder row per Folder, with name, path, creation date
 * and an icon. The icon depends on whether the DAO marks the folder as excluded. The adapter holds
 * the caller's list by reference: the owner mutates it and calls notifyDataSetChanged, and
 * getItemCount reads it live. Each bind sets fresh listeners that hand the folder to a
 * FolderListener. A row tap opens the folder, and the more button asks for a context menu.
 */
package com.search.music.ui.folder.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Folder;
import com.search.music.ui.base.BindableViewHolder;
import com.search.music.utils.ClickListener;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;
import com.utility.UtilsLib;

import java.util.List;

/**
 * 文件夹
 */
public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    /**
     * Shared with the owning fragment rather than copied; it must not be null, because
     * getItemCount calls size on it.
     */
    private List<Folder> folders;
    private FolderListener listener;

    public FolderAdapter(Context context, List<Folder> folders
            , FolderListener folderListener) {
        this.context = context;
        this.folders = folders;
        this.listener = folderListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder returns only ViewHolder instances, which extend
        // BindableViewHolder.
        bindHolder((BindableViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class ViewHolder extends BindableViewHolder{
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;
        @BindView(R.id.tv_item_folder_created)
        TextView tvItemFolderCreated;
        @BindView(R.id.ib_item_folder_more)
        ImageButton ibItemFolderMore;
        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {
            // Empties the three text views but leaves the icon and listeners unchanged.
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
            tvItemFolderCreated.setText("");

        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // The row reads the shared list at bind time, so the position must be within the
            // list's current size.
            Folder folder = folders.get(position);
            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());
            // The creation time is formatted as day/month/year with two-digit day and month and a
            // four-digit year.
            tvItemFolderCreated.setText(UtilsLib.getDateTime(folder.getCreated(), "dd/MM/yyyy"));
            // Each bind runs one DAO query, so every row that scrolls into view triggers a lookup.
            // Both branches pass the same drawable as image and placeholder.
            if (DatabaseManager.getInstance().getGreenDAOHelper().isExcludeFolder(folder.getId())) {
                UiUtils.loadImage(context,
                        R.drawable.folder_blacklist_yel,
                        R.drawable.folder_blacklist_yel, ivItemFolderAvatar);
            } else {
                UiUtils.loadImage(context,
                        R.drawable.ic_folder_yel,
                        R.drawable.ic_folder_yel, ivItemFolderAvatar);
            }

            // Folder and position are captured when the row is bound. If the list changes without
            // a rebind, the menu receives the old values.
            ibItemFolderMore.setOnClickListener(view -> onMoreClicked(folder, position, view));

            // The listener is checked at click time, so with a null FolderListener taps do
            // nothing.
            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onClicked(View view) {
                    if (listener != null) {
                        listener.openFolder(folder);
                    }
                }
            });
        }

        private void onMoreClicked(Folder folder, int position, View view) {
            if (listener != null) {
                listener.showContextMenu(view, folder, position);
            }
        }

    }

    /**
     * viewType is ignored and every row uses item_folder, inflated without attaching so that
     * RecyclerView can add it itself.
     */
    public BindableViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The holder itself looks up the folder at this position in the shared list.
     */
    public void bindHolder(BindableViewHolder holder, int position) {
        holder.bindPosition(position);
    }

}
