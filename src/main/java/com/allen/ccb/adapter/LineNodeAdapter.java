package com.allen.ccb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.allen.ccb.R;

import java.util.List;

/**
 * A step bar: one node a list item, laid out by item_line_node (title_txt, time_txt, the node
 * icon num_txt and the connector lines left_view and right_view). step is 1-based: the nodes
 * before step - 1 are done and the node at step - 1 is the current one. The subclass fills each
 * node in convert.
 */
public abstract class LineNodeAdapter<T> extends RecyclerView.Adapter<LineNodeViewHolder> {
    private Context context;
    private List<T> list;
    private int step;

    public LineNodeAdapter(Context context, List<T> list, int step) {
        this.context = context;
        this.list = list;
        this.step = step;
    }

    public int getStep() {
        return step;
    }

    @Override
    public LineNodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineNodeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_line_node, parent, false));
    }

    @Override
    public void onBindViewHolder(LineNodeViewHolder holder, int position) {
        convert(holder, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public abstract void convert(LineNodeViewHolder holder, T item);
}
