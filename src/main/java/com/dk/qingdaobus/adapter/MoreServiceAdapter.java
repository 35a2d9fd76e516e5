/*
 * Shows the service entries of MoreServiceModel in a RecyclerView as icon and name, and starts the
 * matching page when one is tapped. The target is picked by the entry's display name: three names
 * open BusNewsListActivity with a type code, two are gated by a login check, and the rest start
 * the class stored in the model.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.BusNewsListActivity;
import com.dk.qingdaobus.activity.SendMessageActivity;
import com.dk.qingdaobus.bean.MoreServiceModel;
import com.dk.qingdaobus.global.MyApplication;

import java.util.List;

//服务模块
public class MoreServiceAdapter extends RecyclerView.Adapter<MoreServiceAdapter.MSViewHolder> {
	private List<MoreServiceModel> mList;
	private Context mContext;
	
	public MoreServiceAdapter(List<MoreServiceModel> list) {
		mList = list;
	}

	@Override
	public MSViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if(mContext == null){
			// The context is taken from the first parent and reused for resources and starting
			// activities.
			mContext = parent.getContext();
		}
		return new MSViewHolder(LayoutInflater.from(mContext)
				.inflate(R.layout.listitem_more_services,parent,false));
	}

	@Override
	public void onBindViewHolder(MSViewHolder holder,final int position) {
		// getImg is used as a drawable resource ID.
		holder.imgIv.setImageDrawable(mContext.getResources().getDrawable(mList.get(position).getImg()));
		holder.titleTv.setText(mList.get(position).getName());
		holder.itemView.setOnClickListener(v -> {
			// Routing depends on the exact display text, so renaming an entry sends it to the
			// default branch.
			switch (mList.get(position).getName()){
				case "公交资讯":
					// Each news entry passes its own type code, here 0; the others use 1 and 11.
					BusNewsListActivity.start(mContext,"0",null);
					break;
				case "啤酒节":
					BusNewsListActivity.start(mContext,"1",null);
					break;
				case "包租车":
					BusNewsListActivity.start(mContext,"11",null);
					break;
				case "意见反馈":
					// When the flag is false anyone enters; when true, entry needs checkLogin,
					// which on failure opens another page instead.
					if(!MyConstants.LOGIN_TO_SUBMIT_FEEDBACK_OR_LOST || checkLogin()) {//无需登录或已经登录才进入
						mContext.startActivity(new Intent(mContext,mList.get(position).getClsName()));
					}
					break;
				case "失物招领":
					if(!MyConstants.LOGIN_TO_SUBMIT_FEEDBACK_OR_LOST || checkLogin()) {//无需登录或已经登录才进入
						mContext.startActivity(new Intent(mContext,mList.get(position).getClsName()));
					}
					break;
				default:
					// Entries without a special case start the activity class held by the model.
					mContext.startActivity(new Intent(mContext,mList.get(position).getClsName()));
					break;
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}
	public class MSViewHolder extends RecyclerView.ViewHolder{

		private ImageView imgIv;
		private TextView titleTv;
		
		public MSViewHolder(View v) {
			super(v);
			imgIv = v.findViewById(R.id.img_iv);
			titleTv = v.findViewById(R.id.title_tv);
		}
		
	}
	//用于提交意见反馈和失物招领时是否已登录
	//true-->已经登录
	private boolean checkLogin() {
		// A null User means no one is logged in.
		if (MyApplication.User == null) {
			//未登录时打开登录页面
			mContext.startActivity(new Intent(mContext,SendMessageActivity.class));
			return false;
		}
		return true;
	}
}
