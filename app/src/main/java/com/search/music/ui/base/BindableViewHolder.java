/*
 * A RecyclerView view holder base whose bindPosition records the adapter position and then calls
 * the subclass's onBind hook.
 */
package com.search.music.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BindableViewHolder extends RecyclerView.ViewHolder {
    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    private int position;

    public void bindPosition(int position){
        this.position=position;
        onBind();
    }

    protected abstract void onBind();
}
