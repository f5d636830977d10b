/*
 * Wraps one inflated list row and caches its child views by id so repeat lookups skip the view
 * tree search; from builds a holder only when no view is passed, else it takes the holder saved in
 * the view's tag and updates its layoutId.
 */
package com.talveren.lib.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 万能ViewHolder
 */

public class ViewHolder2 {
    private View itemView;
    private SparseArray<View> views;
    private int layoutId;
    protected Context context;

    public ViewHolder2(final Context context, ViewGroup parent,
                       int layoutRes,int layoutId) {
        itemView = LayoutInflater.from(context).inflate(layoutRes, parent,
                false);
        views = new SparseArray<View>();
        // Storing the holder on the root view is what lets from recover it when the row is
        // recycled.
        itemView.setTag(this);
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * find ViewHolder2
     *
     * @return
     */
    public static ViewHolder2 from(Context context, View view,
                                  ViewGroup parent, int layoutRes, int layoutId) {
        ViewHolder2 holder;
        if (view == null) {
            holder = new ViewHolder2(context, parent, layoutRes,layoutId);
        } else {
            // The view must have been made by this class, or this cast fails.
            holder = (ViewHolder2) view.getTag();
            // A recycled row now stands for this position.
            holder.layoutId = layoutId;
        }
        return holder;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public <T extends View> T findViewById(int viewId) {
        //先找
        View view = views.get(viewId);
        // A null lookup is cached as null, so an id missing from the row is searched again on each
        // call.
        if (view == null) {
            //没找到找到，再去findViewById 找到之后添加进views
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 返回布局
     *
     * @return
     */
    public View getRootView() {
        return itemView;
    }
}
