/*
 * Lets the user pay for a recharge, with an amount passed to start or typed in by the user. start
 * stores the amount in the static sMoney. A value of 0 shows an input limited to two decimals; any
 * other value shows the amount as fixed text. The pay button only shows a toast for the chosen
 * method. wxPay asks the server for a signed unified order, decrypts it and hands it to callWXPay.
 * callWXPay records a pending ReChargeOrder on the application and sends the request to WeChat.
 * recharge reports a completed payment to the server and closes with RESULT_OK, and onResume
 * closes the same way once that pending order has been cleared.
 */
package com.dk.qingdaobus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.ReChargeOrder;
import com.dk.qingdaobus.bean.ResultInfo;
import com.dk.qingdaobus.bean.WxPayOrder;
import com.dk.qingdaobus.global.MyApplication;
import com.dk.qingdaobus.tools.EncryptHelper;
import com.dk.qingdaobus.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RechargeActivity extends Activity {

    private MyApplication application;

    private TextView tv_title;

    StringBuffer sb;
    private Context mContext;
    public static final String PAY_URL = com.dk.qingdaobus.MyConstants.httpURL + "AcousticPayment/";
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private final String TAG = "MetroPay Log";
    private boolean iscancel = true;
    private boolean isWechat = true;
    /**
     * Set by callWXPay and read by onResume, which uses it to tell a return from WeChat apart from
     * an ordinary resume.
     */
    private boolean isPaying = false;
    /**
     * Static, so it is shared by every instance and keeps its value until the next start call; 0
     * selects the mode where the user types the amount.
     */
    private static double sMoney;

    private static final int SDK_PAY_FLAG = 1;
    private TextView tvInfo;
    private TextView tvMoney;
    private ImageView iv_left;
    private EditText edt_money;
    private Button btn_save;
    private LinearLayout ll_wechat;
    private LinearLayout ll_alipay;

    IWXAPI msgApi;
    private Handler mHandler = new Handler(msg -> {
        if (msg.what == SDK_PAY_FLAG) {
            @SuppressWarnings("unchecked")
            Map<String, String> payResult = (Map<String, String>) msg.obj;
            String resultstatus = payResult.get("resultStatus");
            // Prefixing "" turns a null status into "null", so the switch does not throw a
            // NullPointerException; statuses other than the two cases are ignored.
            switch ("" + resultstatus) {
                case "9000":// 支付成功
                    recharge();
                    break;
                case "6001":// 取消支付
                    ToastUtil.shortToast("取消支付");
                    break;
            }
        }
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recharge);
        application = (MyApplication) getApplication();
        mContext = RechargeActivity.this;
        // Made here, not in a field initializer: the WeChat SDK reads the application context at once.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(WX_APP_ID);
        sb = new StringBuffer();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        edt_money = (EditText) findViewById(R.id.edt_money);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat);
        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        btn_save = (Button) findViewById(R.id.btn_save);
        if (sMoney == 0) {
            tvInfo.setText("充值金额");
            tvMoney.setVisibility(View.GONE);
            edt_money.setVisibility(View.VISIBLE);
            // The decimal filter is installed only in the input mode, because the fixed-amount
            // mode hides the field.
            edt_money.setFilters(new InputFilter[]{lengthFilter});

        } else {
            tvInfo.setText("支付金额");
            tvMoney.setVisibility(View.VISIBLE);
            // Example: an sMoney of 12.5 is shown as "12.50 元".
            tvMoney.setText(String.format(Locale.getDefault(), "%.2f 元", sMoney));
            edt_money.setVisibility(View.GONE);
        }
        initEvent();
        initData();
        // isWechat starts true, so this paints the WeChat option as selected on first display.
        loadtype();
    }

    private static final int DECIMAL_DIGITS = 2;

    public static void start(Activity activity, double money) {
        sMoney = money;
        // Request code 101 reaches the caller's onActivityResult, along with RESULT_OK after a
        // successful recharge.
        activity.startActivityForResult(new Intent(activity, RechargeActivity.class), 101);
    }

    private void initData() {
        tv_title.setText("充值");
    }

    private void initEvent() {
        // This handler only shows a toast for the selected method; it starts no payment.
        btn_save.setOnClickListener(v -> {
            if (isWechat) {
                ToastUtil.shortToast("微信支付稍后开放");
            } else {
                ToastUtil.shortToast("支付宝支付稍后开放");
            }
        });
        iv_left.setOnClickListener(view -> finish());
        ll_alipay.setOnClickListener(view -> {
            // Each option sets isWechat, and loadtype then repaints both borders so that only one
            // looks selected.
            isWechat = false;
            loadtype();
        });
        ll_wechat.setOnClickListener(view -> {
            isWechat = true;
            loadtype();
        });
    }

    private void loadtype() {
        if (isWechat) {
            // The selected method gets the blue border and the other gets the gray one.
            ll_wechat.setBackgroundResource(R.drawable.corners_blueside3px);
            ll_alipay.setBackgroundResource(R.drawable.corners_grayside);
        } else {
            ll_wechat.setBackgroundResource(R.drawable.corners_grayside);
            ll_alipay.setBackgroundResource(R.drawable.corners_blueside3px);
        }
    }

    private void callWXPay(WxPayOrder wxPayOrder) {
        isPaying = true;
        // The amount rule matches wxPay: sMoney, or the typed text when sMoney is 0.
        double money = sMoney;
        if (money == 0) {
            money = Double.parseDouble(edt_money.getText().toString());
        }
        PayReq request = new PayReq();
        request.appId = wxPayOrder.getAppid();
        request.partnerId = wxPayOrder.getPartnerid();
        request.prepayId = wxPayOrder.getPrepayid();
        request.packageValue = wxPayOrder.getWxpackage();
        request.nonceStr = wxPayOrder.getNoncestr();
        request.timeStamp = wxPayOrder.getTimestamp();
        request.sign = wxPayOrder.getSign();
        // The pending order is stored on the application before the WeChat request is sent, so
        // recharge can read it after WeChat returns and onResume can tell when it has been
        // cleared.
        application.reChargeOrder = new ReChargeOrder();
        // Amounts are sent in fen: 12.5 becomes 1250, and the int cast drops any further fraction.
        application.reChargeOrder.setAmount((int) (money * 100));
        application.reChargeOrder.setRechargeType("1");
        application.reChargeOrder.setZfNo(wxPayOrder.getPrepayid());
        msgApi.registerApp(WX_APP_ID);
        msgApi.sendReq(request);
    }


    /**
     * 向服务器请求订单
     */
    private void wxPay() {
        double money = sMoney;
        // With sMoney at 0, empty text makes parseDouble throw a NumberFormatException out of this
        // method before any request is sent.
        if (money == 0) {
            money = Double.parseDouble(edt_money.getText().toString());
        }
        RequestParams loginRequestParams = new RequestParams(PAY_URL + "WX_GetUnifiedOrder/");
        loginRequestParams.addQueryStringParameter("TotalFee", String.valueOf((int) (money * 100))); // 支付金额 （单位分）
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String timestamp = formatter.format(curDate);
        // Math.random() is below 1, so this yields 100 to 999 inclusive: 0 gives 100, and 0.9999
        // gives 100 + 899.91, truncated to 999.
        int random = (int) (100 + Math.random() * (999 - 100 + 1));
        loginRequestParams.addQueryStringParameter("timeStamp", timestamp);
        loginRequestParams.addQueryStringParameter("Random", String.valueOf(random));
        // The signature covers the 14-digit timestamp followed by the three-digit random number,
        // both of which are also sent as plain parameters.
        String SignKey = EncryptHelper.SignUp(MyApplication.getAppKey(), timestamp + random);
        loginRequestParams.addQueryStringParameter("SignKey", SignKey);
        x.http().get(loginRequestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String arg0) {
                try {
                    ResultInfo rInfo = ResultInfo.analysisJson(arg0);
                    if (rInfo != null) {
                        if (rInfo.isIsSuccess()) {
                            // On success the ErrorInfo field carries the encrypted order payload;
                            // on failure it holds the message shown to the user.
                            String businessInfo = EncryptHelper.DeencryptCodeString(rInfo.getErrorInfo());
                            Log.i(TAG, businessInfo);
                            WxPayOrder payOrder = WxPayOrder.analysisJson(businessInfo);
                            if (payOrder != null) {
                                callWXPay(payOrder);
                            } else {
                                Log.i(TAG, "解析对象失败");
                            }
                        } else {
                            Toast.makeText(mContext, rInfo.getErrorInfo(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // Parse and decrypt failures are only printed: no toast is shown and no
                    // payment starts.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Toast.makeText(mContext, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Requires application.reChargeOrder to have been set by callWXPay; its amount, type and
     * prepay id are the values reported to the server.
     */
    private void recharge() {
        RequestParams loginRequestParams = new RequestParams(PAY_URL + "Recharge/");
        // Only the mobile number is encrypted; the other business fields go as plain query
        // parameters.
        loginRequestParams.addQueryStringParameter("Mobile", EncryptHelper.EncryptCodeString(MyApplication.User.getUserName())); // 手机号码
        loginRequestParams.addQueryStringParameter("Sum", String.valueOf(application.reChargeOrder.getAmount())); // 充值金额
        loginRequestParams.addQueryStringParameter("RechargeType", application.reChargeOrder.getRechargeType()); // 充值方式 1微信  2 支付宝
        loginRequestParams.addQueryStringParameter("ZfNo", application.reChargeOrder.getZfNo()); // 支付流水号
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String timestamp = formatter.format(curDate);
        int random = (int) (100 + Math.random() * (999 - 100 + 1));
        loginRequestParams.addQueryStringParameter("timeStamp", timestamp);
        loginRequestParams.addQueryStringParameter("Random", String.valueOf(random));
        String SignKey = EncryptHelper.SignUp(MyApplication.getAppKey(), timestamp + random);
        loginRequestParams.addQueryStringParameter("SignKey", SignKey);
        x.http().get(loginRequestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String arg0) {
                try {
                    ResultInfo rInfo = ResultInfo.analysisJson(arg0);
                    if (rInfo != null) {
                        if (rInfo.isIsSuccess()) {
                            Toast.makeText(mContext, "充值成功！", Toast.LENGTH_SHORT).show();
                            // Clearing the pending order is also the signal onResume checks, so a
                            // later resume will not try to report the same payment again.
                            application.reChargeOrder = null;
                            iscancel = false;
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(mContext, rInfo.getErrorInfo(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Toast.makeText(mContext, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from WeChat, the screen closes with RESULT_OK only once the pending
        // order has been cleared; while it is still set the screen stays open.
        if (isPaying && application.reChargeOrder == null) {
            iscancel = false;
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 设置文本的最大长度最大为两位小数
     */
    private InputFilter lengthFilter = (source, start, end, dest, dstart, dend) -> {
        Log.i("", "source=" + source + ",start=" + start + ",end=" + end
                + ",dest=" + dest.toString() + ",dstart=" + dstart + ",dend=" + dend);
        // .的位置
        if (dest.length() == 0 && source.equals(".")) {
            return "0.";
        }
        // split drops trailing empty strings, so "3." gives ["3"] and input is accepted. "3.14"
        // gives ["3", "14"], so any further insertion is replaced by "", even before the dot.
        // Deletions still work because their source is already empty.
        String[] strArray = dest.toString().split("\\.");
        if (strArray.length > 1) {
            if (strArray[1].length() == DECIMAL_DIGITS) {
                return "";
            }
        }
        // Returning null keeps the typed input unchanged.
        return null;
    };


}
