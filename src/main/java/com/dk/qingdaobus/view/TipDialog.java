/*
 * Shows a modal dialog that links to the privacy policy and service agreement and records the
 * user's consent. onCreate inflates the layout and wires each link to open WebviewActivity with
 * its URL. It hides any link whose URL is empty and makes the confirm button store the agreement
 * flag through SharedPreferenceUtil before dismissing. The back key and outside taps are disabled,
 * so confirm is the only close path set up here.
 */
package com.dk.qingdaobus.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.WebviewActivity;
import com.dk.qingdaobus.util.SharedPreferenceUtil;

/**
 * 提示对话框
 */
public class TipDialog extends Dialog {

    public TipDialog(Context context) {
        super(context, R.style.ShareDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_tip);

        TextView tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebviewActivity.start(getContext(), getContext().getString(R.string.privacy_policy), MyConstants.PRIVACY_POLICY_URL);
            }
        });
        TextView tvServiceAgreement = findViewById(R.id.tv_service_agreement);
        tvServiceAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebviewActivity.start(getContext(), getContext().getString(R.string.service_agreement), MyConstants.SERVICE_AGREEMENT_URL);
            }
        });
        // An empty URL hides its link, so a click can never start WebviewActivity without an
        // address.
        if (TextUtils.isEmpty(MyConstants.PRIVACY_POLICY_URL)) {
            tvPrivacyPolicy.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(MyConstants.SERVICE_AGREEMENT_URL)) {
            tvServiceAgreement.setVisibility(View.GONE);
        }

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before dismiss, so isAgreePrivacyPolicy reads true as soon as the dialog
                // closes.
                SharedPreferenceUtil.getInstance().setAgreePrivacyPolicy(true);
                dismiss();
            }
        });

        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }
}
