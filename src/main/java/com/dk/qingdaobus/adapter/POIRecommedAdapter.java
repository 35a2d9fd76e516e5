/*
 * Binds a list of AMap PoiItem results to rows that show the title, the address, the last segment
 * of the type description, a first-photo preview loaded with Glide, and the distance from the
 * position held by the LocationUtil singleton. The leading rows, as many as set through
 * setRecommand, also show a recommend badge. The list is kept by reference, so the caller owns it
 * and its changes show after the list view redraws.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.bumptech.glide.Glide;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.tools.MapHelper;
import com.dk.qingdaobus.util.LocationUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Package: com.dk.qingdaobus.adapter
 * Description: 功能介绍 POI列表
 */

public class POIRecommedAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<PoiItem> mList;

    /**
     * Number of leading rows that get the recommend badge; the default of 0 means no row shows it.
     */
    private int recommandSize = 0;

    public POIRecommedAdapter(Context context, ArrayList<PoiItem> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ViewHolder {
        TextView tv_name;
        TextView tv_address;
        TextView tv_type;
        TextView tv_distance;
        ImageView img_preview;
        ImageView iv_recommand;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new row is inflated once and its views are cached in a ViewHolder
        // stored as the view tag, and later reuses read that tag back instead of searching the
        // views again.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.listitem_poi_recommed, parent, false);
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.tv_address = view.findViewById(R.id.tv_address);
            holder.tv_type = view.findViewById(R.id.tv_type);
            holder.tv_distance = view.findViewById(R.id.tv_distance);
            holder.img_preview = view.findViewById(R.id.img_preview);
            holder.iv_recommand = view.findViewById(R.id.iv_recommend);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both branches set the visibility because a recycled row may carry the badge state of
        // another position; with a size of 3, rows 0 to 2 show the badge and every later row hides
        // it.
        if (position < recommandSize) {
            holder.iv_recommand.setVisibility(View.VISIBLE);
        } else {
            holder.iv_recommand.setVisibility(View.GONE);
        }
        holder.tv_name.setText(mList.get(position).getTitle());
        holder.tv_address.setText(mList.get(position).getSnippet());
        // Only the last ';' segment of the type description is shown, so "A;B;C" shows C, and a
        // description with no ';' is shown whole.
        String temp[] = mList.get(position).getTypeDes().split(";");
        holder.tv_type.setText(temp[temp.length - 1]);
        // With no photos a recycled row drops its load and shows the default image.
        if (mList.get(position).getPhotos().size() > 0) {
            Glide.with(mContext)
                    .load(mList.get(position).getPhotos().get(0).getUrl())
                    .placeholder(R.drawable.img_default).error(R.drawable.img_default)
                    .into(holder.img_preview);
        } else {
            Glide.clear(holder.img_preview);
            holder.img_preview.setImageResource(R.drawable.img_default);
        }
        //获取距离
        double dis = MapHelper.GetDistance(mList.get(position).getLatLonPoint().getLatitude(), mList.get(position).getLatLonPoint().getLongitude(),
                LocationUtil.getInstance().getLatitude(), LocationUtil.getInstance().getLongitude());
        // Above 1000 the distance is printed in kilometers with one decimal, so 1534 becomes
        // "1.5公里"; otherwise it is printed as whole meters cut by the int cast, so 999.8 becomes
        // "999米" and exactly 1000 stays "1000米".
        if (dis > 1000) {
            DecimalFormat df1 = new DecimalFormat("#.0");
            holder.tv_distance.setText(String.format("%s公里", df1.format(dis / 1000)));
        } else {
            holder.tv_distance.setText(String.format(Locale.getDefault(), "%d米", (int) dis));
        }
        return view;
    }

    /**
     * 设置推荐
     *
     * @param size 个数
     */
    public void setRecommand(int size) {
        // Only stores the count; rows pick it up the next time getView binds them.
        this.recommandSize = size;
    }

}
