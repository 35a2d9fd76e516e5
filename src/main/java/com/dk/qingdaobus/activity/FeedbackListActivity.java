/*
 * Shows the user's submitted feedback in a pull-to-refresh list, with header buttons to go back,
 * open a dialer from a list of numbers, and start FeedbackNewActivity. onCreate finds views, then
 * attaches listeners, then builds the adapter and loads, because getFeedback's callback uses
 * xrefreshview, fadapter and tv_none. The list reloads on pull-down and when the new-feedback
 * screen returns RESULT_OK.
 */
package com.dk.qingdaobus.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.FeedbackAdapter;
import com.dk.qingdaobus.bean.FeedBInfo;
import com.dk.qingdaobus.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListActivity extends BaseActivity {

    private ImageView iv_left,iv_call,iv_add;
    private TextView tv_title,tv_none;

    private Context mContext = this;
    private XRefreshView xrefreshview;
    private ListView listview;
    private FeedbackAdapter fadapter;
    /**
     * Backing list for fadapter, cleared and refilled in place on each load.
     */
    private List<FeedBInfo> feedbacklist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        fadapter = new FeedbackAdapter(mContext,feedbacklist);
        listview.setAdapter(fadapter);
        tv_title.setText(R.string.feedback);
        getFeedback();

    }

    private void initEvent() {
        iv_left.setOnClickListener(view -> this.finish());
        iv_add.setOnClickListener(view -> {
            Intent i = new Intent(mContext, FeedbackNewActivity.class);
            // Request code 0 is what onActivityResult matches to trigger a reload.
            startActivityForResult(i,0);
        });

        iv_call.setOnClickListener(view -> {
            // 拨打电话
            String []items = MyConstants.PHONE_NO;
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // The dialog items are the PHONE_NO entries themselves and which indexes that same
            // array, so the chosen text is appended to tel: as is; ACTION_DIAL only opens the
            // dialer with the number filled in.
            builder.setTitle(MyConstants.COMPANY_NAME).setItems(items, (dialog, which) -> {
                // With BULENUM set, only entries containing 电话 open the dialer; tapping any other
                // entry just closes the dialog.
                if(MyConstants.BULENUM){
                    if(MyConstants.PHONE_NO[which].contains("电话")){
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ MyConstants.PHONE_NO[which])));
                    }
                }else{
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ MyConstants.PHONE_NO[which])));
                }
            });
            builder.create().show();
        });

        // 下拉刷新
        xrefreshview.setPinnedTime(1000);
        // Pull-up loading and auto load-more are off, so pull-down refresh is the only gesture
        // that reaches the listener; the header stays pinned for 1000 ms.
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setAutoLoadMore(false);
        xrefreshview.setScrollBackDuration(300);
        xrefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean pulldown) {

                getFeedback();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
            }
        });
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_call = (ImageView) findViewById(R.id.iv_call);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        xrefreshview = (XRefreshView)findViewById(R.id.xrefreshview);
        listview = (ListView)findViewById(R.id.listview);
        tv_none = (TextView)findViewById(R.id.tv_none);
    }

    // 获取反馈列表
    private void getFeedback(){
        // stopRefresh runs first so the header closes whether or not data arrived, and clear comes
        // before addAll so repeated refreshes do not duplicate rows.
        RequestUtil.getInstance().getFeedback(feedBInfoList -> {
            xrefreshview.stopRefresh();
            feedbacklist.clear();
            if(feedBInfoList != null && feedBInfoList.size()>0){
                feedbacklist.addAll(feedBInfoList);
                fadapter.notifyDataSetChanged();
                tv_none.setVisibility(View.GONE);
                xrefreshview.setVisibility(View.VISIBLE);
            }else{
                // The emptied list stays in place under the notice, so it can still be pulled.
                fadapter.notifyDataSetChanged();
                tv_none.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FeedbackNewActivity sets RESULT_OK only after a non-null reply to its send, so backing
        // out without sending does not reload.
        if(RESULT_OK == resultCode && 0 == requestCode ){
            getFeedback();
        }
    }
}
