package com.talveren.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 万能适配器
 *  初始化适配器
 *  BaseListAdapter adapter = new BaseListAdapter(getActivity(),dataList, R.layout.item_main) {
 *              @Override
 *              public void convert(ViewHolder2 holder, Bean item) {
 *                  View view = holder.getRootView();
 *                  TextView textView = holder.findViewById(R.id.tv_content);
 *                  textView.setText(item.getTitle());
 *              }
 *          };
 *  // 设置列表展示
 *  lv_main.setAdapter(adapter);
 */

public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Holds the caller's list itself, not a copy, so changes to that list show up only after
     * notifyDataSetChanged.
     */
    protected Context context;
    protected LayoutInflater inflater;
    private List<T> items;
    private int layoutId;

    public BaseListAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = list;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int i) {
        // Unlike getCount, this does not check for null; it is reached only for positions below
        // getCount.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across data changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // The row position is passed as the holder's layoutId argument, so getLayoutId on these
        // holders returns the row's current position, not a layout resource.
        ViewHolder2 holder = ViewHolder2.from(context, view, parent, layoutId, i);
        convert(holder, getItem(i));  //由子类去复写
        return holder.getRootView();
    }

    public abstract void convert(ViewHolder2 holder, T item);

    public List<T> getItems() {
        return items;
    }

    /**
     * Replaces the list and redraws the rows at once; passing null shows an empty list.
     */
    public void setItems(List<T> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }
}
