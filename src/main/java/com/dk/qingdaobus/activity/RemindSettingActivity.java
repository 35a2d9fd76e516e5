/*
 * Edits the arrival-reminder settings: sound, vibration and how many stations ahead to remind.
 * Values are loaded from SharedPreferenceUtil when the screen opens and each change is written
 * back at once, so there is no save step. The station count moves by one per tap and stays within
 * 1 to 5.
 */
package com.dk.qingdaobus.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.util.SharedPreferenceUtil;

public class RemindSettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_left;
    private TextView tv_title;
    private SwitchCompat sw_sound;
    private SwitchCompat sw_shake;
    private ImageView img_dec;
    private ImageView img_add;
    private TextView tv_stationnum;
    private int stationnum = 1;  //默认是一站

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remindsetting);
        initView();
        // initData sets the switches before initEvent attaches their listeners, so restoring the
        // stored values does not trigger writes back.
        initData();
        initEvent();
    }

    private void initData() {
        tv_title.setText("提醒设置");
        sw_sound.setChecked(SharedPreferenceUtil.getInstance().getRemindSound());
        sw_shake.setChecked(SharedPreferenceUtil.getInstance().getRemindShake());
        // The stored value is shown as loaded; the 1 to 5 bound is enforced only by the buttons in
        // onClick.
        stationnum = SharedPreferenceUtil.getInstance().getRemindStationNum();
        tv_stationnum.setText(String.valueOf(stationnum));
    }

    private void initEvent() {
        iv_left.setOnClickListener(this);
        // Each toggle is persisted immediately through the shared preference helper.
        sw_sound.setOnCheckedChangeListener((buttonView, isChecked) -> SharedPreferenceUtil.getInstance().setRemindSound(isChecked));
        sw_shake.setOnCheckedChangeListener((buttonView, isChecked) -> SharedPreferenceUtil.getInstance().setRemindShake(isChecked));
        img_add.setOnClickListener(this);
        img_dec.setOnClickListener(this);
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        sw_sound = (SwitchCompat) findViewById(R.id.sw_sound);
        sw_shake = (SwitchCompat) findViewById(R.id.sw_shake);
        img_dec = (ImageView) findViewById(R.id.img_dec);
        img_add = (ImageView) findViewById(R.id.img_add);
        tv_stationnum = (TextView) findViewById(R.id.tv_stationnum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.img_dec:
                // At the lower bound of 1 a tap does nothing; otherwise the count drops by one and
                // the display and stored value are updated together.
                if (stationnum > 1) {
                    stationnum = stationnum - 1;
                    tv_stationnum.setText(String.valueOf(stationnum));
                    SharedPreferenceUtil.getInstance().setRemindStationNum(stationnum);
                }
                break;
            case R.id.img_add:
                // At the upper bound of 5 a tap is ignored; for example, 4 becomes 5, and a
                // further tap leaves it at 5.
                if (stationnum < 5) {
                    stationnum = stationnum + 1;
                    tv_stationnum.setText(String.valueOf(stationnum));
                    SharedPreferenceUtil.getInstance().setRemindStationNum(stationnum);
                }
                break;
        }
    }
}
