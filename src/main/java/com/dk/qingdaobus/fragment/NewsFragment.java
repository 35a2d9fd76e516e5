/*
 * Shows bus news of type "14" in a pull-to-refresh list. onCreateView binds a MainNewsAdapter to
 * mList and fetches once; each pull-down fetches again. Each result stops the refresh indicator
 * and replaces the contents of mList in place. Loading more is switched off: it stops as soon as
 * it starts.
 */
package com.dk.qingdaobus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.MainNewsAdapter;
import com.dk.qingdaobus.bean.BusCompInfoSummary;
import com.dk.qingdaobus.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯
 */
public class NewsFragment extends Fragment {
    private ImageView ivLeft;
    private TextView tvTitle;
    private XRefreshView xrContent;
    private RecyclerView rvContent;
    private MainNewsAdapter mAdapter;
    /**
     * The adapter holds this exact list, so it is changed in place and never replaced.
     */
    private List<BusCompInfoSummary> mList = new ArrayList<>();

    public NewsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_news, container, false);
        ivLeft = mView.findViewById(R.id.iv_left);
        tvTitle = mView.findViewById(R.id.tv_title);
        xrContent = mView.findViewById(R.id.xr_content);
        rvContent = mView.findViewById(R.id.rv_content);

        ivLeft.setVisibility(View.GONE);
        tvTitle.setText("资讯");

        mAdapter = new MainNewsAdapter(mList);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(mAdapter);

        xrContent.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                refreshData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // There is no paging, so load-more ends at once.
                xrContent.stopLoadMore();
            }
        });
        refreshData();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row from mList each time the fragment resumes.
        mAdapter.notifyDataSetChanged();
    }

    private void refreshData() {
        // The callback clears the old rows first, so a null result leaves the list empty.
        RequestUtil.getInstance().getBusNewsByType("14", news -> {
            xrContent.stopRefresh();
            mList.clear();
            if (news != null)
                mList.addAll(news);
            mAdapter.notifyDataSetChanged();
        });
    }
}
