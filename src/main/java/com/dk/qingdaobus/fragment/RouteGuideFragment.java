/*
 * Shows a bus route planner: the user picks a start and a destination, jumps straight to home or
 * company, chooses from saved places, or reruns a past search. Picks made in another screen come
 * back as local broadcasts, and mReceiver turns each one into a coordinate, a label and an icon.
 * Every search goes through searchroute, which checks its input, inserts or updates a history row
 * in the database, rebuilds the history list and opens the result screen. ll_from and ll_to must
 * stay paired with the text in tv_from and tv_to; the swap button and every pick update both. The
 * receiver is registered once the views are bound and unregistered when the view is destroyed.
 */
package com.dk.qingdaobus.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.help.Tip;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.RouteGuideListActivity;
import com.dk.qingdaobus.activity.SelectGuideLocationActivity;
import com.dk.qingdaobus.bean.dbmodel.FavoritePlace;
import com.dk.qingdaobus.bean.dbmodel.RouteGuideRecord;
import com.dk.qingdaobus.tools.HistoryHelper;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.LocationUtil;
import com.dk.qingdaobus.util.MessageManager;
import com.dk.qingdaobus.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Handles every click itself through one onClick switch on the view id; initEvent wires the
 * listeners.
 */
public class RouteGuideFragment extends Fragment implements View.OnClickListener {
    /**
     * The format is fixed-width and zero-padded, so these strings sort as text in time order;
     * loadHistoryGuide relies on this when it orders by lastclicktime.
     */
    private final SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private Context mContext = null;

    private ImageView iv_switch = null;

    private TextView tv_from = null;
    private TextView tv_to = null;
    private TextView tv_search = null;
    private TextView tv_favorite = null;
    private TextView tv_cleanhistory = null;

    private ImageView img_placefrom = null;
    private ImageView img_placeto = null;

    private ImageView img_home = null;
    private LinearLayout ly_gohome = null;

    private ImageView img_company = null;
    private LinearLayout ly_gocompany = null;

    private TextView tv_homesetting = null;
    private TextView tv_companysetting = null;

    private TextView tv_homeadd = null;
    private TextView tv_companyadd = null;

    private ImageView img_favoriteshow = null;

    private LinearLayout ly_favoriteplacelist = null;

    private LinearLayout ly_historylist = null;

    // 出发地坐标
    private LatLng ll_from = null;
    // 目的地坐标
    private LatLng ll_to = null;
    //我的家  FavoritePlace
    private FavoritePlace fav_home = null;

    //我的公司 FavoritePlace
    private FavoritePlace fav_company = null;

    //常用地点
    private List<FavoritePlace> favPlaceList = null;

    //公交查询记录
    private List<RouteGuideRecord> guidehistorylist = null;

    //图标旋转动画
    private Animation rotate_180to360 = null;
    private Animation rotate_0to180 = null;

