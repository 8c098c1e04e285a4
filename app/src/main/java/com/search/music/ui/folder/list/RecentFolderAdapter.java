/*
 * Inflates one item per recent folder. Binding goes through BindableViewHolder.bindPosition, which
 * this holder overrides to show the folder name and set a click handler that passes the folder to
 * the listener. The cast in onBindViewHolder holds because onCreateViewHolder only ever creates
 * this ViewHolder. The item count is read from the shared list on every call.
 */
package com.search.music.ui.folder.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.data.models.Folder;
import com.search.music.ui.base.BindableViewHolder;
import com.sound.music.mp3.musicplayer.R;

import java.util.List;

/**
 * The horizontal row of recently played folders. The list is kept by reference; the owner changes
 * it in place and then notifies. A tap opens the folder like a row of the full list.
 */
public class RecentFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Folder> folders;
    private FolderListener listener;

    public RecentFolderAdapter(Context context, List<Folder> folders, FolderListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recent_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BindableViewHolder) holder).bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class ViewHolder extends BindableViewHolder {
        @BindView(R.id.tv_item_recent_folder_title)
        TextView tvItemRecentFolderTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {
            tvItemRecentFolderTitle.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // The folder is captured when the row is bound. A tap therefore opens the folder the
            // row shows, even if the list changed later without a rebind.
            Folder folder = folders.get(position);
            tvItemRecentFolderTitle.setText(folder.getName());
            itemView.setOnClickListener(view -> {
                // With no listener, a tap does nothing.
                if (listener != null) {
                    listener.openFolder(folder);
                }
            });
        }
    }
}
