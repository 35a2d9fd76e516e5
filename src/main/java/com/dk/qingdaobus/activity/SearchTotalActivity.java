/*
 * Runs the combined search screen: typed text is matched against bus routes from the local
 * database, bus stations from a network lookup, and places from AMap input tips, each shown as up
 * to five rows with a "more" link. When the box is empty, the search history from the database is
 * shown instead. Clicking any row or history item saves it through HistoryHelper and opens the
 * route, station map or trip-planning screen. The three sections share the current text: the
 * asynchronous station and location replies are drawn only while their key still matches the box.
 * Child screens report back through result codes that reload history or close this screen.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.dk.customwidget.view.CleanableEditText;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.SearchHistoryAdapter;
import com.dk.qingdaobus.bean.LocationPoint;
import com.dk.qingdaobus.bean.StationBean;
import com.dk.qingdaobus.bean.StationInfo;
import com.dk.qingdaobus.bean.dbmodel.RouteBean;
import com.dk.qingdaobus.bean.dbmodel.SearchRecord;
import com.dk.qingdaobus.global.Utils;
import com.dk.qingdaobus.tools.HistoryHelper;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.LocationUtil;
import com.dk.qingdaobus.util.RequestUtil;
import com.dk.qingdaobus.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合查询
 */

public class SearchTotalActivity extends BaseActivity implements Inputtips.InputtipsListener, View.OnClickListener {
    /**
     * Used as the context for inflating rows, building intents, showing toasts and saving history.
     */
    private Context mContext = this;

    private TextView tv_back;//返回按钮

    private CleanableEditText edt_searchtext;//查询文本框

    private LinearLayout ly_history;

    private TextView tv_clean;//查询历史清除
    private ListView lv_history;//历史列表

    private ScrollView sv_searchres;//查询结果滚动区域
    private TextView tv_locationmore, tv_stationmore, tv_routemore;//查看更多
    private LinearLayout ly_routecontent, ly_stationcontent, ly_locationcontent;//查询结果列表内容区域

    /**
     * Read from the database by loadSearchRecord. If the query throws, this keeps its previous
     * contents.
     */
    private List<SearchRecord> historylist = new ArrayList<>();//查询历史记录列表
    /**
     * The adapter holds this same list object, so loadSearchRecord refills it in place instead of
     * replacing it.
     */
    private List<SearchRecord> historyshowlist = new ArrayList<>();
    /**
     * Read once in onCreate and filtered by searchRoute on every keystroke. searchRoute also
     * handles a null value.
     */
    private List<RouteBean> routelist = new ArrayList<>();//路线列表缓存
    /**
     * Full reply of the last accepted station lookup, including several stops with the same name;
     * getSameNameStations reads it when a station row is clicked.
     */
    private List<StationBean> stationlist = new ArrayList<>();//站点列表缓存
    /**
     * One entry per distinct station name, built from stationlist.
     */
    private List<StationBean> stationshowlist = new ArrayList<>();//站点列表显示
    /**
     * Location tips with a point from the last successful reply; the location "more" link passes
     * them on.
     */
    private ArrayList<Tip> mytips = new ArrayList<>();//当前查询到的地点列表缓存

    // 自动完成
    public Inputtips tips;
    public InputtipsQuery query;

    private SearchHistoryAdapter historyAdapter;//历史记录列表Adapter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_total);

        edt_searchtext = findViewById(R.id.edt_searchtext);
        tv_back = findViewById(R.id.tv_back);

        ly_history = findViewById(R.id.ly_history);
        tv_clean = findViewById(R.id.tv_clean);
        lv_history = findViewById(R.id.lv_history);
        sv_searchres = findViewById(R.id.sv_searchres);
        // Only history is visible at start; the results area appears once text is typed.
        sv_searchres.setVisibility(View.GONE);
        tv_locationmore = findViewById(R.id.tv_locationmore);
        tv_stationmore = findViewById(R.id.tv_stationmore);
        tv_routemore = findViewById(R.id.tv_routemore);

        ly_routecontent = findViewById(R.id.ly_routecontent);
        ly_stationcontent = findViewById(R.id.ly_stationcontent);
        ly_locationcontent = findViewById(R.id.ly_locationcontent);

        initEvent();
        // Runs before the adapter is built so that historyshowlist is already filled when the list
        // view first binds.
        loadSearchRecord();

