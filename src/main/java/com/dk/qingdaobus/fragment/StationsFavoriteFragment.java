/*
 * Shows the user's favourite stations, nearest first, with live arrival data for each saved route.
 * Each refresh rebuilds the shared list from FavoriteStation rows in the local database. Rows with
 * the same station ID merge into one entry holding one StationRealTimeInfo per route. Then one
 * asynchronous real-time request is fired per route, and each callback fills the matching entries
 * and refreshes the adapter. Refreshes start on resume, on pull-down and on favourite-change
 * broadcasts, which are only received between onResume and onPause.
 */
package com.dk.qingdaobus.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.HomeFavoriteAdapter;
import com.dk.qingdaobus.bean.FavoriteTotalBean;
import com.dk.qingdaobus.bean.StationRealTimeInfo;
import com.dk.qingdaobus.bean.dbmodel.FavoriteStation;
import com.dk.qingdaobus.tools.MapHelper;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.LocationUtil;
import com.dk.qingdaobus.util.MessageManager;
import com.dk.qingdaobus.util.RequestUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StationsFavoriteFragment extends Fragment {

    private XRefreshView xRefreshView;
    private ListView listView;
    private ImageView iv_favorite_none;
    // 数据集
    private List<FavoriteTotalBean> list = new ArrayList<>();
    // 适配器
    private HomeFavoriteAdapter adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.listview_refreshable, container, false);

        xRefreshView = (XRefreshView) view.findViewById(R.id.x_refresh_view);
        listView = (ListView) view.findViewById(R.id.list_view);

        iv_favorite_none = (ImageView) view.findViewById(R.id.iv_favorite_none);

        // The adapter holds this same list object, so refreshData clears and refills it in place
        // and then only needs notifyDataSetChanged.
        adapter = new HomeFavoriteAdapter(list);
        listView.setAdapter(adapter);

        // Only pull-down refresh is enabled; there is no load-more paging.
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                refreshData();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 注册广播
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, MessageManager.getInstance().getIntentFilter());
        // Registering before refreshing means a favourite change broadcast while the tab is
        // resumed triggers another full rebuild.
        refreshData();
    }

    @Override
    public void onPause() {
        // 注销
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        super.onPause();
    }

    // 获取收藏列表并执行实时请求
    private void refreshData() {
        // 先清除本地数据
        list.clear();
        // Stays null if the query throws, and the empty branch then shows the placeholder.
        List<FavoriteStation> favorite_stationlist = null;
        //　从本地数据库内查询收藏列表数据
        try {
            favorite_stationlist = DbUtil.getInstance().getDbManager().findAll(FavoriteStation.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 依次查询收藏的站点的实时数据
        if (favorite_stationlist != null && favorite_stationlist.size() != 0) {
            // Each row is one route at one station. For example, rows (S1, route 1), (S2, route 3)
            // and (S1, route 5) give two entries: S1 with routes 1 and 5, and S2 with route 3.
            for (FavoriteStation favorite : favorite_stationlist) {
                boolean is_contain = false;
                // Linear search by station ID; a match only appends a route entry, keeping the
                // name, memo and distance from the first row seen for that station.
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getStationID().equals(favorite.getStationID())) {
                        is_contain = true;
                        StationRealTimeInfo realtime = new StationRealTimeInfo();
                        realtime.setStationID(favorite.getStationID());
                        realtime.setRouteID(favorite.getRouteID());
                        realtime.setRouteName(favorite.getRouteName());
                        list.get(j).getStationrealtimelist().add(realtime);
                        break;
                    }
                }
                if (!is_contain) {
                    FavoriteTotalBean temp = new FavoriteTotalBean();
                    temp.setStationID(favorite.getStationID());
                    temp.setStationName(favorite.getStationName());
                    temp.setStationMemo(favorite.getStationMemo());
                    temp.setLat(favorite.getLat());
                    temp.setLon(favorite.getLon());
                    // Distance from the current location is computed once per station, when its
                    // entry is created, and is the key for the nearest-first sort that follows.
                    temp.setDistance(MapHelper.GetDistance(LocationUtil.getInstance().getLatitude(), LocationUtil.getInstance().getLongitude(), favorite.getLat(), favorite.getLon()));
                    StationRealTimeInfo realtime = new StationRealTimeInfo();
                    realtime.setStationID(favorite.getStationID());
                    realtime.setRouteID(favorite.getRouteID());
                    realtime.setRouteName(favorite.getRouteName());
                    List<StationRealTimeInfo> realtimes = new ArrayList<>();
                    realtimes.add(realtime);
                    temp.setStationrealtimelist(realtimes);
                    list.add(temp);
                }
            }

            // 根据距离从近到远进行排序
            Collections.sort(list, (bean1, bean2) -> (int) (bean1.getDistance() - bean2.getDistance()));

            // The list is already sorted nearest first here; it is shown before any real-time data
            // arrives, and the callbacks fill the arrival details in later.
            iv_favorite_none.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();

            // One request per route per station; the callbacks, not this loop, stop the pull-down
            // indicator.
            for (int i = 0; i < list.size(); i++) {
                getFavoriteRealTime(i);
            }
        } else{
            // No requests are sent in this case, so the refresh indicator is stopped here, and the
            // adapter is notified so the cleared list disappears.
            adapter.notifyDataSetChanged();
            iv_favorite_none.setVisibility(View.VISIBLE);
            xRefreshView.stopRefresh();
        }


    }

    // 刷新条目内实时信息
    private void getFavoriteRealTime(final int position) {
        for (int i = 0; i < list.get(position).getStationrealtimelist().size(); i++) {
            // Each response is matched by the route and station ID of its first element, not by
            // position. Every entry in the list with that pair is updated, so results still land
            // correctly after the list is rebuilt or reordered.
            RequestUtil.getInstance().getFavoriteRealTime(list.get(position).getStationrealtimelist().get(i).getRouteID(), list.get(position).getStationrealtimelist().get(i).getStationID(), realtimelist -> {
                // Stopped on the first response of any route, so the indicator can end while other
                // requests are still pending.
                xRefreshView.stopRefresh();
                if (realtimelist != null && realtimelist.size() > 0) {
                    for (FavoriteTotalBean temp : list) {
                        for (StationRealTimeInfo realtime : temp.getStationrealtimelist()) {
                            if (realtime.getRouteID().equals(realtimelist.get(0).getRouteID()) && realtime.getStationID().equals(realtimelist.get(0).getStationID())) {
                                realtime.setEndStaInfo(realtimelist.get(0).getEndStaInfo());
                                realtime.setFirstTime(realtimelist.get(0).getFirstTime());
                                realtime.setLastTime(realtimelist.get(0).getLastTime());
                                realtime.setRealtimeInfoList(realtimelist.get(0).getRealtimeInfoList());
                            }
                        }
                    }
                }
                // Called even for a null or empty result, which leaves that route's live fields
                // unset.
                adapter.notifyDataSetChanged();
            });
        }
    }

    // 接收本地数据
    private BroadcastReceiver mReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            int flag = MessageManager.getInstance().getFlag(intent);
            switch (flag){
                // Changes reported from the detail, nearby or favourite screens all trigger a full
                // rebuild from the database.
                case MessageManager.FAVORITE_CHANGED_DETAIL:
                case MessageManager.FAVORITE_CHANGED_NEARBY:
                case MessageManager.FAVORITE_CHANGED_FAVORITE:
                    refreshData();
                    break;
            }
        }
    };
}
