/*
 * Binds a list of custom-route models into cards for a RecyclerView, each inflated from one item
 * layout. The route's integer type picks the wording and layout: types 0 and 1 show booking or
 * ordering counts with an end countdown, while type 2 (recruiting) reuses the same views for
 * travel time, distance and head count. A click on a card opens the detail screen that matches the
 * type and passes it the model.
 */
package com.dk.qingdaobus.customize;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.qingdaobus.R;

import java.util.List;
import java.util.Locale;

/**
 * 定制公交路线列表的Adapter
 */
public class CustomizeAdapter extends RecyclerView.Adapter<CustomizeAdapter.BookViewHolder>
{
    /**
     * Taken from the first parent in onCreateViewHolder and reused for colors and for starting
     * detail screens; it stays null until a holder has been created.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Backing list, held by reference; its size is the item count, and binding changes elements in
     * place for recruiting routes.
     */
    private List<CustomizeRouteModel> mList;

    CustomizeAdapter(List<CustomizeRouteModel> list)
    {
        mList = list;
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (mContext == null) {
            mContext = parent.getContext();
            mInflater = LayoutInflater.from(mContext);
        }
        return new BookViewHolder(mInflater.inflate(R.layout.customize_item_book, parent, false));
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, final int position)
    {
        holder.tvName.setText(mList.get(position).getRouteName());
        holder.tvFrom.setText(mList.get(position).getFromName());
        holder.tvTo.setText(mList.get(position).getToName());

        holder.tvFromRoad.setText(mList.get(position).getFromRoad());
        holder.tvToRoad.setText(mList.get(position).getToRoad());

        // Shows the month above the year on two lines; the recruiting branch below replaces this
        // with a head count.
        holder.tvDate.setText(String.format("%s月\n%s年", mList.get(position).getMonth(), mList.get(position).getYear()));
        holder.tvBusCount.setText(String.format(Locale.getDefault(), "%d", mList.get(position).getBusTotal()));
        holder.tvPeopleCount.setText(String.format(Locale.getDefault(), "%d", mList.get(position).getPeopleTotal()));
        holder.tvTotal.setText(String.format(Locale.getDefault(), "累计%d人", mList.get(position).getPeopleSum()));
        // Set back here for a holder that showed a recruiting route before.
        holder.tvTotal.setVisibility(View.VISIBLE);
        // Unit labels and the countdown color go back to their defaults on every bind, because the
        // recruiting branch overwrites them and holders are reused.
        holder.tvBusCountUnit.setText("车辆（辆）");
        holder.tvPeopleCountUnit.setText("人数（人）");
        holder.tvTimeRemain.setTextColor(mContext.getResources().getColor(R.color.orange));

        String bookRoad = "";
        // Verb for the countdown text: 0 reads as booking, 1 as ordering and 2 as recruiting; any
        // other type leaves it empty.
        switch (mList.get(position).getType()) {
            case 0:
                bookRoad = "预约";
                break;
            case 1:
                bookRoad = "订购";
                break;
            case 2:
                bookRoad = "招募";
                break;
        }

        // A recruiting route is set to not ended on the model itself, so it always takes the
        // active styling below.
        if (mList.get(position).getType() == 2)
            mList.get(position).setEnded(false);
        // Ended cards show the end badge and gray counts; open ones get orange counts and a blue
        // running total.
        if (mList.get(position).isEnded()) {
            holder.ivBookEnd.setVisibility(View.VISIBLE);
            holder.tvBusCount.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.tvPeopleCount.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.tvTimeRemain.setText(bookRoad + "已结束");
            holder.tvTotal.setTextColor(mContext.getResources().getColor(R.color.gray));
        }else {
            holder.ivBookEnd.setVisibility(View.GONE);
            holder.tvBusCount.setTextColor(mContext.getResources().getColor(R.color.orange));
            holder.tvPeopleCount.setTextColor(mContext.getResources().getColor(R.color.orange));
            // For example, a booking route with 5 hours left reads 还有5小时结束预约.
            holder.tvTimeRemain.setText(String.format(Locale.getDefault(), "还有%d小时结束" + bookRoad, mList.get(position).getEndHour()));
            holder.tvTotal.setTextColor(mContext.getResources().getColor(R.color.bluetext));
        }

        // Recruiting cards relabel the two count slots: time in whole minutes, and distance
        // rounded to two decimals, so 12.345 shows as 约12.35公里.
        if (mList.get(position).getType() == 2) {
            holder.tvBusCount.setText(String.format(Locale.getDefault(), "约%d分钟", mList.get(position).getTime()));
            holder.tvBusCountUnit.setText("全程用时");

            holder.tvPeopleCount.setText(String.format(Locale.getDefault(), "约%.2f公里", mList.get(position).getDistance()));
            holder.tvPeopleCountUnit.setText("全程距离");

            holder.tvTotal.setVisibility(View.GONE);

            holder.tvDate.setText(String.format(Locale.getDefault(), "%d人", mList.get(position).getPeopleTotal()));

            holder.tvTimeRemain.setText("线路招募中");

            holder.tvTimeRemain.setTextColor(mContext.getResources().getColor(R.color.bluetext));
        }

        // The listener reads the model at the position given when the card was bound; a type other
        // than 0, 1 or 2 makes the click do nothing.
        holder.itemView.setOnClickListener(view -> {
            switch (mList.get(position).getType()) {
                case 0:
                    CustomizeBookActivity.start(mContext, mList.get(position));
                    break;
                case 1:
                    CustomizeOrderActivity.start(mContext, mList.get(position));
                    break;
                case 2:
                    CustomizeRecruitActivity.start(mContext, mList.get(position));
                    break;
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return mList.size();
    }

    /**
     * Looks up every child view once at creation, so binding only sets text, colors and
     * visibility.
     */
    class BookViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvName;
        TextView tvFrom;
        TextView tvTo;

        TextView tvFromRoad;
        TextView tvToRoad;

        TextView tvDate;
        TextView tvBusCount;
        TextView tvBusCountUnit;
        TextView tvTimeRemain;
        TextView tvPeopleCount;
        TextView tvPeopleCountUnit;
        TextView tvTotal;
        ImageView ivBookEnd;

        BookViewHolder(View view)
        {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvFrom = (TextView) view.findViewById(R.id.tv_from);
            tvTo = (TextView) view.findViewById(R.id.tv_to);
            tvFromRoad = (TextView) view.findViewById(R.id.tv_from_road);
            tvToRoad = (TextView) view.findViewById(R.id.tv_to_road);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvBusCount = (TextView) view.findViewById(R.id.tv_bus_count);
            tvBusCountUnit = (TextView) view.findViewById(R.id.tv_bus_count_unit);
            tvTimeRemain = (TextView) view.findViewById(R.id.tv_time_remain);
            tvPeopleCount = (TextView) view.findViewById(R.id.tv_people_count);
            tvPeopleCountUnit = (TextView) view.findViewById(R.id.tv_people_count_unit);
            tvTotal = (TextView) view.findViewById(R.id.tv_total);
            ivBookEnd = (ImageView) view.findViewById(R.id.iv_book_end);
        }
    }
}
