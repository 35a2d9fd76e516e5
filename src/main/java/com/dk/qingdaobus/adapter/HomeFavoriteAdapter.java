/*
 * Shows the user's followed stations: each row has a station title and a nested area filled with
 * one real-time route view per StationRealTimeInfo of that station. Context and inflater are taken
 * lazily from the first parent passed to getView and reused after that. Recycled rows have their
 * nested route views cleared before the new ones are added. Tapping the title opens
 * StationInfoActivity for that station.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.StationInfoActivity;
import com.dk.qingdaobus.bean.FavoriteTotalBean;
import com.dk.qingdaobus.bean.LocationPoint;
import com.dk.qingdaobus.bean.StationInfo;
import com.dk.qingdaobus.bean.StationRealTimeInfo;
import com.dk.qingdaobus.viewholder.HomeRouteViewHolder;

import java.util.List;

/**
 * 用户关注站点
 */
public class HomeFavoriteAdapter extends BaseAdapter {

    /**
     * Null until the first getView call, which fills this field and mInflater from the parent's
     * context.
     */
    private Context mContext;
    private List<FavoriteTotalBean> mList;
    private LayoutInflater mInflater;

    public HomeFavoriteAdapter(List<FavoriteTotalBean> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public FavoriteTotalBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mContext == null) {
            mContext = parent.getContext();
            mInflater = LayoutInflater.from(mContext);
        }
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent and false applies the parent's layout params without
            // attaching the row.
            convertView = mInflater.inflate(R.layout.item_home_station, parent, false);
            holder.ly_stationtitle = (LinearLayout) convertView.findViewById(R.id.ly_stationtitle);
            holder.ly_realtime = (LinearLayout) convertView.findViewById(R.id.ly_realtime);
            holder.tv_stationname = (TextView) convertView.findViewById(R.id.tv_stationname);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still holds the previous station's route views; without this clear
            // they would pile up under the new station.
            holder.ly_realtime.removeAllViews();
        }

        String stationName = mList.get(position).getStationName();
        // A non-empty memo is added in parentheses, e.g. name A with memo B shows as A(B).
        if (!TextUtils.isEmpty(mList.get(position).getStationMemo())) {
            stationName += "(" + mList.get(position).getStationMemo() + ")";
        }
        holder.tv_stationname.setText(stationName);

        // The distance text is hidden on every bind, so no row shows it.
        holder.tv_distance.setVisibility(View.GONE);

        List<StationRealTimeInfo> list = mList.get(position).getStationrealtimelist();
        // A null real-time list leaves the nested area empty.
        if (list != null) {
            for (int j = 0; j < list.size(); j++) {
                // Each route view gets the route ID and station ID from the entry plus the
                // station's longitude and latitude, loads its data through refreshData, and only
                // then is added to the row.
                HomeRouteViewHolder routeViewHolder = new HomeRouteViewHolder(mContext, holder.ly_realtime, list.get(j).getRouteID(), list.get(j).getStationID(),
                        new LocationPoint(mList.get(position).getLon(), mList.get(position).getLat()), true);
                routeViewHolder.refreshData();
                holder.ly_realtime.addView(routeViewHolder.getView());
            }
        }

        // The listener is set again on every bind, so a recycled row opens the station now at this
        // position; the station ID is passed both as the first and the third StationInfo argument.
        holder.ly_stationtitle.setOnClickListener(view -> {
            StationInfo info = new StationInfo(mList.get(position).getStationID(), mList.get(position).getStationName(), mList.get(position).getStationID(),
                    new LocationPoint(mList.get(position).getLon(), mList.get(position).getLat()), mList.get(position).getStationMemo());
            StationInfoActivity.start(mContext, info);
        });
        return convertView;
    }

    static final class ViewHolder {
        LinearLayout ly_realtime;//站点实时公交信息的图层
        LinearLayout ly_stationtitle;//站点名称的图层
        TextView tv_stationname;//站点名称
        TextView tv_distance;//站点距离
    }
}
