/*
 * Shows bus stations near the current location as a refreshable list with live arrivals and an ad
 * banner. getData asks the server for nearby stations and, when MyConstants.UNION is set, folds
 * stations with the same name into one entry. It then requests real-time routes for at most the
 * first two entries, and loadView builds the page once all of those answers are in. While the
 * fragment is resumed, a self-rescheduling handler message refreshes every route row every 30
 * seconds. A local broadcast receiver either refreshes favorite marks or reloads the whole list.
 */
package com.dk.qingdaobus.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.StationInfoActivity;
import com.dk.qingdaobus.activity.StationMapActivity;
import com.dk.qingdaobus.activity.WebviewActivity;
import com.dk.qingdaobus.bean.BannerInfo;
import com.dk.qingdaobus.bean.StationInfo;
import com.dk.qingdaobus.bean.StationRealTimeInfo;
import com.dk.qingdaobus.bean.StationTotalInfo;
import com.dk.qingdaobus.util.BannerImageLoader;
import com.dk.qingdaobus.util.LocationUtil;
import com.dk.qingdaobus.util.MessageManager;
import com.dk.qingdaobus.util.RealTimeUtil;
import com.dk.qingdaobus.util.RequestUtil;
import com.dk.qingdaobus.util.ToastUtil;
import com.dk.qingdaobus.viewholder.HomeRouteViewHolder;
import com.youth.banner.Banner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

public class StationsNearbyFragment extends Fragment{
    private Context mContext;

    private Timer timer;
    private XRefreshView xRefreshView;
    private LinearLayout llContent;
    private Banner banner;

    /**
     * Route rows built by loadView. The periodic handler tick and the favorite broadcasts walk
     * this list, and getData empties it before each rebuild.
     */
    private List<HomeRouteViewHolder> viewHolders = new ArrayList<>();//子布局集合

    /**
     * One entry per displayed station, in server order. getData rebuilds it, and pending route
     * callbacks check membership here to tell whether they still belong to the current load.
     */
    private ArrayList<StationTotalInfo> mList = new ArrayList<>();//站点总信息

    /**
     * Raw server list, including same-named stations that mList merged away. Map clicks pick all
     * matches by name from here.
     */
    private ArrayList<StationInfo> stations = new ArrayList<>();//附近站点

    private List<BannerInfo> bannerList = new ArrayList<>();

    private final int REFRESHFAVORITE = 2;
    /**
     * Removing before sending keeps at most one pending tick, so calling this repeatedly never
     * stacks refreshes.
     */
    private void msgdelay()
    {
        mHandler.removeMessages(REFRESHFAVORITE);
        mHandler.sendEmptyMessageDelayed(REFRESHFAVORITE,30*1000);
    }

    /**
     * Each tick schedules the next one before refreshing, so the chain runs until onPause removes
     * the pending message. Returning false also lets the handler's own handleMessage run.
     */
    private Handler mHandler = new Handler(message -> {
        if (message.what == REFRESHFAVORITE) {
            msgdelay();
            for (HomeRouteViewHolder viewHolder : viewHolders) {
                viewHolder.refreshData();
            }
        }
        return false;
    });

