/*
 * Searches AMap points of interest by keyword within a fixed city and a radius around the device
 * location, one page of 10 at a time, with previous and next buttons. The search button builds a
 * new query and PoiSearch on page 0. The page buttons change the page number of that same query
 * and search again. onPoiSearched, implemented by the Activity itself, replaces the list with the
 * returned page and updates the page label and the next button. currentPage is zero-based, while
 * the label shows it one-based.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dk.customwidget.view.CleanableEditText;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.MySimpleAdapter;
import com.dk.qingdaobus.adapter.POIAdapter;
import com.dk.qingdaobus.tools.MyStringHelper;
import com.dk.qingdaobus.util.LocationUtil;

import java.util.ArrayList;
import java.util.Locale;

public class POITestActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {
    private Context mContext=this;
    private ImageView img_back = null;
    private CleanableEditText edt_searchtext = null;
    private TextView tv_search = null;
    private TextView tv_pageindex = null;
    private ListView lv_poi = null;
    private Button btn_previous = null;
    private Button btn_next = null;
    private PoiSearch poiSearch = null;
    private int currentPage=0;
    private ArrayList<PoiItem> poilist=new ArrayList<PoiItem>();
    private PoiSearch.Query query;
    private  int totalpage=0;
    private POIAdapter adapter=null;
    /**
     * The spinner's labels and values are parallel arrays: position i shows names[i] and sets mDis
     * to values[i] metres.
     */
    private Spinner sp_distance=null;//搜索范围
    private MySimpleAdapter disadapter;
    private String [] names = {"1000米","2000米","3000米","全部"};
    private String [] values = {"1000","2000","3000","100000"};
    /**
     * Radius in metres; it stays 0 until the spinner reports a selection.
     */
    private int mDis=0;//距离
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_poitest);
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        disadapter=new MySimpleAdapter(mContext,names,values);
        sp_distance.setAdapter(disadapter);
        // Page 0 has no previous page; initView already hid btn_next until a result reports more
        // pages.
        btn_previous.setVisibility(View.GONE);
    }

    private void initEvent() {
        img_back.setOnClickListener(v -> finish());
        tv_search.setOnClickListener(v ->{//手机界面搜索并不是实时的，需要点击一下搜索
            String searchText= MyStringHelper.StringFilter(edt_searchtext.getText().toString());
            if(TextUtils.isEmpty(searchText))
            {
                Toast.makeText(mContext,"请输入关键字！",Toast.LENGTH_SHORT).show();
                return;
            }
            query = new PoiSearch.Query(searchText, "", MyConstants.CITY_NAME);
            query.setPageSize(10);//分页大小
            // A new search always restarts on page 0, so previous is hidden again.
            currentPage=0;
            btn_previous.setVisibility(View.GONE);
            query.setPageNum(currentPage);//第一页
            query.setCityLimit(true);//只搜索指定城市
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            LatLonPoint lp = new LatLonPoint(LocationUtil.getInstance().getLatitude(),LocationUtil.getInstance().getLongitude());
            // A circle of mDis metres around the device location, read at tap time.
            poiSearch.setBound(new PoiSearch.SearchBound(lp,mDis,true));//设置搜索区域为周围多少米
            poiSearch.searchPOIAsyn();//开始搜索
        });
        edt_searchtext.setOnTextClearListener(text -> {

        });
        btn_previous.setOnClickListener(v -> {
            // Going back from page 1 lands on page 0, so previous is hidden first. Both page
            // buttons reuse the query and poiSearch of the last search, and they stay hidden until
            // a search has run.
            if(currentPage==1){
                btn_previous.setVisibility(View.GONE);
            }
            currentPage--;
            query.setPageNum(currentPage);
            poiSearch.searchPOIAsyn();
            // Example: with totalpage 3, going back from page 2 to page 1 gives 1<2, so next shows
            // again.
            if(currentPage<(totalpage-1)){
                btn_next.setVisibility(View.VISIBLE);
            }
        });btn_next.setOnClickListener(v -> {
            // Example: with totalpage 3, going from page 1 to page 2 reaches the last page, so
            // next is hidden before the request is sent.
            if(currentPage==totalpage-2){
                btn_next.setVisibility(View.GONE);
            }
            currentPage++;
            query.setPageNum(currentPage);
            btn_previous.setVisibility(View.VISIBLE);
            poiSearch.searchPOIAsyn();
        });
        sp_distance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The parsed value is used by the next search tap; changing it does not rerun the
                // current search.
                mDis=Integer.parseInt(values[sp_distance.getSelectedItemPosition()]);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        edt_searchtext = (CleanableEditText) findViewById(R.id.edt_searchtext);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_pageindex = (TextView) findViewById(R.id.tv_pageindex);
        lv_poi = (ListView) findViewById(R.id.lv_poi);
        btn_previous = (Button) findViewById(R.id.btn_previous);
        btn_next = (Button) findViewById(R.id.btn_next);
        sp_distance = (Spinner) findViewById(R.id.sp_distance);
        btn_next.setVisibility(View.GONE);
    }
    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        if(rCode== AMapException.CODE_AMAP_SUCCESS){
            if(poiResult!=null&&poiResult.getQuery()!=null){
                totalpage=poiResult.getPageCount();
                // One page or fewer hides next; otherwise next is shown unless the current page is
                // the last, and hiding it on the last page is left to the next click handler.
                if(totalpage<=1){
                    btn_next.setVisibility(View.GONE);
                }else {
                    if(currentPage!=(totalpage-1)){
                        btn_next.setVisibility(View.VISIBLE);
                    }
                }
                // Example: currentPage 0 with 4 pages shows 1/4.
                tv_pageindex.setText(String.format(Locale.getDefault(),"%d/%d",(currentPage+1),totalpage));
                // An empty page empties the list.
                poilist.clear();
                if(poiResult.getPois().size()>0){
                    poilist.addAll(poiResult.getPois());
                    // The adapter is created on the first non-empty page, so an empty first page
                    // leaves the list without an adapter.
                    if(adapter==null){
                        adapter=new POIAdapter(mContext,poilist);
                        lv_poi.setAdapter(adapter);
                    }else {
                        adapter.notifyDataSetChanged();
                    }
                }else if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
