/*
 * Shows the signed-in user's profile in a form and sends the edited fields to the server as a
 * signed GET request through xUtils. On a success reply, it copies the fields into the global
 * MyApplication.User, saves that to the local database and finishes with USERINFO_UPDATED. Every
 * other exit goes through the overridden finish, which reports RESULT_CANCELED.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.ResultInfo;
import com.dk.qingdaobus.bean.UserInfo;
import com.dk.qingdaobus.db.XUtil;
import com.dk.qingdaobus.global.MyApplication;
import com.dk.qingdaobus.global.Utils;
import com.dk.qingdaobus.tools.EncryptHelper;
import com.dk.qingdaobus.util.RequestUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.SSLContext;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateUserInfoActivity extends BaseActivity {

    private ImageView iv_left;
    private TextView tv_title, tv_tips;
    private EditText edt_realname, edt_idcard, edt_age, edt_address;
    private RadioGroup rg_sex;
    private RadioButton rb_man, rb_women;
    private Button btn_save;
    private Context mContext;

    private DbManager.DaoConfig daoConfig = null;
    private DbManager db = null;
    private boolean updated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_userinfo);
        mContext = this;
        daoConfig = XUtil.getDaoConfig(this);
        // Opens the xUtils database that onSuccess saves the updated user into.
        db = x.getDb(daoConfig);
        // initView must run first because initEvent and initData use the views it finds.
        initView();
        initEvent();
        initData();

    }

    private void initData() {
        Drawable man = getResources().getDrawable(R.drawable.selector_radiobutton_blue);
        // Bounds are needed for setCompoundDrawables to draw the selector, here at 50x50 pixels.
        man.setBounds(0, 0, 50, 50);
        Drawable women = getResources().getDrawable(R.drawable.selector_radiobutton_blue);
        women.setBounds(0, 0, 50, 50);
        rb_man.setCompoundDrawables(man, null, null, null);
        rb_women.setCompoundDrawables(women, null, null, null);

        tv_title.setText("个人资料");
        // The form is filled only when a user is set; otherwise the fields stay blank.
        if (MyApplication.User != null) {
            edt_realname.setText(MyApplication.User.getRealname());
            edt_idcard.setText(MyApplication.User.getIccard());
            // The field named for an address shows and sends the Email value.
            edt_address.setText(MyApplication.User.getEmail());
            if (!TextUtils.isEmpty(MyApplication.User.getSex())) {
                // Any non-empty sex other than "男" checks the second button.
                if (MyApplication.User.getSex().equals("男")) {
                    rb_man.setChecked(true);
                } else {
                    rb_women.setChecked(true);
                }
            }
            // An age of 0 means unset and shows as an empty field; saveinfo sends "0" for an empty
            // field, so the two round-trip.
            if (MyApplication.User.getAge() == 0) {
                edt_age.setText("");
            } else {
                edt_age.setText(String.valueOf(MyApplication.User.getAge()));
            }
        }
        String strTip = getString(R.string.companyname) + "不会以任何形式泄露您的个人信息";
        tv_tips.setText(strTip);
    }

    private void initEvent() {
        iv_left.setOnClickListener((view) -> finish());
        btn_save.setOnClickListener((v -> {
            saveinfo();
        }));
        // Keeps exactly one button checked after any change.
        rg_sex.setOnCheckedChangeListener((radioGroup, i) -> {
                    if (i == rb_man.getId()) {
                        rb_man.setChecked(true);
                        rb_women.setChecked(false);
                    } else {
                        rb_man.setChecked(false);
                        rb_women.setChecked(true);
                    }
                }
        );
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        edt_realname = (EditText) findViewById(R.id.edt_realname);
        edt_idcard = (EditText) findViewById(R.id.edt_idcard);
        edt_age = (EditText) findViewById(R.id.edt_age);
        edt_address = (EditText) findViewById(R.id.edt_address);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_women = (RadioButton) findViewById(R.id.rb_women);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        btn_save = (Button) findViewById(R.id.btn_save);

    }

    /**
     * Reads MyApplication.User directly, so it relies on a signed-in user. Field values are read
     * again when the reply arrives, not at send time.
     */
    private void saveinfo() {
        String strurl = MyConstants.httpURL + "UpdateUserInfo/";
        RequestParams params = new RequestParams(strurl);
        params.addQueryStringParameter("UserName", MyApplication.User.getUserName());
        // Sex is sent as an empty string when neither button is checked.
        params.addQueryStringParameter("Sex", rb_man.isChecked() ? "男" : rb_women.isChecked() ? "女" : "");
        params.addQueryStringParameter("Iccard", edt_idcard.getText().toString().trim());
        params.addQueryStringParameter("Realname", edt_realname.getText().toString().trim());
        params.addQueryStringParameter("Busiccard", MyApplication.User.getBusiccard().trim());
        params.addQueryStringParameter("Qq", "");
        params.addQueryStringParameter("Weixin", "");
        params.addQueryStringParameter("Email", edt_address.getText().toString().trim());
        params.addQueryStringParameter("Photo", MyApplication.User.getPhoto());
        params.addQueryStringParameter("NickName", MyApplication.User.getNickName());
        params.addQueryStringParameter("Age", TextUtils.isEmpty(edt_age.getText().toString().trim()) ? "0" : edt_age.getText().toString().trim());
        params.addQueryStringParameter("Appuserid", EncryptHelper.EncryptCodeString(MyApplication.User.getAppUserid()));

        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // Math.random() is in [0,1), so random is 100 to 999 and always three digits.
        int random = (int) (Math.random() * 900) + 100;
        params.addQueryStringParameter("timeStamp", timeStamp);
        params.addQueryStringParameter("Random", String.valueOf(random));
        // The signature is made from the app key and the 14-digit timestamp followed by the three
        // random digits, both also sent as parameters.
        params.addQueryStringParameter("SignKey", EncryptHelper.SignUp(MyApplication.getAppKey(), timeStamp + random));


        if (MyConstants.USE_HTTPS) {
            // With HTTPS enabled, the request uses the socket factory of RequestUtil's SSLContext.
            SSLContext sslContext= RequestUtil.getSSLContext(MyApplication.getInstance().getApplicationContext());
            params.setSslSocketFactory(sslContext.getSocketFactory()); // 设置ssl
        }

        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    ResultInfo info = ResultInfo.analysisJson(result);
                    if (null != info) {
                        if (info.isIsSuccess()) {
                            // The global user object is changed in place, so other screens see the
                            // new values, and is then written with saveOrUpdate.
                            UserInfo ui = MyApplication.User;
                            // An empty age field is stored as 0, as it was sent; a non-numeric
                            // value throws here and is caught below, before anything is saved.
                            String age = edt_age.getText().toString().trim();
                            ui.setAge(TextUtils.isEmpty(age) ? 0 : Integer.parseInt(age));
                            ui.setRealname(edt_realname.getText().toString());
                            String strInfo = "";
                            if (rb_man.isChecked()) {
                                strInfo = "男";
                            } else if (rb_women.isChecked()) {
                                strInfo = "女";
                            }
                            ui.setSex(strInfo);
                            ui.setEmail(edt_address.getText().toString().trim());
                            ui.setIccard(edt_idcard.getText().toString().trim());
                            db.saveOrUpdate(ui);
                            Toast.makeText(mContext, "更新成功！", Toast.LENGTH_SHORT).show();
                            // The result is set and updated marked before finish, so the
                            // overridden finish keeps USERINFO_UPDATED.
                            UpdateUserInfoActivity.this.setResult(Utils.USERINFO_UPDATED);
                            updated = true;
                            finish();
                        } else {
                            // A failed reply shows the server's error text; an unparseable reply
                            // (null info) shows nothing.
                            Toast.makeText(mContext, "更新用户资料失败：" + info.getErrorInfo(), Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });


    }

    @Override
    public void finish() {
        // Any close that did not follow a saved update, including the back arrow, reports
        // RESULT_CANCELED.
        if (!updated) {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }
}
