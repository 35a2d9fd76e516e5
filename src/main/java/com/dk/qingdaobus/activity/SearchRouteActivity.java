/*
 * Filters the route table loaded from the local database by the typed text, and opens the details
 * of a chosen route. initData reads every RouteBean row once into myroutelist. Each text change
 * then rebuilds showlist from it, and the adapter displays showlist. Tapping a row saves it to
 * history and starts RouteInfoActivity. finish tells the caller whether to close, refresh history,
 * or do nothing.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.customwidget.view.CleanableEditText;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.SearchRouteAdapter;
import com.dk.qingdaobus.bean.dbmodel.RouteBean;
import com.dk.qingdaobus.global.Utils;
import com.dk.qingdaobus.tools.HistoryHelper;
import com.dk.qingdaobus.util.DbUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchRouteActivity extends BaseActivity {
    private CleanableEditText edt_searchtext;
    private TextView tv_cancel;
    private ListView lv_content;
    private ImageView img_back;

    private Context mContext=this;
    /**
     * Holds the full table and is loaded once. showlist holds the current matches; it is the list
     * object the adapter received, so it is only cleared and refilled.
     */
    private List<RouteBean> myroutelist=new ArrayList<>();
    private List<RouteBean> showlist=new ArrayList<>();
    private SearchRouteAdapter routeadapter;
    private boolean isClicked=false;
    private boolean closeparent=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_single);

        initView();
        initEvent();
        // initData comes last because its setText fires the watcher registered in initEvent, and
        // that watcher calls routeadapter, so the adapter must be built before the text is set.
        initData();




    }

    private void initView() {
        img_back=(ImageView)findViewById(R.id.img_back);
        edt_searchtext=(CleanableEditText)findViewById(R.id.edt_searchtext);
        tv_cancel=(TextView)findViewById(R.id.tv_cancel);
        lv_content=(ListView)findViewById(R.id.lv_content);

    }

    private void initEvent() {
        img_back.setOnClickListener(v->finish());
        tv_cancel.setOnClickListener(v->{
            closeparent=true;
            finish();
        });
        edt_searchtext.setOnTextClearListener(v->{
            showlist.clear();
            routeadapter.notifyDataSetChanged();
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
                // Matching is a case-insensitive substring test on the route name, so an empty key
                // matches every route; for example, key k1 keeps both K1 and K12.
                String key=s.toString().trim();
                showlist.clear();
                for(int i=0;i<myroutelist.size();i++){
                    if(myroutelist.get(i).getRouteName().toLowerCase().contains(key.toLowerCase())){
                        showlist.add(myroutelist.get(i));
                    }
                }
                routeadapter.notifyDataSetChanged();
            }
        });
        lv_content.setOnItemClickListener((parent,view,position,id)->{
            isClicked=true;
            RouteBean routeBean=(RouteBean)routeadapter.getItem(position);
            // Routes are saved with zero coordinates, and the sub-route flag fills the slot that
            // the other search screens pass as an empty string.
            HistoryHelper.saveHistory(routeBean.getRouteID(),routeBean.getRouteName(),"route",0,0,routeBean.getIsHaveSubRouteCombine(),mContext);
            // Started without asking for a result, so this search screen stays open beneath the
            // route details.
            Intent intent=new Intent(mContext, RouteInfoActivity.class);
            intent.putExtra("routeid", routeBean.getRouteID());
            intent.putExtra("routename", routeBean.getRouteName());
            intent.putExtra("isHaveSubRouteCombine", routeBean.getIsHaveSubRouteCombine());
            startActivity(intent);
        });

    }

    private void initData() {
        String key=this.getIntent().getStringExtra("key");
        // Created before the adapter so that the adapter and the watcher share this one list
        // object.
        showlist=new ArrayList<>();
        try{
            // If findAll throws, myroutelist keeps its initial empty list and the message is
            // shown. A null result is replaced by an empty list so the filter loop never sees
            // null.
            myroutelist=DbUtil.getInstance().getDbManager().findAll(RouteBean.class);
            if(myroutelist==null||myroutelist.size()==0) {
                if(myroutelist==null){
                    myroutelist=new ArrayList<>();
                }
                // An empty table is reported, but the screen still opens and simply shows no
                // matches.
                Toast.makeText(mContext, "加载线路列表失败", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            Toast.makeText(mContext,e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        routeadapter=new SearchRouteAdapter(mContext,showlist);
        lv_content.setAdapter(routeadapter);
        edt_searchtext.setText(key);



    }

    @Override
    public void finish() {
        // Cancel takes precedence over a tapped row, and a plain back returns 0.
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
}