        historyAdapter = new SearchHistoryAdapter(mContext, historyshowlist);
        lv_history.setAdapter(historyAdapter);

        // If the read throws, routelist stays the empty list and the route section shows no rows.
        try {
            routelist = DbUtil.getInstance().getDbManager().findAll(RouteBean.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initEvent() {
        tv_back.setOnClickListener(this);

        tv_routemore.setOnClickListener(this);
        tv_stationmore.setOnClickListener(this);
        tv_locationmore.setOnClickListener(this);

        tv_clean.setOnClickListener(this);

        edt_searchtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty and brings the history back.
                String text = s.toString().trim();
                if (text.length() > 0) {
                    ly_history.setVisibility(View.GONE);
                    sv_searchres.setVisibility(View.VISIBLE);
                    // Each "more" link is shown first, then hidden by its search when five or
                    // fewer matches exist. The route link is hidden at once; the others are hidden
                    // when their reply arrives.
                    tv_locationmore.setVisibility(View.VISIBLE);
                    tv_stationmore.setVisibility(View.VISIBLE);
                    tv_routemore.setVisibility(View.VISIBLE);
                    // The route search is local and synchronous. The station and location searches
                    // return later through callbacks, which drop a reply for an earlier text and
                    // draw their section anew.
                    searchRoute(text);
                    searchStation(text);
                    searchLocation(text);
                } else {
                    // Reloaded from the database because clicks on result rows may have saved new
                    // records.
                    loadSearchRecord();
                    historyAdapter.notifyDataSetChanged();
                    ly_history.setVisibility(View.VISIBLE);
                    sv_searchres.setVisibility(View.GONE);
                }
            }
        });

