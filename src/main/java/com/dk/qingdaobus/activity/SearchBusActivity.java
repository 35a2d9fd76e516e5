/*
 * Searches buses as the user types: each non-empty text change sends the text to
 * RequestUtil.queryBus, and the reply replaces the list shown through BusAdapter. mKeyWord holds
 * the latest text, and a reply for any other text is discarded, so only the newest query's results
 * appear. The cancel and back controls both close the screen.
 */
package com.dk.qingdaobus.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.customwidget.view.CleanableEditText;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.BusAdapter;
import com.dk.qingdaobus.bean.BusInfo;
import com.dk.qingdaobus.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchBusActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private CleanableEditText edt_searchtext;
    private TextView tv_cancel;
    private ListView lv_content;
    private BusAdapter mAdapter;
    /**
     * Latest search text; compared against each reply's query text to drop replies that no longer
     * match.
     */
    private String mKeyWord = "";
    private List<BusInfo> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_single);
        img_back = findViewById(R.id.img_back);
        edt_searchtext = findViewById(R.id.edt_searchtext);
        tv_cancel = findViewById(R.id.tv_cancel);
        lv_content = findViewById(R.id.lv_content);
        img_back.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        mAdapter = new BusAdapter(mList);
        lv_content.setAdapter(mAdapter);
        // 监听CleanableEditText输入变化
        edt_searchtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text empties the results at once without a request, and a reply
                // still on its way is dropped.
                if (TextUtils.isEmpty(s)) {
                    mKeyWord = "";
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    mKeyWord = s.toString();
                    getBuses(s.toString());
                }
            }
        });
    }

    /**
     * If the user types "1" then "12", a reply for "1" that arrives afterwards is ignored because
     * mKeyWord is already "12". A null list from a matching reply clears the results.
     */
    private void getBuses(String content) {
        RequestUtil.getInstance().queryBus(content, list -> {
            if(!mKeyWord.equals(content)) {
                return;
            }
            mList.clear();
            if(list != null) {
                mList.addAll(list);
            }
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onClick(View view) {
        // Cancel and back share one case and both leave the screen through onBackPressed.
        switch (view.getId()) {
            case R.id.tv_cancel:
            case R.id.img_back: {
                onBackPressed();
            }
            break;
        }
    }
}