    /**
     * Runs whenever MessageManager's filter matches a local broadcast, and picks an action by the
     * flag carried in the intent.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int emessage = MessageManager.getInstance().getFlag(intent);
            switch (emessage) {
                // Re-reads all three kinds of saved place, because a change may touch home,
                // company or the normal list.
                case MessageManager.FAVORITE_PLACE_CHANGED:
                    // 发生变化以后，刷新界面
                    initHome();
                    initCompany();
                    loadFavoritePlace();
                    break;
                case MessageManager.SET_LOCATION_FROM: {
                    // 选择了出发地
                    Tip tip = MyConstants.sTipSelected;
                    if (tip != null) {
                        ll_from = new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude());
                        tv_from.setText(tip.getName());
                        // The green icon marks a picked place; route_start marks the current
                        // location.
                        img_placefrom.setImageDrawable(mContext.getResources().getDrawable(R.drawable.route_place_green));
                        // Searches right away with both ends; if the other end still has no text
                        // or no coordinate, searchroute only shows a toast.
                        searchroute(
                                tv_from.getText().toString(),
                                tv_to.getText().toString(),
                                ll_from,
                                ll_to,
                                true
                        );
                        MyConstants.sTipSelected = null;
                    }
                }
                break;
                case MessageManager.SET_LOCATION_TO: {
                    // 选择了目的地
                    Tip tip = MyConstants.sTipSelected;
                    if (tip != null) {
                        ll_to = new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude());
                        tv_to.setText(tip.getName());
                        img_placeto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.route_place_red));
                        searchroute(
                                tv_from.getText().toString(),
                                tv_to.getText().toString(),
                                ll_from,
                                ll_to,
                                true
                        );
                        MyConstants.sTipSelected = null;
                    }
                }
                break;
                case MessageManager.SET_MY_LOCATION_FROM:
                    // 出发地设为当前位置
                    ll_from = new LatLng(LocationUtil.getInstance().getLatitude(), LocationUtil.getInstance().getLongitude());
                    tv_from.setText("当前位置");
                    img_placefrom.setImageDrawable(mContext.getResources().getDrawable(R.drawable.route_start));
                    searchroute(
                            tv_from.getText().toString(),
                            tv_to.getText().toString(),
                            ll_from,
                            ll_to,
                            true
                    );
                    break;
                case MessageManager.SET_MY_LOCATION_TO:
                    // 目的地设为当前位置
                    ll_to = new LatLng(LocationUtil.getInstance().getLatitude(), LocationUtil.getInstance().getLongitude());
                    tv_to.setText("当前位置");
                    img_placeto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.route_start));
                    searchroute(
                            tv_from.getText().toString(),
                            tv_to.getText().toString(),
                            ll_from,
                            ll_to,
                            true
                    );
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set first, because initAnimation, initData and every drawable lookup below use
        // mContext.
        mContext = getActivity();

        View view = inflater.inflate(R.layout.fragment_routeguide, container, false);

        iv_switch = (ImageView) view.findViewById(R.id.iv_switch);
        ly_favoriteplacelist = (LinearLayout) view.findViewById(R.id.ly_favoriteplacelist);

        ly_historylist = (LinearLayout) view.findViewById(R.id.ly_historylist);
        ly_gohome = (LinearLayout) view.findViewById(R.id.ly_gohome);
        ly_gocompany = (LinearLayout) view.findViewById(R.id.ly_gocompany);

        tv_search = (TextView) view.findViewById(R.id.tv_search);
        tv_from = (TextView) view.findViewById(R.id.tv_from);
        tv_to = (TextView) view.findViewById(R.id.tv_to);
        tv_homesetting = (TextView) view.findViewById(R.id.tv_homesetting);
        tv_companysetting = (TextView) view.findViewById(R.id.tv_companysetting);
        tv_favorite = (TextView) view.findViewById(R.id.tv_favorite);
        tv_cleanhistory = (TextView) view.findViewById(R.id.tv_cleanhistory);
        tv_homeadd = (TextView) view.findViewById(R.id.tv_homeadd);
        tv_companyadd = (TextView) view.findViewById(R.id.tv_companyadd);

        img_placefrom = (ImageView) view.findViewById(R.id.img_placefrom);
        img_placeto = (ImageView) view.findViewById(R.id.img_placeto);
        img_favoriteshow = (ImageView) view.findViewById(R.id.img_favoriteshow);
        img_company = (ImageView) view.findViewById(R.id.img_company);
        img_home = (ImageView) view.findViewById(R.id.img_home);
        // Starts collapsed, matching the unrotated arrow; onClick relies on this pairing to choose
        // which animation to play.
        ly_favoriteplacelist.setVisibility(View.GONE);
        initAnimation();
        initEvent();
        initData();
        // Registered after initData so that a broadcast handler never meets unbound views or a
        // null list.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, MessageManager.getInstance().getIntentFilter());

        return view;
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onCreateView; without it the receiver would keep pointing at
        // dead views.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The start defaults to the current location. ll_to stays null until a destination is
        // picked, so searching before then stops at the destination check.
        tv_from.setText("当前位置");
        img_placefrom.setImageDrawable(mContext.getResources().getDrawable(R.drawable.route_start));
        initHome();
        initCompany();
        ll_from = new LatLng(LocationUtil.getInstance().getLatitude(), LocationUtil.getInstance().getLongitude());
        // Gives the list a value before the query; if the query throws, the empty list remains.
        favPlaceList = new ArrayList<>();
        loadFavoritePlace();
        loadHistoryGuide();
    }

    /**
     * 图标旋转动画
     */
    private void initAnimation() {

        // Linear speed and fillAfter keep the arrow in its end pose. The two animations then
        // alternate: 0 to 180 on expand, 180 to 360 on collapse.
        LinearInterpolator lir = new LinearInterpolator();
        rotate_0to180 = AnimationUtils.loadAnimation(mContext, R.anim.rotate_180);
        rotate_0to180.setInterpolator(lir);
        rotate_0to180.setFillAfter(true);

        rotate_180to360 = AnimationUtils.loadAnimation(mContext, R.anim.rotate_180to360);
        rotate_180to360.setInterpolator(lir);
        rotate_180to360.setFillAfter(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_from:
                // The picker is started with a flag; its result comes back as a broadcast carrying
                // the same flag, which mReceiver handles.
                SelectGuideLocationActivity.start(mContext, MessageManager.SET_LOCATION_FROM);
                break;
            case R.id.tv_to:
                SelectGuideLocationActivity.start(mContext, MessageManager.SET_LOCATION_TO);
                break;
            case R.id.iv_switch:
                //  起点和终点地址交换
                if (tv_from.getText().toString().equals("当前位置")) {
                    img_placeto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.route_start));
                    img_placefrom.setImageDrawable(mContext.getResources().getDrawable(R.drawable.route_place_green));
                }

