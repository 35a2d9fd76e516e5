/*
 * Order screen for a monthly ticket on one route, showing the outbound (leave) and return legs
 * side by side. onCreate fills the views from the static route model and picks one of three
 * states: ended, already ordered, or open. Each leg's selector toggles a flag, and setInfo
 * rebuilds the price summary after each change. On confirm, routes of type 1 go to
 * RechargeActivity with the computed amount and are saved only when onActivityResult gets
 * RESULT_OK; other types are saved at once. saveStatusAndQuit adds to the passenger counters for
 * each chosen leg, marks the route ordered, writes it to the database and leaves the screen.
 */
package com.dk.qingdaobus.customize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.BaseActivity;
import com.dk.qingdaobus.activity.RechargeActivity;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.ToastUtil;

import java.util.Locale;

import org.xutils.ex.DbException;

public class CustomizeOrderActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tvBookInfo;
    private ImageView ivRight;
    private TextView tvName;
    private TextView tvFrom;
    private TextView tvTo;
    private TextView tvFromRoad;
    private TextView tvToRoad;
    private TextView tvFromLeave;
    private TextView tvToLeave;
    private TextView tvBusCountLeave;
    private TextView tvTimeLeave;
    private TextView tvPriceLeave;
    private TextView tvPeopleCountLeave;
    private TextView tvFromReturn;
    private TextView tvToReturn;
    private TextView tvBusCountReturn;
    private TextView tvTimeReturn;
    private TextView tvPriceReturn;
    private TextView tvPeopleCountReturn;
    private TextView tvConfirm;
    private ImageView ivSelectLeave;
    private ImageView ivSelectReturn;
    private TextView tvInfo;

    private Context mContext = this;
    /**
     * Passed through start() and the Intent. In a recreated process the field is null and
     * onCreate takes the route from the Intent.
     */
    private static CustomizeRouteModel sRouteModel;
    /**
     * Both legs start unselected, so the first setInfo call shows the prompt text.
     */
    private boolean leaveSelected = false;
    private boolean returnSelected = false;

    public static void start(Context context, CustomizeRouteModel routeModel) {
        sRouteModel = routeModel;
        context.startActivity(new Intent(context, CustomizeOrderActivity.class).putExtra("route", routeModel));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customize_activity_order);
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
        tvTitle.setText("订购" + sRouteModel.getMonth() + "月");
        tvConfirm.setText("去支付");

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
        tvBusCountLeave.setText(sRouteModel.getBusName());
        tvTimeLeave.setText(sRouteModel.getTimeLeave());
        // Concatenating "" turns the int into text; setText(int) would instead treat the number as
        // a string resource id.
        tvPriceLeave.setText(sRouteModel.getPrice() + "");
        // Shows remaining over total for the outbound leg: busLeave 2 gives a total of 60, and
        // with peopleLeave 5 the text is "55/60".
        int totalLeave = sRouteModel.getBusLeave() * 30;
        tvPeopleCountLeave.setText((totalLeave - sRouteModel.getPeopleLeave()) + "/" + totalLeave);
        // The return leg swaps the endpoints, running from the destination back to the origin.
        tvFromReturn.setText(sRouteModel.getToName());
        tvToReturn.setText(sRouteModel.getFromName());
        ivSelectReturn.setOnClickListener(this);
        tvBusCountReturn.setText(sRouteModel.getBusName());
        tvTimeReturn.setText(sRouteModel.getTimeReturn());
        tvPriceReturn.setText(sRouteModel.getPrice() + "");
        int totalReturn = sRouteModel.getBusReturn() * 30;
        tvPeopleCountReturn.setText((totalReturn - sRouteModel.getPeopleReturn()) + "/" + totalReturn);
        tvConfirm.setOnClickListener(this);

        // Ended is checked before ordered. Both states disable confirm and hide the leg selectors
        // so the flags cannot change. Only the ordered state replaces the button text; an ended
        // route keeps "去支付".
        if (sRouteModel.isEnded()) {
            tvConfirm.setEnabled(false);
            tvBookInfo.setVisibility(View.GONE);
            ivSelectLeave.setVisibility(View.GONE);
            ivSelectReturn.setVisibility(View.GONE);
        } else if (sRouteModel.isOrdered()) {
            tvConfirm.setEnabled(false);
            tvBookInfo.setVisibility(View.GONE);
            ivSelectLeave.setVisibility(View.GONE);
            ivSelectReturn.setVisibility(View.GONE);
            tvConfirm.setText("您已订购");
        } else {
            tvConfirm.setEnabled(true);
            tvBookInfo.setVisibility(View.VISIBLE);
            ivSelectLeave.setVisibility(View.VISIBLE);
            ivSelectReturn.setVisibility(View.VISIBLE);
        }

        setInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_right:
                // Opens a driving route between the route's start and end coordinates.
                DriveRouteActivity.start(mContext, sRouteModel.getFromLatLng(), sRouteModel.getToLatLng());
                break;
            case R.id.iv_select_leave:
                // Flips the flag, swaps the radio icon to match, and recomputes the summary.
                leaveSelected = !leaveSelected;
                ivSelectLeave.setImageDrawable(getResources().getDrawable(
                        leaveSelected ? R.drawable.radiobutton_checked : R.drawable.radiobutton_notchecked));
                setInfo();
                break;
            case R.id.iv_select_return:
                returnSelected = !returnSelected;
                ivSelectReturn.setImageDrawable(getResources().getDrawable(
                        returnSelected ? R.drawable.radiobutton_checked : R.drawable.radiobutton_notchecked));
                setInfo();
                break;
            case R.id.tv_confirm:
                // Type 1 routes must pay first. The count of chosen legs sets the amount, and with
                // none chosen a toast is shown and nothing else happens.
                if (sRouteModel.getType() == 1) {
                    int count = 0;
                    if (leaveSelected) {
                        count++;
                    }
                    if (returnSelected) {
                        count++;
                    }
                    if (count > 0) {
                        // Amount is price × 22 × legs: with a price of 10 and both legs chosen, 10
                        // × 22 × 2 = 440.
                        RechargeActivity.start(this, sRouteModel.getPrice() * 22 * count);
                    } else {
                        ToastUtil.shortToast("请选择路线");
                    }
                } else {
                    // Other types skip payment and save straight away; saveStatusAndQuit itself
                    // rejects an empty selection.
                    saveStatusAndQuit();
                }
                break;
        }
    }

    /**
     * Builds the leg label: "去程" for outbound only, "回程" for return only, and "去程和回程" for both. It
     * uses the same price × count × 22 amount that confirm sends, so the shown total matches the
     * payment.
     */
    private void setInfo() {
        int count = 0;
        String info = "";
        if (leaveSelected) {
            count++;
            info = "去程";
        }
        if (returnSelected) {
            count++;
            if (TextUtils.isEmpty(info)) {
                info = "回程";
            } else {
                info += "和回程";
            }
        }
        if (count == 0) {
            tvInfo.setText("请选择乘车方向，可多选");
        } else {
            tvInfo.setText(String.format(Locale.getDefault(), "您已选择%s月份%s的月票，共需支付 %d 元",
                    sRouteModel.getMonth(), info, sRouteModel.getPrice() * count * 22));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with RESULT_OK triggers the save; requestCode is not checked.
        if(resultCode == RESULT_OK){
            saveStatusAndQuit();
        }
    }

    /**
     * Each chosen leg adds 1 to its own counter and to both peopleTotal and peopleSum, so choosing
     * both legs raises those two totals by 2. With no leg chosen, a toast is shown and the screen
     * stays open.
     */
    private void saveStatusAndQuit() {
        boolean success = false;
        if (leaveSelected) {
            sRouteModel.setPeopleLeave(sRouteModel.getPeopleLeave() + 1);
            sRouteModel.setPeopleTotal(sRouteModel.getPeopleTotal() + 1);
            sRouteModel.setPeopleSum(sRouteModel.getPeopleSum() + 1);
            success = true;
        }
        if (returnSelected) {
            sRouteModel.setPeopleReturn(sRouteModel.getPeopleReturn() + 1);
            sRouteModel.setPeopleTotal(sRouteModel.getPeopleTotal() + 1);
            sRouteModel.setPeopleSum(sRouteModel.getPeopleSum() + 1);
            success = true;
        }
        if (success) {
            // The ordered flag is set before the update so the stored row carries it; the list
            // screen's type 4 query selects rows by that flag. The in-memory model keeps all these
            // changes even if the update throws.
            sRouteModel.setOrdered(true);
            try {
                DbUtil.getInstance().getDbManager().update(sRouteModel);
                ToastUtil.shortToast("订购成功！");
            } catch (DbException e) {
                // A database error shows a failure; the screen is left either way.
                e.printStackTrace();
                ToastUtil.shortToast("订购失败！");
            }
            onBackPressed();
        } else {
            ToastUtil.shortToast("请选择订购的车辆");
        }
    }

}