        //单击查询历史记录
        lv_history.setOnItemClickListener((parent, view, position, id) -> {
            SearchRecord mrecord = (SearchRecord) historyAdapter.getItem(position);
            // The stored fields are saved again unchanged. The item type string must be one of the
            // three values the result rows save: "route", "station" or "location". Any other type
            // only saves and opens nothing.
            HistoryHelper.saveHistory(mrecord.getItemID(), mrecord.getItemName(), mrecord.getItemType(),
                    mrecord.getLatitude(), mrecord.getLongitude(), mrecord.getIsHaveSubRouteCombine(), mContext);
            switch (mrecord.getItemType()) {
                case "route":
                    Intent intent = new Intent(mContext, RouteInfoActivity.class);
                    intent.putExtra("routeid", mrecord.getItemID());
                    intent.putExtra("routename", mrecord.getItemName());
                    intent.putExtra("isHaveSubRouteCombine", mrecord.getIsHaveSubRouteCombine());
                    startActivity(intent);
                    break;
                case "station":
                    // Stations are looked up again by name over the network, because stationlist
                    // may hold results for other text.
                    getStationSameName(mrecord.getItemName());
                    break;
                case "location":
                    // Plans a trip from the device's current position to the coordinates stored
                    // with the record.
                    RouteGuideListActivity.start(mContext, "当前位置", new LatLng(LocationUtil.getInstance().getLatitude(),
                            LocationUtil.getInstance().getLongitude()), mrecord.getItemName(), new LatLng(mrecord.getLatitude(), mrecord.getLongitude()));
                    break;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            //清除查询历史
            case R.id.tv_clean:
                try {
                    // Deletes every SearchRecord row. If this throws, the list is not reloaded and
                    // the error message is shown as a toast.
                    DbUtil.getInstance().getDbManager().delete(SearchRecord.class);
                    loadSearchRecord();
                    historyAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_locationmore:
                String locsearch = edt_searchtext.getText().toString().trim();
                Intent locintent = new Intent(mContext, SearchLocationActivity.class);
                locintent.putExtra("key", locsearch);
                // The next screen gets the trimmed current text and the tips already fetched for
                // it.
                locintent.putParcelableArrayListExtra("tips", mytips);

                // Every child screen uses request code 0; onActivityResult looks only at the
                // result code.
                startActivityForResult(locintent, 0);
                break;

            case R.id.tv_routemore:
                String rsearch = edt_searchtext.getText().toString().trim();
                Intent routeintent = new Intent(mContext, SearchRouteActivity.class);
                routeintent.putExtra("key", rsearch);
                startActivityForResult(routeintent, 0);
                break;

            case R.id.tv_stationmore:
                String ssearch = edt_searchtext.getText().toString().trim();
                Intent stationintent = new Intent(mContext, SearchStationActivity.class);
                stationintent.putExtra("key", ssearch);
                startActivityForResult(stationintent, 0);
                break;

        }
    }

    /**
     * 加载历史查询记录
     */
    private void loadSearchRecord() {
        try {
            historylist = DbUtil.getInstance().getDbManager().selector(SearchRecord.class).orderBy("LastClickTime", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // A null result becomes an empty list, so the copy below always has a list to read.
        if (historylist == null) {
            historylist = new ArrayList<>();
        }
        historyshowlist.clear();
        historyshowlist.addAll(historylist);

        // The clear button is shown only when there is history to clear.
        if (historyshowlist.size() == 0) {
            tv_clean.setVisibility(View.GONE);
        } else {
            tv_clean.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 根据关键字本地查询路线
     */
    private void searchRoute(String key) {
        ly_routecontent.removeAllViewsInLayout();
        ly_routecontent.requestLayout();
        if (routelist != null) {
            int index = 0;
            for (int i = 0; i < routelist.size(); i++) {
                // Case-insensitive substring match. For example, the key "1" matches "1路", "11路"
                // and "101路".
                if (routelist.get(i).getRouteName().toLowerCase().contains(key.toLowerCase())) {
                    index++;

                    final RouteBean newroute = routelist.get(i);

                    View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_record, null);
                    View v_bottom_line = view.findViewById(R.id.v_bottom_line);
                    TextView tv_itemname = (TextView) view.findViewById(R.id.tv_itemname);
                    ImageView img_itemtype = (ImageView) view.findViewById(R.id.img_itemtype);
                    img_itemtype.setImageDrawable(mContext.getResources().getDrawable(R.drawable.route_rowh));
                    v_bottom_line.setVisibility(View.VISIBLE);
                    tv_itemname.setText(routelist.get(i).getRouteName());

                    // newroute is captured per row. The history record uses type "route" and zero
                    // coordinates, since a route has no single point.
                    view.setOnClickListener(v -> {
                        HistoryHelper.saveHistory(newroute.getRouteID(), newroute.getRouteName(), "route"
                                , 0.0, 0.0, newroute.getIsHaveSubRouteCombine(), mContext);

                        Intent intent = new Intent(mContext, RouteInfoActivity.class);
                        intent.putExtra("routeid", newroute.getRouteID());
                        intent.putExtra("routename", newroute.getRouteName());
                        intent.putExtra("isHaveSubRouteCombine", newroute.getIsHaveSubRouteCombine());
                        startActivity(intent);
                    });

                    ly_routecontent.addView(view);

                    // index counts drawn rows, so the loop stops after the fifth match.
                    if (index == 5) {
                        break;
                    }
                }
            }

            // Second pass counts all matches to decide the link. With 7 matches, 5 rows are drawn
            // and the link stays; with 5, the link is hidden.
            List<RouteBean> matchlist = new ArrayList<>();
            for (int i = 0; i < routelist.size(); i++) {
                if (routelist.get(i).getRouteName().toLowerCase().contains(key.toLowerCase())) {
                    matchlist.add(routelist.get(i));
                }
            }
            if (matchlist.size() <= 5) {
                tv_routemore.setVisibility(View.GONE);
            }

        } else {
            tv_routemore.setVisibility(View.GONE);
        }
    }

    /**
     * 根据关键字网络查询站点
     */
    private void searchStation(String key) {
        // Cleared at once so that rows for the previous text vanish before the reply arrives.
        ly_stationcontent.removeAllViewsInLayout();
        ly_stationcontent.requestLayout();

        RequestUtil.getInstance().getStationByName(key, result -> {
            // Compared with the trimmed text, which is the same form the key was taken in.
            if (!key.equals(edt_searchtext.getText().toString().trim())) {
                return;
            }
            // Reset on each accepted reply so that rows are not appended to those from an earlier
            // reply.
            ly_stationcontent.removeAllViews();
            stationlist.clear();
            if (result != null) {
                stationlist.addAll(result);
                stationshowlist.clear();

                if (stationlist != null) {
                    // Keeps the first station of each name. For example, [A(id1), B, A(id2)] gives
                    // [A(id1), B]; the duplicate A stays in stationlist for the map.
                    for (int i = 0; i < stationlist.size(); i++) {
                        if (i == 0) {
                            stationshowlist.add(stationlist.get(0));
                        } else {
                            if (!isContainsName(stationshowlist, stationlist.get(i).getStationName())) {
                                stationshowlist.add(stationlist.get(i));
                            }
                        }
                    }

                    int index = 0;
                    for (int i = 0; i < stationshowlist.size(); i++) {
                        index++;
                        final StationBean station = stationshowlist.get(i);

                        View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_record, null);
                        View v_bottom_line = view.findViewById(R.id.v_bottom_line);
                        TextView tv_itemname = (TextView) view.findViewById(R.id.tv_itemname);
                        ImageView img_itemtype = (ImageView) view.findViewById(R.id.img_itemtype);
                        img_itemtype.setImageDrawable(mContext.getResources().getDrawable(R.drawable.station_rowh));
                        v_bottom_line.setVisibility(View.VISIBLE);
                        tv_itemname.setText(station.getStationName());

                        // Double.parseDouble throws NumberFormatException if the reply's latitude
                        // or longitude is not numeric.
                        view.setOnClickListener(v -> {
                            //绑定事件,查询结果列表
                            HistoryHelper.saveHistory(station.getStationID(), station.getStationName(), "station"
                                    , Double.parseDouble(station.getLatitude()), Double.parseDouble(station.getLongitude()), "", mContext);

                            // Gathers every stop with this name from the latest accepted reply, so
                            // the map can show all stops that share a name.
                            ArrayList<StationInfo> stations = getSameNameStations(station.getStationName());

                            if (stations != null && stations.size() > 0) {
                                StationMapActivity.start(mContext, stations);
                            } else {
                                ToastUtil.shortToast("附近站点无数据，请刷新后重试");
                            }
                        });

                        ly_stationcontent.addView(view);

                        if (index == 5) {
                            break;
                        }
                    }
                    // Counts distinct names, not raw results. For example, 6 results with 4
                    // distinct names hide the link.
                    if (stationshowlist.size() <= 5) {
                        tv_stationmore.setVisibility(View.GONE);
                    }
                } else {
                    tv_stationmore.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 根据关键字网络查询地点
     */
    private void searchLocation(String key) {
        ly_locationcontent.removeAllViewsInLayout();
        ly_locationcontent.requestLayout();

        // Tips are limited to the city in MyConstants.CITY_NAME.
        query = new InputtipsQuery(key, MyConstants.CITY_NAME);
        query.setCityLimit(true);
        // A new Inputtips is built for each keystroke. A reply for the current text calls
        // onGetInputtips, which redraws the location rows.
        tips = new Inputtips(this, query);
        // Replies for text that is no longer in the box are ignored and never reach
        // onGetInputtips.
        tips.setInputtipsListener((tipList, rCode) -> {
            if (key.equals(edt_searchtext.getText().toString().trim())) {
                onGetInputtips(tipList, rCode);
            }
        });
        tips.requestInputtipsAsyn();

    }

    /**
     * Draws the location section. Here it is reached only through the key-checking listener in
     * searchLocation.
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        ly_locationcontent.removeAllViews();
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // Walks backwards so that each removal does not shift indices still to be visited. For
            // example, with 3 tips where tip 1 has no point: i=2 is kept, i=1 is removed, i=0 is
            // kept.
            for (int i = tipList.size() - 1; i >= 0; i--) {
                if (tipList.get(i).getPoint() == null) {
                    tipList.remove(i);
                }
            }

            int index = 0;
            // Filled after filtering, so the "more" screen receives only tips that have a point.
            mytips.clear();
            mytips.addAll(tipList);
            for (int i = 0; i < tipList.size(); i++) {
                index++;

                final Tip newinfo = tipList.get(i);
                if (newinfo.getPoint() == null) {
                    index--;
                    continue;
                }

                View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_record, null);
                View v_bottom_line = view.findViewById(R.id.v_bottom_line);
                TextView tv_itemname = (TextView) view.findViewById(R.id.tv_itemname);
                ImageView img_itemtype = (ImageView) view.findViewById(R.id.img_itemtype);
                img_itemtype.setImageDrawable(mContext.getResources().getDrawable(R.drawable.location_rowh));
                v_bottom_line.setVisibility(View.VISIBLE);
                tv_itemname.setText(newinfo.getName());

                view.setOnClickListener(v -> {

                    HistoryHelper.saveHistory(newinfo.getPoiID(), newinfo.getName(), "location"
                            , newinfo.getPoint().getLatitude(), newinfo.getPoint().getLongitude(), "", mContext);

                    RouteGuideListActivity.start(mContext, "当前位置", new LatLng(LocationUtil.getInstance().getLatitude(),
                            LocationUtil.getInstance().getLongitude()), newinfo.getName(), new LatLng(newinfo.getPoint().getLatitude(), newinfo.getPoint().getLongitude()));

                });

                ly_locationcontent.addView(view);

                if (index == 5) {
                    break;
                }

            }
            // Uses the filtered size. For example, 8 tips with 3 lacking a point leave 5, which
            // hides the link.
            if (tipList.size() <= 5) {
                tv_locationmore.setVisibility(View.GONE);
            }
        } else {
            // On any non-success code the section stays empty and its link is hidden.
            tv_locationmore.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REFRESH_HISTORY_SEARCH reloads the history list. CLOSE_PARENT closes this screen as
        // well. A result code of 0 or any other value changes nothing.
        switch (resultCode) {
            case 0:
                break;
            case Utils.REFRESH_HISTORY_SEARCH:
                loadSearchRecord();
                historyAdapter.notifyDataSetChanged();
                break;
            case Utils.CLOSE_PARENT:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press with text clears it, and the text watcher then shows the history;
        // the next press leaves. The check uses the untrimmed text, so whitespace is cleared
        // first.
        if (edt_searchtext.getText().toString().equals("")) {
            super.onBackPressed();
        } else {
            edt_searchtext.setText("");
        }
    }

    /**
     * Exact, case-sensitive name match with a linear scan.
     */
    private boolean isContainsName(List<StationBean> stationlist, String name) {
        for (int i = 0; i < stationlist.size(); i++) {
            if (stationlist.get(i).getStationName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds StationInfo with the station ID passed twice and the memo used as the code.
     * LocationPoint takes longitude before latitude.
     */
    private ArrayList<StationInfo> getSameNameStations(String name) {
        ArrayList<StationInfo> stations = new ArrayList<>();
        for (int i = 0; i < stationlist.size(); i++) {
            if (stationlist.get(i).getStationName().equals(name)) {
                String stationID = stationlist.get(i).getStationID();
                String stationName = stationlist.get(i).getStationName();
                String stationCode = stationlist.get(i).getStationMemo();
                // Throws NumberFormatException on non-numeric coordinates, as in the click
                // handler.
                double longitude = Double.parseDouble(stationlist.get(i).getLongitude());
                double latitude = Double.parseDouble(stationlist.get(i).getLatitude());
                LocationPoint point = new LocationPoint(longitude, latitude);
                stations.add(new StationInfo(stationID, stationName, stationID, point, stationCode));
            }
        }
        return stations;
    }

    private void getStationSameName(String name) {
        // Keeps only exact name matches from the reply. A null reply does nothing, with no toast.
        // Unlike searchStation, the reply is not checked against the current text, because it
        // answers a history click.
        RequestUtil.getInstance().getStationByName(name, result -> {
            if (result != null) {
                ArrayList<StationInfo> stations = new ArrayList<>();
                for (int i = 0; i < result.size(); i++) {
                    if (result.get(i).getStationName().equals(name)) {
                        String stationID = result.get(i).getStationID();
                        String stationName = result.get(i).getStationName();
                        String stationCode = result.get(i).getStationMemo();
                        double longitude = Double.parseDouble(result.get(i).getLongitude());
                        double latitude = Double.parseDouble(result.get(i).getLatitude());
                        LocationPoint point = new LocationPoint(longitude, latitude);
                        stations.add(new StationInfo(stationID, stationName, stationID, point, stationCode));
                    }
                }

                // An empty match list shows the same toast as a station row click.
                if (stations.size() > 0) {
                    StationMapActivity.start(mContext, stations);
                } else {
                    ToastUtil.shortToast("附近站点无数据，请刷新后重试");
                }
            }
        });
    }

}
