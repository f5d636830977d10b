/*
 * Fills a ListView with the members of one home. It keeps the caller's list object as it is, so
 * rows follow that list; setItems only swaps the reference and the caller must ask for a redraw.
 * Rows are recycled through a ViewHolder kept in each row's tag, and the row with id -1 is drawn
 * in the accent colour with a different icon.
 */
package io.gree.activity.familymanager.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talveren.bean.HomeMembersBean;
import com.trane.airfi.home.R;

import java.util.List;

/**
 * Member rows of a home: avatar and name (the nickname, else the user name). The row with id -1
 * is the invite button.
 */
public class HomeDetailAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports no rows, so getView is never asked for one.
     */
    private List<HomeMembersBean> items;

    public HomeDetailAdapter(List<HomeMembersBean> items) {
        this.items = items;
    }

    public void setItems(List<HomeMembersBean> items) {
        // Does not call notifyDataSetChanged, so nothing changes on screen until the caller does.
        this.items = items;
    }

    public HomeMembersBean getMember(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when nothing is recycled; a recycled row brings its holder in
        // its tag, which saves repeating the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_member, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_member_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_member_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeMembersBean member = items.get(position);
        String name = member.getNname();
        // A null or empty nickname falls back to the user name.
        if (TextUtils.isEmpty(name)) {
            name = member.getUname();
        }
        holder.name.setText(name);
        // Both branches set the icon and the colour, because a recycled row keeps the last ones;
        // for example, an invite row reused for a member would otherwise keep the accent colour.
        if (member.getId() == -1) {
            holder.avatar.setImageResource(R.drawable.icon_user);
            holder.name.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.main));
        } else {
            holder.avatar.setImageResource(R.drawable.icon_user_pic);
            holder.name.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black));
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
    }
}
