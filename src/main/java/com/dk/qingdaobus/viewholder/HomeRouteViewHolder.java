/*
 * Builds and fills one home-screen row for a route at a chosen station, showing the nearest bus
 * and the one after it. The constructor inflates the row without attaching it, so the caller must
 * add getView to the parent. refreshData fetches live data asynchronously and hands the first
 * station entry to setData, which can also be called directly with data. setData fills texts,
 * colours and visibility, and rebinds the favourite and row click handlers each time using the
 * stored route and station IDs. Favourite changes are announced through MessageManager so that
 * other lists can update.
 */
package com.dk.qingdaobus.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.RouteInfoActivity;
import com.dk.qingdaobus.bean.LocationPoint;
import com.dk.qingdaobus.bean.RealTimeInfo;
import com.dk.qingdaobus.bean.StationRealTimeInfo;
import com.dk.qingdaobus.bean.dbmodel.FavoriteStation;
import com.dk.qingdaobus.util.ClickableDelayUtil;
import com.dk.qingdaobus.util.MessageManager;
import com.dk.qingdaobus.util.RealTimeUtil;
import com.dk.qingdaobus.util.RequestUtil;
import com.dk.qingdaobus.util.ToastUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class HomeRouteViewHolder {

    private Context mContext;
    private ViewGroup mRootView;
    private View mView;
    private String mRouteID;
    private String mStationID;
    private LocationPoint mPosition;

    private LinearLayout llRoute;
    private TextView tvRouteName;
    private TextView tvRouteSchedule;
    private ImageView ivHourglass;
    private TextView tvTimeLeft;
    private TextView tvStationLeft;
    private TextView tvDestination;
    private TextView tvStationLeftNext;
    private ImageView ivFavorite;
    private View vDivider;

    /**
     * Chooses the favourite-click branch in setData: remove this row from mRootView, or only swap
     * its icon.
     */
    private boolean mIsFavoriteList;

    /**
     * isFavoriteList marks the favourites list: in that case unfavouriting removes the
     * row instead of toggling its icon. position is the station's, saved with a new favourite.
     */
    public HomeRouteViewHolder(Context context, ViewGroup rootView, String routeID, String stationID, LocationPoint position, boolean isFavoriteList) {
        mContext = context;
        mRootView = rootView;
        mRouteID = routeID;
        mStationID = stationID;
        mPosition = position;
        mIsFavoriteList = isFavoriteList;
        // attachToRoot is false: rootView only supplies layout params here, and the row appears
        // once the caller adds getView().
        mView = LayoutInflater.from(context).inflate(R.layout.item_home_route, rootView, false);
        llRoute  = mView.findViewById(R.id.ll_route);
        tvRouteName = mView.findViewById(R.id.tv_route_name);
        tvRouteSchedule = mView.findViewById(R.id.tv_route_schedule);
        ivHourglass = mView.findViewById(R.id.iv_hourglass);
        tvTimeLeft = mView.findViewById(R.id.tv_time_left);
        tvStationLeft = mView.findViewById(R.id.tv_station_left);
        tvDestination = mView.findViewById(R.id.tv_destination);
        tvStationLeftNext = mView.findViewById(R.id.tv_station_left_next);
        ivFavorite = mView.findViewById(R.id.iv_favorite);
        vDivider = mView.findViewById(R.id.v_divider);
    }

    public View getView() {
        return mView;
    }

    public void refreshFavorite() {
        // Asks FavoriteStation on each call, so the icon follows favourite changes made elsewhere.
        ivFavorite.setImageDrawable(mContext.getResources().getDrawable(
                FavoriteStation.isFavoriteStation(mRouteID, mStationID) ? R.drawable.score_selected : R.drawable.score_normal));
    }

    public void refreshData() {
        // Without both IDs there is nothing to query, so the row keeps whatever it showed before.
        if (TextUtils.isEmpty(mRouteID) || TextUtils.isEmpty(mStationID)) {
            return;
        }

        refreshFavorite();

        // The callback runs when the request answers; a null or empty list leaves the row
        // unchanged.
        RequestUtil.getInstance().getFavoriteRealTime(mRouteID, mStationID, data -> {
            if (data != null && !data.isEmpty()) {
                // 由于实时信息滚回数据中可能存在不止一站的，因此只显示最前面一个站点，即想乘坐的站点
                setData(data.get(0));
            }
        });
    }

    public void setData(StationRealTimeInfo realTimeInfo) {
        refreshFavorite();

        // Hidden when estimates are turned off; nothing in this class makes it visible again.
        if (!MyConstants.ESTIMATE_TIME_SHOW) {
            tvTimeLeft.setVisibility(View.GONE);
        }

        tvRouteName.setText(realTimeInfo.getRouteName());
        if (!TextUtils.isEmpty(realTimeInfo.getEndStaInfo())) {
            // The last segment of the chain is the terminus: "A-->B-->C" shows C, and a text
            // without the separator is shown whole.
            String[] split = realTimeInfo.getEndStaInfo().split("-->");
            tvDestination.setText(String.format("开往\t%s", split[split.length - 1]));
        }

        // 路线首末车发车时间
        if (MyConstants.SCHEDULE_SHOW) {
            try {
                // Full timestamps are parsed and cut down to hours and minutes; if either fails to
                // parse, the schedule text keeps its old value.
                Date firstTime = MyConstants.yyMMddHHmmss.parse(realTimeInfo.getFirstTime());
                Date lastTime = MyConstants.yyMMddHHmmss.parse(realTimeInfo.getLastTime());

                tvRouteSchedule.setText(String.format("首:%s   末:%s",
                        MyConstants.HHmm.format(firstTime),
                        MyConstants.HHmm.format(lastTime)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // 想乘坐站点前面剩余车辆信息
        if (realTimeInfo.getRealtimeInfoList() != null && realTimeInfo.getRealtimeInfoList().size() > 0) {
            // The first list entry is taken as the nearest bus, and the second as the next one.
            RealTimeInfo nearBusInfo = realTimeInfo.getRealtimeInfoList().get(0);
            ivHourglass.setVisibility(View.VISIBLE);

            // 到站时间信息处理
            if (RealTimeUtil.isRouteRunning(realTimeInfo.getFirstTime(), realTimeInfo.getLastTime())) {
                // While the route runs, a forecast containing 预计 is shown as is; otherwise the
                // station count is shown, so 2 becomes "2站".
                if (nearBusInfo.getForeCastInfo1().contains("预计")) {
                    tvStationLeft.setText(nearBusInfo.getForeCastInfo1());
                } else {
                    tvStationLeft.setText(String.format(Locale.getDefault(), "%d站", nearBusInfo.getSpaceNum()));
                }
            } else {
                // Outside running hours, a forecast with 预计 and ISLast 0 shows "--"; every other
                // case falls back to the station count.
                if (nearBusInfo.getForeCastInfo1().contains("预计") && nearBusInfo.getISLast() == 0) {
                    tvStationLeft.setText("--");
                } else {
                    tvStationLeft.setText(String.format(Locale.getDefault(), "%d站", nearBusInfo.getSpaceNum()));
                }
            }

            // 少于4站时以橙色提示
            if (nearBusInfo.getSpaceNum() < 4) {
                // For example, 3 stations away gives orange and 4 gives blue; both branches set
                // the icon and the minutes colour together, so the two always match.
                ivHourglass.setImageDrawable(mContext.getResources().getDrawable(R.drawable.hourglass_orange));
                tvTimeLeft.setTextColor(mContext.getResources().getColor(R.color.text_orange));
            } else {
                ivHourglass.setImageDrawable(mContext.getResources().getDrawable(R.drawable.hourglass_blue));
                tvTimeLeft.setTextColor(mContext.getResources().getColor(R.color.text_blue));
            }
            // A run time of -1 clears the minutes text instead of showing "-1分".
            if (nearBusInfo.getRunTime() == -1) {
                tvTimeLeft.setText("");
            } else {
                tvTimeLeft.setText(String.format(Locale.getDefault(), "%d分", nearBusInfo.getRunTime()));
            }

            // 下一辆车的剩余站数
            if (realTimeInfo.getRealtimeInfoList().size() > 1) {
                RealTimeInfo nextBusInfo = realTimeInfo.getRealtimeInfoList().get(1);
                tvStationLeftNext.setText(String.format(Locale.getDefault(), "%d站", nextBusInfo.getSpaceNum()));
                tvStationLeftNext.setVisibility(View.VISIBLE);
            } else {
                // Hidden while there is one bus; a later refresh with a second bus shows it again.
                tvStationLeftNext.setVisibility(View.GONE);
            }
        } else {
            // The next refresh that brings a bus sets the hourglass visible again.
            ivHourglass.setVisibility(View.GONE);
            // No bus: the texts of an earlier refresh go back to the row's empty marks.
            tvStationLeft.setText("--");
            tvTimeLeft.setText("");
            tvStationLeftNext.setText("--");
        }

        // Listeners are replaced on every setData call and capture this realTimeInfo, whose
        // station name is saved when the station is favourited.
        ivFavorite.setOnClickListener(view -> {
            ClickableDelayUtil.getInstance().setView(ivFavorite);
            // A false result means the toggle failed; the row stays unchanged and a failure toast
            // is shown.
            if (FavoriteStation.triggerFavoriteStation(mRouteID, mStationID, realTimeInfo.getStationName(), mPosition)) {
                if (mIsFavoriteList) {
                    // In the favourites list, an unfavourited row leaves the layout, and
                    // FAVORITE_CHANGED_FAVORITE is sent for listeners to react.
                    mRootView.removeView(getView());
                    MessageManager.getInstance().sendMessege(MessageManager.FAVORITE_CHANGED_FAVORITE);
                } else {
                    // Elsewhere the icon is re-read after the toggle rather than flipped, so it
                    // matches what was stored.
                    ivFavorite.setImageDrawable(mContext.getResources().getDrawable(
                            FavoriteStation.isFavoriteStation(mRouteID, mStationID) ? R.drawable.score_selected : R.drawable.score_normal));
                    MessageManager.getInstance().sendMessege(MessageManager.FAVORITE_CHANGED_NEARBY);
                }
            } else {
                ToastUtil.shortToast("操作失败");
            }
        });

        llRoute.setOnClickListener(view -> {
            // Opens the route page for this route and station, passing null as the last argument.
            RouteInfoActivity.start(mContext, mRouteID, mStationID, null);
        });
    }
}
