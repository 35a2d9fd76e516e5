/*
 * Runs a keyword search for places and shows the merged results in one list. The search button
 * first asks the app's server through RequestUtil.getPOIInfo and fills poishow with its results.
 * The callback then sends GET_BUS_POI_COMPLETED to mHandler, which runs an AMap keyword search
 * limited to the configured city when fewer than 10 items are held; that search appends up to 10
 * more items. Pull-down refresh reruns only the map search from page 0, and load-more fetches the
 * next map page. poishow, mappageindex and maxcount are shared by all of these paths, and poishow
 * also backs the adapter.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.andview.refreshview.XRefreshView;
import com.dk.customwidget.dialog.MyProcessDialog;
import com.dk.customwidget.view.CleanableEditText;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.POIRecommedAdapter;
import com.dk.qingdaobus.global.Utils;
import com.dk.qingdaobus.util.RequestUtil;

import java.util.ArrayList;

public class POITotalSearchActivity extends BaseActivity {

    private Context mContext = this;
    private CleanableEditText edt_searchtext;
    private TextView tv_search;
    private ImageView iv_left;
    private MyProcessDialog processDialog = null;

    private XRefreshView xrefreshview;
    private TextView tv_nores;
    private ListView listview;
    private POIRecommedAdapter poiadapter;
    /**
     * Backing list of the adapter: every path changes it in place and then calls
     * notifyDataSetChanged, so list positions map straight to indexes here.
     */
    private ArrayList<PoiItem> poishow = new ArrayList<>();

    private PoiSearch.Query query;
    private PoiSearch poiSearch = null;
    /**
     * Zero-based AMap page number. The search button and pull-down reset it to 0, and load-more
     * increments it.
     */
    private int mappageindex = 0;
    /**
     * Page count from the last successful map result. It starts very large, so a load-more before
     * any map result always runs a search.
     */
    private int maxcount = 99999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_total_search);
        processDialog = new MyProcessDialog(mContext);
        // initView must come first because the next two methods use the views, and initData builds
        // the adapter before initEvent installs listeners that touch it.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        poiadapter = new POIRecommedAdapter(mContext, poishow);
        listview.setAdapter(poiadapter);
    }

    private void initEvent() {
        iv_left.setOnClickListener(v -> finish());
        listview.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes poishow directly because the adapter was built on that same list;
            // the PoiItem is passed as a parcelable extra under "pitem".
            PoiItem pitem = poishow.get(position);
            Intent intent = new Intent(mContext, POIDetailsActivity.class);
            intent.putExtra("pitem", pitem);
            startActivity(intent);
        });
        //下拉刷新相关操作
        xrefreshview.setPinnedTime(1000);//设置刷新完成以后，headerview固定的时间
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setAutoLoadMore(false);//是否开启滚动到底部时自动加载更多
        //滑动结束后会回弹到顶部或底部的时间间隔
        xrefreshview.setScrollBackDuration(300);
        xrefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Refresh skips the server lookup, so it passes 0 to setRecommand; getBusData
                // otherwise sets that to the number of server results.
                mappageindex = 0;
                poishow.clear();
                poiadapter.setRecommand(0);
                String searchText = edt_searchtext.getText().toString().trim();
                getMapData(searchText);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                mappageindex++;
                // Example: with a page count of 3, pages 0 to 2 load; the fourth load-more raises
                // the index to 3, 3 > 3 is false, and the toast shows. stopLoadMore is needed
                // there because no search callback will stop the footer.
                if (maxcount > mappageindex) {
                    String searchText = edt_searchtext.getText().toString().trim();
                    getMapData(searchText);
                } else {
                    Toast.makeText(mContext, "已经是最后一页了！", Toast.LENGTH_SHORT).show();
                    xrefreshview.stopLoadMore();
                }
            }
        });
        tv_search.setOnClickListener(v -> {
            String searchText = edt_searchtext.getText().toString().trim();
            // Text that is empty after trimming, such as only spaces, shows a toast and leaves the
            // list as it was.
            if (TextUtils.isEmpty(searchText)) {
                Toast.makeText(mContext, "请输入关键字！！！", Toast.LENGTH_SHORT).show();
                return;
            }
            poishow.clear();
            mappageindex = 0;
            poiadapter.notifyDataSetChanged();
            // A button search always starts with the server lookup; the map search only follows
            // through mHandler.
            getBusData(searchText);
        });
        edt_searchtext.setOnTextClearListener(s -> {
            // Clearing the text empties the list but leaves mappageindex and maxcount unchanged.
            poishow.clear();
            poiadapter.notifyDataSetChanged();
        });
        // 回车键被消费，不再向下传递
        edt_searchtext.setOnKeyListener((v, keyCode, event) -> keyCode == KeyEvent.KEYCODE_ENTER);
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        edt_searchtext = (CleanableEditText) findViewById(R.id.edt_searchtext);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_nores = (TextView) findViewById(R.id.tv_nores);
        xrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        listview = (ListView) findViewById(R.id.listview);
    }

    private void getBusData(String name) {
        tv_nores.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
        processDialog.show();
        RequestUtil.getInstance().getPOIInfo(name, data -> {
            // The message is sent before poishow is refilled; the handler reads poishow's size
            // when it handles the message, on the thread that created mHandler.
            mHandler.sendEmptyMessage(Utils.GET_BUS_POI_COMPLETED);
            poishow.clear();
            // If data is null the list stays empty and setRecommand is not called, so the adapter
            // keeps its previous value.
            if (data != null) {
                poishow.addAll(data);
                poiadapter.setRecommand(data.size());
            }
            refreshList();
        });
    }

    private Handler mHandler = new Handler(msg -> {
        // With 10 or more server results the dialog is closed here and no map search runs.
        // Example: 4 server results lead to a map search whose callback appends up to 10 map items
        // after them and closes the dialog.
        if (msg.what == Utils.GET_BUS_POI_COMPLETED) {
            if (poishow.size() >= 10) {
                processDialog.dismiss();
            } else {
                getMapData(edt_searchtext.getText().toString().trim());
            }
        }
        return false;
    });

    /**
     * 搜索周边建筑
     */
    private void getMapData(String searchText) {
        // A new query and PoiSearch are built on each call so the current text and page number are
        // used; the empty second argument means a search by keyword alone.
        query = new PoiSearch.Query(searchText, "", MyConstants.CITY_NAME);
        //keyWord表示搜索字符串，
        //第二个参数表示POI搜索类型，二者选填其一，
        //POI搜索类型共分为以下20种：汽车服务|汽车销售|
        //汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|
        //医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|
        //科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|
        //地名地址信息|公共设施
        //cityCode表示POI搜索区域，可以是城市编码也可以是城市名称，也可以传空字符串，空字符串代表全国在全国范围内进行搜索
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(mappageindex);//设置查询页码
        query.setCityLimit(true);// 设置查询结果是否限定城市
        poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                // Both indicators are stopped because this callback serves refresh, load-more and
                // the search that follows a server lookup alike.
                xrefreshview.stopRefresh();
                xrefreshview.stopLoadMore();
                // On a failed search nothing is appended and maxcount keeps its previous value.
                if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getQuery() == null) {// 搜索poi的结果
                } else {
                    // The page count becomes the upper bound that onLoadMore checks.
                    maxcount = result.getPageCount();
                    if (result.getPois().size() > 0) {
                        poishow.addAll(result.getPois());
                    }
                }
                if (processDialog.isShowing()) {
                    processDialog.dismiss();
                }
                // The empty view is chosen after the merge, so server results alone are enough to
                // keep the list visible.
                if (poishow.size() == 0) {
                    tv_nores.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                } else {
                    tv_nores.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                }
                refreshList();
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int rCode) {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    private void refreshList() {
        poiadapter.notifyDataSetChanged();
    }

}
