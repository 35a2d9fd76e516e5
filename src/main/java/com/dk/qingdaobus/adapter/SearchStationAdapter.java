/*
 * Supplies rows for a list of StationBean search results: each row shows the station's name beside
 * one fixed station icon. Rows are inflated from listitem_record once, and a ViewHolder stored in
 * the view's tag lets recycled rows skip the view lookups.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.StationBean;

import java.util.List;

public class SearchStationAdapter extends BaseAdapter {

	/**
	 * Caches a row's name and icon views so a recycled row needs no findViewById calls.
	 */
	public class ViewHolder {
		TextView tv_itemname;
		ImageView img_itemtype;
	}

	private Context mContext;
	private List<StationBean> mList;

	public SearchStationAdapter(Context context, List<StationBean> list) {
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The row is inflated without a parent, so it gets no layout parameters from the list
			// at this point.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_record, null);
			viewHolder.tv_itemname = (TextView) convertView
					.findViewById(R.id.tv_itemname);
			viewHolder.img_itemtype = (ImageView) convertView
					.findViewById(R.id.img_itemtype);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_itemname.setText(mList.get(position).getStationName());

		// The icon is the same for every row, so only the name text changes between positions.
		viewHolder.img_itemtype.setImageDrawable(mContext.getResources()
				.getDrawable(R.drawable.station_rowh));

		return convertView;
	}

}
