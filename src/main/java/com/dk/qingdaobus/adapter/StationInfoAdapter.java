/*
 * Lists the routes that stop at one station, one row per StationRealTimeInfo. Each row shows the
 * route name, destination, stops and minutes to the nearest bus, stops to the second bus, and a
 * favourite star. The context comes from the parent list on the first bind. Tapping the star adds
 * or removes a FavoriteStation in the database, rebinds the list and posts FAVORITE_CHANGED_DETAIL
 * through MessageManager. Tapping the row opens RouteInfoActivity for that route and station.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.RouteInfoActivity;
import com.dk.qingdaobus.bean.LocationPoint;
import com.dk.qingdaobus.bean.RealTimeInfo;
import com.dk.qingdaobus.bean.StationRealTimeInfo;
import com.dk.qingdaobus.bean.dbmodel.FavoriteStation;
import com.dk.qingdaobus.tools.FavoriteHelper;
import com.dk.qingdaobus.util.ClickableDelayUtil;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.MessageManager;
import com.dk.qingdaobus.util.RealTimeUtil;

import java.util.ArrayList;

/**
 * 站点详细信息适配器
 */
public class StationInfoAdapter extends BaseAdapter {

    /**
     * Caches one row's views. It is stored as the row's tag so recycled rows reuse it.
     */
    public class ViewHolder {
        LinearLayout ll_routeinfo;
        TextView tv_routename;
        TextView tv_staionleft;
        TextView tv_timeleft;
        TextView tv_run_to;
        ImageView iv_hourglass;
        ImageView iv_favorite;
        View v_divider;
        TextView tv_station_left_next;
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<StationRealTimeInfo> mList;
    /**
     * Location saved with a new favourite. It must be non-null whenever a star is tapped to add
     * one.
     */
    public LocationPoint mLp = null;

