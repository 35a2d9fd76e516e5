/*
 * Shows each BusInfo's bus name in a single-text row. Tapping a row opens MapBusActivity for that
 * bus name. The context and inflater are taken lazily from the parent on the first getView call.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.MapBusActivity;
import com.dk.qingdaobus.bean.BusInfo;

import java.util.List;

public class BusAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<BusInfo> mList;
    private LayoutInflater mInflater = null;
    public class ViewHolder {
        TextView tv_name;
    }
    public BusAdapter(List<BusInfo> busList) {
        this.mList = busList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (mContext==null) {
            mContext = parent.getContext();
            mInflater = LayoutInflater.from(mContext);
        }
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_simple_tv, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The click listener below is replaced on every bind. It captures the current position, so
        // a recycled row opens the bus it now shows rather than the one it showed before.
        viewHolder.tv_name.setText(mList.get(position).getBusName());

        //设置点击事件 跳转到公交车地图
        convertView.setOnClickListener(view -> MapBusActivity.start(mContext, mList.get(position).getBusName()));

        return convertView;
    }
}
