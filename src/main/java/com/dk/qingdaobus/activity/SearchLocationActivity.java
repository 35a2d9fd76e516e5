/*
 * Offers place suggestions within MyConstants.CITY_NAME as the user types, and turns a chosen one
 * into a route plan that starts from the current location. Each edit of the search box builds a
 * new InputtipsQuery and sends it asynchronously. onGetInputtips then refills the shared tiplist,
 * which the adapter displays. Tapping a row records it in history and opens
 * RouteGuideListActivity. finish tells the caller whether to close itself, refresh its history, or
 * do nothing.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.dk.customwidget.view.CleanableEditText;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.SearchLocationAdapter;
import com.dk.qingdaobus.global.Utils;
import com.dk.qingdaobus.tools.HistoryHelper;
import com.dk.qingdaobus.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationActivity extends BaseActivity implements Inputtips.InputtipsListener {
    private Context mContext=this;
    private CleanableEditText edt_searchtext=null;
    private TextView tv_cancel=null;
    private ImageView img_back=null;
    private ListView lv_content=null;
    /**
     * Shared with the adapter by reference, so after initData builds the adapter it is only
     * cleared and refilled in place, never reassigned.
     */
    private List<Tip> tiplist=null;
    private SearchLocationAdapter adapter=null;
    /**
     * isClicked and closeparent only pick the result code in finish, and closeparent wins when
     * both are set.
     */
    private boolean isClicked=false;
    private boolean closeparent=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_single);
        initView();
        initEvent();
        // initData runs after initEvent so that setting the passed-in key fires the text watcher
        // and starts a query for it.
        initData();
    }

    private void initData() {
        String key=this.getIntent().getStringExtra("key");
        // Suggestions passed in by the caller appear at once; if there are none, the list starts
        // empty until a reply arrives.
        tiplist= this.getIntent().getParcelableArrayListExtra("tips");
        if(tiplist==null){
            tiplist=new ArrayList<>();
        }
        adapter=new SearchLocationAdapter(mContext,tiplist);
        lv_content.setAdapter(adapter);
        edt_searchtext.setText(key);
    }

    private void initEvent() {
        img_back.setOnClickListener(v->finish());
        tv_cancel.setOnClickListener(v->{
            closeparent=true;
            finish();
        });
        edt_searchtext.setOnTextClearListener(v->{
            tiplist.clear();
            adapter.notifyDataSetChanged();
        });
        edt_searchtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change sends a fresh request, including one that empties the box, and the
                // query and tips fields are replaced each time.
                String key=s.toString().trim();
                query = new InputtipsQuery(key, MyConstants.CITY_NAME);
                // Restricts suggestions to the fixed city rather than only ranking that city
                // first.
                query.setCityLimit(true);
                tips=new Inputtips(mContext,query);
                tips.setInputtipsListener(SearchLocationActivity.this);
                tips.requestInputtipsAsyn();
            }
        });
        lv_content.setOnItemClickListener((parent,view,position,id)->{
            isClicked=true;
            // Stored with type location, the tip's coordinates and an empty last argument.
            HistoryHelper.saveHistory(tiplist.get(position).getPoiID(),tiplist.get(position).getName(),"location",
                    tiplist.get(position).getPoint().getLatitude(),tiplist.get(position).getPoint().getLongitude(),"",mContext);
            // The origin is the last position held by LocationUtil, labelled with the literal
            // current-location text; the destination is the tapped tip.
            RouteGuideListActivity.start(mContext,"当前位置",
                    new LatLng(LocationUtil.getInstance().getLatitude(),LocationUtil.getInstance().getLongitude()),
                    tiplist.get(position).getName(),
                    new LatLng(tiplist.get(position).getPoint().getLatitude(),tiplist.get(position).getPoint().getLongitude()));

        });
    }

    private void initView() {
        edt_searchtext=(CleanableEditText)findViewById(R.id.edt_searchtext);
        tv_cancel=(TextView)findViewById(R.id.tv_cancel);
        lv_content=(ListView)findViewById(R.id.lv_content);
        img_back=(ImageView)findViewById(R.id.img_back);
    }

    @Override
    public void finish() {
        // Cancel beats a tapped row, which beats a plain back. For example, tapping a row and then
        // cancel returns CLOSE_PARENT.
        if(closeparent){
            setResult(Utils.CLOSE_PARENT);
        }else if(isClicked){
            setResult(Utils.REFRESH_HISTORY_SEARCH);
        }else{
            setResult(0);
        }
        super.finish();
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // The list is cleared before the code check, so a failed request leaves it empty.
        tiplist.clear();
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
            for(int i=0;i<tipList.size();i++){
                // Tips without a point are dropped because the item click reads coordinates from
                // getPoint().
                if(tipList.get(i).getPoint()!=null) {
                    tiplist.add(tipList.get(i));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Both fields are replaced on every text change, so they hold only the most recent request.
     */
    public InputtipsQuery query = null;
    public Inputtips tips = null;// 初始化输入提示
}
