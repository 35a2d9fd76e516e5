/*
 * Binds a list of InquiryGood records to ListView rows showing title, content, creation time,
 * contact person and phone number. Each row is inflated once, its text views are cached in a
 * ViewHolder stored in the row's tag, and getView then only rewrites the texts for the item at the
 * requested position.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.InquiryGood;

import java.util.List;

public class FindlostAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Stored as passed and not copied, so the caller's later changes show once the list is
	 * refreshed; a null list makes getCount throw.
	 */
	private List<InquiryGood> mList;


	public FindlostAdapter(Context context,List<InquiryGood> list){
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row pays for inflation and the five findViewById lookups; recycled rows get
		// the same holder back from their tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.listitem_findlost, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_contract = (TextView) convertView.findViewById(R.id.tv_contract);
			holder.tv_phonenum = (TextView) convertView.findViewById(R.id.tv_phonenum);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(mList.get(position).getTitle());
		holder.tv_content.setText(mList.get(position).getContent());
		// String.format prints a null contact or phone number as the text "null" after the label.
		holder.tv_contract.setText(String.format("联系人：%s", mList.get(position).getContactor()));
		holder.tv_phonenum.setText(String.format("联系人电话：%s", mList.get(position).getTelnum()));
		holder.tv_time.setText(mList.get(position).getCreated());
		return convertView;
	}
	
	public class ViewHolder{
		TextView tv_title;//物品名称
		TextView tv_content;//物品描述
		TextView tv_time;//物品添加时间
		TextView tv_contract;//联系人
		TextView tv_phonenum;//联系人电话
	}
}
