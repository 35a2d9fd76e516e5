/*
 * Feeds a dropdown of sub-route names from a caller-owned list, drawing an entry whose isChecked
 * is true in the highlight colour and the others in the normal text colour. The adapter keeps the
 * list reference it was given, so changes to that list show after notifyDataSetChanged.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.SubRouteTitle;

import java.util.ArrayList;

/**
 * 线路详情标题栏的分段线路下拉列表，选中的一项高亮
 */
public class TitleBarSubRouteAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<SubRouteTitle> mList;

    /**
     * Caches the name view on each row so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView tv_name;
    }

    public TitleBarSubRouteAdapter(Context context, ArrayList<SubRouteTitle> list) {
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
        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // stored as the tag; a reused row reads its holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_simple_tv, null);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_name.setText(mList.get(position).getRouteName());
        // Both branches set a colour because a recycled row still carries the colour from its
        // previous position.
        if (mList.get(position).isChecked())
            viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.text_blue));
        else
            viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.text_main));

        return convertView;
    }
}
