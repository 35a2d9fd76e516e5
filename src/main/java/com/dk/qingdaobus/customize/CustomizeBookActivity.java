/*
 * Shows the details of one bookable custom route and lets the user pick the outbound trip, the
 * return trip or both before confirming. The route arrives through start, which puts it in a
 * static field and in the Intent; onCreate fills the views from it and chooses between the ended,
 * already booked and open states. Toggling a trip refreshes the summary line. Confirming adds one
 * rider per chosen trip to the model, marks it booked, writes it to the database and closes the
 * screen.
 */
package com.dk.qingdaobus.customize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.BaseActivity;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.ToastUtil;

import org.xutils.ex.DbException;

/**
 * 定制公交预约线路详情页面
 */
public class CustomizeBookActivity extends BaseActivity implements View.OnClickListener
{
    private Context mContext = this;

    private ImageView ivLeft;
    private TextView tvTitle;
    private ImageView ivRight;
    private TextView tvBookInfo;

    private TextView tvName;
    private TextView tvFrom;
    private TextView tvTo;
    private TextView tvFromRoad;
    private TextView tvToRoad;

    /**
     * Outbound trip row, running from the route's start to its end.
     */
    private TextView tvFromLeave;
    private TextView tvToLeave;
    private ImageView ivSelectLeave;
    private TextView tvBusCountLeave;
    private TextView tvTimeLeave;
    private TextView tvPriceLeave;
    private TextView tvPeopleCountLeave;

    /**
     * Return trip row, with the start and end swapped.
     */
    private TextView tvFromReturn;
    private TextView tvToReturn;
    private ImageView ivSelectReturn;
    private TextView tvBusCountReturn;
    private TextView tvTimeReturn;
    private TextView tvPriceReturn;
    private TextView tvPeopleCountReturn;

    private TextView tvInfo;
    private TextView tvConfirm;

    /**
     * The route is passed in a static field and in the Intent; after the process is recreated the
     * field is null and onCreate takes the route from the Intent.
     */
    private static CustomizeRouteModel sRouteModel;
    /**
     * Whether the outbound and return trips are chosen; both start unchosen and flip on each tap
     * of their select icon.
     */
    private boolean leaveSelected = false;
    private boolean returnSelected = false;

    /**
     * Overwrites the static route on every call, so the screen shows the route passed most
     * recently, then launches with the same route also put in the Intent as a Serializable extra.
     */
    public static void start(Context context, CustomizeRouteModel routeModel)
    {
        sRouteModel = routeModel;
        Intent intent = new Intent(context, CustomizeBookActivity.class).putExtra("route", routeModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customize_activity_book);
        // The Intent copy is read only when the static field is empty.
        if (sRouteModel == null)
            sRouteModel = (CustomizeRouteModel) getIntent().getSerializableExtra("route");

        ivLeft = (ImageView) findViewById(R.id.iv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        tvBookInfo = (TextView) findViewById(R.id.tv_book_info);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvFrom = (TextView) findViewById(R.id.tv_from);
        tvTo = (TextView) findViewById(R.id.tv_to);
        tvFromRoad = (TextView) findViewById(R.id.tv_from_road);
        tvToRoad = (TextView) findViewById(R.id.tv_to_road);
        tvFromLeave = (TextView) findViewById(R.id.tv_from_leave);
        tvToLeave = (TextView) findViewById(R.id.tv_to_leave);
        ivSelectLeave = (ImageView) findViewById(R.id.iv_select_leave);
        tvBusCountLeave = (TextView) findViewById(R.id.tv_bus_count_leave);
        tvTimeLeave = (TextView) findViewById(R.id.tv_time_leave);
        tvPriceLeave = (TextView) findViewById(R.id.tv_price_leave);
        tvPeopleCountLeave = (TextView) findViewById(R.id.tv_people_count_leave);
        tvFromReturn = (TextView) findViewById(R.id.tv_from_return);
        tvToReturn = (TextView) findViewById(R.id.tv_to_return);
        ivSelectReturn = (ImageView) findViewById(R.id.iv_select_return);
        tvBusCountReturn = (TextView) findViewById(R.id.tv_bus_count_return);
        tvTimeReturn = (TextView) findViewById(R.id.tv_time_return);
        tvPriceReturn = (TextView) findViewById(R.id.tv_price_return);
        tvPeopleCountReturn = (TextView) findViewById(R.id.tv_people_count_return);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);

        ivLeft.setOnClickListener(this);

        // Title and button text are set before the state check, which may replace the button text
        // for a route that is already booked.
        tvTitle.setText("预约");
        tvConfirm.setText("确认预约");

        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageDrawable(getResources().getDrawable(R.drawable.map_white));
        ivRight.setOnClickListener(this);

        tvName.setText(sRouteModel.getRouteName());
        tvFrom.setText(sRouteModel.getFromName());
        tvTo.setText(sRouteModel.getToName());
        tvFromRoad.setText(sRouteModel.getFromRoad());
        tvToRoad.setText(sRouteModel.getToRoad());
        tvFromLeave.setText(sRouteModel.getFromName());
        tvToLeave.setText(sRouteModel.getToName());
        ivSelectLeave.setOnClickListener(this);
        // Numbers are joined to an empty string so setText gets text; passing a bare int would be
        // read as a string resource id.
        tvBusCountLeave.setText("" + sRouteModel.getBusLeave());
        tvTimeLeave.setText(sRouteModel.getTimeLeave());
        tvPriceLeave.setText("" + sRouteModel.getPrice());
        tvPeopleCountLeave.setText("" + sRouteModel.getPeopleLeave());
        tvFromReturn.setText(sRouteModel.getToName());
        tvToReturn.setText(sRouteModel.getFromName());
        ivSelectReturn.setOnClickListener(this);
        tvBusCountReturn.setText("" + sRouteModel.getBusReturn());
        tvTimeReturn.setText(sRouteModel.getTimeReturn());
        tvPriceReturn.setText("" + sRouteModel.getPrice());
        tvPeopleCountReturn.setText("" + sRouteModel.getPeopleReturn());
        tvConfirm.setOnClickListener(this);

        // Ended takes priority over booked: an ended route keeps the default button text and is
        // disabled even if it is booked. Both closed states hide the hint and the select icons, so
        // no trip can be chosen.
        if (sRouteModel.isEnded()) {
            tvConfirm.setEnabled(false);
            tvBookInfo.setVisibility(View.GONE);
            ivSelectLeave.setVisibility(View.GONE);
            ivSelectReturn.setVisibility(View.GONE);
        }else if (sRouteModel.isOrdered()) {
            tvConfirm.setEnabled(false);
            tvBookInfo.setVisibility(View.GONE);
            ivSelectLeave.setVisibility(View.GONE);
            ivSelectReturn.setVisibility(View.GONE);
            tvConfirm.setText("您已预约");
        }else {
            tvConfirm.setEnabled(true);
            tvBookInfo.setVisibility(View.VISIBLE);
            ivSelectLeave.setVisibility(View.VISIBLE);
            ivSelectReturn.setVisibility(View.VISIBLE);
        }

        // Fills the summary once, so it shows a dash for both trips before any choice is made.
        setInfo();
    }

