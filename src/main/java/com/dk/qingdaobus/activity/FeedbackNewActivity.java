/*
 * Collects a feedback text and type and sends it through RequestUtil. initData reads the type
 * choices from the local database; when MyConstants.FEEDBACKTYPE is set they fill a spinner whose
 * selected position is kept in typeindex, otherwise the spinner is hidden, a fixed label shows and
 * the type sent is "3". Submitting checks the content and the type list, then calls sendFeedback;
 * a non-null reply sets RESULT_OK and closes, which makes FeedbackListActivity reload.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.FeedbackTypeAdapter;
import com.dk.qingdaobus.bean.dbmodel.Typeentry;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.RequestUtil;
import com.dk.qingdaobus.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedbackNewActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext = this;
    private LinearLayout ly_back;
    private Spinner sp_feedback_type;
    private TextView tv_feedback_type,tv_titletext;
    private EditText edt_content;
    private Button btn_submit;
    private FeedbackTypeAdapter typeadapter;
    /**
     * Spinner position of the chosen type, used as an index into typelist; stays 0 when the
     * spinner is hidden.
     */
    private int typeindex = 0;
    private List<Typeentry> typelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_create);

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        sp_feedback_type = (Spinner) findViewById(R.id.sp_feedback_type);
        tv_feedback_type = (TextView) findViewById(R.id.tv_feedback_type);
        edt_content = (EditText) findViewById(R.id.edt_content);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_titletext = (TextView) findViewById(R.id.tv_titletext);
        if(MyConstants.FEEDBACKTYPE){
            sp_feedback_type.setVisibility(View.VISIBLE);
            typeadapter = new FeedbackTypeAdapter(mContext,typelist);
            sp_feedback_type.setAdapter(typeadapter);
            tv_feedback_type.setVisibility(View.GONE);
        }else{
            // The adapter is built in this branch too because initData calls notifyDataSetChanged
            // on it in both modes; without it that call would hit a null reference.
            typeadapter = new FeedbackTypeAdapter(mContext,typelist);
            sp_feedback_type.setVisibility(View.GONE);
            tv_feedback_type.setVisibility(View.VISIBLE);
            tv_feedback_type.setText(R.string.beedbacktype);
        }
        ly_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        sp_feedback_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
                typeindex = arg2;

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Runs after typeadapter exists in both branches, which initData relies on.
        initData();
    }

    private void initData() {
        tv_titletext.setText(R.string.new_added);
        try {
            // Reads every Typeentry whose TypeName equals IDEATYPE; a null result shows a toast
            // and leaves typelist empty, and any exception is only printed.
            List<Typeentry> list = DbUtil.getInstance().getDbManager().selector(Typeentry.class)
                    .where("TypeName","=","IDEATYPE").findAll();
            if(list == null){
                ToastUtil.shortToast("获取反馈类型失败");
                return;
            }
            for (Typeentry typeentry:list) {
                // Entries with an empty key, or a key containing 寻物, are skipped; the rest keep
                // the database order, which becomes the order of spinner positions.
                if(!TextUtils.isEmpty(typeentry.getItemKey())){
                    if(!typeentry.getItemKey().contains("寻物")){
                        typelist.add(typeentry);
                    }
                }
            }
            typeadapter.notifyDataSetChanged();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ly_back:
                onBackPressed();
                break;
            case R.id.btn_submit:
                if(TextUtils.isEmpty(edt_content.getText().toString().trim())){
                    Toast.makeText(mContext,getString(R.string.input_content),Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty type table fails this check even at index 0 (0 <= 0), and the check
                // runs in both modes, so submission is refused even when the fixed type "3" would
                // be sent.
                if(typelist.size()<=typeindex){
                    ToastUtil.shortToast(getString(R.string.fail_to_get_feedback_type));
                    return;
                }
                saveFeedback();
                break;
        }
    }

    // 处理反馈
    private void saveFeedback() {
        String content = edt_content.getText().toString();
        // The content is checked again here, but the untrimmed text is what gets sent.
        if(TextUtils.isEmpty(content.trim())){
            ToastUtil.shortToast("请输入反馈内容");
            return;
        }
        String feedback_type;
        if(MyConstants.FEEDBACKTYPE){
            feedback_type = typelist.get(typeindex).getItemValue();
        }else{
            feedback_type = "3";
        }
        RequestUtil.getInstance().sendFeedback(content,feedback_type,s -> {
            // A null reply leaves the screen open with the text intact and no result set.
            if(s != null){
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
