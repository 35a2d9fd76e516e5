/*
 * Drives the "around" tab. It shows a banner carousel loaded from the server, the current address,
 * up to eight quick-category chips and a list of recommended places. onCreateView builds the
 * views, wires clicks and scrolling, and then starts the data loads. The recommendation load waits
 * for the first location callback, while the category refresh starts at once. Categories come from
 * the server and are stored in the database. When the database has none, a default string array is
 * used. Recommendations come from the server, and when there are none, a nearby restaurant search
 * through the AMap SDK can fill poilist instead. Both sources feed poilist, which addPOIView
 * renders.
 */
package com.dk.qingdaobus.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.wolfspider.autowraplinelayout.AutoWrapLineLayout;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dk.customwidget.view.ListenedScrollView;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.ArroundQuickSearchActivity;
import com.dk.qingdaobus.activity.POIDetailsActivity;
import com.dk.qingdaobus.activity.POISearchActivity;
import com.dk.qingdaobus.activity.POITotalSearchActivity;
import com.dk.qingdaobus.activity.WebviewActivity;
import com.dk.qingdaobus.bean.BannerInfo;
import com.dk.qingdaobus.bean.POIClassifyInfo;
import com.dk.qingdaobus.util.BannerImageLoader;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.LocationUtil;
import com.dk.qingdaobus.util.RequestUtil;
import com.youth.banner.Banner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 周边
 */
public class ArroundFragment extends Fragment implements View.OnClickListener{

