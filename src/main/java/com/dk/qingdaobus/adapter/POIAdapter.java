/*
 * Binds AMap PoiItem search results to ListView rows showing title, snippet and a circular preview
 * of the first photo. Each row has two tap targets: one starts route guidance from the current
 * location to the POI, the other opens POIMapActivity with the POI. Rows are reused through a
 * tag-cached ViewHolder.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.POIMapActivity;
import com.dk.qingdaobus.activity.RouteGuideListActivity;
import com.dk.qingdaobus.util.LocationUtil;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class POIAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<PoiItem> mList;

	public POIAdapter(Context context, ArrayList<PoiItem> aList) {
		mContext = context;
		mList = aList;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.listitem_poi, null);
			holder.tv_titlename = (TextView) convertView.findViewById(R.id.tv_titlename);
			holder.tv_titledesc = (TextView) convertView.findViewById(R.id.tv_titledesc);
			holder.img_preview = (ImageView) convertView.findViewById(R.id.img_preview);
			holder.ly_gotohere = (LinearLayout) convertView.findViewById(R.id.ly_gotohere);
			holder.ly_opendesc = (LinearLayout) convertView.findViewById(R.id.ly_opendesc);
			holder.lv_poiinfos = (LinearLayout) convertView.findViewById(R.id.lv_poiinfos);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_titlename.setText(mList.get(position).getTitle());
		holder.tv_titledesc.setText(mList.get(position).getSnippet());
		// The description panel is hidden on every bind, so no row shows it.
		holder.ly_opendesc.setVisibility(View.GONE);
		// Only the first photo is shown; with no photos the row shows the default image.
		if (mList.get(position).getPhotos().size() > 0) {
			try {
				// xUtils options: a circular image, ic_launcher while loading and on failure, and
				// GIFs not skipped.
				ImageOptions imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.drawable.ic_launcher)// 设置占位图片
						.setFailureDrawableId(R.drawable.ic_launcher)// 设置加载失败图片
						.setCircular(true)// 设置圆形
						.setIgnoreGif(false).build();// 不忽略gif
				x.image().bind(holder.img_preview, mList.get(position).getPhotos().get(0).getUrl(), imageOptions);

			} catch (Exception e) {
				// An exception from building the options or binding is only printed; the row then
				// keeps whatever image view state it had.
				e.printStackTrace();
			}
		} else {
			// Setting the default image here stops a recycled row from keeping the previous POI's
			// photo.
			holder.img_preview.setImageResource(R.drawable.ic_launcher);
		}
		holder.ly_gotohere.setOnClickListener(v -> {
			// The start point is read from the LocationUtil singleton at tap time, not at bind
			// time, and labelled 当前位置; the end point is the POI's title and coordinates.
			RouteGuideListActivity.start(mContext, "当前位置", new LatLng(LocationUtil.getInstance().getLatitude(), LocationUtil.getInstance().getLongitude()),
					mList.get(position).getTitle(), new LatLng(mList.get(position).getLatLonPoint().getLatitude(), mList.get(position).getLatLonPoint().getLongitude()));
		});
		holder.lv_poiinfos.setOnClickListener(v -> {
			Intent intent = new Intent(mContext, POIMapActivity.class);
			// The whole PoiItem is passed under the key "poi".
			intent.putExtra("poi", mList.get(position));
			mContext.startActivity(intent);
		});
		return convertView;
	}

	public class ViewHolder {
		ImageView img_preview;// 存放地点预览图
		TextView tv_titlename;// 存放地点标题
		TextView tv_titledesc;// 存放地点描述
		LinearLayout ly_opendesc;// 用于打开详情描述页面
		LinearLayout ly_gotohere;// 用于跳转到这里
		LinearLayout lv_poiinfos;// 用于跳转到地点位置所在地图页面

	}

}
