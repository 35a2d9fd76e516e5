/*
 * Shows a route's timetable as two columns of departure times, one per direction, loaded by
 * RequestUtil.getSchedule and displayed through ScheduleMoreAdapter. Route ID and title reach the
 * activity through static fields set in start, not Intent extras, so an instance shows whatever
 * values start last stored. Each column header shows that direction's description followed by
 * "始发". Tapping any row toggles the visibility of tv_info.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.ScheduleMoreAdapter;
import com.dk.qingdaobus.bean.ScheduleAll;
import com.dk.qingdaobus.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

public class ScheduleActivity extends BaseActivity {
    /**
     * Static and shared by every instance; both stay empty until start is called.
     */
    private static String sRouteID = "", sTitle = "";
    private ImageView iv_left;
    private TextView tv_title, tv_title_left, tv_title_right, tv_info;
    private ListView lv_content;
    private ScheduleMoreAdapter adapter;
    private List<ScheduleAll.SchduleItemTime> scheduleTimeLeft = new ArrayList<>();
    private List<ScheduleAll.SchduleItemTime> scheduleTimeRight = new ArrayList<>();

    public static void start(Context context, String routeID, String title) {
        sRouteID = routeID;
        sTitle = title;
        context.startActivity(new Intent(context, ScheduleActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        iv_left = findViewById(R.id.iv_left);
        tv_title = findViewById(R.id.tv_title);
        tv_title_left = findViewById(R.id.tv_title_left);
        tv_title_right = findViewById(R.id.tv_title_right);
        lv_content = findViewById(R.id.lv_content);
        tv_info = findViewById(R.id.tv_info);
        iv_left.setOnClickListener(view -> onBackPressed());
        tv_title.setText(sTitle);

        // The adapter holds both lists, so the reply only appends to them and notifies.
        adapter = new ScheduleMoreAdapter(scheduleTimeLeft, scheduleTimeRight);
        lv_content.setAdapter(adapter);

        RequestUtil.getInstance().getSchedule(sRouteID, schedule -> {
            // A null reply leaves both headers unset and the list empty.
            if (schedule == null) {
                return;
            }

            StringBuilder stringLeft = new StringBuilder();
            stringLeft.append(schedule.getSegmomentUpDescript()).append("\n");
            stringLeft.append("始发");
            tv_title_left.setText(stringLeft.toString());
            if (schedule.getSegupmList() != null) {
                // A missing time list for one direction leaves that column empty while the other
                // still fills.
                scheduleTimeLeft.addAll(schedule.getSegupmList());
            }

            StringBuilder stringRight = new StringBuilder();
            stringRight.append(schedule.getSegmomentDownDescript()).append("\n");
            stringRight.append("始发");
            tv_title_right.setText(stringRight.toString());
            if (schedule.getSegdownmList() != null) {
                scheduleTimeRight.addAll(schedule.getSegdownmList());
            }

            adapter.notifyDataSetChanged();
        });

        lv_content.setOnItemClickListener((parent, view, position, id) -> {
            // Every row toggles the same view, whichever row was tapped.
            tv_info.setVisibility(tv_info.isShown() ? View.GONE : View.VISIBLE);
        });
    }
}
