/*
 * Lists the app settings and routes each tap. The reminder row opens RemindSettingActivity, the
 * update row checks through RequestUtil, and each policy row opens WebviewActivity with a title
 * and a URL from MyConstants. The privacy and service rows are made visible only when their URLs
 * are non-empty; otherwise their starting visibility comes from the layout. When the update prompt
 * returns RESULT_OK for request MyConstants.UPDATE, this screen finishes and forwards the same
 * result and data to its own caller.
 */
package com.dk.qingdaobus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.util.RequestUtil;
import com.dk.qingdaobus.util.ToastUtil;

public class AppSettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_left;
    private TextView tv_title;
    private TextView tv_remind;
    private TextView tv_privacy_policy;
    private TextView tv_service_agreement;
    private TextView tv_mob_tech_privacy_policy;
    private TextView tv_update;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled prompt or any other request code leaves this screen
        // open. Forwarding RESULT_OK lets a forced-update exit reach the screen that opened
        // settings.
        if (resultCode == Activity.RESULT_OK && requestCode == MyConstants.UPDATE) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appsetting);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_remind = (TextView) findViewById(R.id.tv_remind);
        tv_privacy_policy = (TextView) findViewById(R.id.tv_privacy_policy);
        tv_service_agreement = (TextView) findViewById(R.id.tv_service_agreement);
        tv_mob_tech_privacy_policy = (TextView) findViewById(R.id.tv_mob_tech_privacy_policy);
        tv_update = (TextView) findViewById(R.id.tv_update);
        tv_title.setText(R.string.settings);
        iv_left.setOnClickListener(this);
        tv_remind.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        tv_privacy_policy.setOnClickListener(this);
        tv_service_agreement.setOnClickListener(this);
        tv_mob_tech_privacy_policy.setOnClickListener(this);
        // TextUtils.isEmpty treats both null and "" as empty, so a missing config value is never
        // made visible here.
        if (!TextUtils.isEmpty(MyConstants.PRIVACY_POLICY_URL)) {
            tv_privacy_policy.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(MyConstants.SERVICE_AGREEMENT_URL)) {
            tv_service_agreement.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_remind:
                startActivity(new Intent(this, RemindSettingActivity.class));
                break;
            case R.id.tv_update:
                // The callback only shows the returned text as a short toast.
                RequestUtil.getInstance().checkForUpdate(this, content -> ToastUtil.shortToast(content));
                break;
            case R.id.tv_privacy_policy:
                WebviewActivity.start(this, getString(R.string.privacy_policy), MyConstants
                        .PRIVACY_POLICY_URL);
                break;
            case R.id.tv_service_agreement:
                WebviewActivity.start(this, getString(R.string.service_agreement), MyConstants
                        .SERVICE_AGREEMENT_URL);
                break;
            // Unlike the two rows above, this address is a fixed constant rather than a config
            // value, and no visibility check is applied to this row.
            case R.id.tv_mob_tech_privacy_policy:
                WebviewActivity.start(this, getString(R.string.mob_tech_privacy_policy), MyConstants
                        .MOB_TECH_PRIVACY_POLICY_URL);
                break;
        }
    }
}
