package com.allen.ccb.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds one node of the step bar; callers find its views through itemView.
 */
public class LineNodeViewHolder extends RecyclerView.ViewHolder {

    public LineNodeViewHolder(View itemView) {
        super(itemView);
    }
}