    @Override
    public void onClick(View view)
    {
        // Dispatches by view id: back arrow, map icon, the two trip selectors and the confirm
        // button.
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_right:
                // Opens a driving route map between the route's start and end coordinates.
                DriveRouteActivity.start(mContext, sRouteModel.getFromLatLng(), sRouteModel.getToLatLng());
                break;
            case R.id.iv_select_leave:
                leaveSelected = !leaveSelected;
                // Swaps the radio icon to match the new state, then rebuilds the summary.
                ivSelectLeave.setImageDrawable(getResources().getDrawable(leaveSelected ? R.drawable.radiobutton_checked : R.drawable.radiobutton_notchecked));
                setInfo();
                break;
            case R.id.iv_select_return:
                returnSelected = !returnSelected;
                ivSelectReturn.setImageDrawable(getResources().getDrawable(returnSelected ? R.drawable.radiobutton_checked : R.drawable.radiobutton_notchecked));
                setInfo();
                break;
            case R.id.tv_confirm:
                saveStatusAndQuit();
                break;
        }
    }

    /**
     * Names each chosen trip by its departure time in the summary; a trip not chosen shows a dash.
     */
    private void setInfo()
    {
        tvInfo.setText(String.format("您将预约%s的去程%s和回程%s", sRouteModel.getRouteName(),
                leaveSelected ? sRouteModel.getTimeLeave() : "——", returnSelected ? sRouteModel.getTimeReturn() : "——"));
    }

    /**
     * Each chosen trip adds one to its own trip count and one to both the total and the running
     * sum, so choosing both trips turns a total of 10 into 12. With nothing chosen it only shows a
     * prompt and the screen stays open.
     */
    private void saveStatusAndQuit()
    {
        boolean selected = false;
        if (leaveSelected) {
            sRouteModel.setPeopleLeave(sRouteModel.getPeopleLeave() + 1);
            sRouteModel.setPeopleTotal(sRouteModel.getPeopleTotal() + 1);
            sRouteModel.setPeopleSum(sRouteModel.getPeopleSum() + 1);
            selected = true;
        }
        if (returnSelected) {
            sRouteModel.setPeopleReturn(sRouteModel.getPeopleReturn() + 1);
            sRouteModel.setPeopleTotal(sRouteModel.getPeopleTotal() + 1);
            sRouteModel.setPeopleSum(sRouteModel.getPeopleSum() + 1);
            selected = true;
        }

        // The model is changed in memory before the database update. If the update throws, a
        // failure is shown, and the list, which reloads from the database, drops the new counts.
        if (selected) {
            // The route is marked booked before saving, so a screen later built from the saved row
            // shows the already booked state.
            sRouteModel.setOrdered(true);
            try {
                DbUtil.getInstance().getDbManager().update(sRouteModel);
                ToastUtil.shortToast("预约成功！");
            }catch (DbException e) {
                e.printStackTrace();
                ToastUtil.shortToast("预约失败！");
            }
            // Closes the screen whether or not the save succeeded.
            onBackPressed();
        }else
            ToastUtil.shortToast("请选择预约的车辆");
    }

    /**
     * Any result of RESULT_OK, whatever the request code, confirms the booking with the current
     * trip choices.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            saveStatusAndQuit();
    }
}
