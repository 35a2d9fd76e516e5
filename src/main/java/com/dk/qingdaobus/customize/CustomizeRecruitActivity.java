/*
 * Recruitment screen for one route, showing its endpoints, travel time, distance and number of
 * people who have joined. The user picks outbound and return times from two spinners. Confirm
 * writes those times and the ordered flag to the route's database row and closes the screen. A
 * route already marked ordered gets a disabled confirm button with no click listener.
 */
package com.dk.qingdaobus.customize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.BaseActivity;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.ToastUtil;

import java.util.Locale;

import org.xutils.ex.DbException;

public class CustomizeRecruitActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tvBookInfo;
    private ImageView ivRight;
    private TextView tvName;
    private TextView tvFrom;
    private TextView tvArrow;
    private TextView tvTo;
    private TextView tvFromRoad;
    private TextView tvToRoad;
    private TextView tvDate;
    private AppCompatSpinner spTimeLeave;
    private TextView tvBusCount;
    private TextView tvBusCountUnit;
    private TextView tvTimeRemain;
    private TextView tvPeopleCount;
    private TextView tvPeopleCountUnit;
    private AppCompatSpinner spTimeReturn;
    private TextView tvConfirm;

    private Context mContext = this;
    /**
     * Passed through start() and the Intent. In a recreated process the field is null and
     * onCreate takes the route from the Intent.
     */
    private static CustomizeRouteModel sRouteModel;

    public static void start(Context context, CustomizeRouteModel routeModel) {
        sRouteModel = routeModel;
        context.startActivity(new Intent(context, CustomizeRecruitActivity.class).putExtra("route", routeModel));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customize_activity_recruit);
        // The model set by start() is preferred; only when it is null is the copy from the Intent
        // read.
        if (sRouteModel == null)
            sRouteModel = (CustomizeRouteModel) getIntent().getSerializableExtra("route");

        ivLeft = (ImageView) findViewById(R.id.iv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        tvBookInfo = (TextView) findViewById(R.id.tv_book_info);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvFrom = (TextView) findViewById(R.id.tv_from);
        tvArrow = (TextView) findViewById(R.id.tv_arrow);
        tvTo = (TextView) findViewById(R.id.tv_to);
        tvFromRoad = (TextView) findViewById(R.id.tv_from_road);
        tvToRoad = (TextView) findViewById(R.id.tv_to_road);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvBusCount = (TextView) findViewById(R.id.tv_bus_count);
        tvBusCountUnit = (TextView) findViewById(R.id.tv_bus_count_unit);
        tvTimeRemain = (TextView) findViewById(R.id.tv_time_remain);
        tvPeopleCount = (TextView) findViewById(R.id.tv_people_count);
        tvPeopleCountUnit = (TextView) findViewById(R.id.tv_people_count_unit);
        spTimeLeave = (AppCompatSpinner) findViewById(R.id.sp_time_leave);
        spTimeReturn = (AppCompatSpinner) findViewById(R.id.sp_time_return);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);

        ivLeft.setOnClickListener(this);
        tvTitle.setText("参与招募");
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageDrawable(getResources().getDrawable(R.drawable.map_white));
        ivRight.setOnClickListener(this);

        tvName.setText(sRouteModel.getRouteName());
        tvFrom.setText(sRouteModel.getFromName());
        tvTo.setText(sRouteModel.getToName());
        tvFromRoad.setText(sRouteModel.getFromRoad());
        tvToRoad.setText(sRouteModel.getToRoad());

        // The bus-count view is reused for travel time: getTime 45 shows "约45分钟", and the unit
        // label below is changed to match.
        tvBusCount.setText(String.format(Locale.getDefault(), "约%d分钟", sRouteModel.getTime()));
        tvBusCountUnit.setText("全程用时");
        // The people-count view is reused for distance with two decimals: a distance of 12.3 shows
        // "约12.30公里".
        tvPeopleCount.setText(String.format(Locale.getDefault(), "约%.2f公里", sRouteModel.getDistance()));
        tvPeopleCountUnit.setText("全程距离");
        // The date view is reused to show the total people count: 8 shows "8人".
        tvDate.setText(String.format(Locale.getDefault(), "%d人", sRouteModel.getPeopleTotal()));

        tvTimeRemain.setText("线路招募中");
        tvTimeRemain.setTextColor(mContext.getResources().getColor(R.color.bluetext));

        // For an ordered route no click listener is attached, so confirm cannot trigger a second
        // update.
        if (sRouteModel.isOrdered()) {
            tvConfirm.setEnabled(false);
            tvConfirm.setText("您已参与该招募");
        } else {
            tvConfirm.setEnabled(true);
            tvConfirm.setText("确定");
            tvConfirm.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_right:
                DriveRouteActivity.start(mContext, sRouteModel.getFromLatLng(), sRouteModel.getToLatLng());
                break;
            case R.id.tv_confirm:
                // The chosen spinner entries are stored as text, overwriting the times that the
                // order screen later shows for each leg.
                sRouteModel.setTimeLeave(spTimeLeave.getSelectedItem().toString());
                sRouteModel.setTimeReturn(spTimeReturn.getSelectedItem().toString());
                // The times and the ordered flag are written together in one update of the route's
                // row.
                sRouteModel.setOrdered(true);
                try {
                    DbUtil.getInstance().getDbManager().update(sRouteModel);
                    ToastUtil.shortToast("预约成功！");
                } catch (DbException e) {
                    // A database error shows a failure; the screen is left either way.
                    e.printStackTrace();
                    ToastUtil.shortToast("预约失败！");
                }
                onBackPressed();
                break;
        }
    }

}
