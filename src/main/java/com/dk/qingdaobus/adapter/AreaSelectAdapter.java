/*
 * Adapts a list of BusinessDistrictInfo names for a list in which the row at selectindex is drawn
 * in text_blue and the others in text_main. An adapter built with level 1 also marks the selected
 * row with a white background and gives the rest title_bg; any other level keeps every row white.
 * The inflater and context are taken from the parent view on the first getView call, because the
 * constructor receives no context.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.BusinessDistrictInfo;

import java.util.List;

public class AreaSelectAdapter extends BaseAdapter {
    private Context mContext;
    private List<BusinessDistrictInfo> mList;
    private LayoutInflater mInflater;
    private int mLevel;
    public class ViewHolder {
        TextView tv_areatitle;
    }
    /**
     * Read on each getView, so a new value shows once the list redraws. The default of 0
     * highlights the first row.
     */
    public int selectindex = 0;

    /**
     *
     * @param areaList 区域列表
     */
    public AreaSelectAdapter(List<BusinessDistrictInfo> areaList,int level) {
        this.mList = areaList;
        this.mLevel = level;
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
        if (mContext == null) {
            mContext = parent.getContext();
            mInflater = LayoutInflater.from(mContext);
        }
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_area_select, parent, false);
            viewHolder.tv_areatitle = (TextView) convertView.findViewById(R.id.tv_areatitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_areatitle.setText(mList.get(position).getName());

        // Text colour and background are set for both branches on every call, because a recycled
        // row still carries the previous row's colours.
        if (position==selectindex)
            viewHolder.tv_areatitle.setTextColor(mContext.getResources().getColor(R.color.text_blue));
        else
            viewHolder.tv_areatitle.setTextColor(mContext.getResources().getColor(R.color.text_main));

        if (mLevel==1){   //如果是左侧第一级
            if (position==selectindex)
                viewHolder.tv_areatitle.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            else
                viewHolder.tv_areatitle.setBackgroundColor(mContext.getResources().getColor(R.color.title_bg));
        }
        else
            viewHolder.tv_areatitle.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        return convertView;
    }

}