    private ListenedScrollView sv_content;
    private LinearLayout ly_recommend;
    private TextView tv_search, tv_myloc;
    private TextView tv_more_quick;
    private AutoWrapLineLayout auto_wrap_line_layout;
    private Banner banner_surround;//轮播图

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Kept in a field because loadMapArroundPOI rebuilds it for each search.
     */
    private PoiSearch.Query query;	//定义搜索条件Query
    private PoiSearch poiSearch = null; //定义poi搜索
    private View v_search_bg;
    /**
     * Shared by loadRecommend and loadMapArroundPOI. It is cleared by the first and appended to by
     * the second, and addPOIView renders it.
     */
    private ArrayList<PoiItem> poilist = new ArrayList<>();
    private List<POIClassifyInfo>arrounds= new ArrayList<>();
    /**
     * Doubles as the banner's image list, so click positions index straight into it.
     */
    private List<BannerInfo> bannersInfos = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_arround, container, false);

        initView(view);
        initEvent();
        initData();

        // The search bar background starts fully transparent and fades in only as the user
        // scrolls.
        setSearchBarAlpha(0);

        return view;
    }

    private void initData() {
        // The recommendation load waits for a location because the fallback map search is centred
        // on the current coordinates.
        LocationUtil.getInstance().getLocation(aMapLocation -> {
            tv_myloc.setText(LocationUtil.getInstance().getAddress());
            loadRecommend();
        });

        // Runs without waiting for a location, in parallel with the location request.
        updateAroundType();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the address on every return to the fragment, so it can show an address
        // obtained while another screen was open.
        tv_myloc.setText(LocationUtil.getInstance().getAddress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_search:
                startActivity(new Intent(mContext, POITotalSearchActivity.class));
                break;
            case R.id.tv_more_quick:
                startActivity(new Intent(mContext, ArroundQuickSearchActivity.class));
                break;
        }
    }

    private void initEvent() {
        tv_more_quick.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        sv_content.setOnScrollListener(new ListenedScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The background fades in over 200 pixels of scroll. For example, t=300 gives
                // (300-200)/200 = 0.5, t=450 gives 1.25, which is clamped to 1, and t≤200 gives 0.
                float alpha = 0;
                if (t > 200){
                    alpha = (t - 200) / 200f;
                    if (alpha >= 1){
                        alpha = 1;
                    }
                }else{
                    alpha = 0;
                }
                setSearchBarAlpha(alpha);
            }

            @Override
            public void onBottomArrived() {
            }

            @Override
            public void onScrollStateChanged(ListenedScrollView scrollView, int scrollState) {
            }
        });
    }

    private void initView(View view) {
        banner_surround = view.findViewById(R.id.banner_surround);
        sv_content = view.findViewById(R.id.sv_content);
        ly_recommend = view.findViewById(R.id.ly_recommend);
        tv_search = view.findViewById(R.id.tv_search);
        tv_myloc = view.findViewById(R.id.tv_myloc);

        tv_more_quick = view.findViewById(R.id.tv_more_quick);
        auto_wrap_line_layout = view.findViewById(R.id.auto_wrap_line_layout);
        //填充搜索栏渐变背景
        v_search_bg = view.findViewById(R.id.v_search_bg);

        // The search entry is shown only when the build constant allows it.
        if (!MyConstants.SHOW_POI_SEARCHBAR){
            tv_search.setVisibility(View.GONE);
        }

        initBanner();
    }

    private void initBanner() {
        //轮播
        banner_surround.setImageLoader(new BannerImageLoader(R.drawable.banner1));
        // The banner pages every 5000 ms.
        banner_surround.setDelayTime(5000);
        //点击事件
        banner_surround.setOnBannerListener((position) -> {
            // Guards against clicks before any banner data has arrived. A banner with an empty
            // link is not opened.
            if (bannersInfos.size()>0){
                BannerInfo info = bannersInfos.get(position);
                if (!TextUtils.isEmpty(info.getLinkurl())){
                    WebviewActivity.start(mContext, info.getTitle(), info.getLinkurl());
                }
            }
        });
        //banner轮播
        RequestUtil.getInstance().getArroundBannerInfo(list -> {
            bannersInfos.clear();
            if (list!=null){
                bannersInfos.addAll(list);
                // With one banner the list holds the same item twice, so the carousel still has
                // two pages to rotate.
                if (bannersInfos.size() == 1){
                    //只有一个数据时，添加一个使得轮播
                    bannersInfos.addAll(list);
                }
            }
            // Covers both a null response and an empty list. The same blank BannerInfo instance is
            // added twice to fill two pages.
            if (bannersInfos.size() == 0){
                //当没有轮播图数据时，添加两个空的数据来替代
                BannerInfo bannerInfo = new BannerInfo();
                bannersInfos.add(bannerInfo);
                bannersInfos.add(bannerInfo);
            }
            banner_surround.setImages(bannersInfos);
            banner_surround.start();
        });
    }





    /**
     * 加载推荐列表
     */
    private void loadRecommend() {
        RequestUtil.getInstance().getRecommendInfo(items -> {
            // Cleared before either branch, so the fallback map search appends into an empty list.
            poilist.clear();
            if (items!=null && items.size()>0){
                poilist.addAll(items);
                // Rows from the server are shown with the recommend badge.
                addPOIView(true);
            }else{
                if (MyConstants.SHOW_SUGGEST){
                    // The fallback search runs only when the suggest constant is enabled.
                    loadMapArroundPOI();
                }
            }
        });
    }

    //添加poi view
    private void addPOIView(boolean bShowRecom){
        // Rows are built from the whole poilist, in place of the rows ly_recommend held.
        ly_recommend.removeAllViews();
        for (PoiItem item:poilist) {
            @SuppressLint("InflateParams") View view = mInflater.inflate(R.layout.listitem_poi_recommed, ly_recommend, false);
            // The row's PoiItem is stored as its tag so that the click listener can read it back.
            view.setTag(item);
            TextView tv_name = view.findViewById(R.id.tv_name);
            TextView tv_address = view.findViewById(R.id.tv_address);
            TextView tv_type = view.findViewById(R.id.tv_type);
            TextView tv_distance = view.findViewById(R.id.tv_distance);
            ImageView img_preview = view.findViewById(R.id.img_preview);
            ImageView iv_recommend = view.findViewById(R.id.iv_recommend);
            iv_recommend.setVisibility(bShowRecom?View.VISIBLE:View.GONE);

            tv_name.setText(item.getTitle());
            tv_address.setText(item.getSnippet());
            // Shows only the last segment of the semicolon-separated type description. For
            // example, "a;b;c" shows "c".
            String[] typeArr = item.getTypeDes().split(";");
            tv_type.setText(typeArr[typeArr.length-1]);
            // Distances over 1000 m are shown in kilometres with one decimal. For example, 1500
            // gives "1.5公里", while 800 gives "800.0米" and exactly 1000 stays in metres.
            if (item.getDistance()>1000){
                tv_distance.setText(String.format("%s公里", new DecimalFormat("#.0").format(item.getDistance()/1000d)));
            }else{
                tv_distance.setText(String.format("%s米", new DecimalFormat("#.0").format(item.getDistance())));
            }

            // The first photo is loaded only when the item has one. Otherwise the layout's own
            // image stays.
            if (item.getPhotos().size()>0){
                try {
                    ImageOptions options = new ImageOptions.Builder()
                            .setLoadingDrawableId(R.drawable.img_default)
                            .setFailureDrawableId(R.drawable.img_default)
                            .setCircular(false)
                            .setIgnoreGif(false)
                            .build();
                    x.image().bind(img_preview, item.getPhotos().get(0).getUrl(), options);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            view.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, POIDetailsActivity.class);
                intent.putExtra("pitem", (PoiItem) v.getTag());
                startActivity(intent);
            });
            ly_recommend.addView(view);
        }
    }

    //在地图上查询附近推荐列表
    private void loadMapArroundPOI() {
        // The whole map fallback can be switched off with a constant.
        if (!MyConstants.MAP_ARROUND_POI_SHOW)
            return;
        // Searches by category with an empty keyword in the current city, and setCityLimit keeps
        // results inside that city.
        query = new PoiSearch.Query("", "餐饮服务", LocationUtil.getInstance().getCity());
        // Requests only the first page, so at most 15 results are returned.
        query.setPageSize(15);
        query.setPageNum(0);
        query.setCityLimit(true);//设置仅当前城市搜索

        //构造 PoiSearch 对象，并设置监听
        poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rcode) {
                //解析result获取POI信息
                if (rcode == AMapException.CODE_AMAP_SUCCESS) {
                    // Results are used only on the SDK's success code with a non-empty POI list.
                    // Anything else leaves the list as it was.
                    if (result != null && result.getQuery() != null) {
                        if (result.getPois().size()>0){
                            poilist.addAll(result.getPois());
                            // Map results are shown without the recommend badge, which marks them
                            // apart from server recommendations.
                            addPOIView(false);
                        }
                    }
                }
            }
            @Override
            public void onPoiItemSearched(PoiItem arg0, int arg1) {
            }
        });

        // Restricts the search to a 3000 m radius around the location cached by LocationUtil.
        PoiSearch.SearchBound bound = new PoiSearch.SearchBound(new LatLonPoint(LocationUtil.getInstance().getLatitude(), LocationUtil.getInstance().getLongitude()), 3000, true);
        //设置查询范围为查询点周边3000米范围
        poiSearch.setBound(bound);
        //异步搜索
        poiSearch.searchPOIAsyn();
    }
    //加载周边分类，数据库无数据时使用xml中配置的默认分类
    private void loadAroundType(){
        // The list is rebuilt from the database on each call, and the new chips are added to
        // auto_wrap_line_layout.
        arrounds.clear();

        arrounds.addAll(getRecommendFromDB());

        if (arrounds.size()>0){
            // Caps the chips at eight. For example, 5 stored categories give 5 chips and 12 give
            // the first 8.
            int count = 8;
            if (arrounds.size()<8){
                count = arrounds.size();
            }
            for ( int i=0;i<count;i++ ) {
                POIClassifyInfo info = arrounds.get(i);
                @SuppressLint("InflateParams") View view = mInflater.inflate(R.layout.item_quick_search, auto_wrap_line_layout, false);
                TextView tv_quick_item = view.findViewById(R.id.tv_quick_item);
                tv_quick_item.setText(info.getName());
                view.setTag(info);
                view.setOnClickListener(v -> {
                    POIClassifyInfo poiClassifyInfo = (POIClassifyInfo) v.getTag();
                    POISearchActivity.start(mContext, poiClassifyInfo.getPoiclassifyid(), poiClassifyInfo.getName());
                });
                auto_wrap_line_layout.addView(view);
            }
        }else{
            // This branch reads indices 0 to 7, so the default array must hold at least eight
            // entries.
            String[] mAroundArr = getResources().getStringArray(R.array.default_quick_item);
            //采用默认数据加载
            for (int i=0;i<8;i++){
                @SuppressLint("InflateParams") View view = mInflater.inflate(R.layout.item_quick_search, auto_wrap_line_layout, false);
                TextView tv_quick_item = view.findViewById(R.id.tv_quick_item);
                tv_quick_item.setText(mAroundArr[i]);
                // Default chips have no category id, so the search starts with "-1" and the chip's
                // visible text.
                view.setOnClickListener(v -> POISearchActivity.start(mContext, "-1", tv_quick_item.getText().toString()));
                auto_wrap_line_layout.addView(view);
            }
        }
    }

    //更新周边分类数据
    private void updateAroundType(){
        // A non-empty response replaces every stored category by deleting before saving. An empty
        // or null response keeps the old rows. loadAroundType runs in every case, so the chips
        // reflect whatever the database holds afterwards.
        RequestUtil.getInstance().getQuickClassifyInfo(list -> {
           if (list!=null && list.size()!=0){
               try {
                   DbUtil.getInstance().getDbManager().delete(POIClassifyInfo.class);
                   DbUtil.getInstance().getDbManager().save(list);
               }catch (Exception e){
                   e.printStackTrace();
               }
            }
            loadAroundType();
        });
    }

    /**
     * Returns only categories whose isfasttips column equals "1". A DbException or a null result
     * gives an empty list, which makes loadAroundType use the defaults.
     */
    @SuppressWarnings("unchecked")
    private List<POIClassifyInfo> getRecommendFromDB(){
        List<POIClassifyInfo> classifyInfos = null;
        try {
            classifyInfos = DbUtil.getInstance().getDbManager().selector(POIClassifyInfo.class).where("isfasttips", "=", "1").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (classifyInfos==null){
            classifyInfos = new ArrayList<>();
        }
        return classifyInfos;
    }

    /**
     * 0 makes the background fully transparent and 1 makes it opaque.
     */
    private void setSearchBarAlpha(float alpha){
        v_search_bg.setAlpha(alpha);
    }
}
