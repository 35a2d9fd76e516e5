/*
 * Shows route records as rows with the route name and a fixed route icon, reusing the shared
 * record row layout. Views are recycled through a ViewHolder kept as the row tag.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.dbmodel.RouteBean;

import java.util.List;

/**
 * Package: com.dk.qingdaobus.adapter
 * Description: 功能介绍 线路列表adapter
 */

public class SearchRouteAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Kept by reference, so changes made by the caller show after the list view redraws.
     */
    private List<RouteBean> mList;

    public SearchRouteAdapter(Context context, List<RouteBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ViewHolder {
        TextView tv_itemname;
        ImageView img_itemtype;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.listitem_record, parent, false);
            holder.tv_itemname = view.findViewById(R.id.tv_itemname);
            holder.img_itemtype = view.findViewById(R.id.img_itemtype);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_itemname.setText(mList.get(position).getRouteName());
        // Every row gets the same route icon, so rows differ only by name.
        holder.img_itemtype.setImageDrawable(mContext.getResources().getDrawable(R.drawable.route_rowh));
        return view;
    }
}
