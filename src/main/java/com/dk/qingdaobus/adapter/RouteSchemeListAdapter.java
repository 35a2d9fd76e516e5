/*
 * Binds AMap BusPath transit plans to list rows. For each plan it joins the bus line names of its
 * steps into an HTML string with grey '>' separators, shows the first line's name as the route
 * name, and builds a detail line of duration, bus distance, walking distance and any nonzero fare.
 * The nextnums list runs parallel to the plans by position and gives a stop count per plan, or
 * "-1" for none, which picks the route name's background and the count's text color.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;

import java.util.List;
import java.util.Locale;

/**
 * Package: com.dk.qingdaobus.adapter
 * Description: 功能介绍 线路列表
 */

public class RouteSchemeListAdapter extends BaseAdapter {

    private Context mContext;

    private List<BusPath> mBusPathList;

    /**
     * Stop counts as strings, one per plan at the same index; it must hold at least as many
     * entries as the plan list, and each entry must be "-1" or an integer string because it is
     * parsed.
     */
    public List<String> nextnums;

    public RouteSchemeListAdapter(Context context, List<BusPath> list, List<String> nextnums) {
        this.mContext = context;
        this.mBusPathList = list;
        this.nextnums = nextnums;
    }

    @Override
    public int getCount() {
        return mBusPathList.size();
    }

    @Override
    public Object getItem(int i) {
        return mBusPathList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ViewHolder {
        TextView tv_route1;
        TextView tv_route2;
        TextView tv_route3;
        TextView tv_routedetails;
        ImageView img_runto1;
        ImageView img_runto2;
        TextView tv_routename;
        TextView tv_nextnum;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.listitem_guide_scheme, parent, false);
            holder.tv_route1 = view.findViewById(R.id.tv_route1);
            holder.tv_route2 = view.findViewById(R.id.tv_route2);
            holder.tv_route3 = view.findViewById(R.id.tv_route3);
            holder.img_runto1 = view.findViewById(R.id.img_runto1);
            holder.img_runto2 = view.findViewById(R.id.img_runto2);
            holder.tv_routedetails = view.findViewById(R.id.tv_routedetails);
            holder.tv_routename = view.findViewById(R.id.tv_route_name);
            holder.tv_nextnum = view.findViewById(R.id.tv_nextnum);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both arrows are hidden on every bind, so no row shows them, whatever a recycled view
        // showed before.
        holder.img_runto1.setVisibility(View.GONE);
        holder.img_runto2.setVisibility(View.GONE);
        BusPath busPath = mBusPathList.get(position);
        List<BusStep> steps = busPath.getSteps();
        StringBuilder sb = new StringBuilder();
        // Steps with bus lines add their alternative lines joined by '/', steps with a railway add
        // the train tag and its name, and steps with neither, such as walking-only steps, add
        // nothing.
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i).getBusLines().size() > 0) {
                // The separator goes only after text already added.
                if (sb.length() > 0) {
                    sb.append(" <font color='#7c7c7c'>></font> ");
                }
                for (int j = 0; j < steps.get(i).getBusLines().size(); j++) {
                    String name = steps.get(i).getBusLines().get(j).getBusLineName();
                    // Text from the first '(' on is dropped, so "1路(A-B)" becomes "1路".
                    if (name.contains("(")) {
                        name = name.substring(0, name.indexOf("("));
                    }
                    // Only the first line of step 0 sets the route name, after the constant word
                    // is removed from it; if step 0 has no bus line, the name is not set during
                    // this bind.
                    if (i == 0 && j == 0) {
                        holder.tv_routename.setText(name.replace(MyConstants.ROUTE_NAME_REMOVE_WORD, ""));
                    }
                    sb.append(name);
                    if (j != steps.get(i).getBusLines().size() - 1) {
                        sb.append("/");
                    }
                }

            } else if (steps.get(i).getRailway() != null) {
                if (sb.length() > 0) {
                    sb.append(" <font color='#7c7c7c'>></font> ");
                }
                sb.append("【火车】");
                sb.append(steps.get(i).getRailway().getName());
            }
        }
        // The string is parsed as HTML so the grey font tags render as colored separators rather
        // than as text.
        Spanned sp_route = Html.fromHtml(sb.toString());
        holder.tv_route1.setText(sp_route);
        String temp_time;
        // Duration is in seconds: 5400 gives "1小时30分钟", 7200 gives "2小时" with no minutes, and 150
        // gives "2分钟" because integer division drops the remaining seconds.
        if (busPath.getDuration() >= 3600) {
            if (busPath.getDuration() % 3600 == 0) {
                temp_time = String.format(Locale.getDefault(), "%d小时", busPath.getDuration() / 3600);
            } else {
                temp_time = String.format(Locale.getDefault(), "%d小时%d分钟", busPath.getDuration() / 3600, busPath.getDuration() % 3600 / 60);
            }
        } else {
            temp_time = String.format(Locale.getDefault(), "%d分钟", busPath.getDuration() / 60);
        }
        String temp_distance;
        // Distances of 1000 or more show as kilometers with one decimal, so 2500 becomes " ·
        // 2.5km"; smaller ones round to whole meters. The walking distance below uses the same
        // rule with Chinese units.
        if (busPath.getBusDistance() >= 1000) {
            temp_distance = String.format(Locale.getDefault(), " · %.1fkm", busPath.getBusDistance() / 1000);
        } else {
            temp_distance = String.format(Locale.getDefault(), " · %.0fm", busPath.getBusDistance());
        }
        String temp_walk;
        if (busPath.getWalkDistance() >= 1000) {
            temp_walk = String.format(Locale.getDefault(), " · 步行%.1f千米", busPath.getWalkDistance() / 1000);
        } else {
            temp_walk = String.format(Locale.getDefault(), " · 步行%.0f米", busPath.getWalkDistance());
        }
        String temp_cost = "";
        // A cost of exactly 0 leaves the fare out of the detail line.
        if (busPath.getCost() != 0) {
            temp_cost = String.format(Locale.getDefault(), " · %.1f元", busPath.getCost());
        }
        holder.tv_routedetails.setText(String.format("%s%s%s%s", temp_time, temp_distance, temp_walk, temp_cost));
        // "-1" shows "--" in grey on a blue name; otherwise a count of 2 or less, such as "2",
        // gives an orange name background and orange count, and larger counts use blue and grey.
        // Every branch sets both colors so a recycled row never keeps the colors of another plan.
        if (nextnums.get(position).equals("-1")) {
            holder.tv_nextnum.setText("--");
            holder.tv_routename.setBackgroundResource(R.color.text_blue);
            holder.tv_nextnum.setTextColor(Color.parseColor("#666666"));
        } else {
            holder.tv_nextnum.setText(nextnums.get(position) + "站");
            if (Integer.parseInt(nextnums.get(position)) <= 2) {
                holder.tv_routename.setBackgroundResource(R.color.text_orange);
                holder.tv_nextnum.setTextColor(Color.parseColor("#f77514"));
            } else {
                holder.tv_routename.setBackgroundResource(R.color.text_blue);
                holder.tv_nextnum.setTextColor(Color.parseColor("#666666"));
            }
        }
        return view;
    }
}