    public StationInfoAdapter(ArrayList<StationRealTimeInfo> list, LocationPoint lp) {
        this.mList = list;
        this.mLp = lp;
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
        // The constructor gets no Context, so it is taken from the parent on the first bind and
        // kept for resources, toasts and starting activities.
        if (mContext == null) {
            mContext = parent.getContext();
            mInflater = LayoutInflater.from(mContext);
        }
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_home_route, parent, false);
            holder.ll_routeinfo = (LinearLayout) convertView.findViewById(R.id.ll_route);
            holder.tv_routename = (TextView) convertView.findViewById(R.id.tv_route_name);
            holder.iv_hourglass = (ImageView) convertView.findViewById(R.id.iv_hourglass);
            holder.tv_staionleft = (TextView) convertView.findViewById(R.id.tv_station_left);
            holder.tv_timeleft = (TextView) convertView.findViewById(R.id.tv_time_left);
            holder.tv_run_to = (TextView) convertView.findViewById(R.id.tv_destination);
            holder.tv_station_left_next = (TextView) convertView.findViewById(R.id.tv_station_left_next);
            holder.iv_favorite = (ImageView) convertView.findViewById(R.id.iv_favorite);
            holder.v_divider = convertView.findViewById(R.id.v_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When the flag is off, the minutes text is hidden on every row.
        if (!MyConstants.ESTIMATE_TIME_SHOW) {
            holder.tv_timeleft.setVisibility(View.GONE);
        }

        holder.tv_routename.setText(mList.get(position).getRouteName());
        // Text holding "-->" gives its end as the destination; other text is shown as it is.
        if (mList.get(position).getEndStaInfo().contains("-->")) {
            String[] endStaInfos = mList.get(position).getEndStaInfo().split("-->");
            // split drops trailing empty parts, so "A-->B" shows "B" while "A-->" yields only "A"
            // and shows "A".
            if (endStaInfos.length > 1) {
                holder.tv_run_to.setText(endStaInfos[1]);
            } else {
                holder.tv_run_to.setText(endStaInfos[0]);
            }
        } else {
            holder.tv_run_to.setText(mList.get(position).getEndStaInfo());
        }

        // Only the first real-time entry is used here as the nearest bus.
        if (mList.get(position).getRealtimeInfoList().size() > 0) {
            RealTimeInfo nearBusInfo = mList.get(position).getRealtimeInfoList().get(0);
            // While the route is running, a forecast containing "预计" is shown as its own text.
            // Otherwise the stop count is shown, for example spaceNum 4 gives "4站".
            if (RealTimeUtil.isRouteRunning(mList.get(position).getFirstTime(), mList.get(position).getLastTime())) {
                if (nearBusInfo.getForeCastInfo1().contains("预计")) {
                    holder.tv_staionleft.setText(nearBusInfo.getForeCastInfo1());
                } else {
                    holder.tv_staionleft.setText(String.valueOf(nearBusInfo.getSpaceNum()) + "站");
                }
            } else {
                if (nearBusInfo.getForeCastInfo1().contains("预计") && nearBusInfo.getISLast() == 0) {
                    // 计划信息不显示站点
                    holder.tv_staionleft.setText("--");
                } else {
                    holder.tv_staionleft.setText(String.valueOf(nearBusInfo.getSpaceNum()) + "站");
                }
            }
            // Buses fewer than three stops away, for example spaceNum 2, get the orange hourglass
            // and orange minutes, and the rest get blue.
            if (nearBusInfo.getSpaceNum() < 3) {
                holder.iv_hourglass.setImageDrawable(mContext.getResources().getDrawable(R.drawable.hourglass_orange));
                holder.tv_timeleft.setTextColor(mContext.getResources().getColor(R.color.orange));
            } else {
                holder.tv_timeleft.setTextColor(mContext.getResources().getColor(R.color.bluetext));
                holder.iv_hourglass.setImageDrawable(mContext.getResources().getDrawable(R.drawable.hourglass_blue));
            }
            // A run time of -1 shows no minutes. Any other value shows as a number followed by
            // "分".
            if (nearBusInfo.getRunTime() == -1) {
                holder.tv_timeleft.setText("");
            } else {
                holder.tv_timeleft.setText(String.valueOf(nearBusInfo.getRunTime()) + "分");
            }
        } else {
            holder.tv_staionleft.setText("--");
        }

        // The second entry, if present, gives the stops to the next bus after the nearest one.
        if (mList.get(position).getRealtimeInfoList().size() > 1) {
            RealTimeInfo info = mList.get(position).getRealtimeInfoList().get(1);
            holder.tv_station_left_next.setText(String.valueOf(info.getSpaceNum()) + "站");
        } else {
            holder.tv_station_left_next.setText("--");
        }

        // The star reflects the stored favourite state for this route and station pair each time
        // the row is bound.
        if (FavoriteHelper.isFavorityRouteStation(mList.get(position).getRouteID(), mList.get(position).getStationID())) {
            holder.iv_favorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_selected));
        } else {
            holder.iv_favorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_normal));
        }
        // The state is checked again at click time, not taken from bind time, so each tap switches
        // whatever is stored now. The lambda captures this bind's position, and each rebind
        // replaces the listener.
        holder.iv_favorite.setOnClickListener(v -> {
            ClickableDelayUtil.getInstance().setView(holder.iv_favorite);
            try {
                if (FavoriteHelper.isFavorityRouteStation(mList.get(position).getRouteID(), mList.get(position).getStationID())) {
                    FavoriteStation removeinfo = FavoriteHelper.getFavoriteStation(mList.get(position).getRouteID(), mList.get(position).getStationID());
                    // If no stored record is found, the tap deletes nothing and the star stays as
                    // it is after the rebind.
                    if (removeinfo != null) {
                        DbUtil.getInstance().getDbManager()
                                .delete(removeinfo);
                    }
                } else {
                    // The new record takes its coordinates from mLp and its route and station
                    // fields from this row.
                    FavoriteStation addinfo = new FavoriteStation();
                    addinfo.setLat(mLp.getLatitude());
                    addinfo.setLon(mLp.getLongitude());
                    addinfo.setRouteID(mList.get(position).getRouteID());
                    addinfo.setRouteName(mList.get(position).getRouteName());
                    addinfo.setStationID(mList.get(position).getStationID());
                    addinfo.setStationName(mList.get(position).getStationName());
                    DbUtil.getInstance().getDbManager().save(addinfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            // The rebind redraws the star from the database, and the message lets other screens
            // refresh their favourites.
            StationInfoAdapter.this.notifyDataSetChanged();
            MessageManager.getInstance().sendMessege(MessageManager.FAVORITE_CHANGED_DETAIL);
        });

        // The IDs and name are read when the row is clicked and passed as the "routeid",
        // "routename" and "stationid" extras.
        holder.ll_routeinfo.setOnClickListener(v -> {
            String routeid = mList.get(position).getRouteID();
            String routename = mList.get(position).getRouteName();
            String stationid = mList.get(position).getStationID();
            Intent procIntent = new Intent(mContext, RouteInfoActivity.class);
            procIntent.putExtra("routeid", routeid);
            procIntent.putExtra("routename", routename);
            procIntent.putExtra("stationid", stationid);
            mContext.startActivity(procIntent);
        });
        return convertView;
    }
}
