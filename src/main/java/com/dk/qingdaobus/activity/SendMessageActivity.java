/*
 * Verifies a phone number and logs in with it. Tapping send checks that the number is non-empty
 * and passes CheckPhone, stores it in phonenum and starts a 60-second countdown that keeps the
 * send button unclickable. The verify button is enabled only while the agreement box is checked.
 * It repeats the number checks, requires a non-empty code and a stored number, then logs in with
 * the stored number and finishes when the login callback fires. Two text links open the service
 * agreement and privacy policy in WebviewActivity.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.tools.CheckPhone;
import com.dk.qingdaobus.util.RequestUtil;

import java.util.Locale;

public class SendMessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set again in onCreate to the same activity; used for the toasts.
     */
    private Context mContext = this;
    private ImageView iv_left = null;
    private TextView tv_title = null;
    private TextView tv_content = null, tv_content1 = null;
    private EditText edt_phonenum = null;
    private EditText edt_verificationcode = null;
    private Button btn_send = null;
    private Button btn_valid = null;
    private CheckBox cb_agree = null;

    /**
     * Stays empty until send accepts a number. Verify logs in with this stored value, not the
     * current field, so a number edited after sending is not the one used.
     */
    private String phonenum = "";
    /**
     * Built in initData, so onClick relies on initData having run during onCreate.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendmessage);
        mContext = this;

        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content1 = (TextView) findViewById(R.id.tv_content1);
        edt_phonenum = (EditText) findViewById(R.id.edt_phonenum);
        edt_verificationcode = (EditText) findViewById(R.id.edt_verificationcode);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_valid = (Button) findViewById(R.id.btn_valid);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);

        btn_send.setOnClickListener(this);
        btn_valid.setOnClickListener(this);
        tv_content.setOnClickListener(this);
        tv_content1.setOnClickListener(this);
        iv_left.setOnClickListener(this);

        // Verify is usable only while the agreement is checked; its state before the first toggle
        // comes from the layout.
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btn_valid.setEnabled(isChecked);
            }
        });
        initData();
    }

    private void initData() {
        tv_title.setText("验证手机号码");
        // 60000 ms in total with a tick every 1000 ms; onTick shows the whole seconds left.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                SendMessageActivity.this.finish();
                break;
            case R.id.btn_send:
                // The same empty and format checks are repeated under verify, with a slightly
                // different second message.
                if (TextUtils.isEmpty(edt_phonenum.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!CheckPhone.isMobileNum(edt_phonenum.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入合法的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                phonenum = edt_phonenum.getText().toString().trim();
                // Send only records the number and starts the countdown; the first tick makes the
                // button unclickable until onFinish.
                time.start();
                break;
            case R.id.btn_valid:
                //首先判断手机
                if (TextUtils.isEmpty(edt_phonenum.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!CheckPhone.isMobileNum(edt_phonenum.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The code is only checked for being non-empty and is not passed to login.
                if (TextUtils.isEmpty(edt_verificationcode.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Returns without a message when send has never accepted a number.
                if (TextUtils.isEmpty(phonenum)) {
                    return;
                }
                // Logs in (registering first if need be) the number the code was sent to.
                RequestUtil.getInstance().login(phonenum, phone -> finish());
                break;
            case R.id.tv_content:
                WebviewActivity.start(this,"服务协议",MyConstants.SERVICE_AGREEMENT_URL);
                break;
            case R.id.tv_content1:
                WebviewActivity.start(this,"隐私政策",MyConstants.PRIVACY_POLICY_URL);
                break;
            default:
                break;
        }
    }

    /**
     * Inner class so that it can change btn_send of the enclosing activity on each tick.
     */
    class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Re-enables the button with the resend text after the full 60 seconds.
            btn_send.setText("重新发送");
            btn_send.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_send.setClickable(false);
            // Integer division drops the fraction: 42500 ms left shows "42秒".
            btn_send.setText(String.format(Locale.getDefault(), "%d秒", millisUntilFinished / 1000));
        }
    }
}
