/*
 * Screen for submitting a lost-item report. onCreate binds the layout's views, then initEvent
 * wires a back control that closes the screen and a submit button. Submit checks title,
 * description, contact name and phone in that order, stops at the first blank one with a toast,
 * and only then calls save. save posts the trimmed values and closes the screen when the response
 * reports success.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.util.ClickableDelayUtil;
import com.dk.qingdaobus.util.RequestUtil;
import com.dk.qingdaobus.util.ToastUtil;

public class FindlostCreateActivity extends BaseActivity {
    private Context mContext = this;

    private TextView tvLeft;
    private EditText etTitle;
    private EditText etDescription;
    private EditText etContact;
    private EditText etPhone;
    private Button btSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findlost_create);

        tvLeft = findViewById(R.id.tv_left);
        etTitle = findViewById(R.id.et_title);
        etDescription = findViewById(R.id.et_description);
        etContact = findViewById(R.id.et_contact);
        etPhone = findViewById(R.id.et_phone);
        btSubmit = findViewById(R.id.bt_submit);

        // Must run after the findViewById calls, because the listeners are attached to those
        // fields.
        initEvent();
    }

    private void initEvent() {
        tvLeft.setOnClickListener(v -> finish());

        btSubmit.setOnClickListener(v -> {
            // Runs before validation, so it applies even when a blank field stops the submission.
            ClickableDelayUtil.getInstance().setView(v);

            // Trimming first means whitespace-only input counts as empty; for example, "   "
            // becomes "" and is rejected.
            if (TextUtils.isEmpty(etTitle.getText().toString().trim())) {
                Toast.makeText(mContext, "请填写标题！", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(etDescription.getText().toString().trim())) {
                Toast.makeText(mContext, "请填写内容！", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(etContact.getText().toString().trim())) {
                Toast.makeText(mContext, "请填写联系人姓名！", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                Toast.makeText(mContext, "请填写联系电话！", Toast.LENGTH_SHORT).show();
                return;
            }

            save();

        });
    }

    private void save() {

        // Fields are read and trimmed again here, so the values sent are the current ones, not
        // copies from validation.
        RequestUtil.getInstance().postLostGoods(
                etTitle.getText().toString().trim(),
                etDescription.getText().toString().trim(),
                etContact.getText().toString().trim(),
                etPhone.getText().toString().trim(),
                info -> {
                    // A null response and a failure flag are handled alike; the screen stays open
                    // with the input intact for a retry.
                    if (info == null || !info.isIsSuccess()) {
                        ToastUtil.shortToast("提交失败！请重试");
                    } else {
                        ToastUtil.shortToast("提交成功！您的提交的意见在通过审核后，工作人员会进行回复，谢谢！");
                        // The screen closes only after a successful submission.
                        finish();
                    }
                });
    }
}
