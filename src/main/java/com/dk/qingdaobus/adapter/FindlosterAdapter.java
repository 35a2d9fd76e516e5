/*
 * Binds LostGoodsInfo records to ListView rows showing goods name, description, place and lost
 * time, reusing rows through a tag-cached ViewHolder. The place text joins the address with an
 * optional route name, and the time text is rebuilt from the record's date string on each bind.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.LostGoodsInfo;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FindlosterAdapter extends BaseAdapter {

	private Context mContext;
	private List<LostGoodsInfo> mList;

	public FindlosterAdapter(Context context, List<LostGoodsInfo> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.listitem_findloster, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(String.format("物品名称：%s", mList.get(position).getGoodsName()));
		holder.tv_content.setText(String.format("物品描述：%s", mList.get(position).getGoodsDescribe()));
		// A null address becomes the text "null" once the route part or the label is added to it.
		String address = mList.get(position).getAddressInfo();
		// The route name is appended in square brackets only when non-empty, e.g. address X with
		// route Y shows as 地点：X[Y].
		if(!TextUtils.isEmpty(mList.get(position).getRouteName())){			
			address += "["+mList.get(position).getRouteName()+"]";
		}
		holder.tv_address.setText(String.format("地点：%s", address));
		// A new formatter is built for every bound row; it uses a fixed pattern and the China
		// locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		// java.sql.Date.valueOf accepts only a yyyy-[m]m-[d]d string and throws
		// IllegalArgumentException for any other form; the date it builds sits at local midnight,
		// so the formatted text ends in 00:00:00.
		String lostTime = sdf.format(Date.valueOf(mList.get(position).getLostTime()));
		// Cutting that midnight part leaves the date followed by a trailing space.
		if(lostTime.contains("00:00:00")){
			lostTime = lostTime.replace("00:00:00", "");
		}
		holder.tv_time.setText(lostTime);
		return convertView;
	}

	public class ViewHolder {
		TextView tv_title;// 物品名称
		TextView tv_content;// 物品描述
		TextView tv_time;// 丢失时间
		TextView tv_address;// 地点
	}
}
