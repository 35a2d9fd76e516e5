/*
 * Shows a plain list of strings, one TextView row per entry, using the item_simple_tv layout.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.qingdaobus.R;

import java.util.List;

/**
 * 站点列表适配器
 */
public class StationNameAdapter extends BaseAdapter {

    private List<String> mynamelist = null;
    private Context mContext = null;

    public StationNameAdapter(Context context, List<String> list) {
        this.mynamelist = list;
        this.mContext = context;
    }

    public int getCount() {
        return mynamelist.size();
    }

    public Object getItem(int position) {
        return mynamelist.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so nothing carries
        // over between positions.
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.item_simple_tv, null);
        if (v != null) {
            TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_name.setText(mynamelist.get(position));
        }
        return v;
    }

}
