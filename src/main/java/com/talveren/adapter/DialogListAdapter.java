/*
 * Binds a list of strings to dialog rows and picks each row's background and text color by its
 * position, so the first and last rows get rounded selectors. The row count is fixed when the
 * adapter is built, and setTitled changes how the top row is drawn.
 */
package com.talveren.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.talveren.lib.adapter.BaseListAdapter;
import com.talveren.lib.adapter.ViewHolder2;
import com.trane.airfi.home.R;

import java.util.List;

public class DialogListAdapter extends BaseListAdapter<String> {

    /**
     * When true, a title sits above the list, so the first row gets a plain selector instead of a
     * top-rounded one, and a single row is rounded only at the bottom.
     */
    private boolean titled;

    private int[] textColors;

    /**
     * Set once from the list size in the constructor, so the last-row check does not follow later
     * changes to the list.
     */
    private int itemCount;

    public DialogListAdapter(Context context, List<String> mList) {
        super(context, mList, R.layout.dialog_list_layout);
        itemCount = mList.size();
    }

    @Override
    public void convert(ViewHolder2 holder, String item) {
        int position = holder.getLayoutId();

        TextView tvItem = (TextView) holder.findViewById(R.id.tv_item);
        tvItem.setText(item);

        View root = holder.getRootView();
        tvItem.setTextColor(ContextCompat.getColor(root.getContext(), getItemTextColor(position)));
        root.setBackgroundResource(getItemBackground(position));
    }

    /**
     * 根据位置选择背景：首项和末项用圆角背景，只有一项时单独处理
     */
    private int getItemBackground(int position) {
        // Example: with three rows and no title, row 0 gets the top-rounded selector, row 1 the
        // plain one and row 2 the bottom-rounded one; a single untitled row gets the white/silver
        // selector.
        int res = R.drawable.selector_corner_bottom;
        if (itemCount > 1) {
            if (position == 0) {
                if (!titled) {
                    res = R.drawable.selector_corner_top;
                } else {
                    res = R.drawable.selector_list_item;
                }
            } else if (position == itemCount - 1) {
                res = R.drawable.selector_corner_bottom;
            } else {
                res = R.drawable.selector_list_item;
            }
        } else {
            if (!titled) {
                res = R.drawable.selector_white_silver;
            } else {
                res = R.drawable.selector_corner_bottom;
            }
        }

        return res;
    }

    private int getItemTextColor(int position) {
        int res = R.color.font_dialog;

        // Uses the default dialog font color when no color array is set or the position is past
        // its end.
        if (textColors != null && position <= textColors.length - 1) {
            res = textColors[position] != 0 ? textColors[position] : textColors[position];

        }

        return res;
    }

    public void setTitled(boolean titled) {
        this.titled = titled;
    }
}
