/*
 * Shows a list of bus news items of one type, optionally narrowed to one route's unread items.
 * start records the type and route in static fields and launches the screen. onCreate binds the
 * views, wires tap and pull-to-refresh handlers, then calls initData. initData shows cached rows
 * (only when no route is set) and starts refreshBusNews, whose callback replaces the list
 * contents. Tapping an item marks it read, saves the list, broadcasts NEWS_REFRESHED and opens the
 * detail screen.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.BusNewsAdapter;
import com.dk.qingdaobus.bean.BusCompInfoSummary;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.MessageManager;
import com.dk.qingdaobus.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 公交资讯列表
 */

public class BusNewsListActivity extends BaseActivity {

    private ImageView iv_left;
    private TextView tv_title;
    private XRefreshView xrefreshview;
    private ListView listview;
    public final static String KEY_EXTRAS = "extras";

    private Context mContext = this;
    private BusNewsAdapter newsAdapter;
    /**
     * Shared by every instance; read by initData for the title and the cached rows, and by
     * refreshBusNews for the request and the broadcast check.
     */
    private static String sType = "0";
    /**
     * An empty value means no route filter; any other value keeps only unread items whose route
     * list contains it.
     */
    private static String sRouteID = "";
    /**
     * This same list object is handed to the adapter, so it is only ever cleared and refilled,
     * followed by notifyDataSetChanged, never reassigned.
     */
    private List<BusCompInfoSummary> newslist = new ArrayList<>();

    /**
     * Type and route go into static fields rather than intent extras, so the screen shows whatever
     * the most recent call set.
     */
    public static void start(Context context, String type, String routeID) {
        sType = type;
        sRouteID = routeID;
        Intent intent = new Intent(context, BusNewsListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_news_list);

        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        xrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        listview = (ListView) findViewById(R.id.listview);

        initEvent();
        initData();
    }

    private void initEvent() {
        iv_left.setOnClickListener(v -> onBackPressed());
        listview.setOnItemClickListener((parent, view, position, id) -> {
            // The read flag is set on the item held in the shared list before the adapter is told
            // to redraw.
            newslist.get(position).setRead(true);
            newsAdapter.notifyDataSetChanged();
            try {
                // The whole list is passed to update, not only the tapped item; a failure is only
                // printed, and the broadcast and navigation still run.
                DbUtil.getInstance().getDbManager().update(newslist);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MessageManager.getInstance().sendMessege(MessageManager.NEWS_REFRESHED);
            BusNewsDetailActivity.start(mContext, newslist.get(position));
        });
        xrefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                refreshBusNews();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
            }
        });
    }

    private void initData() {
        tv_title.setText(getString(BusCompInfoSummary.getTypeTextString(sType)));
        newsAdapter = new BusNewsAdapter(this, newslist);
        listview.setAdapter(newsAdapter);
        // Without a route filter, cached rows from the database are shown at once, then replaced
        // when the network refresh below returns.
        newslist.clear();
        if (TextUtils.isEmpty(sRouteID)) {
            newslist.addAll(RequestUtil.getInstance().getBusNewsFromDatabase(sType));
        }
        newsAdapter.notifyDataSetChanged();
        refreshBusNews();
    }

    /**
     * 获取公交信息通知
     */

    private void refreshBusNews() {
        RequestUtil.getInstance().getBusNewsByType(sType, busCompInfoList -> {
            // The NEWS_REFRESHED broadcast is sent only for types "0" and "1", and is sent even
            // when the result is null.
            if (Objects.equals(sType, "0") || Objects.equals(sType, "1")) {
                MessageManager.getInstance().sendMessege(MessageManager.NEWS_REFRESHED);
            }
            // Stopped before the null check so the refresh indicator ends on a failed request too.
            xrefreshview.stopRefresh();
            // A null result leaves the current rows, such as the cached ones, on screen.
            if (busCompInfoList != null) {
                //查询的公交信息列表
                newslist.clear();
                if (TextUtils.isEmpty(sRouteID)) {
                    newslist.addAll(busCompInfoList);
                } else {
                    //只保留该路线的未读信息
                    for (BusCompInfoSummary busCompInfo : busCompInfoList) {
                        if (TextUtils.isEmpty(busCompInfo.getRouteID()) || busCompInfo.isRead()) {
                            continue;
                        }
                        // Route IDs are comma-separated; with sRouteID "11", an item with "3,11"
                        // is kept, while "1" or "111" do not match because whole entries are
                        // compared.
                        String[] routes = busCompInfo.getRouteID().split(",");
                        for (String route : routes) {
                            if (sRouteID.equals(route)) {
                                newslist.add(busCompInfo);
                            }
                        }
                    }
                }
                newsAdapter.notifyDataSetChanged();
            }
        });
    }
}
