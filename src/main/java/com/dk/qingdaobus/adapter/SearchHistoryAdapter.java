/*
 * Shows saved search records as rows of a name and an icon picked by the record's type string,
 * "route", "station" or "location". Views are recycled through a static ViewHolder stored as the
 * row tag.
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
import com.dk.qingdaobus.bean.dbmodel.SearchRecord;

import java.util.List;

/**
 * Package: com.dk.qingdaobus.adapter
 * Description: 功能介绍 搜索历史记录
 */

public class SearchHistoryAdapter extends BaseAdapter {

    private Context mContext;

    private List<SearchRecord> mList;

    public SearchHistoryAdapter(Context context, List<SearchRecord> list) {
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

    /**
     * Static, so the holders keep no reference to the adapter instance.
     */
    static class ViewHolder {
        TextView tv_itemname;
        ImageView img_itemtype;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.listitem_record, null);
            holder = new ViewHolder();
            // The tag is set before the fields are filled, which works because the tag holds the
            // same holder object that the next lines fill.
            view.setTag(holder);
            holder.tv_itemname = view.findViewById(R.id.tv_itemname);
            holder.img_itemtype = view.findViewById(R.id.img_itemtype);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_itemname.setText(mList.get(position).getItemName());
        // A switch on a String calls its hashCode, so an item type must not be null; an unknown
        // type sets no icon, leaving whatever the layout or the recycled row last showed.
        switch (mList.get(position).getItemType()) {
            case "route":
                holder.img_itemtype.setImageDrawable(mContext.getResources().getDrawable(R.drawable.route_rowh));
                break;
            case "station":
                holder.img_itemtype.setImageDrawable(mContext.getResources().getDrawable(R.drawable.station_rowh));
                break;
            case "location":
                holder.img_itemtype.setImageDrawable(mContext.getResources().getDrawable(R.drawable.location_rowh));
                break;
            default:
                break;
        }
        return view;
    }
}
