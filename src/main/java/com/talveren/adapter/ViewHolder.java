/*
 * Holds one RecyclerView row and caches the child views found in it by id, so binding the same row
 * again skips the search through the view tree. The holder stores itself as the row view's tag,
 * and get() reads that tag back when a recycled view comes in. It also records the position the
 * row was last bound to.
 */
package com.talveren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder of the RecyclerView adapters: keeps the row view, the views found in it and the
 * position it is bound to.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache from view id to child view, filled lazily by getView and kept for as long as the
     * holder is reused.
     */
    private SparseArray<View> views;
    private View convertView;
    private Context context;
    private int position;

    public ViewHolder(Context context, View itemView, ViewGroup parent, int position) {
        super(itemView);
        this.context = context;
        this.convertView = itemView;
        this.position = position;
        this.views = new SparseArray<View>();
        // get() depends on this tag: any non-null convertView passed to get must have been built
        // by this constructor, or the cast there throws ClassCastException.
        convertView.setTag(this);
    }

    /**
     * Reuses the holder of convertView, or inflates layoutId into a new one.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new ViewHolder(context, itemView, parent, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A reused holder keeps its cached child views and only takes on the new position.
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public void updatePosition(int position) {
        this.position = position;
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // A null result is stored as well, but SparseArray.get returns null for it, so a
            // missing id is searched again on every call.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: T is whatever the caller's assignment asks for, so a wrong type fails
        // there; setText, for example, needs a TextView at viewId.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }
}
