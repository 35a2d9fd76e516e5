/*
 * Lists the departure times of a schedule and colors each row by comparing its time with the
 * current clock: times already reached turn gray, later ones blue. The context and inflater are
 * taken from the parent on the first getView, so the constructor needs only the list, which it
 * keeps by reference.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.Segmoment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleAdapter extends BaseAdapter {

    public List<Segmoment> mList;

    private Context mContext;
    private LayoutInflater mInflater;

    public ScheduleAdapter(List<Segmoment> scheduleList) {
        this.mList = scheduleList;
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

    public class ViewHolder {
        TextView tv_scheduletime;
        View v_point;
        View v_scheduleline;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Set once from the parent and reused for every later row and for the color lookups below.
        if (mContext == null){
            mContext = parent.getContext();
            mInflater = LayoutInflater.from(mContext);
        }
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_schedule, parent, false);
            holder.tv_scheduletime = convertView.findViewById(R.id.tv_scheduletime);
            holder.v_point = convertView.findViewById(R.id.v_point);
            holder.v_scheduleline = convertView.findViewById(R.id.v_scheduleline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String time = mList.get(position).getSendTime();
        holder.tv_scheduletime.setText(time + mList.get(position).getMemo());
        SimpleDateFormat dateFormat = new SimpleDateFormat("HHmm", Locale.CHINA);
        String nowTime = dateFormat.format(new Date());
        // The send time is reduced to HHmm digits so it compares as an integer: "07:30" becomes
        // 730 and "07:30:00" is cut to "0730"; with the clock at 08:15, read as 815, that row
        // turns gray.
        time = time.replace(":", "");
        if (time.length() > 4){
            time = time.substring(0,4);
        }
        int scheduleTime = 0;
        // If the time does not parse, scheduleTime stays 0, which every current time reaches, so
        // the row shows gray.
        try {
            scheduleTime = Integer.parseInt(time);
        } catch (Exception e){
            e.printStackTrace();
        }
        // A departure in the current minute already counts as reached, since the test is greater
        // than or equal.
        if (Integer.parseInt(nowTime) >= scheduleTime){
            holder.v_point.setBackgroundResource(R.drawable.shap_voal_gray);
            holder.v_scheduleline.setBackgroundResource(R.color.shadow_location);
            holder.tv_scheduletime.setTextColor(mContext.getResources().getColor(R.color.shadow_location));
        } else {
            holder.v_point.setBackgroundResource(R.drawable.shap_voal_blue);
            holder.v_scheduleline.setBackgroundResource(R.color.blue_schedule);
            holder.tv_scheduletime.setTextColor(mContext.getResources().getColor(R.color.blue_schedule));
        }
        return convertView;
    }
}
