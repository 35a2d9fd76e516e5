/*
 * Shows each Typeentry's item key as one text row, and getItem returns the Typeentry itself so a
 * caller can read the chosen type.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.dbmodel.Typeentry;

import java.util.List;

public class FeedbackTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<Typeentry> mList;

    public class ViewHolder{
        TextView tv_name;
    }

    public FeedbackTypeAdapter(Context context, List<Typeentry> list){
        this.mContext = context;
        this.mList = list;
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the row layout's root layout_ attributes are ignored
            // and the list applies its defaults.
            convertView = View.inflate(mContext, R.layout.item_simple_tv, null);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the key is shown; the holder reuse means the text is overwritten on each bind.
        viewHolder.tv_name.setText(mList.get(position).getItemKey());

        return convertView;
    }
}
