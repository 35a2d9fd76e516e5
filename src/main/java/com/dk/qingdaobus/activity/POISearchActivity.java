/*
 * Lists points of interest of one category around a chosen center, merging rows from the app's own
 * backend with paged results from the AMap POI search. The category id and name arrive as Intent
 * extras and seed the search box. A popup with two linked lists picks the center and radius:
 * level-1 entries are districts, and level-2 entries, filtered by parent id, carry coordinates and
 * a radius. Each search calls getBusData, whose callback starts getMapData for AMap page
 * mappageindex and then fills poishow with backend rows that the adapter marks as recommended;
 * AMap pages are appended after them as the user loads more. poishow, mappageindex, maxcount and
 * the center fields are shared by all these callbacks.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.andview.refreshview.XRefreshView;
import com.dk.customwidget.dialog.MyProcessDialog;
import com.dk.customwidget.view.CleanableEditText;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.AreaSelectAdapter;
import com.dk.qingdaobus.adapter.POIRecommedAdapter;
import com.dk.qingdaobus.bean.BusinessDistrictInfo;
import com.dk.qingdaobus.bean.POIInfo;
import com.dk.qingdaobus.util.LocationUtil;
import com.dk.qingdaobus.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class POISearchActivity extends BaseActivity {
    private Context mContext=this;

    private String sTypeId;
    private  String sTypeName;
    /**
     * The type travels in the Intent extras, so each instance keeps its own, also when recreated.
     */
    public static void start(Context context, String TypeId,String TypeName) {
        Intent intent = new Intent(context, POISearchActivity.class);
        // The keys typeid and typename must match the ones read back in onCreate.
        intent.putExtra("typeid",TypeId).putExtra("typename",TypeName);
        context.startActivity(intent);
    }

    /**
     * Arrow rotations for the area switch: 0to180 plays when the popup opens and 180to360 when it
     * closes, and isExplanded records which one played last so the two stay paired.
     */
    private Animation rotate_0to180;
    private Animation rotate_180to360;

    private boolean isExplanded=false;

    private ImageView iv_left;
    private LinearLayout ly_locroot;
    private LinearLayout ly_loc;

    private CleanableEditText edt_searchtext;

    private TextView tv_search;
    private TextView tv_loc;

    private ListView listview;
    private TextView tv_nores;

    private XRefreshView xrefreshview;
    private PopupWindow popup_area;
    private ImageView img_switch;

    private POIRecommedAdapter poiadapter;

    private ListView lv_area_level1;
    private ListView lv_area_level2;

    private AreaSelectAdapter lv1adapter1;
    private AreaSelectAdapter lv1adapter2;

    /**
     * Level-1 districts, all level-2 entries, and the level-2 entries whose parent id matches the
     * selected level-1 entry; the last list is what the second popup column shows, and it is
     * rebuilt on every level-1 selection.
     */
    private List<BusinessDistrictInfo>arealevel1=new ArrayList<BusinessDistrictInfo>();
    private List<BusinessDistrictInfo>arealevel2=new ArrayList<BusinessDistrictInfo>();
    private List<BusinessDistrictInfo>arealevel2_show=new ArrayList<BusinessDistrictInfo>();

    private MyProcessDialog processDialog = null;

    /**
     * Search center, read once when the Activity is constructed; a level-2 selection replaces it,
     * and -1 coordinates are resolved to the device location at that point.
     */
    private double mLatitude= LocationUtil.getInstance().getLatitude();
    private double mLongitude=LocationUtil.getInstance().getLongitude();
    /**
     * 500 matches the radius of the first distance entry built in loadArround.
     */
    private int mDistance=500;//范围
    /**
     * Rows of the result list: backend rows first, then AMap pages; item clicks index into it by
     * list position.
     */
    private ArrayList<PoiItem> poishow=new ArrayList<PoiItem>();
    private PoiSearch.Query query;
    private PoiSearch poiSearch = null;
    /**
     * Zero-based AMap page; while it is 0, the next getMapData call clears poishow before
     * searching.
     */
    private int mappageindex=0;
    /**
     * Page count from the last successful AMap result; the large start value lets load-more
     * proceed before any result has arrived.
     */
    private int maxcount=99999;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_search);
        sTypeId=getIntent().getStringExtra("typeid");
        sTypeName=getIntent().getStringExtra("typename");
        processDialog = new MyProcessDialog(mContext);
        // initView must run first because every later step uses the views it looks up, and
        // initEvent must run last because it registers listeners on the popup lists created in
        // initData.
        initView();
        initAnimation();
        initData();
        initEvent();
    }
    private void initAnimation(){
        //区域的
        LinearInterpolator mInterpolator = new LinearInterpolator();
        rotate_0to180= AnimationUtils.loadAnimation(this, R.anim.rotate_180);
        rotate_0to180.setInterpolator(mInterpolator);//匀速
        // setFillAfter keeps the arrow at its end angle after the animation, so the open and
        // closed orientations persist between taps.
        rotate_0to180.setFillAfter(true);

        rotate_180to360= AnimationUtils.loadAnimation(this, R.anim.rotate_180to360);
        rotate_180to360.setInterpolator(mInterpolator);//匀速
        rotate_180to360.setFillAfter(true);
    }
    /**
     * Order matters: the "nearby" entries must be in the lists before the filter below reads
     * arealevel1.get(0), because the backend callback for business areas may not have returned
     * yet.
     */
    private void initData() {
        edt_searchtext.setText(sTypeName);
        loadArround();
        getBussinessArea();
        getBusData(LocationUtil.getInstance().getLatitude(),LocationUtil.getInstance().getLongitude(),mDistance,sTypeId,sTypeName);
        View view_area_select= View.inflate(this,R.layout.popup_area_select,null);
        popup_area =new PopupWindow(view_area_select, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        lv_area_level1=(ListView)view_area_select.findViewById(R.id.lv_area_level1);
        lv_area_level2=(ListView)view_area_select.findViewById(R.id.lv_area_level2);
        lv1adapter1=new AreaSelectAdapter(arealevel1,1);
        lv1adapter2=new AreaSelectAdapter(arealevel2_show,2);
        lv_area_level1.setAdapter(lv1adapter1);
        lv_area_level2.setAdapter(lv1adapter2);

        // Index 0 of arealevel1 is the 附近 entry from loadArround, so the second column starts with
        // its four distance choices.
        BusinessDistrictInfo b=arealevel1.get(0);
        for(BusinessDistrictInfo bs:arealevel2){
            if(b.getBusinessdistrictid().equals(bs.getParentid()))
            {
                arealevel2_show.add(bs);
            }
        }
        lv1adapter2.notifyDataSetChanged();
        // Being focusable, having a background drawable and accepting outside touches together let
        // a tap outside the window dismiss the popup.
        popup_area.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popup_area.setBackgroundDrawable(dw);
        popup_area.setAnimationStyle(R.style.mypopwindow_anim_style);
        popup_area.setOutsideTouchable(true);
        // The inflated root fills the screen behind the two lists, so a tap on the dimmed area
        // closes the popup.
        view_area_select.setOnClickListener(v -> popup_area.dismiss());
        // Resets the arrow when the popup closes by any route other than the ly_loc toggle; the
        // toggle clears isExplanded before dismissing, so the arrow is not rotated twice.
        popup_area.setOnDismissListener(() -> {
            if(isExplanded) {
                isExplanded=false;
                img_switch.startAnimation(rotate_180to360);
            }
        });
        poiadapter=new POIRecommedAdapter(mContext, poishow);
        listview.setAdapter(poiadapter);
    }
    /**
     * Builds the fixed 附近 group: one level-1 entry with id arround and four level-2 children of
     * 500, 1000, 2000 and 5000 metres, whose coordinates are resolved when an entry is selected.
     */
    private void loadArround(){
        BusinessDistrictInfo b1=new BusinessDistrictInfo();
        b1.setBusilevel("1");
        b1.setBusinessdistrictid("arround");
        b1.setName("附近");
        arealevel1.add(b1);

        BusinessDistrictInfo b2=new BusinessDistrictInfo();
        b2.setBusilevel("2");
        b2.setBusinessdistrictid("arround500");
        b2.setName("500米");
        b2.setLatitude(-1.0);//-1代表用定位纬度
        b2.setLongitude(-1.0);//-1代表用定位经度
        b2.setParentid("arround");
        b2.setRadius(500);//范围
        b2.setShoworder(0);
        arealevel2.add(b2);

        BusinessDistrictInfo b3=new BusinessDistrictInfo();
        b3.setBusilevel("2");
        b3.setBusinessdistrictid("arround1000");
        b3.setName("1000米");
        b3.setLatitude(-1.0);//-1代表用定位纬度
        b3.setLongitude(-1.0);//-1代表用定位经度
        b3.setParentid("arround");
        b3.setRadius(1000);//范围
        b3.setShoworder(0);
        arealevel2.add(b3);

        BusinessDistrictInfo b4=new BusinessDistrictInfo();
        b4.setBusilevel("2");
        b4.setBusinessdistrictid("arround2000");
        b4.setName("2000米");
        b4.setLatitude(-1.0);//-1代表用定位纬度
        b4.setLongitude(-1.0);//-1代表用定位经度
        b4.setParentid("arround");
        b4.setRadius(2000);//范围
        b4.setShoworder(0);
        arealevel2.add(b4);

        BusinessDistrictInfo b5=new BusinessDistrictInfo();
        b5.setBusilevel("2");
        b5.setBusinessdistrictid("arround5000");
        b5.setName("5000米");
        b5.setLatitude(-1.0);//-1代表用定位纬度
        b5.setLongitude(-1.0);//-1代表用定位经度
        b5.setParentid("arround");
        b5.setRadius(5000);//范围
        b5.setShoworder(0);
        arealevel2.add(b5);
    }
    //获取商圈信息
    private void getBussinessArea() {
        // Sorts backend districts by parent id: an empty parent makes a level-1 entry and any
        // other parent a level-2 entry, each appended after the 附近 entries; a null result leaves
        // the lists unchanged.
        RequestUtil.getInstance().getBussinessArea(data -> {
                if(data!=null)
                {
                    for(BusinessDistrictInfo p:data)
                    {
                        if(TextUtils.isEmpty(p.getParentid()))
                        {
                            arealevel1.add(p);
                        }else {
                            arealevel2.add(p);
                        }
                    }
                    lv1adapter1.notifyDataSetChanged();
                    lv1adapter2.notifyDataSetChanged();
                }
        });
    }
    private void initEvent() {
        iv_left.setOnClickListener(v -> finish());
        // Toggles the arrow and the popup together; the popup drops down below ly_locroot.
        ly_loc.setOnClickListener(v -> {
            if(isExplanded)
            {
                isExplanded=false;
                img_switch.startAnimation(rotate_180to360);
            }else {
                isExplanded=true;
                img_switch.startAnimation(rotate_0to180);
            }
            if(popup_area.isShowing()){
                popup_area.dismiss();
            }else{
                popup_area.showAsDropDown(ly_locroot);
            }
        });
        listview.setOnItemClickListener((parent, view, position, id) -> {
            PoiItem item=poishow.get(position);
            Intent intent=new Intent(mContext, POIDetailsActivity.class);
            // The PoiItem is passed whole as the pitem extra for POIDetailsActivity.
            intent.putExtra("pitem",item);
            startActivity(intent);
        });

        //刷新界面
        xrefreshview.setPinnedTime(1000);
        // Load-more runs only on a pull-up gesture, not automatically when the list end is
        // reached.
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setAutoLoadMore(false);
        xrefreshview.setScrollBackDuration(300);
        xrefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Pull-down restarts AMap paging at page 0, which also clears the current list in
                // getMapData, the backend rows with it.
                mappageindex=0;
                poiadapter.setRecommand(0);
                getMapData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The index is advanced before the check, so it names the page being requested.
                // Example: with 3 pages, index 3 fails 3>3 and shows the toast. On that path
                // stopLoadMore ends the footer, because no search will call it.
                mappageindex++;
                if(maxcount>mappageindex) {
                    getMapData();
                }else{
                    Toast.makeText(mContext,"已经是最后一页了！",Toast.LENGTH_SHORT).show();
                    xrefreshview.stopLoadMore();
                }
            }
        });
        lv_area_level1.setOnItemClickListener((parent, view, selectindex, id) -> {
            // Tapping the level-1 entry that is already selected does nothing; otherwise the
            // second column is rebuilt from arealevel2 by matching parent ids, and its selection
            // goes back to the first entry.
            if(lv1adapter1.selectindex!=selectindex) {
                lv1adapter1.selectindex = selectindex;
                arealevel2_show.clear();
                BusinessDistrictInfo b = arealevel1.get(lv1adapter1.selectindex);
                for (BusinessDistrictInfo bs : arealevel2) {
                    if (b.getBusinessdistrictid().equals(bs.getParentid())) {
                        arealevel2_show.add(bs);
                    }
                }
                lv1adapter2.selectindex = 0;
                lv1adapter1.notifyDataSetChanged();
                lv1adapter2.notifyDataSetChanged();
            }
        });
        lv_area_level2.setOnItemClickListener((parent, view, selectindex, id) -> {
            poishow.clear();
            poiadapter.notifyDataSetChanged();
            lv1adapter2.selectindex=selectindex;
            tv_loc.setText(arealevel2_show.get(selectindex).getName());
            lv1adapter2.notifyDataSetChanged();
            // Example: choosing 1000米 under 附近 reads -1 for both coordinates, so the center
            // becomes the current device location and the radius becomes 1000; a backend district
            // brings its own coordinates and radius.
            mLatitude=arealevel2_show.get(selectindex).getLatitude();
            mLongitude=arealevel2_show.get(selectindex).getLongitude();
            if(mLatitude==-1)mLatitude=LocationUtil.getInstance().getLatitude();
            if(mLongitude==-1)mLongitude=LocationUtil.getInstance().getLongitude();
            mDistance=arealevel2_show.get(selectindex).getRadius();
            popup_area.dismiss();
            // Resetting the page means that getMapData, started from the backend callback, clears
            // the list and begins at AMap page 0 around the new center.
            mappageindex=0;
            // The current text may be empty; getMapData then falls back to the type name for AMap,
            // while the backend receives the empty key.
            String searchText=edt_searchtext.getText().toString().trim();
            getBusData(mLatitude,mLongitude,mDistance,sTypeId,searchText);
        });
        tv_search.setOnClickListener(v -> {
            String searchText=edt_searchtext.getText().toString().trim();
            // An empty keyword is refused here, whereas clearing the field below deliberately
            // searches with an empty key.
            if(TextUtils.isEmpty(searchText)) {
                Toast.makeText(mContext, "请输入关键字！！！", Toast.LENGTH_SHORT).show();
                return;
            }
            //手机界面搜索并不是实时的，需要点击一下搜索
            x.image().clearCacheFiles();
            // Before the new request, the xUtils image cache files are cleared, the list is
            // emptied at once and paging restarts at 0.
            poishow.clear();
            mappageindex=0;
            poiadapter.notifyDataSetChanged();
            getBusData(mLatitude,mLongitude,mDistance,sTypeId,searchText);
        });
        // Clearing the text reruns the search with an empty backend key, keeping the current
        // center and radius.
        edt_searchtext.setOnTextClearListener(text -> {
            x.image().clearCacheFiles();
            poishow.clear();
            mappageindex=0;
            poiadapter.notifyDataSetChanged();
            getBusData(mLatitude,mLongitude,mDistance,sTypeId,"");
        });
        // Returning true for Enter consumes the key, so Enter does nothing in the field and
        // searching needs the tv_search tap.
        edt_searchtext.setOnKeyListener((v, keyCode, event) -> keyCode == KeyEvent.KEYCODE_ENTER);
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        ly_locroot = (LinearLayout) findViewById(R.id.ly_locroot);
        ly_loc = (LinearLayout) findViewById(R.id.ly_loc);
        edt_searchtext = (CleanableEditText) findViewById(R.id.edt_searchtext);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_loc = (TextView) findViewById(R.id.tv_loc);
        tv_nores = (TextView) findViewById(R.id.tv_nores);
        img_switch = (ImageView) findViewById(R.id.img_switch);
        xrefreshview= (XRefreshView) findViewById(R.id.xrefreshview);
        listview=(ListView)findViewById(R.id.listview);
    }

    private void getBusData(double latitude,double longitude,int distance,String type,String key) {
        // The list is shown and the no-results text hidden up front; the AMap callback decides
        // their visibility again once results arrive.
        tv_nores.setVisibility(View.GONE);
        xrefreshview.setVisibility(View.VISIBLE);
        processDialog.show();
        // The backend receives the chosen center and, separately, the device location, all as
        // strings, plus the radius, keyword and type id.
        RequestUtil.getInstance().getPoiInfo(String.valueOf(latitude), String.valueOf(longitude),String.valueOf(LocationUtil.getInstance().getLatitude()), String.valueOf(LocationUtil.getInstance().getLongitude()),String.valueOf(distance), key,type, data -> {
                if (processDialog.isShowing()) {
                    processDialog.dismiss();
                }
                // getMapData is only started here; its AMap result arrives later and is appended
                // after the backend rows added below. Example: 3 backend rows give
                // setRecommand(3), and a later AMap page of 10 makes 13 rows in all.
                getMapData();
                poishow.clear();
                if (data != null) {
                    poishow.addAll(POIInfo.ConvertToPOIItemList(data));
                    poiadapter.setRecommand(poishow.size());
                }
                poiadapter.notifyDataSetChanged();
        });
    }
    private void getMapData(){
        // An empty search box falls back to the category name as the AMap keyword, limited to
        // LocationUtil's city.
        String searchText=edt_searchtext.getText().toString().trim();
        if(TextUtils.isEmpty(searchText)) {
            query = new PoiSearch.Query(sTypeName, "", LocationUtil.getInstance().getCity());
        }else{
            query = new PoiSearch.Query(searchText,"", LocationUtil.getInstance().getCity());
        }
        query.setPageSize(10);//分页大小
        query.setPageNum(mappageindex);//页码
        query.setCityLimit(true);//只搜索指定城市
        // Page 0 starts a fresh list; later pages are appended.
        if (mappageindex == 0) {
            poishow.clear();
        }
        // Each call creates a new PoiSearch and listener, and each result is appended to whatever
        // poishow holds when it arrives.
        poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                // Both indicators are stopped whether the call was a refresh or a load-more, and
                // whatever rCode is.
                xrefreshview.stopRefresh();
                xrefreshview.stopLoadMore();
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getQuery() != null) {
                        // maxcount bounds onLoadMore; a failed result keeps the previous count.
                        maxcount=result.getPageCount();
                        if (result.getPois().size() > 0) {
                            poishow.addAll(result.getPois());
                        }
                    }
                }
                if (processDialog.isShowing()) {
                    processDialog.dismiss();
                }
                // poishow also counts backend rows, so the no-results text appears only when both
                // sources gave nothing.
                if(poishow.size()==0){
                    tv_nores.setVisibility(View.VISIBLE);
                    xrefreshview.setVisibility(View.GONE);
                }else {
                    tv_nores.setVisibility(View.GONE);
                    xrefreshview.setVisibility(View.VISIBLE);
                }
                poiadapter.notifyDataSetChanged();
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        LatLonPoint lp = new LatLonPoint(mLatitude,mLongitude);
        // The bound is a circle of mDistance metres around mLatitude and mLongitude, the center
        // picked in the popup.
        poiSearch.setBound(new PoiSearch.SearchBound(lp,mDistance,true));//设置搜索区域为周围多少米
        poiSearch.searchPOIAsyn();//开始搜索
    }
}
