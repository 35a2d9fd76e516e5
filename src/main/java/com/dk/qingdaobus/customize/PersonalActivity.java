/*
 * Form where the user picks a home and a work location on a map screen and submits them. Tapping
 * either location field launches SelectMapPointActivity with request code HOME or WORK, and
 * onActivityResult writes the returned title into the matching field. Confirm only checks that
 * neither location field still shows its prompt text, then shows a success toast and closes the
 * screen. The back arrow also closes it.
 */
package com.dk.qingdaobus.customize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.BaseActivity;
import com.dk.qingdaobus.activity.SelectMapPointActivity;
import com.dk.qingdaobus.util.ToastUtil;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to decide
     * which field receives the picked place.
     */
    private static final int HOME = 0;
    private static final int WORK = 1;
    /**
     * Kept as a field so the Intents built inside onClick can name this activity as their context.
     */
    private Context mContext = this;

    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tvHome;
    private AppCompatSpinner spWorkTime;
    private TextView tvWork;
    private AppCompatSpinner spOffTime;
    private AppCompatSpinner spType;
    private EditText etSuggestion;
    private TextView tvConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customize_activity_personal);

        ivLeft = findViewById(R.id.iv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvHome = findViewById(R.id.tv_home);
        spWorkTime = findViewById(R.id.sp_work_time);
        tvWork = findViewById(R.id.tv_work);
        spOffTime = findViewById(R.id.sp_off_time);
        spType = findViewById(R.id.sp_type);
        etSuggestion = findViewById(R.id.et_suggestion);
        tvConfirm = findViewById(R.id.tv_confirm);


        ivLeft.setOnClickListener(this);
        tvTitle.setText("个人需求");
        tvHome.setOnClickListener(this);
        tvWork.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_confirm:
                // A field whose text equals the prompt counts as unpicked; home is checked first,
                // so with both unpicked only the home toast appears. A field blanked to "" by
                // onActivityResult passes this test.
                if("请选择居住地".equals(tvHome.getText().toString())){
                    ToastUtil.shortToast("请选择居住地");
                    return;
                }
                if("请选择办公地".equals(tvWork.getText().toString())){
                    ToastUtil.shortToast("请选择办公地");
                    return;
                }
                // Reached only after both checks pass; the toast shows and the screen closes.
                ToastUtil.shortToast("提交成功！");
                onBackPressed();
                break;
            case R.id.tv_home:
                // Both pickers send the same "action" extra; only the request code tells the
                // results apart.
                Intent home = new Intent(mContext, SelectMapPointActivity.class);
                home.putExtra("action", "map");
                startActivityForResult(home,HOME);
                break;
            case R.id.tv_work:
                Intent work = new Intent(mContext, SelectMapPointActivity.class);
                work.putExtra("action", "map");
                startActivityForResult(work,WORK);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 120 carries a pick; a cancel or any other code leaves both fields
        // unchanged. With 120, data is read without a null check, so the picker must always return
        // an Intent.
        if(resultCode != 120){
            return;
        }
        switch (requestCode) {
            case HOME:
                // A missing "title" extra blanks the field rather than restoring the prompt text.
                String home = data.getStringExtra("title");
                if(null != home){
                    tvHome.setText(home);
                }else {
                    tvHome.setText("");
                }
                break;
            case WORK:
                String work = data.getStringExtra("title");
                if(null != work){
                    tvWork.setText(work);
                }else {
                    tvWork.setText("");
                }
                break;
        }

    }
}
