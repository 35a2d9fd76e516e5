/*
 * Lists POIs around the map centre, numbered from one, each with a star icon that marks it as a
 * favourite place. Favourite state is read from FavoritePlace by title, latitude and longitude on
 * every bind, and a tap on the icon toggles it there and swaps the icon.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.dbmodel.FavoritePlace;

import java.util.List;

public class MapCenterArroundAdapter extends BaseAdapter {

    private Context mContext;
    private List<PoiItem> mList;
    private LayoutInflater mInflater;

    public MapCenterArroundAdapter(List<PoiItem> mList) {
        this.mList = mList;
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
        // Context and inflater are filled once, from the first parent given to getView.
        if (mContext == null) {
            mContext = parent.getContext();
            mInflater = LayoutInflater.from(mContext);
        }

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_map_center_arround, parent, false);
            holder.tv_poi_num = (TextView) convertView.findViewById(R.id.tv_poi_num);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.img_fav_arround = (ImageView) convertView.findViewById(R.id.img_fav_arround);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PoiItem item = mList.get(position);
        // Numbers start at one, so position 0 shows "1".
        holder.tv_poi_num.setText(String.valueOf(position + 1));
        holder.tv_address.setText(item.getTitle());

        // Checked on every bind so a recycled row shows the state of its current POI, not the one
        // it showed before.
        boolean isFavorite = FavoritePlace.isFavorite(item.getTitle(), item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
        holder.img_fav_arround.setImageDrawable(mContext.getResources().getDrawable(isFavorite ? R.drawable.favorite_place_selected : R.drawable.favorite_place_normal));
        // holder is assigned in both branches and is not effectively final, so the lambda needs
        // this copy.
        ViewHolder finalHolder = holder;
        holder.img_fav_arround.setOnClickListener(v -> {
            // The state is read before the toggle because the new icon is the opposite of it.
            boolean pre = FavoritePlace.isFavorite(item.getTitle(), item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
            boolean isFav = FavoritePlace.triggerFavorite(item.getTitle(), item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
            // When triggerFavorite returns false the icon is left as it was.
            if (isFav) {
                finalHolder.img_fav_arround.setImageDrawable(mContext.getResources().getDrawable(pre ? R.drawable.favorite_place_normal : R.drawable.favorite_place_selected));
            }
        });

        return convertView;
    }

    public class ViewHolder {
        TextView tv_poi_num;
        TextView tv_address;
        ImageView img_fav_arround;
    }
}