                // If both ends read 当前位置, this block runs last, so the start ends with route_start
                // and the destination with red.
                if (tv_to.getText().toString().equals("当前位置")) {
                    img_placefrom.setImageDrawable(mContext.getResources().getDrawable(R.drawable.route_start));
                    img_placeto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.route_place_red));
                }

                // Coordinates and labels are swapped together so each label keeps its own point;
                // no search is started.
                LatLng latLng1 = ll_from;//交换位置坐标
                ll_from = ll_to;
                ll_to = latLng1;

                String address1 = tv_from.getText().toString();//交换地址
                tv_from.setText(tv_to.getText().toString());
                tv_to.setText(address1);
                break;
            case R.id.tv_search:
                // A manual search is the one path here that records history; the home and company
                // shortcuts pass false.
                searchroute(tv_from.getText().toString(), tv_to.getText().toString(), ll_from, ll_to, true);

                break;

            case R.id.img_home:
            case R.id.ly_gohome:
                // The guard tests ll_from, yet the route starts from a fresh location fix, not
                // from ll_from. Nothing happens until home has been set.
                if (fav_home != null && ll_from != null) {
                    // Passing false skips the database write, but searchroute still reloads
                    // history and opens the result screen.
                    searchroute(
                            "当前位置",
                            "我的家",
                            new LatLng(LocationUtil.getInstance().getLatitude(), LocationUtil.getInstance().getLongitude()),
                            new LatLng(fav_home.getLatitude(), fav_home.getLongitude()),
                            false
                    );
                }
                break;
            case R.id.img_company:
            case R.id.ly_gocompany:
                if (fav_company != null && ll_from != null) {
                    searchroute(
                            "当前位置",
                            "我的公司",
                            new LatLng(LocationUtil.getInstance().getLatitude(), LocationUtil.getInstance().getLongitude()),
                            new LatLng(fav_company.getLatitude(), fav_company.getLongitude()),
                            false
                    );
                }
                break;
            case R.id.tv_homesetting:
                // Opens the same picker as the route ends, told by the flag to set home instead.
                SelectGuideLocationActivity.start(mContext, MessageManager.LOCATION_HOME);
                break;
            case R.id.tv_companysetting:
                SelectGuideLocationActivity.start(mContext, MessageManager.LOCATION_COMPANY);
                break;
            case R.id.img_favoriteshow:
            case R.id.tv_favorite:
                // isShown is false when this list or any ancestor is hidden, so the check also
                // reflects the parent's state.
                if (ly_favoriteplacelist.isShown()) {
                    ly_favoriteplacelist.setVisibility(View.GONE);
                    img_favoriteshow.startAnimation(rotate_180to360);
                } else {
                    img_favoriteshow.startAnimation(rotate_0to180);
                    ly_favoriteplacelist.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_cleanhistory:
                try {
                    // Deletes every route record; the reload then empties the list and hides the
                    // clear button. On failure the list stays as it was and a toast appears.
                    DbUtil.getInstance().getDbManager().delete(RouteGuideRecord.class);
                    loadHistoryGuide();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.shortToast("删除历史失败，请稍后重试");
                }
                break;
        }
    }

    /**
     * 控件事件
     */
    private void initEvent() {
        iv_switch.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_from.setOnClickListener(this);
        tv_to.setOnClickListener(this);

        img_company.setOnClickListener(this);
        ly_gocompany.setOnClickListener(this);

        img_home.setOnClickListener(this);
        ly_gohome.setOnClickListener(this);

        tv_homesetting.setOnClickListener(this);
        tv_companysetting.setOnClickListener(this);

        img_favoriteshow.setOnClickListener(this);
        tv_favorite.setOnClickListener(this);

        tv_cleanhistory.setOnClickListener(this);
    }

    /**
     * 搜索路线
     *
     * @param startAddress 出发地址
     * @param endAddress   目的地地址
     * @param startlatlng  出发点坐标
     * @param endlatlng    目的地坐标
     * @param saverecord   是否记录此次路线查询
     */
    private void searchroute(String startAddress, String endAddress, LatLng startlatlng, LatLng endlatlng, boolean saverecord) {
        // Checks run in order: start text, start point, end text, end point. The first failure
        // shows its toast and returns before any save or navigation.
        if (TextUtils.isEmpty(startAddress)) {
            ToastUtil.shortToast("请选择起始位置");
            return;
        }
        if (startlatlng == null) {
            ToastUtil.shortToast("未获取到起始位置坐标");
            return;
        }
        if (TextUtils.isEmpty(endAddress)) {
            ToastUtil.shortToast("请选择目的地");
            return;
        }
        if (endlatlng == null) {
            ToastUtil.shortToast("未获取到目的地坐标");
            return;
        }
        if (saverecord) {
            RouteGuideRecord tmpguiderecord = null;
            boolean exist = true;

            try {
                // An existing record is matched by both titles only, not by coordinates. Searching
                // 当前位置 to the same place twice updates one row with the latest points and time. If
                // the query throws, the search is treated as new and a second row is saved.
                tmpguiderecord = DbUtil.getInstance().getDbManager().selector(RouteGuideRecord.class).where("fromtitle", "=", startAddress).and("totitle", "=", endAddress).findFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (tmpguiderecord == null) {
                tmpguiderecord = new RouteGuideRecord();
                exist = false;
            }
            tmpguiderecord.setFromTitle(startAddress);
            tmpguiderecord.setFromLatitude(startlatlng.latitude);
            tmpguiderecord.setFromLongitude(startlatlng.longitude);

            tmpguiderecord.setToTitle(endAddress);
            tmpguiderecord.setToLatitude(endlatlng.latitude);
            tmpguiderecord.setToLongitude(endlatlng.longitude);

            // Stamps the click time used to order history; for example, 09 sorts before 10 because
            // every field is zero-padded.
            tmpguiderecord.setLastClickTime(yyyyMMddHHmmss.format(new Date()));
            try {
                // Update or save is chosen by whether the row was found, so a matching pair of
                // titles never gains a duplicate row here. Failures are only logged, and
                // navigation still happens.
                if (exist) {
                    DbUtil.getInstance().getDbManager().update(tmpguiderecord);
                } else {
                    DbUtil.getInstance().getDbManager().save(tmpguiderecord);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when nothing was saved, so a history row updated by its click handler moves to
        // its new place.
        loadHistoryGuide();
        RouteGuideListActivity.start(mContext, startAddress, startlatlng, endAddress, endlatlng);
    }

    /**
     * 刷新我的家
     */
    private void initHome() {
        try {
            // Takes the first row typed home. If none is found the labels are left as they were,
            // and if the query throws, fav_home keeps its previous value.
            fav_home = DbUtil.getInstance().getDbManager().selector(FavoritePlace.class).where("PlaceType", "=", "home").findFirst();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (fav_home != null) {
            tv_homesetting.setText("已设置");
            tv_homeadd.setText(fav_home.getPlaceName());
        }
    }

    /**
     * 刷新我的公司
     */
    private void initCompany() {
        try {
            // Same lookup as initHome, for the row typed company.
            fav_company = DbUtil.getInstance().getDbManager().selector(FavoritePlace.class).where("PlaceType", "=", "company").findFirst();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (fav_company != null) {
            tv_companysetting.setText("已设置");
            tv_companyadd.setText(fav_company.getPlaceName());
        }
    }

    /**
     * 加载常用地点
     */
    private void loadFavoritePlace() {
        try {
            // Only rows typed normal are listed; home and company have their own shortcuts. If the
            // query throws, the previous list is drawn again.
            favPlaceList = DbUtil.getInstance().getDbManager().selector(FavoritePlace.class).where("PlaceType", "=", "normal").findAll();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The list is rebuilt from scratch on every call, so repeated calls never stack rows.
        ly_favoriteplacelist.removeAllViews();
        if (favPlaceList != null && favPlaceList.size() != 0) {
            for (int i = 0; i < favPlaceList.size(); i++) {
                // Each row's lambdas capture their own place, so a click acts on that row's data.
                FavoritePlace tmpfavplace = favPlaceList.get(i);
                View v = View.inflate(mContext, R.layout.listitem_record, null);

                View v_bottom_line = v.findViewById(R.id.v_bottom_line);

                TextView tv_itemname = (TextView) v.findViewById(R.id.tv_itemname);
                ImageView img_itemtype = (ImageView) v.findViewById(R.id.img_itemtype);
                ImageView iv_action = (ImageView) v.findViewById(R.id.iv_action);

                iv_action.setVisibility(View.VISIBLE);
                img_itemtype.setImageDrawable(mContext.getResources().getDrawable(R.drawable.location_rowh));
                v_bottom_line.setVisibility(View.VISIBLE);
                tv_itemname.setText(tmpfavplace.getPlaceName());

                v.setOnClickListener(view -> {
                    // Stores the place in the general place-search history before planning a route
                    // from the current location to it; this route is recorded too.
                    HistoryHelper.saveHistory(tmpfavplace.getPlaceName(), tmpfavplace.getPlaceName(), "location", tmpfavplace.getLatitude(), tmpfavplace.getLongitude(), "", mContext);
                    searchroute(
                            "当前位置",
                            tmpfavplace.getPlaceName(),
                            new LatLng(LocationUtil.getInstance().getLatitude(), LocationUtil.getInstance().getLongitude()),
                            new LatLng(tmpfavplace.getLatitude(), tmpfavplace.getLongitude()),
                            true
                    );

                });

                iv_action.setOnClickListener(view -> {
                    // Rebuilds the list only when triggerFavorite reports true; otherwise the rows
                    // are left untouched.
                    if (FavoritePlace.triggerFavorite(tmpfavplace.getPlaceName(), tmpfavplace.getLatitude(), tmpfavplace.getLongitude())) {
                        loadFavoritePlace();
                    }
                });
                ly_favoriteplacelist.addView(v);
            }
        }
    }

    /**
     * 初始化公交历史
     */
    private void loadHistoryGuide() {
        // Guards against a call made before onCreateView has bound the history container.
        if (!(ly_historylist == null)) {
            ly_historylist.removeAllViews();
            try {
                // Sorted by the formatted click-time strings; the boolean chooses the direction.
                guidehistorylist = DbUtil.getInstance().getDbManager().selector(RouteGuideRecord.class).orderBy("lastclicktime", true).findAll();
                //有数据才显示【清空】
                if (guidehistorylist == null || guidehistorylist.size() == 0) {
                    tv_cleanhistory.setVisibility(View.GONE);
                } else {
                    tv_cleanhistory.setVisibility(View.VISIBLE);

                    for (int i = 0; i < guidehistorylist.size(); i++) {
                        RouteGuideRecord tmpguiderecord = guidehistorylist.get(i);

                        View v = View.inflate(mContext, R.layout.listitem_record, null);

                        View v_bottom_line = v.findViewById(R.id.v_bottom_line);

                        TextView tv_itemname = (TextView) v.findViewById(R.id.tv_itemname);
                        ImageView img_itemtype = (ImageView) v.findViewById(R.id.img_itemtype);

                        img_itemtype.setImageDrawable(mContext.getResources().getDrawable(R.drawable.routeguide));
                        v_bottom_line.setVisibility(View.VISIBLE);
                        tv_itemname.setText(String.format("%s — %s", tmpguiderecord.getFromTitle(), tmpguiderecord.getToTitle()));

                        v.setOnClickListener(view -> {
                            // The new click time is saved before the search, so the reload inside
                            // searchroute shows the new order; searchroute gets false so no second
                            // row is written.
                            tmpguiderecord.setLastClickTime(yyyyMMddHHmmss.format(new Date()));
                            try {
                                DbUtil.getInstance().getDbManager().update(tmpguiderecord);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            LatLng fromlatlng = new LatLng(tmpguiderecord.getFromLatitude(), tmpguiderecord.getFromLongitude());
                            LatLng tolatlng = new LatLng(tmpguiderecord.getToLatitude(), tmpguiderecord.getToLongitude());
                            // A record titled 当前位置 uses today's location fix instead of the point
                            // stored when it was saved.
                            if (tmpguiderecord.getFromTitle().equals("当前位置")) {
                                fromlatlng = new LatLng(LocationUtil.getInstance().getLatitude(), LocationUtil.getInstance().getLongitude());
                            }
                            if (tmpguiderecord.getToTitle().equals("当前位置")) {
                                tolatlng = new LatLng(LocationUtil.getInstance().getLatitude(), LocationUtil.getInstance().getLongitude());
                            }
                            searchroute(tmpguiderecord.getFromTitle(), tmpguiderecord.getToTitle(), fromlatlng, tolatlng, false);
                        });

                        ly_historylist.addView(v);
                    }
                }
            } catch (Exception e1) {
                // Views were removed before the query, so a failure leaves the list empty while
                // the clear button keeps its earlier visibility.
                e1.printStackTrace();
            }
        }
    }
}
