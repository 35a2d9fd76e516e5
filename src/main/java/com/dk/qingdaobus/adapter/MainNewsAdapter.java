/*
 * Feeds a RecyclerView with BusCompInfoSummary news items: cover image, title and an unread
 * marker. The read flag drives the marker and title colour; a tap marks the item read, writes it
 * back to the local database and opens its URL in WebviewActivity.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.WebviewActivity;
import com.dk.qingdaobus.bean.BusCompInfoSummary;
import com.dk.qingdaobus.util.DbUtil;

import java.util.List;

public class MainNewsAdapter extends RecyclerView.Adapter<MainNewsAdapter.NewsViewHolder> {
    private List<BusCompInfoSummary> mList;
    private Context mContext;

    public MainNewsAdapter(List<BusCompInfoSummary> list) {
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(mContext == null){
            // The context comes from the first parent and is kept for Glide, resources and
            // starting activities.
            mContext = parent.getContext();
        }
        return new NewsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_news_main,parent,false));
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {
        // Glide loads the cover image URL into the head image view.
        Glide.with(mContext).load(mList.get(position).getTitlePicUrl()).into(holder.ivHead);
        // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line up the
        // same.
        holder.ivNew.setVisibility(mList.get(position).isRead()?View.INVISIBLE:View.VISIBLE);
        // Read items use text_main, unread ones black.
        holder.tvTitle.setTextColor(mContext.getResources().getColor(mList.get(position).isRead()?R.color.text_main:R.color.black));
        holder.tvTitle.setText(mList.get(position).getTitle());
        // The marker is hidden at once, but the title colour is only updated on the next bind of
        // this row.
        holder.itemView.setOnClickListener(v -> {
            holder.ivNew.setVisibility(View.INVISIBLE);
            mList.get(position).setRead(true);
            try {
                // Saving the read flag lets it survive a reload from the database; any failure is
                // only printed and the page still opens.
                DbUtil.getInstance().getDbManager().update(mList.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = mList.get(position).getNavigationUrl();
            // Enterprise notice URLs get the item ID added as a query, e.g. ID 12 gives
            // url?pulishid=12; other URLs are opened unchanged.
            if(url.contains("PubInformation")){//是企业公告
                url = url+"?pulishid="+mList.get(position).getID();
            }
            WebviewActivity.start(mContext, mList.get(position).getTitle(),url);
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class NewsViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivNew;//未读标记
        private ImageView ivHead;//封面图片
        private TextView tvTitle;//标题
        private TextView tvDesc;//简介
        private TextView tvDate;//发布时间
        NewsViewHolder(View itemView) {
            super(itemView);
            ivNew = itemView.findViewById(R.id.iv_new);
            tvDate = itemView.findViewById(R.id.tv_date);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDesc = itemView.findViewById(R.id.tv_desc);
        }
    }
}
