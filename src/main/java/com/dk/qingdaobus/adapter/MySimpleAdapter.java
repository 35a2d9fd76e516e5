/*
 * Shows an array of names as simple text rows, while getItem returns the value at the same index
 * from a second, parallel array. Rows are inflated once and their views cached in a tag-held
 * ViewHolder.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.qingdaobus.R;

public class MySimpleAdapter extends BaseAdapter {
	
	private String[] ItemNames;
	private String[] ItemValues;
	private Context mContext;
	
	public MySimpleAdapter(Context context,String[] itemnames,String[] itemvalues){
		ItemNames = itemnames;
		ItemValues = itemvalues;
		mContext = context;
	}
	

	@Override
	public int getCount() {
		// The count comes from the names only, so getItem throws ArrayIndexOutOfBoundsException if
		// the values array is shorter.
		return ItemNames.length;
	}

	@Override
	public Object getItem(int position) {
		return ItemValues[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			// Inflating with a null root means the row's own root layout params are not applied.
			convertView = View.inflate(mContext, R.layout.listitem_record, null);
			holder.tv_itemname =(TextView) convertView.findViewById(R.id.tv_itemname);
			holder.img_itemtype =(ImageView) convertView.findViewById(R.id.img_itemtype);
			// The icon is hidden once at inflation and nothing shows it again, so recycled rows
			// keep it hidden.
			holder.img_itemtype.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_itemname.setText(ItemNames[position]);
		return convertView;
	}
	
	public class ViewHolder{
		TextView tv_itemname;
		ImageView img_itemtype;
	}

}