    @Override
    public void onResume() {
        // Sending with no delay refreshes rows at once on return to the page and restarts the
        // 30-second chain.
        mHandler.sendEmptyMessage(REFRESHFAVORITE);
        super.onResume();
    }
    @Override
    public void onPause() {
        mHandler.removeMessages(REFRESHFAVORITE);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each created view holds exactly one
        // registration.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.scrollview_vertical_linearlayout, container,false);
        xRefreshView = root.findViewById(R.id.x_refresh_view);
        llContent = root.findViewById(R.id.ll_content);

        // The banner is inflated once against llContent for its layout params but is not attached
        // here. Every rebuild re-adds this same view after removeAllViews.
        banner = (Banner)inflater.inflate(R.layout.item_banner,llContent,false);

        // mContext must be set before getData and the receiver registration below, because both
        // use it.
        mContext = getActivity();
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(false);//关闭上拉加载更多
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // 定位完成后再刷新
                LocationUtil.getInstance().getCurrentLocation(location -> getData());
            }
        });
        // Starts a location fix without a callback, while getData runs right away rather than
        // waiting for the fix.
        LocationUtil.getInstance().getCurrentLocation(null);
        getData();

        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, MessageManager.getInstance().getIntentFilter());//接收广播

        return root;
    }


    /** 从服务端获取附近站点实时信息 */
    private void getData()
    {
        RequestUtil.getInstance().getBusNearbyInfo(stationTotalInfoList -> {
            // Everything is cleared before the result is checked, so a reload always replaces the
            // previous page, even when it comes back empty.
            viewHolders.clear();
            llContent.removeAllViews();
            mList.clear();
            stations.clear();
            if(stationTotalInfoList == null || stationTotalInfoList.size() == 0) {
                View nullLayout = View.inflate(mContext, R.layout.item_nearby_none, null);
                llContent.addView(nullLayout);
                llContent.addView(banner);
                initBanner();
                xRefreshView.stopRefresh();
                return;
            }
            stations.addAll(stationTotalInfoList);
            // Under UNION, a station whose name matches an entry already kept is skipped. For
            // example, names A, B, A give mList A, B, with the first A kept, while stations keeps
            // all three. Without UNION, every station gets its own entry.
            for(StationInfo stationInfo : stations)
            {
                boolean isFind = false;
                if(MyConstants.UNION)
                {
                    for(StationTotalInfo stationTotalInfo : mList)
                    {
                        if(Objects.equals(stationTotalInfo.getStationbaseinfo().getStationName(), stationInfo.getStationName()))
                        {
                            isFind = true;
                        }
                    }
                }
                if(!isFind)//增添入站点总信息列表
                {
                    StationTotalInfo stationTotalInfo = new StationTotalInfo();
                    stationTotalInfo.setStationbaseinfo(stationInfo);
                    mList.add(stationTotalInfo);
                }
            }
            // For example, 5 merged stations give 2 route requests and 1 station gives 1. loadView
            // runs only when the counter reaches requestCount, so entries past the second never
            // get routes.
            routesRefreshed = 0;
            int requestCount = Math.min(mList.size(), 2);
            for(int i = 0;i<requestCount;i++){
                StationTotalInfo stationTotalInfo = mList.get(i);
                RequestUtil.getInstance().getBusInfoByStationID(stationTotalInfo.getStationbaseinfo().getStationID(), stationRealTimeInfoList -> {
                    // An answer for a list that a later getData has rebuilt is dropped.
                    if(!mList.contains(stationTotalInfo)) return;
                    routesRefreshed++;
                    // A failed request still counts toward the total, so one failure cannot block
                    // the page; that station is then shown without routes.
                    if(stationRealTimeInfoList != null)
                    {
                        //发到总信息列表
                        stationTotalInfo.setStationrealtimelist(stationRealTimeInfoList);
                    }
                    // The last answer to arrive triggers the single loadView for this load,
                    // whatever order the answers come in.
                    if(routesRefreshed==requestCount)
                    {
                        loadView();
                    }
                });
            }
            if(xRefreshView == null)
            {
                return;
            }
            // The pull-to-refresh spinner stops as soon as the route requests are sent, not when
            // they return.
            xRefreshView.stopRefresh();
        });
    }

    /** 加载实时信息界面(嵌套) */
    private void loadView(){
        // Builds one row per mList entry in order. The banner goes before the third row when
        // AD_TOP is set and there are at least three stations; otherwise it is appended after the
        // last row. Example: two stations with AD_TOP give rows 1 and 2, then the banner.
        boolean adIsloaded = false;
        for (int j = 0;j<mList.size();j++)
        {
            StationTotalInfo stationTotalInfo = mList.get(j);
            //加载界面
            ViewHolder holder;
            holder = new ViewHolder();
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_station_nearby, llContent, false);

            holder.ll_station_title = view.findViewById(R.id.ll_station_title);
            holder.tv_station_name = view.findViewById(R.id.tv_station_name);
            holder.tv_station_memo = view.findViewById(R.id.tv_station_memo);
            holder.tv_distance = view.findViewById(R.id.tv_distance);
            holder.tv_more_bus = view.findViewById(R.id.tv_more_bus);
            holder.ll_routes = view.findViewById(R.id.ll_routes);

            // When the flag is off, the memo view keeps whatever visibility the layout gives it.
            if(MyConstants.STAION_DESC_SHOW){
                if(!TextUtils.isEmpty(stationTotalInfo.getStationbaseinfo().getStationMemo())){
                    holder.tv_station_memo.setText(String.format("(%s)", stationTotalInfo.getStationbaseinfo().getStationMemo()));
                    holder.tv_station_memo.setVisibility(View.VISIBLE);
                }else{
                    holder.tv_station_memo.setVisibility(View.GONE);
                }
            }
            holder.tv_station_name.setText(stationTotalInfo.getStationbaseinfo().getStationName());
            //把逗号替换为小数点
            String distance = stationTotalInfo.getStationbaseinfo().getDistance().replace(",", ".").replace("，", ".");
            double num = 0;
            try{
                double parsed = Double.parseDouble(distance);
                //保留一位小数
                DecimalFormat df = new DecimalFormat(".#");
                num = Double.parseDouble(df.format(parsed));
            }catch (Exception e){
            }
            holder.tv_distance.setText(String.format("%s米", num));
            //实时车辆信息
            if(j<2 && stationTotalInfo.getStationrealtimelist() != null)
            {
                //获取相应站点实时信息
                List<StationRealTimeInfo> busList = stationTotalInfo.getStationrealtimelist();
                int size = busList.size();
                // Past ROUTE_COUNT, only the first ROUTE_COUNT routes after sorting are shown, and
                // the "more" link opens the station screen with the full station info.
                if(size > MyConstants.ROUTE_COUNT)
                {
                    holder.tv_more_bus.setVisibility(View.VISIBLE);
                    holder.tv_more_bus.setOnClickListener(v -> StationInfoActivity.start(mContext, stationTotalInfo.getStationbaseinfo()));

                    size = MyConstants.ROUTE_COUNT;
                }else {
                    holder.tv_more_bus.setVisibility(View.GONE);
                }
                // Sorting happens before the loop so that the capped rows are the first ones in
                // sort order. It reorders the list stored in stationTotalInfo.
                RealTimeUtil.SortRealTimeList(busList);
                for(int k = 0; k < size; k++) {
                    HomeRouteViewHolder routeViewHolder = new HomeRouteViewHolder(mContext, holder.ll_routes, busList.get(k).getRouteID(), busList.get(k).getStationID(), stationTotalInfo.getStationbaseinfo().getStationPostion(), false);
                    routeViewHolder.setData(busList.get(k));
                    holder.ll_routes.addView(routeViewHolder.getView());
                    // Registering the row here is what lets the 30-second tick and the favorite
                    // broadcasts reach it.
                    viewHolders.add(routeViewHolder);
                }
            }else {
                holder.tv_more_bus.setVisibility(View.GONE);
            }

            holder.ll_station_title.setOnClickListener(v -> {
                //跳转到地图界面
                List<StationInfo> list = new ArrayList<>();
                // All raw stations sharing the title's name are collected so the map can show
                // every stop of a merged station. The list can be empty if a later reload replaced
                // stations.
                for(StationInfo station : stations){
                    if(Objects.equals(station.getStationName(), stationTotalInfo.getStationbaseinfo().getStationName())){
                        list.add(station);
                    }
                }
                if(list.size()>0)
                {
                    StationMapActivity.start(mContext, list);
                }else {
                    ToastUtil.shortToast("附近站点无数据，请刷新后重试");
                }
            });

            if(MyConstants.AD_TOP && j==2)//广告放在第三个站点之前
            {
                // The flag keeps the banner from being added a second time after the loop, since
                // one view cannot have two parents.
                adIsloaded = true;
                llContent.addView(banner);
                initBanner();
            }
            llContent.addView(view);
        }
        if(!adIsloaded)
        {
            llContent.addView(banner);
            initBanner();
        }
    }

    /**
     * Runs every time the banner is attached: it resets the loader, a 5-second interval and the
     * click handler, then fetches the banner list again.
     */
    private void initBanner()
    {
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader(R.drawable.ad_test));
        //设置轮播时间
        banner.setDelayTime(5000);
        //设置点击事件
        banner.setOnBannerListener(position -> {
            // Clicks are ignored until a banner list exists, and entries with an empty link do
            // nothing.
            if(bannerList.size()>0)
            {
                BannerInfo bannerInfo = bannerList.get(position);
                if(!TextUtils.isEmpty(bannerInfo.getLinkurl()))
                {
                    WebviewActivity.start(mContext, bannerInfo.getTitle(), bannerInfo.getLinkurl());
                }
            }
        });
        RequestUtil.getInstance().getHomeBannerInfo(bannerInfos -> {
            bannerList.clear();
            if(bannerInfos != null){
                bannerList.addAll(bannerInfos);
                // A single banner is doubled, and a null or empty answer becomes two blank
                // entries, so the carousel always gets at least two items. Example: one banner
                // gives a list of two.
                if(bannerList.size()==1){
                    bannerList.addAll(bannerInfos);//只有一条时再添加一遍
                }
            }
            if(bannerList.size()==0){
                BannerInfo bannerInfo = new BannerInfo();
                bannerList.add(bannerInfo);
                bannerList.add(bannerInfo);
            }
            banner.setImages(bannerList);
            banner.start();
        });
    }

    /**
     * View references for one station row; they are used only while loadView fills that row.
     */
    private class ViewHolder {
        LinearLayout ll_station_title;
        TextView tv_station_name;
        TextView tv_station_memo;
        TextView tv_distance;
        TextView tv_more_bus;
        LinearLayout ll_routes;
    }

    public ArrayList<StationInfo> getNearbyStations()
    {
        // Returns the live list, not a copy, so its contents change whenever getData reloads.
        return stations;
    }

    // 接收数据的广播
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int flag = MessageManager.getInstance().getFlag(intent);
            // Both favorite-change flags only update favorite marks on the current route rows.
            // UPDATE_NEARBY_LIST rebuilds the whole page, and other flags are ignored.
            switch(flag) {
                case MessageManager.FAVORITE_CHANGED_DETAIL:
                case MessageManager.FAVORITE_CHANGED_FAVORITE:
                    for (HomeRouteViewHolder viewHolder : viewHolders) {
                        viewHolder.refreshFavorite();
                    }
                    break;
                case MessageManager.UPDATE_NEARBY_LIST://刷新
                    getData();
                    break;
            }
        }
    };

    /** 完成刷新请求数 */
    private int routesRefreshed = 0;
}
