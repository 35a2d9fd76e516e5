/*
 * Renders bus company news summaries. Each row has an optional thumbnail loaded through xUtils, an
 * unread marker, and a title coloured by read state. Route and station labels appear only when
 * they have text, and the release time is shown as a date. Every visibility is set on both
 * branches so recycled rows never keep another item's state.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.BusCompInfoSummary;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.xutils.x;

public class BusNewsAdapter extends BaseAdapter {
    private List<BusCompInfoSummary> mList;
    private Context mContext;

    public class ViewHolder{
        TextView tv_title;
        TextView tv_routename;
        TextView tv_stationname;
        TextView tv_publishdate;
        TextView tv_summary;
        ImageView iv_new;
        ImageView img_thumbnail;
    }

    /**
     * The passed context inflates the rows and resolves colours; the list is used as given, not
     * copied.
     */
    public BusNewsAdapter(Context context, List<BusCompInfoSummary> list){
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_busnews, parent, false);
            viewHolder.iv_new = convertView.findViewById(R.id.iv_new);
            viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
            viewHolder.tv_routename = convertView.findViewById(R.id.tv_route_name);
            viewHolder.tv_stationname = convertView.findViewById(R.id.tv_stationname);
            viewHolder.tv_publishdate = convertView.findViewById(R.id.tv_publishdate);
            viewHolder.tv_summary = convertView.findViewById(R.id.tv_summary);
            viewHolder.img_thumbnail = convertView.findViewById(R.id.img_thumbnail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the first image is shown; an empty first URL hides the thumbnail, so a recycled view
        // shows no earlier item's image.
        if (mList.get(position).getImageList()!=null &&  mList.get(position).getImageList().size()>0){
            viewHolder.img_thumbnail.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mList.get(position).getImageList().get(0)))
                x.image().bind(viewHolder.img_thumbnail ,mList.get(position).getImageList().get(0));
            else
                viewHolder.img_thumbnail.setVisibility(View.GONE);
        } else
            viewHolder.img_thumbnail.setVisibility(View.GONE);

        // INVISIBLE rather than GONE keeps the marker's space, so read and unread titles line up.
        viewHolder.iv_new.setVisibility(mList.get(position).isRead()? View.INVISIBLE:View.VISIBLE);
        // Read items get the text_main colour and unread ones black.
        viewHolder.tv_title.setTextColor(mContext.getResources().getColor(mList.get(position).isRead()? R.color.text_main:R.color.black));
        viewHolder.tv_title.setText(mList.get(position).getTitle());

        // Empty or null route names hide the label; otherwise it is made visible again for
        // recycled rows.
        if (TextUtils.isEmpty(mList.get(position).getRouteName())){
            viewHolder.tv_routename.setVisibility(View.GONE);
        } else {
            viewHolder.tv_routename.setVisibility(View.VISIBLE);
            viewHolder.tv_routename.setText(mList.get(position).getRouteName());
        }

        // Same hide-or-show rule as the route label, applied to the station name.
        if (TextUtils.isEmpty(mList.get(position).getStationName())){
            viewHolder.tv_stationname.setVisibility(View.GONE);
        } else {
            viewHolder.tv_stationname.setVisibility(View.VISIBLE);
            viewHolder.tv_stationname.setText(mList.get(position).getStationName());
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // java.sql.Date.valueOf accepts only the year-month-day form and throws
        // IllegalArgumentException for null or any other shape, such as a string with a time part.
        // Formatting it back with yyyy-MM-dd pads single-digit months and days, so a month of 5
        // prints as 05.
        Date date = Date.valueOf(mList.get(position).getRealeaseTime());
        viewHolder.tv_publishdate.setText(dateFormat.format(date));
        viewHolder.tv_summary.setText(mList.get(position).getSummary());

        return convertView;
    }
}
