/*
 * Builds a four-column grid of service shortcuts, each entry pairing an icon, a label and the
 * activity class it targets. onCreate wires the back arrow and title, attaches a
 * MoreServiceAdapter built on list, then calls getData to fill list, so the adapter is handed list
 * before any entries exist.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.MoreServiceAdapter;
import com.dk.qingdaobus.bean.MoreServiceModel;
import com.dk.qingdaobus.global.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看更多业务
 */
public class CheckMoreServicesActivity extends BaseActivity {

    private Context mContext;
    private ImageView iv_left;
    private TextView tv_title;
    private RecyclerView more_services_rv;
    private MoreServiceAdapter adapter;
    /**
     * Filled once by getData and never cleared, so calling getData again on the same instance
     * would repeat every entry.
     */
    private List<MoreServiceModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_more_services);

        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        more_services_rv = (RecyclerView) findViewById(R.id.more_services_rv);
        iv_left.setOnClickListener(view -> onBackPressed());
        tv_title.setText(R.string.more_services);
        // Four items per row: with every optional service enabled there are seven entries, laid
        // out as a row of four and a row of three.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        more_services_rv.setLayoutManager(layoutManager);
        adapter = new MoreServiceAdapter(list);
        more_services_rv.setAdapter(adapter);
        getData();
    }

    /**
     * Three entries are always added in fixed order, then up to four more behind flags, so the
     * grid holds three to seven entries; the beer and rent-car entries target the same
     * BusNewsListActivity as the news entry.
     */
    private void getData() {
        list.add(new MoreServiceModel(R.drawable.feedback, getString(R.string.feedback), FeedbackListActivity.class));
        // When NEWS_FRAGMENT_SHOW is set the label is a fixed literal instead of the bus_news
        // string resource.
        list.add(new MoreServiceModel(R.drawable.my_businfo, MyConstants.NEWS_FRAGMENT_SHOW ? "线路动态" : getString(R.string.bus_news), BusNewsListActivity.class));
        list.add(new MoreServiceModel(R.drawable.my_arround, getString(R.string.nearby_quick_search), ArroundQuickSearchActivity.class));
        if (MyConstants.FIND_LOST_SHOW)
            list.add(new MoreServiceModel(R.drawable.my_lost, getString(R.string.lost_to_find), FindLostListActivity.class));
        if (MyApplication.isBeer())
            list.add(new MoreServiceModel(R.drawable.icon_beer, getString(R.string.beer_festival), BusNewsListActivity.class));
        if (MyConstants.RENT_CAR_SHOW)
            list.add(new MoreServiceModel(R.drawable.rent_car, getString(R.string.rent_car), BusNewsListActivity.class));
        if (MyConstants.BUS_INQUIRY)
            list.add(new MoreServiceModel(R.drawable.bus_inquiry, getString(R.string.bus_inquiry), BusInquiryActivity.class));
    }
}
