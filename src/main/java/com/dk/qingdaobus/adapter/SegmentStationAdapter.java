/*
 * Draws each station of a route segment as one list row: numbered name, start, end or selected
 * marker, coloured road pieces above and below the point, and bus icons built from real-time data.
 * On the first getView the adapter takes its Context from the parent list and loads all twelve bus
 * drawables once. For each row it counts the buses at that station and at the previous station. It
 * shows arriving buses, buses leaving this station and buses that left the previous one, each as a
 * separate icon. selectedindex and the station set through setMostRecentBus change how rows are
 * drawn, so they take effect on the next rebind.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.RealTimeInfo;
import com.dk.qingdaobus.bean.SegmentBean;
import com.dk.qingdaobus.bean.StationInfo;
import com.dk.qingdaobus.bean.StationRealTimeInfo;
import com.dk.qingdaobus.bean.StationSection;

import java.util.List;
import java.util.Locale;

public class SegmentStationAdapter extends BaseAdapter {

    /**
     * Holds the row's three bus icons, two count labels, four road pieces, station point,
     * selection triangle and name.
     */
    static class ViewHolder {
        ImageView img_buslarge;
        ImageView img_buslarge_half_up;
        ImageView img_buslarge_half_down;
        TextView tv_bus_num_station;
        TextView tv_bus_num_middle;
        View v_road1, v_road2, v_road3, v_road4;
        ImageView iv_station_point;
        ImageView img_triangle;
        TextView tv_stationname;
    }

    /**
     * Row that gets the triangle, red name and, if it is neither first nor last, the direction
     * icon. It is public and read on each bind.
     */
    public int selectedindex = 0;

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Both data fields are public and read on every getView call, so a replaced value shows on the
     * next rebind.
     */
    public SegmentBean mSegmentInfo;
    public StationRealTimeInfo mRealtimeInfo;
    /**
     * Huge variants mark the most recent bus's station and love variants mark rows where a counted
     * bus has islovebus "1". Up and down variants are for buses leaving this station or the
     * previous one.
     */
    private Drawable busHugeLoveDrawable, busLargeLoveDrawable, busHugeDrawable, busLargeDrawable,
            busHugeLoveUpDrawable, busLargeLoveUpDrawable, busHugeUpDrawable, busLargeUpDrawable;
    private Drawable busHugeLoveDownDrawable, busLargeLoveDownDrawable, busHugeDownDrawable, busLargeDownDrawable;

    /**
     * Station ID compared against each row's station ID to choose huge rather than large bus
     * icons. It stays null until setMostRecentBus is called.
     */
    private String mMostRecentBusStation;

    /**
     * No Context is passed in, so the inflater, colours and drawables can only be loaded once
     * getView has a parent.
     */
    public SegmentStationAdapter(SegmentBean info, StationRealTimeInfo real) {
        this.mSegmentInfo = info;
        this.mRealtimeInfo = real;
    }

    @Override
    public int getCount() {
        return mSegmentInfo.getStationList().size();
    }

    @Override
    public Object getItem(int position) {
        return mSegmentInfo.getStationList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Runs once, on the first bind. Every later step depends on mContext and mInflater being
        // set here.
        if (mContext == null) {
            mContext = parent.getContext();
            mInflater = LayoutInflater.from(mContext);
            busHugeLoveDrawable = mContext.getResources().getDrawable(R.drawable.bus_position_hugelove);
            busLargeLoveDrawable = mContext.getResources().getDrawable(R.drawable.bus_position_largelove);
            busHugeDrawable = mContext.getResources().getDrawable(R.drawable.bus_position_huge);
            busLargeDrawable = mContext.getResources().getDrawable(R.drawable.bus_position_large);
            busHugeLoveUpDrawable = mContext.getResources().getDrawable(R.drawable.busposition_huge_blue_uplove);
            busLargeLoveUpDrawable = mContext.getResources().getDrawable(R.drawable.busposition_large_blue_uplove);
            busHugeUpDrawable = mContext.getResources().getDrawable(R.drawable.busposition_huge_blue_up);
            busLargeUpDrawable = mContext.getResources().getDrawable(R.drawable.busposition_large_blue_up);

            busHugeLoveDownDrawable = mContext.getResources().getDrawable(R.drawable.busposition_huge_blue_downlove);
            busLargeLoveDownDrawable = mContext.getResources().getDrawable(R.drawable.busposition_large_blue_downlove);
            busHugeDownDrawable = mContext.getResources().getDrawable(R.drawable.busposition_huge_blue_down);
            busLargeDownDrawable = mContext.getResources().getDrawable(R.drawable.busposition_large_blue_down);

        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_stationinroute, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.img_buslarge = (ImageView) convertView.findViewById(R.id.img_buslarge);
            holder.img_buslarge_half_up = (ImageView) convertView.findViewById(R.id.img_buslarge_half_up);
            holder.img_buslarge_half_down = (ImageView) convertView.findViewById(R.id.img_buslarge_half_down);
            holder.tv_bus_num_middle = (TextView) convertView.findViewById(R.id.tv_bus_num_middle);
            holder.tv_bus_num_station = (TextView) convertView.findViewById(R.id.tv_bus_num_station);
            holder.v_road1 = convertView.findViewById(R.id.v_road1);
            holder.v_road2 = convertView.findViewById(R.id.v_road2);
            holder.v_road3 = convertView.findViewById(R.id.v_road3);
            holder.v_road4 = convertView.findViewById(R.id.v_road4);
            holder.iv_station_point = (ImageView) convertView.findViewById(R.id.iv_station_point);
            holder.tv_stationname = (TextView) convertView.findViewById(R.id.tv_stationname);
            holder.img_triangle = (ImageView) convertView.findViewById(R.id.img_triangle);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Hidden up front so that a recycled row keeps no bus icon when the real-time block below
        // is skipped.
        holder.img_buslarge.setVisibility(View.GONE);

        // Numbers are 1-based, so position 0 with station "A" shows as "1", a tab, then "A".
        holder.tv_stationname.setText(String.format(Locale.getDefault(), "%d\t%s", position + 1, mSegmentInfo.getStationList().get(position).getStationName()));

        // Text colour and triangle are set in both branches, so recycled rows never keep a
        // previous row's selection look.
        if (position == selectedindex) {
            holder.img_triangle.setVisibility(View.VISIBLE);
            holder.tv_stationname.setTextColor(mContext.getResources().getColor(R.color.text_red));
        } else {
            holder.img_triangle.setVisibility(View.GONE);
            holder.tv_stationname.setTextColor(mContext.getResources().getColor(R.color.text_main));
        }
        // The first and last positions always show start and end icons, even when one of them is
        // the selected index.
        if (position == 0) {
            holder.iv_station_point.setImageDrawable(mContext.getResources().getDrawable(R.drawable.route_start_station));
        } else if (position == mSegmentInfo.getStationList().size() - 1) {
            holder.iv_station_point.setImageDrawable(mContext.getResources().getDrawable(R.drawable.route_end_station));
        } else {
            if (position == selectedindex) {
                holder.iv_station_point.setImageDrawable(mContext.getResources().getDrawable(R.drawable.route_direction));
            } else {
                holder.iv_station_point.setImageDrawable(mContext.getResources().getDrawable(R.drawable.point_bottom_white));
            }
        }

        // The first row has no station before it, so its upper road pieces are hidden.
        if (position == 0) {
            holder.v_road1.setVisibility(View.INVISIBLE);
            holder.v_road2.setVisibility(View.INVISIBLE);
        } else {
            holder.v_road1.setVisibility(View.VISIBLE);
            holder.v_road2.setVisibility(View.VISIBLE);
            // The road into this row is coloured from the previous station's sections 2 and 3.
            // Lists of three or fewer entries colour both pieces green.
            List<StationSection> list = mSegmentInfo.getStationList().get(position - 1).getStationSectionList();
            if (list != null && list.size() > 3) {
                holder.v_road1.setBackgroundColor(getColor(list.get(2).getDegreeOfCongestion()));
                holder.v_road2.setBackgroundColor(getColor(list.get(3).getDegreeOfCongestion()));
            } else {
                holder.v_road1.setBackgroundColor(getColor(""));
                holder.v_road2.setBackgroundColor(getColor(""));
            }
        }
        // The last row has no next station, so its lower road pieces are hidden.
        if (position == mSegmentInfo.getStationList().size() - 1) {
            holder.v_road3.setVisibility(View.INVISIBLE);
            holder.v_road4.setVisibility(View.INVISIBLE);
        } else {
            holder.v_road3.setVisibility(View.VISIBLE);
            holder.v_road4.setVisibility(View.VISIBLE);
            // The road out of this row uses this station's sections 0 and 1. Together with the
            // line above, each station's list supplies four pieces across two rows.
            List<StationSection> list = mSegmentInfo.getStationList().get(position).getStationSectionList();
            if (list != null && list.size() > 3) {
                holder.v_road3.setBackgroundColor(getColor(list.get(0).getDegreeOfCongestion()));
                holder.v_road4.setBackgroundColor(getColor(list.get(1).getDegreeOfCongestion()));
            } else {
                holder.v_road3.setBackgroundColor(getColor(""));
                holder.v_road4.setBackgroundColor(getColor(""));
            }

        }

        // With no real-time data, the half icons and count labels keep whatever a recycled row
        // last showed.
        if (mRealtimeInfo != null && mRealtimeInfo.getRealtimeInfoList() != null) {
            int arrivingnum = 0;
            int arrivingloveNum = 0;

            int leavingnum = 0;
            int leavingnum_last = 0;

            int leavingloveNum = 0;
            int leavingloveNum_last = 0;

            // IDs are compared as strings through "" + id. A bus at this station counts as
            // arriving if its forecast contains "到达" and as leaving if it contains "离开". A bus at
            // the previous station counts only if leaving, and only when position > 0. Example:
            // two buses arriving here, one with islovebus "1", give arrivingnum 2 and
            // arrivingloveNum 1.
            for (RealTimeInfo info : mRealtimeInfo.getRealtimeInfoList()) {
                if (("" + info.getStationID()).equals(mSegmentInfo.getStationList().get(position).getStationID())) {
                    if (("" + info.getForeCastInfo1()).contains("到达")) {
                        arrivingnum++;
                        if ("1".equals(info.getIslovebus())) {
                            arrivingloveNum++;
                        }
                    } else if (("" + info.getForeCastInfo1()).contains("离开")) {
                        leavingnum++;
                        if ("1".equals(info.getIslovebus())) {
                            leavingloveNum++;
                        }
                    }
                } else if (position > 0 && ((("" + info.getStationID()).equals(mSegmentInfo.getStationList().get(position - 1).getStationID())) && ("" + info.getForeCastInfo1()).contains("离开"))) {
                    leavingnum_last++;
                    if ("1".equals(info.getIslovebus())) {
                        leavingloveNum_last++;
                    }
                }
            }

            // In the example of two arrivals with one love bus, this shows the large love icon, or
            // the huge one when this station is mMostRecentBusStation, plus the label "2".
            if (arrivingnum > 0) {
                holder.img_buslarge.setVisibility(View.VISIBLE);
                if (("" + mSegmentInfo.getStationList().get(position).getStationID()).equals(mMostRecentBusStation)) {
                    if (arrivingloveNum > 0) {
                        holder.img_buslarge.setImageDrawable(busHugeLoveDrawable);
                    } else {
                        holder.img_buslarge.setImageDrawable(busHugeDrawable);
                    }
                } else {
                    if (arrivingloveNum > 0) {
                        holder.img_buslarge.setImageDrawable(busLargeLoveDrawable);
                    } else {
                        holder.img_buslarge.setImageDrawable(busLargeDrawable);
                    }
                }

                // A single bus needs no number, so the label appears only from two buses up.
                if (arrivingnum > 1) {
                    holder.tv_bus_num_station.setVisibility(View.VISIBLE);
                    holder.tv_bus_num_station.setText(String.valueOf(arrivingnum));
                } else {
                    holder.tv_bus_num_station.setVisibility(View.GONE);
                }

            } else {
                holder.tv_bus_num_station.setVisibility(View.GONE);
                holder.img_buslarge.setVisibility(View.GONE);
            }

            // Buses leaving this station use the up icons and the middle count label with the same
            // huge, love and count rules as arrivals.
            if (leavingnum > 0) {
                holder.img_buslarge_half_up.setVisibility(View.VISIBLE);
                if (("" + mSegmentInfo.getStationList().get(position).getStationID()).equals(mMostRecentBusStation)) {
                    if (leavingloveNum > 0) {
                        holder.img_buslarge_half_up.setImageDrawable(busHugeLoveUpDrawable);
                    } else {
                        holder.img_buslarge_half_up.setImageDrawable(busHugeUpDrawable);
                    }
                } else {
                    if (leavingloveNum > 0) {
                        holder.img_buslarge_half_up.setImageDrawable(busLargeLoveUpDrawable);
                    } else {
                        holder.img_buslarge_half_up.setImageDrawable(busLargeUpDrawable);
                    }
                }

                if (leavingnum > 1) {
                    holder.tv_bus_num_middle.setVisibility(View.VISIBLE);
                    holder.tv_bus_num_middle.setText(String.valueOf(leavingnum));
                } else {
                    holder.tv_bus_num_middle.setVisibility(View.GONE);
                }

            } else {
                holder.tv_bus_num_middle.setVisibility(View.GONE);
                holder.img_buslarge_half_up.setVisibility(View.GONE);
            }

            // position - 1 cannot be -1 here, because leavingnum_last only grows when position >
            // 0. This icon has no count label.
            if (leavingnum_last > 0) {
                holder.img_buslarge_half_down.setVisibility(View.VISIBLE);
                if (("" + mSegmentInfo.getStationList().get(position - 1).getStationID()).equals(mMostRecentBusStation)) {
                    if (leavingloveNum_last > 0) {
                        holder.img_buslarge_half_down.setImageDrawable(busHugeLoveDownDrawable);
                    } else {
                        holder.img_buslarge_half_down.setImageDrawable(busHugeDownDrawable);
                    }
                } else {
                    if (leavingloveNum_last > 0) {
                        holder.img_buslarge_half_down.setImageDrawable(busLargeLoveDownDrawable);
                    } else {
                        holder.img_buslarge_half_down.setImageDrawable(busLargeDownDrawable);
                    }
                }

            } else {
                holder.img_buslarge_half_down.setVisibility(View.GONE);
            }


        }

        return convertView;
    }

    /**
     * Maps a congestion code to a colour in two steps: "1" to "4" become indices 0 to 3, and these
     * pick red, orange, yellow or green. Any other text keeps -1 and falls to the default, green.
     * For example, "3" gives 2, which gives traffic_yellow. It needs mContext, so it works only
     * after the first getView.
     */
    private int getColor(String sectionType) {
        int resId = -1;
        switch (sectionType) {
            case "1":
                resId = 0;
                break;
            case "2":
                resId = 1;
                break;
            case "3":
                resId = 2;
                break;
            case "4":
                resId = 3;
                break;
        }
        switch (resId) {
            case 0:
                resId = R.color.traffic_red;
                break;
            case 1:
                resId = R.color.traffic_orange;
                break;
            case 2:
                resId = R.color.traffic_yellow;
                break;
            case 3:
                resId = R.color.traffic_green;
                break;
            default:
                resId = R.color.traffic_green;
        }
        return mContext.getResources().getColor(resId);
    }

    /**
     * Stores the station whose buses get huge icons. Rows pick it up on their next bind.
     */
    public void setMostRecentBus(String stationid) {
        mMostRecentBusStation = stationid;
    }
}
