/*
 * Shows a pull-to-refresh list of customized routes read from the local database and filtered by a
 * type that the caller picks. start() stores the type in a static field and in the Intent, and
 * onCreate picks the title from it and binds an adapter to the shared books list. initData reloads
 * that list on every resume and on each pull-down, refilling the same list object and then
 * notifying the adapter. Pulling up to load more never queries; it only shows a toast.
 */
package com.dk.qingdaobus.customize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.BaseActivity;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class CustomizeListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivLeft;
    private TextView tvTitle;
    private RecyclerView rvContent;
    private XRefreshView xRefreshView;

    private CustomizeAdapter mAdapter;
    private Context mContext = this;

    /**
     * Handed to the adapter in onCreate and only cleared and refilled afterwards, never
     * reassigned, so the adapter always sees the current rows.
     */
    private List<CustomizeRouteModel> books = new ArrayList<>();
    /**
     * Set by start(), and again from its Intent extra when the screen is made, so a screen made
     * again in a new process keeps its type. Opening it any other way keeps the previous value,
     * which is 0 in a fresh process.
     */
    private static int sType;

    public static void start(Context context, int type) {
        CustomizeListActivity.sType = type;
        context.startActivity(new Intent(context, CustomizeListActivity.class).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customize_activity_book_list);
        // The Intent extra wins when present; a missing extra falls back to the static value, so
        // an Intent without "type" reuses whatever the last start() stored.
        sType = getIntent().getIntExtra("type", sType);

        ivLeft = (ImageView) findViewById(R.id.iv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        xRefreshView = (XRefreshView) findViewById(R.id.x_refresh_view);
        rvContent = (RecyclerView) findViewById(R.id.rv_content);

        ivLeft.setOnClickListener(this);

        // Type 3 or any other unlisted value leaves the title as the layout defines it.
        switch (sType) {
            case 0:
                tvTitle.setText("预约");
                break;
            case 1:
                tvTitle.setText("订购");
                break;
            case 2:
                tvTitle.setText("参与招募");
                break;
            case 4:
                tvTitle.setText("我的订单");
                break;
        }

        mAdapter = new CustomizeAdapter(books);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setAdapter(mAdapter);

        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                initData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // No paging exists, so the footer is stopped right after the toast rather than
                // left spinning.
                ToastUtil.shortToast("没有更多了");
                xRefreshView.stopLoadMore();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Clears the list before querying, so a database error leaves the screen empty rather than
     * showing stale rows.
     */
    private void initData() {
        books.clear();
        List<CustomizeRouteModel> orders = null;
        try {
            // Type 4 lists rows flagged ordered whose type column is 1; every other type lists all
            // rows whose type column equals sType.
            if (sType == 4) {
                orders = DbUtil.getInstance().getDbManager()
                        .selector(CustomizeRouteModel.class)
                        .where("ordered", "=", true)
                        .and("type", "=", 1)
                        .findAll();
            } else {
                orders = DbUtil.getInstance().getDbManager()
                        .selector(CustomizeRouteModel.class)
                        .where("type", "=", sType)
                        .findAll();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // orders stays null when the query throws, so nothing is added in that case.
        if (orders != null) {
            books.addAll(orders);
        }

        mAdapter.notifyDataSetChanged();
        // Runs after every reload, including the one from onResume, so an active pull-down
        // indicator is always closed.
        xRefreshView.stopRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }

}
