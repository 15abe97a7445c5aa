/*
 * Shows the chosen media as a grid of images with a trailing add cell. The add cell calls
 * onAddPicClick, and an image cell reports its current adapter position to the item listener when
 * one is set. setList keeps the caller's list itself and does not refresh the grid, so the caller
 * notifies after changing it.
 */
package com.allen.ccb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.ccb.R;
import com.allen.ccb.utils.GlideImageUtils;
import com.allen.ccb.utils.OnItemClickListener;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the chosen images, followed by an "add" cell while fewer than selectMax are chosen.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    private final Context context;
    private final onAddPicClickListener onAddPicClickListener;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Nine images at most unless setSelectMax changes it.
     */
    private int selectMax = 9;
    private OnItemClickListener onItemClickListener;

    public GridImageAdapter(Context context, onAddPicClickListener onAddPicClickListener) {
        this.context = context;
        this.onAddPicClickListener = onAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public List<LocalMedia> getData() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // The add cell takes one extra slot only below the limit, e.g. 3 of 9 chosen gives 4 cells
        // and 9 of 9 gives 9.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The add cell sits at index list.size(), which getItemCount offers only below the limit.
        boolean isAdd = position == list.size();
        holder.tvAdd.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        holder.ivImage.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        if (isAdd) {
            holder.itemView.setOnClickListener(v -> onAddPicClickListener.onAddPicClick());
        } else {
            GlideImageUtils.display(context, list.get(position).getPath(), holder.ivImage);
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // The position is read at click time, so it stays right after items before it
                    // are removed.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final TextView tvAdd;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvAdd = itemView.findViewById(R.id.tv_add);
        }
    }
}
