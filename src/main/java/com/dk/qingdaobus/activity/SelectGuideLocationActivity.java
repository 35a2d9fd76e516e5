/*
 * Lets the user pick a location for one of four purposes held in a static flag: trip start, trip
 * end, home or company. Until text is typed the screen shows saved favorites and location history.
 * Once text is typed it swaps to AMap input tips for the current city, sorted by straight-line
 * distance from the device's last known position. A tapped row, a point returned from
 * SelectMapPointActivity, or "my location" all reach sendResult. That method either publishes a
 * Tip through a shared static and MessageManager, or writes a home/company favorite, and then
 * closes the screen.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.dk.customwidget.view.CleanableEditText;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.SearchLocationAdapter;
import com.dk.qingdaobus.bean.TipDistance;
import com.dk.qingdaobus.bean.dbmodel.FavoritePlace;
import com.dk.qingdaobus.bean.dbmodel.SearchRecord;
import com.dk.qingdaobus.global.Utils;
import com.dk.qingdaobus.tools.HistoryHelper;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.LocationUtil;
import com.dk.qingdaobus.util.MessageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectGuideLocationActivity extends BaseActivity implements Inputtips.InputtipsListener, View.OnClickListener {

    private Context mContext = this;

    /**
     * Purpose of the screen, written by start before launch and read in onCreate and sendResult.
     * Because it is static, launching the activity any other way reuses whatever value the last
     * start call stored, or 0 if start was never called.
     */
    private static int sFlag;

    private CleanableEditText edt_searchtext = null;
    private TextView tv_cancel = null;
    private LinearLayout ly_mylocation=null;
    private LinearLayout ly_mapselect=null;
    private LinearLayout ly_content_favorite=null;
    private TextView tv_favorite_more=null;
    private LinearLayout ly_content_history=null;
    private TextView tv_history_more=null;
    private ListView lv_content = null;
    private ScrollView sv_historyandfavoritecontent=null;

    /**
     * The adapter holds this same list object, so it is only cleared and refilled in
     * onGetInputtips, never reassigned. Otherwise the adapter would keep showing the old list.
     */
    private ArrayList<TipDistance> tiplist = new ArrayList<>();
    private SearchLocationAdapter adapter = null;

    /**
     * Rebuilt on every text change; each change starts a fresh asynchronous tip request.
     */
    public InputtipsQuery query = null;
    public Inputtips tips = null;

    private List<FavoritePlace> favPlaceList=null;
    private List<SearchRecord> historyPlaceList=null;

    /**
     * Stores the flag before starting the activity, so onCreate already sees the new purpose when
     * it runs.
     */
    public static void start(Context context, int flag) {
        sFlag = flag;
        context.startActivity(new Intent(context, SelectGuideLocationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_guide_location);

        edt_searchtext = findViewById(R.id.edt_searchtext);
        tv_cancel = findViewById(R.id.tv_cancel);
        ly_mylocation=findViewById(R.id.ly_mylocation);
        ly_mapselect=findViewById(R.id.ly_mapselect);

        ly_content_favorite=findViewById(R.id.ly_content_favorite);
        tv_favorite_more=findViewById(R.id.tv_favorite_more);
        ly_content_history=findViewById(R.id.ly_content_history);
        tv_history_more=findViewById(R.id.tv_history_more);
        lv_content = findViewById(R.id.lv_content);

        sv_historyandfavoritecontent=findViewById(R.id.sv_historyandfavoritecontent);

        // A flag that matches none of these cases leaves the layout's default hint.
        switch (sFlag){
            case MessageManager.SET_LOCATION_FROM:
                edt_searchtext.setHint("输入起点");
                break;
            case MessageManager.SET_LOCATION_TO:
                edt_searchtext.setHint("输入终点");
                break;
            case MessageManager.LOCATION_HOME:
                edt_searchtext.setHint("输入家的位置");
                break;
            case MessageManager.LOCATION_COMPANY:
                edt_searchtext.setHint("输入公司位置");
                break;
        }

        adapter = new SearchLocationAdapter(mContext, tiplist);
        lv_content.setAdapter(adapter);
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume in collapsed form, so rows changed elsewhere (or after
        // returning from the map screen) are current and at most three rows are shown per section.
        this.loadFavoritePlace(false);
        this.loadHistoryPlace(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.ly_mylocation:
                this.sendResultMyLocation();
                break;
            case R.id.ly_mapselect:
                Intent intent = new Intent(mContext, SelectMapPointActivity.class);
                intent.putExtra("action", "map");
                // The map screen's answer is recognised in onActivityResult by its result code,
                // not by this request code.
                startActivityForResult(intent,1);
            break;
            case R.id.tv_favorite_more:
                this.loadFavoritePlace(true);
                break;
            case R.id.tv_history_more:
                this.loadHistoryPlace(true);
                break;
        }
    }

    private void sendResultMyLocation(){
        this.sendResult("",0,0,true);
    }

    private void sendResultLocation(String addr,double lat,double lng){
        this.sendResult(addr,lat,lng,false);
    }

    /**
     * For start and end, the my-location case sends a separate message and ignores addr, lat and
     * lng. For home and company, it reads the address and coordinates from LocationUtil instead.
     * Every path, including an unmatched flag, ends with onBackPressed, so the screen closes after
     * any selection.
     */
    private void sendResult(String addr,double lat,double lng,boolean isMyLocation){
        switch (sFlag){
            case MessageManager.SET_LOCATION_FROM:
                if(isMyLocation){
                    MessageManager.getInstance().sendMessege(MessageManager.SET_MY_LOCATION_FROM);
                }else {
                    // Saved with item type "location", which is exactly the filter
                    // loadHistoryPlace uses, so the pick appears in this screen's history next
                    // time.
                    HistoryHelper.saveHistory(addr, addr, "location", lat, lng, "", mContext);
                    Tip tip = new Tip();
                    tip.setName(addr);
                    tip.setPostion(new LatLonPoint(lat, lng));
                    // The tip is stored before the message is sent, so a receiver that reads
                    // MyConstants.sTipSelected on the message finds this selection.
                    MyConstants.sTipSelected = tip;
                    MessageManager.getInstance().sendMessege(sFlag);
                }
                break;
            case MessageManager.SET_LOCATION_TO:
                if(isMyLocation){
                    MessageManager.getInstance().sendMessege(MessageManager.SET_MY_LOCATION_TO);
                } else {
                    HistoryHelper.saveHistory(addr, addr, "location", lat, lng, "", mContext);
                    Tip tip = new Tip();
                    tip.setName(addr);
                    tip.setPostion(new LatLonPoint(lat, lng));
                    MyConstants.sTipSelected = tip;
                    MessageManager.getInstance().sendMessege(sFlag);
                }
                break;
            case MessageManager.LOCATION_HOME:
            {
                if(isMyLocation){
                    // Home uses the four-argument triggerFavorite with type "home"; company below
                    // does the same with "company".
                    FavoritePlace.triggerFavorite(LocationUtil.getInstance().getAddress(),LocationUtil.getInstance().getLatitude(),LocationUtil.getInstance().getLongitude(),"home");
                }else{
                    FavoritePlace.triggerFavorite(addr,lat,lng,"home");
                }
            }
            break;
            case MessageManager.LOCATION_COMPANY:
            {
                if(isMyLocation){
                    FavoritePlace.triggerFavorite(LocationUtil.getInstance().getAddress(),LocationUtil.getInstance().getLatitude(),LocationUtil.getInstance().getLongitude(),"company");
                }else{
                    FavoritePlace.triggerFavorite(addr,lat,lng,"company");
                }
            }
            break;
        }
        onBackPressed();
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(this);
        ly_mylocation.setOnClickListener(this);
        ly_mapselect.setOnClickListener(this);
        tv_favorite_more.setOnClickListener(this);
        tv_history_more.setOnClickListener(this);

        edt_searchtext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so whitespace-only input counts as empty and brings back the favorites
                // and history panel.
                String newText = s.toString().trim();

                if (newText.length() > 0) {
                    // The query uses LocationUtil's current city, and setCityLimit(true) restricts
                    // results to that city.
                    query = new InputtipsQuery(newText, LocationUtil.getInstance().getCity());
                    query.setCityLimit(true);
                    tips = new Inputtips(mContext, query);
                    tips.setInputtipsListener(SelectGuideLocationActivity.this);
                    tips.requestInputtipsAsyn();

                    // The tip list is shown at once, before results arrive; it keeps the previous
                    // results until onGetInputtips refreshes it.
                    lv_content.setVisibility(View.VISIBLE);
                    sv_historyandfavoritecontent.setVisibility(View.GONE);
                } else {
                    lv_content.setVisibility(View.GONE);
                    sv_historyandfavoritecontent.setVisibility(View.VISIBLE);
                }
            }
        });

        // The position indexes tiplist directly. getPoint is non-null here because onGetInputtips
        // only adds tips that have a point.
        lv_content.setOnItemClickListener((parent, view, position, id) -> sendResultLocation(tiplist.get(position).getName(),tiplist.get(position).getPoint().getLatitude(),tiplist.get(position).getPoint().getLongitude()));
    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // Cleared before the result code is checked, so a failed request leaves an empty list on
        // screen rather than stale tips.
        tiplist.clear();
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
            // Distances are measured from LocationUtil's stored coordinates, not from a fresh
            // location fix.
            LatLng latlng = new LatLng(LocationUtil.getInstance().getLatitude(), LocationUtil.getInstance().getLongitude());
            for (int i = 0; i < list.size(); i++) {
                // Tips without coordinates are dropped, since neither a distance nor a result
                // location can be derived from them.
                if (list.get(i).getPoint() != null) {
                    TipDistance tipDistance = new TipDistance();
                    tipDistance.setTip(list.get(i));
                    float distance = AMapUtils.calculateLineDistance(latlng, new LatLng(list.get(i).getPoint().getLatitude(), list.get(i).getPoint().getLongitude()));
                    tipDistance.setDistance(distance);
                    tiplist.add(tipDistance);
                }
            }
            // Ascending, nearest first. For example, tips at 1200 m and 300 m end up in the order
            // 300 then 1200.
            Collections.sort(tiplist, (t0, t1) -> Float.compare(t0.getDistance(), t1.getDistance()));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose code equals Utils.GET_MAP_POINT is handled. It expects "title" and
        // "latlng" extras and sends them on as a normal chosen location.
        if (resultCode == Utils.GET_MAP_POINT) {//来自选择地图位置页面
            String title = data.getStringExtra("title");
            LatLng latlng = data.getParcelableExtra("latlng");
            sendResultLocation(title,latlng.latitude,latlng.longitude);
        }
    }

    /**
     * Lists favorites whose PlaceType is "normal". If isLoadAll is false, at most three rows are
     * shown; if true, all rows are shown.
     */
    private void loadFavoritePlace(boolean isLoadAll){
        /** 常规条目 **/
        try {
            // If the query throws, favPlaceList keeps its previous value (null on first load), and
            // the rows are rebuilt from that.
            favPlaceList = DbUtil.getInstance().getDbManager().selector(FavoritePlace.class).where("PlaceType","=","normal").findAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Rows are rebuilt from scratch on every call, so repeated loads never stack duplicates.
        ly_content_favorite.removeAllViews();
        if (favPlaceList == null || favPlaceList.size() == 0) {
            tv_favorite_more.setVisibility(View.GONE);//只要没有内容，全部更多隐藏
        } else {
            //只有内容太多，才显示更多
            int loopCount = 3;//最多显示3条
            // Example: with 5 favorites and isLoadAll false, 3 rows are drawn and the "more" link
            // shows; tapping it calls this method with true, which draws all 5 and hides the link.
            // With exactly 3 favorites the else branch runs, drawing 3 rows with no link.
            if (isLoadAll == false && favPlaceList.size() > 3) {//最多显示3条,如果还有多的，就显示更多按钮
                tv_favorite_more.setVisibility(View.VISIBLE);
            } else {
                tv_favorite_more.setVisibility(View.GONE);
                loopCount = favPlaceList.size();
            }
            for (int i = 0; i < loopCount; i++) {
                final FavoritePlace currentItem = favPlaceList.get(i);
                View itemview = View.inflate(mContext, R.layout.listitem_record, null);

                View v_bottom_line=itemview.findViewById(R.id.v_bottom_line);
                TextView tv_itemname = itemview.findViewById(R.id.tv_itemname);
                ImageView img_itemtype=itemview.findViewById(R.id.img_itemtype);
                ImageView iv_action=itemview.findViewById(R.id.iv_action);
                iv_action.setVisibility(View.VISIBLE);
                // The action icon calls the three-argument triggerFavorite for this row. Only when
                // that returns true is the list rebuilt, keeping the current collapsed or expanded
                // mode.
                iv_action.setOnClickListener(v -> {
                    if (FavoritePlace.triggerFavorite(currentItem.getPlaceName(),currentItem.getLatitude(),currentItem.getLongitude())) {
                        loadFavoritePlace(isLoadAll);
                    }
                });
                img_itemtype.setImageDrawable(mContext.getResources().getDrawable(R.drawable.location_rowh));
                v_bottom_line.setVisibility(View.VISIBLE);
                tv_itemname.setText(currentItem.getPlaceName());
                // Tapping the row itself uses the favorite's name and coordinates as the chosen
                // location.
                itemview.setOnClickListener(v -> sendResultLocation(currentItem.getPlaceName(),currentItem.getLatitude(),currentItem.getLongitude()));
                ly_content_favorite.addView(itemview);
            }
        }
    }

    /**
     * Mirrors loadFavoritePlace for search records with ItemType "location", the type sendResult
     * saves under.
     */
    private void loadHistoryPlace(boolean isLoadAll){
        try {
            // On an exception, historyPlaceList keeps its previous value, or null on first load.
            historyPlaceList = DbUtil.getInstance().getDbManager().selector(SearchRecord.class).where("ItemType","=","location").findAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ly_content_history.removeAllViews();
        if (historyPlaceList == null || historyPlaceList.size() == 0) {
            tv_history_more.setVisibility(View.GONE);//只要没有内容，全部更多隐藏
        } else {
            //只有内容太多，才显示更多
            int loopCount = 3;//最多显示3条
            if (isLoadAll == false && historyPlaceList.size() > 3) {//最多显示3条,如果还有多的，就显示更多按钮
                tv_history_more.setVisibility(View.VISIBLE);
            } else {
                tv_history_more.setVisibility(View.GONE);
                loopCount = historyPlaceList.size();
            }
            if (historyPlaceList.size() < 4) {
                tv_history_more.setVisibility(View.GONE);
            }
            for (int i = 0; i < loopCount; i++) {
                final SearchRecord currentItem = historyPlaceList.get(i);
                View itemview = View.inflate(mContext, R.layout.listitem_record, null);

                View v_bottom_line=itemview.findViewById(R.id.v_bottom_line);
                TextView tv_itemname = itemview.findViewById(R.id.tv_itemname);
                ImageView img_itemtype=itemview.findViewById(R.id.img_itemtype);
                ImageView iv_action=itemview.findViewById(R.id.iv_action);
                iv_action.setVisibility(View.VISIBLE);
                iv_action.setOnClickListener(v -> {
                    // Removes the record matching this name and coordinates; when removeHistory
                    // returns true the section is redrawn in the same mode.
                    if (HistoryHelper.removeHistory(currentItem.getItemName(),currentItem.getLatitude(),currentItem.getLongitude())) {
                        loadHistoryPlace(isLoadAll);
                    }
                });
                img_itemtype.setImageDrawable(mContext.getResources().getDrawable(R.drawable.location_rowh));
                v_bottom_line.setVisibility(View.VISIBLE);
                tv_itemname.setText(currentItem.getItemName());
                // Choosing a history row goes through sendResultLocation, which saves it to
                // history again before the result is sent.
                itemview.setOnClickListener(v -> sendResultLocation(currentItem.getItemName(),currentItem.getLatitude(),currentItem.getLongitude()));
                ly_content_history.addView(itemview);
            }
        }
    }

}
