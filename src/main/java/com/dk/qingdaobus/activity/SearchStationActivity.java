/*
 * Looks up stations by name through a server request as the user types, shows one row per distinct
 * name, and on a tap opens a map of every station sharing that name. stationlist keeps the full
 * reply, while stationshowlist, the adapter's list, keeps the first station of each name. Both
 * lists are rebuilt inside the reply callback. The tap handler records history and builds
 * StationInfo objects from stationlist for StationMapActivity. finish returns a code telling the
 * caller whether to close, refresh history, or do nothing.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.customwidget.view.CleanableEditText;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.SearchStationAdapter;
import com.dk.qingdaobus.bean.LocationPoint;
import com.dk.qingdaobus.bean.StationBean;
import com.dk.qingdaobus.bean.StationInfo;
import com.dk.qingdaobus.global.Utils;
import com.dk.qingdaobus.tools.HistoryHelper;
import com.dk.qingdaobus.util.RequestUtil;
import com.dk.qingdaobus.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchStationActivity extends BaseActivity {
    private Context mContext=this;
    private CleanableEditText edt_searchtext=null;
    private TextView tv_cancel=null;
    private ListView lv_content=null;
    private ImageView img_back=null;
    /**
     * Holds the full reply, including stations whose names repeat; getSameNameStations reads it.
     */
    private List<StationBean> stationlist=new ArrayList<>();
    /**
     * De-duplicated by name and handed to the adapter, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<StationBean> stationshowlist=new ArrayList<>();
    private SearchStationAdapter adapter=null;
    private boolean isClicked=false;
    private boolean closeparent=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_single);
        initView();
        initEvent();
        // Runs after initEvent so that the key set here fires the watcher and starts a request.
        initData();
    }

    private void initData() {
        String key=this.getIntent().getStringExtra("key");
        adapter=new SearchStationAdapter(mContext,stationshowlist);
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
            // Clearing both lists keeps the shown rows and the lookup list in step.
            stationlist.clear();
            stationshowlist.clear();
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
                String key=s.toString().trim();
                // A blank key sends no request and only empties both lists.
                if(key.equals("")){
                    stationlist.clear();
                    stationshowlist.clear();
                    adapter.notifyDataSetChanged();
                    return;
                }
                // The callback replaces both lists each time. A reply for a key that is no longer
                // the text is dropped, so an older reply cannot replace a newer one.
                RequestUtil.getInstance().getStationByName(key,(List<StationBean> list)->{
                    if(!key.equals(edt_searchtext.getText().toString().trim())) return;
                    stationlist.clear();
                    stationshowlist.clear();
                    // A null reply leaves both lists empty, so no rows are shown.
                    if(list!=null) {
                        stationlist.addAll(list);
                        // Keeps the first station of each name in reply order. For example, a
                        // reply of A (id 1), B, A (id 2) shows A (id 1) and B, while the second A
                        // stays only in stationlist.
                        for(int i=0;i<stationlist.size();i++){
                            if(i==0){
                                stationshowlist.add(stationlist.get(0));
                            }else{
                                if(!isContainsName(stationshowlist,stationlist.get(i).getStationName())){
                                    stationshowlist.add(stationlist.get(i));
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                });
            }
        });
        lv_content.setOnItemClickListener((parent,view,position,id)->{
            isClicked=true;
            // Coordinates are held as strings and parsed here, so a non-numeric value throws
            // NumberFormatException before history is saved or any screen opens.
            HistoryHelper.saveHistory(stationshowlist.get(position).getStationID(),
                    stationshowlist.get(position).getStationName(),"station", Double.parseDouble(stationshowlist.get(position).getLatitude()), Double.parseDouble(stationshowlist.get(position).getLongitude()),"",mContext);
            // This gathers every station with the tapped name from the full stationlist, not from
            // the de-duplicated stationshowlist shown on screen.
            ArrayList<StationInfo> stationInfos=getSameNameStations(stationshowlist.get(position).getStationName());
            // Opens the map only when at least one station matched; otherwise a short toast asks
            // the user to refresh.
            if(stationInfos!=null&&stationInfos.size()>0){
                StationMapActivity.start(mContext,stationInfos);
            }else{
                ToastUtil.shortToast("附近站点无数据，请刷新后重试");
            }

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
        // Cancel beats a tapped row, which beats a plain back that returns 0.
        if(closeparent){
            setResult(Utils.CLOSE_PARENT);
        }else{
            if(isClicked){
                setResult(Utils.REFRESH_HISTORY_SEARCH);
            }else{
                setResult(0);
            }
        }
        super.finish();
    }

    /**
     * Runs a linear scan with exact, case-sensitive equals. The de-duplication loop calls it once
     * per station, so the cost grows with the square of the reply size.
     */
    private  boolean isContainsName(List<StationBean> list,String name){
        for(int i=0;i<list.size();i++){
            if(list.get(i).getStationName().equals(name)){
                return true;
            }
        }
        return false;
    }
    /**
     * Returns a new list, which is empty rather than null when nothing matches. For the A example
     * above it yields two StationInfo entries, one per id.
     */
    private ArrayList<StationInfo> getSameNameStations(String name){
        ArrayList<StationInfo> stationInfos=new ArrayList<>();
        for(int i=0;i<stationlist.size();i++){
            if(stationlist.get(i).getStationName().equals(name)){
                String stationid=stationlist.get(i).getStationID();
                String stationname=stationlist.get(i).getStationName();
                String stationmemo=stationlist.get(i).getStationMemo();
                double lng=Double.parseDouble(stationlist.get(i).getLongitude());
                double lat=Double.parseDouble(stationlist.get(i).getLatitude());
                LocationPoint point=new LocationPoint(lng,lat);
                // The station id fills both the first and third constructor arguments, and the
                // point is built with longitude first.
                stationInfos.add(new StationInfo(stationid,stationname,stationid,point,stationmemo));
            }
        }
        return stationInfos;
    }
}
