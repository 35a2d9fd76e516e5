/*
 * Shows two schedule columns side by side in one list, row i pairing item i of the left list with
 * item i of the right list. The row count is the longer list's size, and a column with fewer items
 * hides its cell in the extra rows. The connector lines above and below each time are hidden at
 * the start and end of each column so the dots read as a timeline.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.ScheduleAll;

import java.util.List;

public class ScheduleMoreAdapter extends BaseAdapter {

    private List<ScheduleAll.SchduleItemTime> mScheduleTimeLeft;
    private List<ScheduleAll.SchduleItemTime> mScheduleTimeRight;

    private Context mContext;
    private LayoutInflater mInflater;

    public ScheduleMoreAdapter(List<ScheduleAll.SchduleItemTime> scheduleTimeLeft, List<ScheduleAll.SchduleItemTime> scheduleTimeRight) {
        this.mScheduleTimeLeft = scheduleTimeLeft;
        this.mScheduleTimeRight = scheduleTimeRight;
    }

    @Override
    public int getCount() {
        // With 5 left and 3 right items this gives 5 rows; two empty lists give 0, and equal sizes
        // pick either list with the same result.
        List<ScheduleAll.SchduleItemTime> temp = mScheduleTimeLeft.size() > mScheduleTimeRight.size() ? mScheduleTimeLeft : mScheduleTimeRight;
        return temp.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, since one row stands for two items, one from each list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        private ConstraintLayout cl_schdule_left;
        private View v_line_up_left;
        private View v_line_down_left;
        private TextView tv_scheduletime_left;
        private ConstraintLayout cl_schdule_right;
        private View v_line_up_right;
        private View v_line_down_right;
        private TextView tv_scheduletime_right;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The context and inflater are taken from the parent on the first bind and kept for all
        // later rows.
        if (mContext == null){
            mContext = parent.getContext();
            mInflater = LayoutInflater.from(mContext);
        }
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_schedule, parent, false);
            holder.cl_schdule_left = convertView.findViewById(R.id.cl_schdule_left);
            holder.v_line_up_left = convertView.findViewById(R.id.v_line_up_left);
            holder.v_line_down_left = convertView.findViewById(R.id.v_line_down_left);
            holder.tv_scheduletime_left = convertView.findViewById(R.id.tv_scheduletime_left);
            holder.cl_schdule_right = convertView.findViewById(R.id.cl_schdule_right);
            holder.v_line_up_right = convertView.findViewById(R.id.v_line_up_right);
            holder.v_line_down_right = convertView.findViewById(R.id.v_line_down_right);
            holder.tv_scheduletime_right = convertView.findViewById(R.id.tv_scheduletime_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // INVISIBLE keeps the cell's space so the other column stays in place; in the 5-and-3 case
        // rows 3 and 4 keep an empty right side.
        if (position < mScheduleTimeLeft.size()){
            holder.cl_schdule_left.setVisibility(View.VISIBLE);
            holder.v_line_up_left.setVisibility(View.VISIBLE);
            holder.v_line_down_left.setVisibility(View.VISIBLE);
            holder.tv_scheduletime_left.setText(mScheduleTimeLeft.get(position).getAll());
        } else {
            holder.cl_schdule_left.setVisibility(View.INVISIBLE);
        }
        if (position < mScheduleTimeRight.size()){
            holder.cl_schdule_right.setVisibility(View.VISIBLE);
            holder.v_line_up_right.setVisibility(View.VISIBLE);
            holder.v_line_down_right.setVisibility(View.VISIBLE);
            holder.tv_scheduletime_right.setText(mScheduleTimeRight.get(position).getAll());
        } else {
            holder.cl_schdule_right.setVisibility(View.INVISIBLE);
        }
        // These checks run after the visibility set above, so they decide the final state of the
        // connector lines; row 0 never has an upper line on either side.
        if (position == 0){
            holder.v_line_up_left.setVisibility(View.INVISIBLE);
            holder.v_line_up_right.setVisibility(View.INVISIBLE);
        } else {
            holder.v_line_up_left.setVisibility(View.VISIBLE);
            holder.v_line_up_right.setVisibility(View.VISIBLE);
        }
        // Each column ends its line at its own last item, so with 5 and 3 items the left lower
        // line stops at row 4 and the right one at row 2.
        if (position == mScheduleTimeLeft.size()-1){
            holder.v_line_down_left.setVisibility(View.INVISIBLE);
        } else {
            holder.v_line_down_left.setVisibility(View.VISIBLE);
        }
        if (position == mScheduleTimeRight.size()-1){
            holder.v_line_down_right.setVisibility(View.INVISIBLE);
        } else {
            holder.v_line_down_right.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
