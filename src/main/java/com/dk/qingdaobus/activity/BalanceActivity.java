/*
 * Shows the signed-in user's account balance and lets them open the recharge screen. On creation
 * the layout is bound, the balance cached in the shared MyApplication object is shown at once, and
 * then a signed GET request is sent to the server. A successful reply is parsed, written back into
 * MyApplication, and displayed. Returning to this screen with RESULT_OK repeats the same request,
 * so the displayed value follows recharges.
 */
package com.dk.qingdaobus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.BalanceSumInfo;
import com.dk.qingdaobus.global.MyApplication;
import com.dk.qingdaobus.tools.EncryptHelper;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BalanceActivity extends Activity {

    private Button btn_recharge;
    private TextView tv_title;
    private TextView tv_balance;
    private MyApplication application;
    private ImageView iv_left;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts a window feature request before content is set, so this call must
        // stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_balance);
        application = (MyApplication) this.getApplication();
        initView();
    }

    private void initView() {
        mContext = this;

        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_balance = (TextView)findViewById(R.id.tv_balance);
        btn_recharge = (Button)findViewById(R.id.btn_recharge);
        iv_left = (ImageView)findViewById(R.id.iv_left);

        tv_title.setText("余额");

        // Shows the last cached value right away, so the screen has a number before the server
        // replies or if the request fails.
        tv_balance.setText(String.valueOf(application.getBalance()));

        /**
         *充值按钮
         */
        btn_recharge.setOnClickListener((View view) -> {
            RechargeActivity.start(BalanceActivity.this, 0d);
        });
        iv_left.setOnClickListener((View view) -> {
            onBackPressed();
        });

        getUserBalance();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result with RESULT_OK triggers a fresh server query; other result codes
        // keep the current value.
        if (resultCode == RESULT_OK) {
            getUserBalance();
        }
    }

    private void getUserBalance(){
        RequestParams params = new RequestParams(com.dk.qingdaobus.MyConstants.httpURL + "AcousticPayment/Query_BalanceSum");
        params.addParameter("Mobile", EncryptHelper.EncryptCodeString(MyApplication.User.getUserName()));

        /**
         * 时间戳
         */
        SimpleDateFormat formats=new SimpleDateFormat("yyyyMMddHHmmss");
        // Produces a 14-digit local-time string that is both sent as a parameter and folded into
        // the signature below.
        String timeStamp = formats.format(new Date());
        /**
         * 随机数
         */
        int Random = new SecureRandom().nextInt(900) + 100;

        params.addParameter("timeStamp", timeStamp);
        params.addParameter("Random", Random);
        // The signed text is the timestamp string with the random int appended, for example 14
        // digits plus 3 digits giving a 17-character string, signed with the application key.
        params.addParameter("SignKey", EncryptHelper.SignUp(MyApplication.getAppKey(), timeStamp + Random));

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    BalanceSumInfo balanceSumInfo = BalanceSumInfo.analysisJson(result);
                    if (balanceSumInfo != null) {
                        // parseDouble throws on a null or non-numeric sum; the catch below
                        // swallows it and leaves the previous balance on screen.
                        double balance = Double.parseDouble(balanceSumInfo.getBalanceSum());
                        application.setBalance(balance);
                        tv_balance.setText(String.valueOf(application.getBalance()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures, cancellations and completion are all ignored, so on any error the cached
            // balance simply stays displayed.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
