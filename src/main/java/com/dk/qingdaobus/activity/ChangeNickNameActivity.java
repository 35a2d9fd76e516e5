/*
 * Lets the user change their nickname. The field starts with the nickname of the in-memory user in
 * MyApplication. Saving rejects a blank name, then sends every profile field with the new nickname
 * and a signed timestamp and random value to UpdateUserInfo as a GET request. On success it
 * updates and stores the user, broadcasts message 17 and finishes with USERINFO_UPDATED. The
 * finish override reports RESULT_CANCELED on any other exit.
 */
package com.dk.qingdaobus.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.ResultInfo;
import com.dk.qingdaobus.bean.UserInfo;
import com.dk.qingdaobus.global.MyApplication;
import com.dk.qingdaobus.global.Utils;
import com.dk.qingdaobus.tools.EncryptHelper;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.MessageManager;
import com.dk.qingdaobus.util.RequestUtil;
import com.dk.qingdaobus.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 修改昵称
 */

public class ChangeNickNameActivity extends BaseActivity {

    private EditText edt_nickname;

    /**
     * Set only after the server confirms the change; finish reads it to decide whether to set
     * RESULT_CANCELED.
     */
    private boolean updated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);

        edt_nickname = (EditText) findViewById(R.id.edt_nickname);

        edt_nickname.setText(MyApplication.User.getNickName());

        findViewById(R.id.iv_left).setOnClickListener(v -> finish());
        findViewById(R.id.tv_save).setOnClickListener(v -> saveinfo());
    }

    @Override
    public void finish() {
        // On success USERINFO_UPDATED is set and updated becomes true before finish, so it is not
        // overwritten here.
        if (!updated) {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    private void saveinfo() {
        // Trimmed first, so a whitespace-only name is rejected like an empty one.
        String nickName = edt_nickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(this, getString(R.string.input_right_nick_name), Toast.LENGTH_SHORT).show();
            return;
        }
        String url = MyConstants.httpURL + "UpdateUserInfo/";
        RequestParams params = new RequestParams(url);
        // The other fields are copied from the current user so the request carries the full
        // profile, with Qq and Weixin sent empty.
        params.addQueryStringParameter("UserName", MyApplication.User.getUserName());
        params.addQueryStringParameter("Sex", MyApplication.User.getSex());
        params.addQueryStringParameter("Iccard", MyApplication.User.getIccard());
        params.addQueryStringParameter("Realname", MyApplication.User.getRealname());
        params.addQueryStringParameter("Busiccard", MyApplication.User.getBusiccard().trim());
        params.addQueryStringParameter("Qq", "");
        params.addQueryStringParameter("Weixin", "");
        params.addQueryStringParameter("Email", MyApplication.User.getEmail());
        params.addQueryStringParameter("Photo", MyApplication.User.getPhoto());
        params.addQueryStringParameter("NickName", nickName);
        params.addQueryStringParameter("Age", String.valueOf(MyApplication.User.getAge()));
        params.addQueryStringParameter("Appuserid", EncryptHelper.EncryptCodeString(MyApplication.User.getAppUserid()));

        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.date_yyyyMMddHHmmss), Locale.getDefault());
        String timeStamp = format.format(new Date());
        // Math.random() is in [0, 1), so this gives [100, 1000), truncated to a three-digit value
        // from 100 to 999.
        int random = (int) (Math.random() * 900.0 + 100.0);
        params.addQueryStringParameter("timeStamp", timeStamp);
        params.addQueryStringParameter("Random", String.valueOf(random));
        // The signature covers the timestamp string followed by the three digits, keyed with the
        // app key, and is sent with both values.
        String sign = EncryptHelper.SignUp(MyApplication.getAppKey(), timeStamp + random);
        params.addQueryStringParameter("SignKey", sign);

        if (MyConstants.USE_HTTPS) {
            // Under HTTPS the request uses the socket factory from RequestUtil's SSL context.
            params.setSslSocketFactory(RequestUtil.getSSLContext(MyApplication.getInstance().getApplicationContext()).getSocketFactory());
        }

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResultInfo resultInfo = ResultInfo.analysisJson(result);
                    // A null parse result or a thrown exception shows nothing and leaves the
                    // screen open.
                    if (resultInfo != null) {
                        if (resultInfo.isIsSuccess()) {
                            // The name stored locally is the one sent, whatever the field holds now.
                            MyApplication.User.setNickName(nickName);
                            UserInfo userInfo = MyApplication.User;
                            DbUtil.getInstance().getDbManager().saveOrUpdate(userInfo);
                            ToastUtil.shortToast(getString(R.string.update_success));
                            // Message 17 is broadcast after the database save so listeners can
                            // reload the user.
                            MessageManager.getInstance().sendMessege(17);
                            setResult(Utils.USERINFO_UPDATED);
                            updated = true;
                            finish();
                        } else {
                            // The server's error text is shown and the screen stays open for
                            // another try.
                            ToastUtil.shortToast(String.format(getString(R.string.fail_to_update_user_info), resultInfo.getErrorInfo()));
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
