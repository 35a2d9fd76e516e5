/*
 * Shows one bus line to a rider: the stations of one direction, a selected station, and live
 * arrival data for the two nearest buses to that station. onCreate binds views, starts the loading
 * animation and requests the line's sub-routes. That callback picks a segment, builds the
 * sub-route dropdown and calls loadSubRoute, which selects a station, requests real-time data and
 * starts a ten-second refresh through mHandler. currentseg, SubRouteindex and
 * segadapter.selectedindex are the shared state that the station list, the favourite and reminder
 * toggles, the schedule popup and every real-time request read. The share and rating popup is
 * built at creation; the schedule, photo and detail popups are built when asked for.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.ScheduleAdapter;
import com.dk.qingdaobus.adapter.SegmentStationAdapter;
import com.dk.qingdaobus.adapter.TitleBarSubRouteAdapter;
import com.dk.qingdaobus.bean.BusCompInfoSummary;
import com.dk.qingdaobus.bean.BusDetail;
import com.dk.qingdaobus.bean.Linemoment;
import com.dk.qingdaobus.bean.Segmoment;
import com.dk.qingdaobus.bean.RealTimeInfo;
import com.dk.qingdaobus.bean.RouteStaDataBean;
import com.dk.qingdaobus.bean.SegmentBean;
import com.dk.qingdaobus.bean.StationInfo;
import com.dk.qingdaobus.bean.StationRealTimeInfo;
import com.dk.qingdaobus.bean.SubRouteTitle;
import com.dk.qingdaobus.bean.dbmodel.ArriveRemind;
import com.dk.qingdaobus.bean.dbmodel.FavoriteStation;
import com.dk.qingdaobus.bean.dbmodel.RouteBean;
import com.dk.qingdaobus.bean.dbmodel.RouteOpenTime;
import com.dk.qingdaobus.global.MyApplication;
import com.dk.qingdaobus.tools.FavoriteHelper;
import com.dk.qingdaobus.tools.MapHelper;
import com.dk.qingdaobus.util.ClickableDelayUtil;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.LocationUtil;
import com.dk.qingdaobus.util.MessageManager;
import com.dk.qingdaobus.util.RequestUtil;
import com.dk.qingdaobus.util.SharedPreferenceUtil;
import com.dk.qingdaobus.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.ex.DbException;

public class RouteInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Refers to this activity and is used as the context for inflating views, loading resources
     * and showing toasts.
     */
    private Context mContext = RouteInfoActivity.this;
    private ImageView iv_left;
    private TextView tv_title;
    private ImageView iv_expand_more;
    private ImageView iv_info;
    private ImageView iv_right;
    private TextView tv_switch;
    private LinearLayout ly_livepicture;
    private LinearLayout ll_video;
    private LinearLayout ly_temperature;
    private LinearLayout ly_peopledensity;
    private TextView tv_moreschedule;
    private TextView tv_more_bus;
    private LinearLayout ly_otherrouteinstation;
    private LinearLayout ly_addfavorite;
    private LinearLayout ly_remind;
    private LinearLayout ly_share;
    private RelativeLayout ly_loading = null;
    private TextView tv_station_from_to;
    private TextView tv_info;
    private TextView tv_bus_name;
    private TextView tv_bus_detail;
    private TextView tv_nextnum;
    private TextView tv_nextbustime;
    private TextView tv_temperature;
    private TextView tv_density;
    private TextView tv_nextbynextnum;
    private TextView tv_nextinfotitle;
    private TextView tv_next_bottom;
    private TextView tv_nextdistance;
    private TextView tv_second_next;
    private ListView lv_routedetail = null;
    private ImageView img_hourglass_1;
    private ImageView img_temperature;
    private ImageView img_temperatureprocess;
    private ImageView img_density;
    private ImageView img_densityprocess;
    private ImageView img_favorite;
    private ImageView img_alert;
    private ImageView img_jump;
    private View v_shadow = null;
    private TextView tv_startstation;

    private Animation translate_jump;
    private Animation translate_scale = null;
    private boolean isSubrouteExplanded = false; // 子路线列表是否展开

    /**
     * Route and launch station come from the intent extras in initData. mStationID may be null or
     * empty, and then the station nearest the user's location is selected instead.
     */
    private String mRouteID="";
    private String mStationID="";

    /**
     * Sub-routes of the line as returned by the server. Index 0 also supplies the line name and ID
     * for the combined "全部" choice. Lookups by SubRouteindex subtract one because the dropdown
     * puts the "全部" row first.
     */
    private List<RouteStaDataBean> routeStaInfo=new ArrayList<>();
    /**
     * Latest real-time answer for the selected station. It starts null, becomes an empty
     * placeholder once route data arrive, and is then replaced by the first element of each
     * non-empty real-time reply.
     */
    private StationRealTimeInfo staRealtimeinfo = null;


    /**
     * "1" when the line's sub-routes can be viewed combined. Any other value, including empty,
     * makes every lookup use routeStaInfo index 0 and request data with the combine flag "0".
     */
    private String isHaveSubRouteCombine="";
    /**
     * Position in the sub-route dropdown: 0 is the combined "全部" row and k maps to
     * routeStaInfo.get(k - 1). For example, choosing position 2 resolves to the second sub-route.
     */
    private int SubRouteindex=0;

    /**
     * True until the end of the first loadSubRoute call. While it is true, the segment and station
     * found from the launch station ID are kept instead of the defaults.
     */
    private boolean isFirstLoad = true;

    /**
     * Counts message 111. The loading overlay is hidden when the count reaches exactly 1, so later
     * increments change nothing.
     */
    private int loadready = 0;

    /**
     * Departure schedule per direction, fetched lazily by showMoreBus. It is null until then, and
     * the tv_switch handler's try block covers that case.
     */
    private Linemoment mMoment = null;

    private ScheduleAdapter schadapter;

    /**
     * Rows of the sub-route dropdown: a leading "全部" row, then one row per sub-route, with exactly
     * one row checked after each choice.
     */
    private ArrayList<SubRouteTitle> titlelist=new ArrayList<>();

    private TitleBarSubRouteAdapter titlebarAdapter = null;

    private Animation rotate_0to180;
    private Animation rotate_180to360;

    private PopupWindow popup_share;
    private PopupWindow popup_subroute;
    private PopupWindow popup_schedule;
    private PopupWindow popup_busphoto;
    private PopupWindow popup_busdetail;

    private RealTimeInfo mostRecentBus; // 当前站点最近的车
    private RealTimeInfo secondRecentBus; // 当前站点第二近的车

    private ImageView iv_score1,iv_score2,iv_score3,iv_score4,iv_score5;

    /**
     * One direction of a sub-route, whose stations the list shows. It is null until route data
     * arrive, and most methods index its station list with segadapter.selectedindex.
     */
    private SegmentBean currentseg = null;

    /**
     * Locally stored routes, read only in initData to look up the combine flag when the intent
     * lacks it.
     */
    private List<RouteBean> routelist = new ArrayList<>();

    private BusDetail mBusDetail = null;

    /**
     * Station list adapter. Its selectedindex is the selected station that the real-time,
     * favourite, reminder and station-screen actions all read.
     */
    private SegmentStationAdapter segadapter;

    /**
     * Launches this screen. StationID may be empty, so that the nearest station is chosen. An
     * empty isHaveSubRouteCombine makes initData read the flag from the database.
     */
    public static void start(Context context, String RouteID,String StationID,String isHaveSubRouteCombine){
        Intent intent = new Intent(context, RouteInfoActivity.class);
        intent.putExtra("routeid",RouteID);
        intent.putExtra("stationid",StationID);
        intent.putExtra("isHaveSubRouteCombine",isHaveSubRouteCombine);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routeinfo);

        // Order matters: initView must bind img_jump and v_shadow before initAnimation animates
        // them. initEvent needs the bound views before initData starts requests whose callbacks
        // use them.
        initView();
        initAnimation();
        initEvent();
        initData();
        initSharePopup();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks cached news on every resume, so the info icon appears once news for this line
        // exists.
        getRouteNews();
    }

    /**
     * Builds the full-screen share and rating popup once. The five stars are kept in fields so
     * onClick can repaint them, and a tap on the dimmed background dismisses the popup.
     */
    private void initSharePopup(){
        View contentview = View.inflate(mContext,R.layout.popup_share,null);
        LinearLayout ll_evaluate = (LinearLayout)contentview.findViewById(R.id.ll_evaluate);
        ll_evaluate.setVisibility(View.VISIBLE);

        ImageView iv_share_wx = (ImageView)contentview.findViewById(R.id.iv_share_wx);
        ImageView iv_share_qq = (ImageView)contentview.findViewById(R.id.iv_share_qq);
        ImageView iv_share_wxcircle = (ImageView)contentview.findViewById(R.id.iv_share_wxcircle);
        TextView tv_cancel = (TextView) contentview.findViewById(R.id.tv_cancel);

        iv_score1 = (ImageView)contentview.findViewById(R.id.iv_score1);
        iv_score2 = (ImageView)contentview.findViewById(R.id.iv_score2);
        iv_score3 = (ImageView)contentview.findViewById(R.id.iv_score3);
        iv_score4 = (ImageView)contentview.findViewById(R.id.iv_score4);
        iv_score5 = (ImageView)contentview.findViewById(R.id.iv_score5);

        popup_share = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popup_share.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popup_share.setBackgroundDrawable(dw);
        popup_share.setAnimationStyle(R.style.mypopwindow_anim_style);
        popup_share.setOutsideTouchable(true);

        contentview.setOnClickListener((View v) ->  popup_share.dismiss());
        tv_cancel.setOnClickListener(this);
        iv_share_wx.setOnClickListener(this);
        iv_share_qq.setOnClickListener(this);
        iv_share_wxcircle.setOnClickListener(this);
        iv_score1.setOnClickListener(this);
        iv_score2.setOnClickListener(this);
        iv_score3.setOnClickListener(this);
        iv_score4.setOnClickListener(this);
        iv_score5.setOnClickListener(this);
    }

    /**
     * Builds the schedule popup for currentseg, so callers must set mMoment and currentseg first,
     * as showMoreBus does. The up or down departure list is chosen by whether the up segment ID
     * equals the current segment's ID. A null side leaves the list empty.
     */
    private void initSchedulePopup(){
        View contentview = View.inflate(mContext,R.layout.popup_schedule,null);
        TextView tv_date = (TextView) contentview.findViewById(R.id.tv_datenow);
        tv_startstation = (TextView) contentview.findViewById(R.id.tv_startstation);
        ImageView img_close = (ImageView)contentview.findViewById(R.id.img_close);

        ListView lv_schedule = (ListView)contentview.findViewById(R.id.lv_schedule);
        List<Segmoment> resultinfo=new ArrayList<>();

        // The start-station label is the first station of the current segment; the tv_switch
        // handler updates it when the direction changes.
        tv_startstation.setText(String.format("始发站：%s",currentseg.getStationList().get(0).getStationName()));

        if(mMoment.getSegupmID().equals(currentseg.getSegmentID()))
        {
            if(mMoment.getSegupmList()!=null)
                resultinfo=mMoment.getSegupmList();
        }
        else{
            if(mMoment.getSegdownmList()!=null)
                resultinfo=mMoment.getSegdownmList();
        }

        List<Segmoment> list=new ArrayList<>();
        if(MyConstants.MORE_BUS_NUM>0&&resultinfo.size()>MyConstants.MORE_BUS_NUM)
        {
            list.clear();
            for(int i=0;i<MyConstants.MORE_BUS_NUM-1;i++){
                list.add(resultinfo.get(i));
            }
        }
        else{
            list.clear();
            list.addAll(resultinfo);
        }

        // The adapter keeps this list; the tv_switch handler later replaces its mList when the
        // direction changes.
        schadapter = new ScheduleAdapter(resultinfo);
        lv_schedule.setAdapter(schadapter);

        SimpleDateFormat sDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        tv_date.setText(sDateFormat.format(new Date()));

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The popup is two thirds of the screen in each dimension; a 1080 × 1920 display gives 720
        // × 1280.
        double width = wm.getDefaultDisplay().getWidth()/1.5;
        double height= wm.getDefaultDisplay().getHeight()/1.5;
        popup_schedule = new PopupWindow(contentview,(int)width,(int)height);
        popup_schedule.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popup_schedule.setBackgroundDrawable(dw);
        popup_schedule.setAnimationStyle(R.style.mypopwindow_anim_style);
        popup_schedule.setOutsideTouchable(true);

        img_close.setOnClickListener((View v)->{
            popup_schedule.dismiss();
        });

    }

    /**
     * Builds and shows a new full-screen popup on each call. An empty URL shows the "no photo"
     * layout instead of loading the image with Glide.
     */
    private void initBusPhotoPopup(String url,String busname){
        View contentview = View.inflate(this,R.layout.popup_busphoto,null);
        TextView tv_busname = (TextView)contentview.findViewById(R.id.tv_busname);
        LinearLayout ll_nophoto = (LinearLayout)contentview.findViewById(R.id.none_ll);
        final ImageView img_bus = (ImageView)contentview.findViewById(R.id.img_busphoto);
        ImageView img_close = (ImageView)contentview.findViewById(R.id.img_close);

        tv_busname.setText(busname);
        if(TextUtils.isEmpty(url)){
            img_bus.setVisibility(View.GONE);
            ll_nophoto.setVisibility(View.VISIBLE);
        }else{
            img_bus.setVisibility(View.VISIBLE);
            ll_nophoto.setVisibility(View.GONE);
            Glide.with(mContext).load(url).into(img_bus);
        }

        popup_busphoto = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popup_busphoto.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popup_busphoto.setBackgroundDrawable(dw);
        popup_busphoto.setAnimationStyle(R.style.mypopwindow_anim_style);
        popup_busphoto.setOutsideTouchable(true);

        img_close.setOnClickListener((View v) -> popup_busphoto.dismiss());
        popup_busphoto.showAtLocation(lv_routedetail, Gravity.CENTER, 0, 0);

    }

    /**
     * Reads the intent extras, records the visit in the background, resolves the combine flag and
     * then starts the route request.
     */
    private void initData() {

        tv_title.setText("");

        mRouteID = getIntent().getStringExtra("routeid");
        mStationID=getIntent().getStringExtra("stationid");
        isHaveSubRouteCombine=getIntent().getStringExtra("isHaveSubRouteCombine");

        // SaveOpenRecord increments this route's open count off the main thread.
        SaveOpenRecord saveOpenRecord = new SaveOpenRecord();

        saveOpenRecord.execute(mRouteID);

        // A read error is only printed, and routelist keeps its earlier empty list; the null check
        // below covers a null result.
        try {
            routelist = DbUtil.getInstance().getDbManager().findAll(RouteBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // When the caller passed no flag, the arrow is hidden and the flag is taken from the
        // stored route with the same ID, the last match if there are several. When a flag was
        // passed, only "1" keeps the arrow visible.
        if(TextUtils.isEmpty(isHaveSubRouteCombine)){
            iv_expand_more.setVisibility(View.GONE);
            if(routelist !=null){
                for (int i=0;i<routelist.size();i++){
                    if(routelist.get(i).getRouteID().equals(mRouteID)){
                        isHaveSubRouteCombine = routelist.get(i).getIsHaveSubRouteCombine();
                    }
                }
            }
        }else{
            if(!"1".equals(isHaveSubRouteCombine)){
                iv_expand_more.setVisibility(View.GONE);
            }
        }
        // The route request comes last, so the flag above is settled before its callback reads it.
        getRouteStaData();
    }


    /**
     * Wires the clicks. The schedule and more-bus links get listeners only when their MyConstants
     * switches are on.
     */
    private void initEvent() {
        iv_left.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        iv_expand_more.setOnClickListener(this);
        iv_info.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        tv_switch.setOnClickListener(this);
        ly_otherrouteinstation.setOnClickListener(this);
        tv_bus_detail.setOnClickListener(this);
        ly_addfavorite.setOnClickListener(this);
        ly_remind.setOnClickListener(this);
        ly_share.setOnClickListener(this);

        if(MyConstants.TIME_TABLE_SHOW){
            tv_moreschedule.setVisibility(View.VISIBLE);
            tv_moreschedule.setOnClickListener(this);
        }else{
            tv_moreschedule.setVisibility(View.GONE);
        }

        if(MyConstants.MORE_BUS_CLICK){
            tv_more_bus.setOnClickListener(this);
        }

        ly_livepicture.setOnClickListener(this);
        ll_video.setOnClickListener(this);

        // Tapping a different station moves the selection and refreshes the favourite and reminder
        // icons. Any tap, even on the row already selected, re-requests real-time data for it.
        lv_routedetail.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            if (segadapter.selectedindex != position) {
                segadapter.selectedindex = position;
                segadapter.notifyDataSetChanged();
                refreshStationFavoriteStatus();
                refreshArriveRemind();
            }
            refreshRealTimeInfoCurrentStation();
        });

    }

    /**
     * Created with the activity on the main thread. Message 110 refreshes real-time data and is
     * sent every ten seconds by RefreshBusThread; message 111 signals that route data arrived.
     * Returning false lets the Handler's own handleMessage see the message as well.
     */
    private Handler mHandler = new Handler((Message msg) ->
    {
        switch (msg.what) {
            case 110:
                refreshRealTimeInfoCurrentStation();
                break;
            case 111:
                loadready++;
                if (loadready == 1) { // 所有数据准备完毕后再关闭loading
                    ly_loading.setVisibility(View.GONE);
                    iv_right.setVisibility(View.VISIBLE);
                    // Cancelling stops the loading animations on img_jump and v_shadow that
                    // initAnimation started.
                    translate_jump.cancel();
                    translate_scale.cancel();
                }

                break;
        }
        return false;
    });


    /**
     * Handles all clicks on the screen and in the share popup, dispatched by view ID.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

            case R.id.tv_title:
                // The title opens the dropdown only for combinable lines. The arrow always calls
                // showSubRouteList, which does nothing until the dropdown exists.
                if("1".equals(isHaveSubRouteCombine)){
                    showSubRouteList();
                }
                break;

            case R.id.iv_expand_more:
                showSubRouteList();
                break;

            case R.id.iv_info:
                BusNewsListActivity.start(mContext,"0",mRouteID);
                break;

            case R.id.iv_right:
                // Finds the sub-route whose segment list contains currentseg, the last one if
                // there are several, and opens the map with the shown segment. rd stays null if
                // none matches.
                RouteStaDataBean rd = null;
                for (int i = 0; i < routeStaInfo.size(); i++) {
                    if (routeStaInfo.get(i).getSegmentList().contains(currentseg)) {
                        rd = routeStaInfo.get(i);
                    }
                }

                RouteMapActivity.start(RouteInfoActivity.this,segadapter.mSegmentInfo, rd);
                break;

            case R.id.tv_switch:

                // Switches between the first two segments, the two directions, of the sub-route
                // holding currentseg, compared by identity. A sub-route with a single segment only
                // shows a toast. After a switch the nearest station is selected and scrolled into
                // view.
                for (int i = 0; i < routeStaInfo.size(); i++) {
                    if (routeStaInfo.get(i).getSegmentList().contains(currentseg)) {
                        if (routeStaInfo.get(i).getSegmentList().size() > 1) {
                            if (routeStaInfo.get(i).getSegmentList().get(0) == currentseg) {
                                //当前是这个就要切换到另一个
                                currentseg = routeStaInfo.get(i).getSegmentList().get(1);
                            } else
                                currentseg = routeStaInfo.get(i).getSegmentList().get(0);

                            segadapter.mSegmentInfo = currentseg;

                            getMinDistanceStation();
                            segadapter.notifyDataSetChanged();
                            slideToSelectedPosition();
                        } else {
                            Toast.makeText(mContext, "该线路下只有一条单程！", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                // Points the schedule list at the departures of the new direction. Before the
                // schedule is loaded, mMoment, schadapter and tv_startstation are null, and the
                // resulting exception is caught and printed.
                try {
                    if(mMoment.getSegupmID().equals(currentseg.getSegmentID()))
                    {
                        if(mMoment.getSegupmList()!=null)
                            schadapter.mList=mMoment.getSegupmList();
                        else
                            schadapter.mList=new ArrayList<>();
                    }else{
                        if(mMoment.getSegdownmList()!=null)
                            schadapter.mList=mMoment.getSegdownmList();
                        else
                            schadapter.mList=new ArrayList<>();
                    }

                    tv_startstation.setText(String.format("始发站：%s", currentseg.getStationList().get(0).getStationName()));
                    schadapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The header and real-time data are refreshed in every case, even when no switch
                // happened.
                setSegmentInfoShow();
                refreshRealTimeInfoCurrentStation();
                break;
            case R.id.ly_otherrouteinstation:
                // Opens the station screen for the station currently selected in the shown
                // segment.
                StationInfoActivity.start(RouteInfoActivity.this,segadapter.mSegmentInfo.getStationList().get(segadapter.selectedindex));
                break;
            case R.id.ly_livepicture:
                // With no ranked bus there is no photo to request, and the return skips the rest
                // of onClick.
                if (mostRecentBus == null) {
                    return;
                }
                // The photo URL is fetched for the nearest bus and shown in a popup titled with
                // its name.
                RequestUtil.getInstance().getBusPicture(mostRecentBus.getBusID(), (String busphoto) ->
                        initBusPhotoPopup(busphoto, mostRecentBus.getBusName()));
                break;
            case R.id.ll_video:
                break;
            case R.id.tv_bus_detail:
                showBusDetail();
                break;
            case R.id.tv_more_bus:
                showMoreBus();
                break;
            case R.id.ly_addfavorite:
                ClickableDelayUtil.getInstance().setView(ly_addfavorite);
                addFavorite();
                break;
            case R.id.ly_remind:
                addRemind();
                break;

            case R.id.tv_moreschedule:
                ScheduleActivity.start(RouteInfoActivity.this,mRouteID,tv_title.getText().toString());
                break;

            case R.id.ly_share:
                popup_share.showAtLocation(lv_routedetail, Gravity.BOTTOM, 0, 0);
                break;

            case R.id.tv_cancel:
                popup_share.dismiss();
                break;

            case R.id.iv_share_wx:
                shareThis(SHARE_MEDIA.WEIXIN);
                popup_share.dismiss();
                break;

            case R.id.iv_share_wxcircle:
                shareThis(SHARE_MEDIA.WEIXIN_CIRCLE);
                popup_share.dismiss();
                break;

            case R.id.iv_share_qq:
                shareThis(SHARE_MEDIA.QQ);
                popup_share.dismiss();
                break;

            // Each star sets itself and the stars before it to selected and the rest to normal,
            // then submits its number. Tapping the third star, for example, fills stars 1–3 and
            // submits 3.
            case R.id.iv_score1:
                iv_score1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_selected));
                iv_score2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_normal));
                iv_score3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_normal));
                iv_score4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_normal));
                iv_score5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_normal));
                submitScore(1);
                break;

            case R.id.iv_score2:
                iv_score1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_selected));
                iv_score2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_selected));
                iv_score3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_normal));
                iv_score4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_normal));
                iv_score5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_normal));
                submitScore(2);
                break;

            case R.id.iv_score3:
                iv_score1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_selected));
                iv_score2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_selected));
                iv_score3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_selected));
                iv_score4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_normal));
                iv_score5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_normal));
                submitScore(3);
                break;

            case R.id.iv_score4:
                iv_score1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_selected));
                iv_score2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_selected));
                iv_score3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_selected));
                iv_score4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_selected));
                iv_score5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_normal));
                submitScore(4);
                break;

            case R.id.iv_score5:

                iv_score1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_selected));
                iv_score2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_selected));
                iv_score3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_selected));
                iv_score4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_selected));
                iv_score5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.score_selected));
                submitScore(5);
                break;
        }
    }

    /**
     * Requests details for the nearest bus. The forecast flag is "1" when its ForeCastInfo1
     * contains 预计, the same marker loadBusInfo uses for forecast rows. A null reply shows nothing;
     * otherwise a new detail popup is built and shown.
     */
    private void showBusDetail() {
        if (mostRecentBus == null) {
            return;
        }
        mBusID = mostRecentBus.getBusID();
        if (mostRecentBus.getForeCastInfo1().contains("预计")) {
            mIsForeCast = "1";
        } else {
            mIsForeCast = "0";
        }
        RequestUtil.getInstance().getBusDetail(mBusID, mIsForeCast, (BusDetail busDetail) ->
        {
            if (busDetail != null) {
                mBusDetail = busDetail;
                initBusDetailPopup();
                popup_busdetail.showAtLocation(lv_routedetail, Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * Parameters of the last detail request, kept as fields only for that call.
     */
    private String mBusID = "";
    private String mIsForeCast = "";

    /**
     * Builds the detail popup from mBusDetail, which callers must set first. The bus number comes
     * from the tv_bus_name label, not from the details.
     */
    private void initBusDetailPopup() {
        View contentview = View.inflate(mContext, R.layout.popup_busdetail, null);
        TextView tv_busnum = (TextView) contentview.findViewById(R.id.tv_bus_num);
        TextView tv_start = (TextView) contentview.findViewById(R.id.tv_start_station);
        TextView tv_terminal = (TextView) contentview.findViewById(R.id.tv_terminal);
        ImageView img_close = (ImageView) contentview.findViewById(R.id.img_close);
        if (mostRecentBus != null) {
            tv_busnum.setText(tv_bus_name.getText().toString());
            tv_start.setText(String.format("始发站：%s", mBusDetail.getStartStationName()));
            tv_terminal.setText(String.format("终点站：%s", mBusDetail.getEndStationName()));
        }

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        double width = wm.getDefaultDisplay().getWidth() / 1.5;
        // Width is two thirds and height one third of the screen; a 1080 × 1920 display gives 720
        // × 640.
        double height = wm.getDefaultDisplay().getHeight() / 3;
        popup_busdetail = new PopupWindow(contentview, (int) width, (int) height);
        popup_busdetail.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popup_busdetail.setBackgroundDrawable(dw);
        popup_busdetail.setAnimationStyle(R.style.mypopwindow_anim_style);
        popup_busdetail.setOutsideTouchable(true);

        img_close.setOnClickListener((View v) -> popup_busdetail.dismiss());
    }

    /**
     * The first call fetches the schedule, builds its popup and calls itself again to show it.
     * Later calls show the cached popup directly. A null reply shows nothing, so the next tap
     * fetches again.
     */
    private void showMoreBus(){
        if (mMoment != null && popup_schedule != null) {
            popup_schedule.showAtLocation(lv_routedetail, Gravity.CENTER, 0, 0);
        } else {
            RequestUtil.getInstance().getMomentSchedule(mRouteID, (Linemoment moment) -> {
                if (moment != null) {
                    mMoment = moment;
                    initSchedulePopup();
                    showMoreBus();
                }
            });
        }
    }

    /**
     * Binds the views and shows the loading overlay, with the map button hidden until message 111
     * arrives. It also hides or relabels parts according to the feature switches in MyConstants.
     */
    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_expand_more = (ImageView) findViewById(R.id.iv_expand_more);
        iv_info = (ImageView) findViewById(R.id.iv_info);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_switch = (TextView) findViewById(R.id.tv_switch);
        ly_livepicture = (LinearLayout) findViewById(R.id.ly_livepicture);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        ly_temperature = (LinearLayout) findViewById(R.id.ly_temperature);
        ly_peopledensity = (LinearLayout) findViewById(R.id.ly_peopledensity);
        tv_moreschedule = (TextView) findViewById(R.id.tv_moreschedule);
        tv_more_bus = (TextView) findViewById(R.id.tv_more_bus);
        ly_otherrouteinstation = (LinearLayout) findViewById(R.id.ly_otherrouteinstation);
        ly_addfavorite = (LinearLayout) findViewById(R.id.ly_addfavorite);
        ly_remind = (LinearLayout) findViewById(R.id.ly_remind);
        ly_share = (LinearLayout) findViewById(R.id.ly_share);
        ly_loading = (RelativeLayout) findViewById(R.id.ly_loading);
        tv_station_from_to = (TextView) findViewById(R.id.tv_station_from_to);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_bus_name = (TextView) findViewById(R.id.tv_bus_name);
        tv_bus_detail = (TextView) findViewById(R.id.tv_bus_detail);
        tv_nextnum = (TextView) findViewById(R.id.tv_nextnum);
        tv_nextbustime = (TextView) findViewById(R.id.tv_nextbustime);
        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        tv_density = (TextView) findViewById(R.id.tv_density);
        tv_nextbynextnum = (TextView) findViewById(R.id.tv_nextbynextnum);
        tv_nextinfotitle = (TextView) findViewById(R.id.tv_nextinfotitle);
        tv_next_bottom = (TextView) findViewById(R.id.tv_next_bottom);
        tv_nextdistance = (TextView) findViewById(R.id.tv_nextdistance);
        tv_second_next = (TextView) findViewById(R.id.tv_second_next);
        lv_routedetail = (ListView) findViewById(R.id.lv_routedetail);
        img_hourglass_1 = (ImageView) findViewById(R.id.img_hourglass_1);
        img_temperature = (ImageView) findViewById(R.id.img_temperature);
        img_temperatureprocess = (ImageView) findViewById(R.id.img_temperatureprocess);
        img_density = (ImageView) findViewById(R.id.img_density);
        img_densityprocess = (ImageView) findViewById(R.id.img_densityprocess);
        img_favorite = (ImageView) findViewById(R.id.img_favorite);
        img_alert = (ImageView) findViewById(R.id.img_alert);
        img_jump = (ImageView) findViewById(R.id.img_jump);
        v_shadow = findViewById(R.id.v_shadow);


        ly_loading.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.GONE);
        iv_right.setImageDrawable(mContext.getResources().getDrawable(R.drawable.map));

        if (MyConstants.TIANCHANG_STYLE) {
            tv_next_bottom.setVisibility(View.VISIBLE);
        }

        if(!MyConstants.BUS_PIC_SHOW){
            ly_livepicture.setVisibility(View.GONE);
        }

        if(!MyConstants.BUS_VIDEO_SHOW){
            ll_video.setVisibility(View.GONE);
        }

        if(!MyConstants.ESTIMATE_TIME_SHOW){
            tv_nextbustime.setVisibility(View.GONE);
            tv_second_next.setVisibility(View.GONE);
        }

        if(!MyConstants.ESTIMATE_DISTANCE_SHOW){
            tv_nextdistance.setVisibility(View.GONE);
        }

        if(!MyConstants.TEMPREATURE_SHOW){
            ly_temperature.setVisibility(View.GONE);
        }

        if(!MyConstants.DENSITY_SHOW){
            ly_peopledensity.setVisibility(View.GONE);
        }

        if(!MyConstants.BUS_DETAIL){
            tv_bus_detail.setVisibility(View.GONE);
        }

        if(!MyConstants.MORE_BUS){
            tv_more_bus.setText("预发车次");
        }

    }

    /**
     * Loads the arrow rotations with fill-after, so the arrow stays in its end position. It then
     * starts the two loading animations that message 111 cancels.
     */
    private void initAnimation() {


        LinearInterpolator lin = new LinearInterpolator();
        AccelerateDecelerateInterpolator acc = new AccelerateDecelerateInterpolator();

        rotate_0to180 = AnimationUtils.loadAnimation(this, R.anim.rotate_180);
        rotate_0to180.setInterpolator(lin);
        rotate_0to180.setFillAfter(true);

        rotate_180to360 = AnimationUtils.loadAnimation(this, R.anim.rotate_180to360);
        rotate_180to360.setInterpolator(lin);
        rotate_180to360.setFillAfter(true);

        translate_jump = AnimationUtils.loadAnimation(this, R.anim.translate_jump);
        translate_jump.setInterpolator(acc);

        translate_scale = AnimationUtils.loadAnimation(this, R.anim.translate_scale);
        translate_scale.setInterpolator(acc);


        img_jump.startAnimation(translate_jump);
        v_shadow.startAnimation(translate_scale);

    }

    private void showSubRouteList() {

        // popup_subroute is built only once the route's data have come with more than one
        // sub-route; until then the arrow and title open nothing.
        if (popup_subroute == null)
            return;
        // The arrow turns 0→180 on opening and 180→360 on closing. The dismiss listener set in
        // getRouteStaData resets the flag when the popup closes some other way.
        if (isSubrouteExplanded) {
            isSubrouteExplanded = false;
            iv_expand_more.startAnimation(rotate_180to360);
        } else {
            isSubrouteExplanded = true;
            iv_expand_more.startAnimation(rotate_0to180);
        }

        if (popup_subroute.isShowing()) {
            popup_subroute.dismiss();
        } else {
            popup_subroute.showAsDropDown(tv_title);
        }
    }

    /**
     * Route ID and name come from getCurrentRouteStation, so with a single sub-route chosen, the
     * reminder belongs to that sub-route and not to the whole line. The icon is refreshed
     * afterwards whether or not the database calls succeeded.
     */
    private void addRemind() {
        MyRouteStation route = getCurrentRouteStation();
        if (route == null) {
            ToastUtil.shortToast("添加提醒失败");
            return;
        }
        try {
            List<ArriveRemind> list = DbUtil.getInstance().getDbManager().selector(ArriveRemind.class)
                    .where("RouteID","=", route.getRouteid())
                    .and("StationID","=", route.getSta().getStationID()).findAll();
            // Toggles: an existing reminder for this route and station is deleted, otherwise one
            // is created, combined only for the whole line ("全部").
            if (list != null) {
                if (list.size() > 0) { //删除到站提醒
                    DbUtil.getInstance().getDbManager().delete(list.get(0));
                } else { //添加到站提醒
                    ArriveRemind mRemind = new ArriveRemind();
                    mRemind.setRouteID(route.getRouteid());
                    mRemind.setRouteName(route.getRoutename());
                    mRemind.setStationID(route.getSta().getStationID());
                    mRemind.setStationName(route.getSta().getStationName());
                    // The reminder's NextNum is the station count stored in shared preferences
                    // when the reminder is created.
                    mRemind.setNextNum(SharedPreferenceUtil.getInstance().getRemindStationNum());
                    if("1".equals(isHaveSubRouteCombine) && SubRouteindex == 0){
                        mRemind.setIsCombine(true);
                    }else{
                        mRemind.setIsCombine(false);
                    }
                    DbUtil.getInstance().getDbManager().save(mRemind);
                }
            }else{
                // A null query result is treated like an empty one: a reminder with the same
                // fields is saved.
                ArriveRemind mRemind = new ArriveRemind();
                mRemind.setRouteID(route.getRouteid());
                mRemind.setRouteName(route.getRoutename());
                mRemind.setStationID(route.getSta().getStationID());
                mRemind.setStationName(route.getSta().getStationName());
                mRemind.setNextNum(SharedPreferenceUtil.getInstance().getRemindStationNum());
                mRemind.setIsCombine("1".equals(isHaveSubRouteCombine) && SubRouteindex == 0);
                DbUtil.getInstance().getDbManager().save(mRemind);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        refreshArriveRemind();
    }

    /**
     * Toggles the selected station as a favourite of the resolved route. The saved row also keeps
     * the station's latitude and longitude. On success FAVORITE_CHANGED_DETAIL is sent through
     * MessageManager, and the favourite icon is refreshed in any case.
     */
    private void addFavorite() {

        MyRouteStation route = getCurrentRouteStation();
        if (route == null) {
            ToastUtil.shortToast("添加收藏失败");
            return;
        }
        FavoriteStation station = FavoriteHelper.getFavoriteStation(route.getRouteid(), route.getSta().getStationID());
        try {
            if (station != null) {//删除该站点收藏
                DbUtil.getInstance().getDbManager().delete(station);
            } else {
                FavoriteStation mStation = new FavoriteStation();
                mStation.setLat(route.getSta().getStationPostion().getLatitude());
                mStation.setLon(route.getSta().getStationPostion().getLongitude());
                mStation.setRouteID(route.getRouteid());
                mStation.setRouteName(route.getRoutename());
                mStation.setStationID(route.getSta().getStationID());
                mStation.setStationName(route.getSta().getStationName());
                DbUtil.getInstance().getDbManager().save(mStation);
            }
            MessageManager.getInstance().sendMessege(MessageManager.FAVORITE_CHANGED_DETAIL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshStationFavoriteStatus();
    }

    /**
     * Fetches the line's sub-routes and sets up everything that depends on them. A null reply
     * sends no 111 message, so the loading overlay stays up.
     */
    private void getRouteStaData(){

        RequestUtil.getInstance().getRouteStationData(mRouteID, (List<RouteStaDataBean> lists) -> {
            if(lists !=null){
                routeStaInfo = lists;

                // Tells the handler that route data arrived so it can hide the loading overlay.
                mHandler.sendEmptyMessage(111);

                //根据站点来寻找路线
                SegmentBean seg = null;
                // With a launch station, the segment of the first sub-route that contains it is
                // used, the last such segment if there are several. seg stays null if none
                // matches, and loadSubRoute then falls back to the first segment.
                if (mStationID != null && !mStationID.equals("")) {
                    for (int i = 0; i < routeStaInfo.get(0).getSegmentList().size(); i++) {
                        for (int j = 0; j < routeStaInfo.get(0).getSegmentList().get(i).getStationList().size(); j++) {
                            if (routeStaInfo.get(0).getSegmentList().get(i).getStationList().get(j).getStationID().equals(mStationID)) {
                                seg = routeStaInfo.get(0).getSegmentList().get(i);
                            }
                        }
                    }
                } else {
                    // Without a station, the first segment of the first sub-route is used. A
                    // sub-route with no segments cannot be shown, so the screen closes.
                    if (routeStaInfo.get(0).getSegmentList() == null || routeStaInfo.get(0).getSegmentList().size() == 0) {
                        Toast.makeText(mContext, "该线路数据错误无法查询！", Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                    seg = routeStaInfo.get(0).getSegmentList().get(0);
                }

                currentseg = seg;
                // The dropdown exists only for lines with more than one sub-route. Its rows are
                // "全部", checked, followed by one row per sub-route.
                if (routeStaInfo.size() > 1) {
                    SubRouteTitle mTitle = new SubRouteTitle();
                    mTitle.setChecked(true);
                    mTitle.setRouteID(mRouteID);
                    mTitle.setRouteName("全部");

                    titlelist.add(mTitle);

                    for (int i = 0; i < routeStaInfo.size(); i++) {
                        SubRouteTitle titleData = new SubRouteTitle();
                        titleData.setChecked(false);
                        titleData.setRouteID(routeStaInfo.get(i).getRouteID());
                        titleData.setRouteName(routeStaInfo.get(i).getRouteName());
                        titlelist.add(titleData);
                    }

                    titlebarAdapter = new TitleBarSubRouteAdapter(mContext,titlelist);
                    View contentview = View.inflate(this, R.layout.popup_subroutedropdown, null);
                    ListView lv_spinner = (ListView) contentview.findViewById(R.id.lv_subroute);
                    lv_spinner.setAdapter(titlebarAdapter);

                    popup_subroute = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    popup_subroute.setFocusable(true);
                    ColorDrawable dw = new ColorDrawable(0xb0000000);
                    popup_subroute.setBackgroundDrawable(dw);
                    popup_subroute.setAnimationStyle(R.style.mypopwindow_anim_style);
                    popup_subroute.setOutsideTouchable(true);

                    contentview.setOnClickListener((View v) ->
                            popup_subroute.dismiss());
                    // Closing the dropdown by any path (backdrop tap, outside touch or item
                    // choice) turns the arrow back if it was up.
                    popup_subroute.setOnDismissListener(() -> {
                        if (isSubrouteExplanded) {
                            isSubrouteExplanded = false;
                            iv_expand_more.startAnimation(rotate_180to360);
                        }

                    });

                    // Checks only the tapped row and stores it as SubRouteindex before
                    // loadSubRoute reads it, then closes the dropdown.
                    lv_spinner.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {

                        for(int i=0;i<titlelist.size();i++){
                            if(i==position)
                                titlelist.get(i).setChecked(true);
                            else
                                titlelist.get(i).setChecked(false);

                        }
                        titlebarAdapter.notifyDataSetChanged();

                        SubRouteindex = position;
                        loadSubRoute(position);
                        popup_subroute.dismiss();
                    });

                }

                // Shows the combined or the only sub-route first. Because isFirstLoad is still
                // true, the segment picked above is kept.
                loadSubRoute(0);

                // An empty placeholder lets loadBusInfo draw the "--" state before the first
                // real-time reply. Its empty lastTime fails to parse there, so the default title
                // is shown.
                StationRealTimeInfo mData = new StationRealTimeInfo();
                mData.setRealtimeInfoList(new ArrayList<>());
                mData.setLastTime("");
                staRealtimeinfo = mData;
                segadapter.mRealtimeInfo = staRealtimeinfo;

                loadBusInfo();

                segadapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Requests live data for one route and station; isCombined "1" asks for the combined line. A
     * null or empty reply keeps the previous data. Otherwise the first entry replaces it, and the
     * bus panel and list are redrawn.
     */
    private void getRealTimeInfo(String RouteID,String StationID,String isCombined){
        RequestUtil.getInstance().getRealTimeInfoAll(RouteID, StationID, isCombined, (List<StationRealTimeInfo> result) -> {
            if(result == null || result.size() == 0)
                return;
            staRealtimeinfo = result.get(0);
            segadapter.mRealtimeInfo = staRealtimeinfo;

            loadBusInfo();

            segadapter.notifyDataSetChanged();
        });
    }

    /**
     * Shows the segment for a dropdown position and starts live data for it. Position 0, the
     * combined view, takes the first sub-route's first segment; position k takes the first segment
     * of sub-route k − 1.
     */
    private void loadSubRoute(int position) {

        // The first load keeps the segment of the launch station; choosing a sub-route shows
        // its first segment.
        if (currentseg == null || !isFirstLoad) {
            if (position == 0)
                currentseg = routeStaInfo.get(0).getSegmentList().get(0);
            else
                currentseg = routeStaInfo.get(position - 1).getSegmentList().get(0);
        }
        setSegmentInfoShow();

        // For combinable lines the title is the first sub-route's name plus "(全部)" at position 0,
        // or else the chosen sub-route's name. Other lines always show the first sub-route's name.
        if("1".equals(isHaveSubRouteCombine)){
            if (position == 0) {
                tv_title.setText(String.format("%s(全部)", routeStaInfo.get(0).getRouteName()));
            } else {
                tv_title.setText ( routeStaInfo.get(position - 1).getRouteName());
            }
        }else{
            tv_title.setText(routeStaInfo.get(0).getRouteName());
        }

        // The adapter is created on the first call with whatever staRealtimeinfo holds at that
        // moment. Later calls reuse it and reset the selection to the top.
        if(segadapter == null){
            segadapter = new SegmentStationAdapter(currentseg,  staRealtimeinfo) ;
            lv_routedetail.setAdapter(segadapter);
        }else{
            segadapter.mSegmentInfo = currentseg;
            segadapter.selectedindex = 0;
            segadapter.notifyDataSetChanged();
        }

        // On the first load with a launch station, that station's index in the segment is
        // selected, the last match if it appears twice. Otherwise the station closest to the
        // user's location is selected.
        if (isFirstLoad && mStationID != null && !mStationID.equals("")) {
            for (int i = 0; i < currentseg.getStationList().size(); i++) {
                if (currentseg.getStationList().get(i).getStationID().equals(mStationID)) {
                    segadapter.selectedindex = i;
                }
            }
        } else {
            getMinDistanceStation();
        }

        segadapter.notifyDataSetChanged();
        slideToSelectedPosition();
        refreshStationFavoriteStatus();
        refreshArriveRemind();

        // This local shadows the mStationID field. It holds the selected station, which may differ
        // from the launch station.
        String mStationID = this.currentseg.getStationList().get(segadapter.selectedindex).getStationID();

        // Uses the same route resolution as refreshRealTimeInfoCurrentStation; the combined view
        // requests with flag "1".
        if("1".equals(isHaveSubRouteCombine)){
            if(SubRouteindex==0)
                getRealTimeInfo(routeStaInfo.get(0).getRouteID(), mStationID, "1");
            else
                getRealTimeInfo(routeStaInfo.get(SubRouteindex-1).getRouteID(), mStationID, "0");
        }else{
            getRealTimeInfo(routeStaInfo.get(0).getRouteID(), mStationID, "0");
        }

        // Starts the ten-second refresh loop. The new thread only sends a message and posts the
        // runnable to mHandler, and later runs happen on the handler's thread.
        new Thread(new RefreshBusThread()).start();
        // Cleared last, so the launch-station logic applies only to the first call. Later dropdown
        // choices pick the first segment and the nearest station.
        isFirstLoad = false;
    }

    /**
     * Each run sends message 110 to refresh live data, then re-posts itself on mHandler ten
     * seconds later. Re-posting stops once the activity is destroyed.
     */
    public class RefreshBusThread implements Runnable {
        @Override
        public void run() {

            Message msg = new Message();
            msg.what = 110;
            mHandler.sendMessage(msg);
            // After destruction the runnable is not posted again, so the loop ends with at most
            // one more run.
            if (!RouteInfoActivity.this.isDestroyed()) {
                mHandler.postDelayed(this, 10000L);
            }
        }
    }

    /**
     * Fills the direction header and the line with first time, last time and fare from currentseg.
     * It does nothing before a segment is chosen.
     */
    private void setSegmentInfoShow() {
        if (currentseg == null)
            return;

        int count = currentseg.getStationList().size();

        tv_station_from_to.setText(String.format("%s → %s", currentseg.getStationList().get(0).getStationName(), currentseg.getStationList().get(count-1).getStationName()));

        // A time may carry a part before a space. Only the token after the first space is kept,
        // then cut to five characters: "X 06:30:00" gives "06:30", and "06:30" alone stays
        // "06:30".
        String[] firsttimes = currentseg.getFirstTime().split(" ");
        String firsttime="";
        if(firsttimes.length>1){
           firsttime =  firsttimes[1];
        }else{
            firsttime = firsttimes[0];
        }

        if (firsttime.length() > 5)
            firsttime = firsttime.substring(0, 5);


        String[] lasttimes = currentseg.getLastTime().split(" ");
        String lasttime="";
        if(lasttimes.length>1){
            lasttime =  lasttimes[1];
        }else{
            lasttime = lasttimes[0];
        }

        if (lasttime.length() > 5)
            lasttime = lasttime.substring(0, 5);

        // One configured city name shows only the last time and the fare; every other city shows
        // first time, last time and fare.
        if(MyConstants.CITY_NAME.equals("滁州")){
            tv_info.setText(String.format("末班 %s\t\t\t票价 %s 元", lasttime, currentseg.getRoutePrice()));
        }else{
            tv_info.setText(String.format("首 %s\t\t\t末 %s\t\t\t票价 %s 元", firsttime, lasttime, currentseg.getRoutePrice()));
        }
    }

    /**
     * Returns the last row whose ForeCastInfo1 contains 預计-free? no: contains 预计, or null when
     * none does. It is called only inside loadBusInfo's null check, so the list is non-null here.
     */
    private RealTimeInfo getExpectedBus(){

        RealTimeInfo mExpectedBus = null;
        for(RealTimeInfo realtimeinfo:staRealtimeinfo.getRealtimeInfoList()){
            if(realtimeinfo.getForeCastInfo1().contains("预计")) {
                mExpectedBus = realtimeinfo;
            }
        }
        return mExpectedBus;
    }

    /**
     * Picks the two buses nearest the selected station and fills the panel. Rows with SpaceNum ≤ 0
     * or the 预计 marker are skipped, and the rest are ranked by SpaceNum: counts 3, 1, 2 give
     * nearest 1 and second 2. On a tie the earlier row stays nearest and the later one becomes
     * second.
     */
    private void loadBusInfo() {

        mostRecentBus = null;
        secondRecentBus = null;
        // A null list skips the ranking, so both buses stay null and the adapter's bus marker is
        // left unchanged.
        if (staRealtimeinfo.getRealtimeInfoList() != null) {

            for (RealTimeInfo realtimeinfo : staRealtimeinfo.getRealtimeInfoList()) {
                if(realtimeinfo.getSpaceNum()<=0|| realtimeinfo.getForeCastInfo1().contains("预计"))
                    continue;
                if (mostRecentBus == null)
                    mostRecentBus = realtimeinfo;
                else if (realtimeinfo.getSpaceNum() < mostRecentBus.getSpaceNum()) {
                    secondRecentBus = mostRecentBus;
                    mostRecentBus = realtimeinfo;
                } else if (secondRecentBus != null && secondRecentBus.getSpaceNum() <= realtimeinfo.getSpaceNum())
                    continue;
                else
                    secondRecentBus = realtimeinfo;
            }

            // The adapter marks the station of the nearest running bus, or no station when only
            // forecast rows remain.
            if(mostRecentBus!=null)
                segadapter.setMostRecentBus(mostRecentBus.getStationID());
            else
                segadapter.setMostRecentBus("");

            // Forecast rows are used only where running buses are missing: as the nearest when
            // none runs, or as the second when only one does.
            if(mostRecentBus==null)
                mostRecentBus=getExpectedBus();
            else if(secondRecentBus==null)
                secondRecentBus=getExpectedBus();

        }

        if (mostRecentBus != null) {
            tv_bus_name.setText(mostRecentBus.getBusName());

            if (mostRecentBus.getForeCastInfo1().contains("预计")){
                tv_nextinfotitle.setText(mostRecentBus.getForeCastInfo1());
                if(MyConstants.BUS_DETAIL){
                    tv_bus_detail.setVisibility(View.VISIBLE);
                }
            }
            else{
                // With TIANCHANG_STYLE the title is left empty instead of showing "下一辆".
                tv_nextinfotitle.setText(MyConstants.TIANCHANG_STYLE?"":"下一辆");
                if(MyConstants.BUS_DETAIL){
                    tv_bus_detail.setVisibility(View.VISIBLE);
                }
            }
            // A bus two stations away or closer turns the hourglass, the count and the time
            // orange.
            if (mostRecentBus.getSpaceNum() <=2) {
                img_hourglass_1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.hourglass_orange));
                tv_nextnum.setTextColor(getResources().getColor(R.color.text_orange));
                tv_nextbustime.setTextColor(getResources().getColor(R.color.text_orange));
            } else {
                img_hourglass_1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.hourglass_blue));
                tv_nextnum.setTextColor(Color.BLACK);
                tv_nextbustime.setTextColor(Color.BLACK);
            }
            tv_nextnum.setText(String.format(Locale.getDefault(), "%d站",mostRecentBus.getSpaceNum()));

            try {
                // Distance arrives as text. Below 10 nothing is shown; from 1000 it is truncated
                // to tenths and shown in km (1234 → 1234/100 = 12 → 1.2km); otherwise it is shown
                // with "m". Unparsable text clears the field.
                int distance = (int) Double.parseDouble(mostRecentBus.getDistance());
                if (distance >= 10) {
                    if (distance >= 1000)
                        tv_nextdistance.setText(String.format(Locale.getDefault(),"%.1fkm",(distance / 100 )* 1.0f / 10.0f));
                    else
                        tv_nextdistance.setText(String.format(Locale.getDefault(),"%dm",distance));

                }
                else{

                    tv_nextdistance.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                tv_nextdistance.setText("");
            }

            // A RunTime of 0 or −1 shows "--" instead of a minute count.
            if (mostRecentBus.getRunTime() == 0 ||mostRecentBus.getRunTime() == -1) {
                tv_nextbustime.setText("--");
            } else
            tv_nextbustime.setText(String.format(Locale.getDefault(),"%d分", mostRecentBus.getRunTime()));

            setTemperature(mostRecentBus.getTemperature(), tv_temperature, img_temperature, img_temperatureprocess);
            setDensity(mostRecentBus.getAreaCongLevel(), tv_density, img_density, img_densityprocess);


        } else {
            //判断是否是运营结束，若运营结束，更改其显示，否则就为“下一辆”
            String lastTime = staRealtimeinfo.getLastTime();
            String[] times = lastTime.split(" ");
            try {
                // Only the last space-separated token is used, joined to today's date and parsed.
                // If that moment has passed, the title shows 运营结束 and the detail link is hidden.
                // An empty lastTime, as in the first placeholder, fails to parse and gets the
                // default title.
                lastTime = times[times.length - 1];
                Date curDate = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String dateStr = format.format(curDate);
                dateStr += " " + lastTime;
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
                Date time = format1.parse(dateStr);
                if (time.before(curDate)) {
                    tv_nextinfotitle.setText("运营结束");
                    tv_bus_detail.setVisibility(View.GONE);
                } else {
                    tv_nextinfotitle.setText(MyConstants.TIANCHANG_STYLE?"":"下一辆");
                    if(MyConstants.BUS_DETAIL){
                        tv_bus_detail.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                tv_nextinfotitle.setText(MyConstants.TIANCHANG_STYLE?"":"下一辆");
                if(MyConstants.BUS_DETAIL){
                    tv_bus_detail.setVisibility(View.VISIBLE);
                }
            }
            // With no bus, every value reads "--" and the distance stays blank.
            tv_bus_name.setText("--");
            tv_nextnum.setText("--");
            tv_nextbustime.setText("--");
            tv_nextdistance.setText("");
            tv_temperature.setText("--");
            tv_density.setText("--");


        }
        // The second-bus line reads distance, then minutes, for example "850m\t\t6分". A parse
        // failure or a distance under 10 leaves only the minutes.
        if (secondRecentBus != null) {
            tv_nextbynextnum.setText(String.format(Locale.getDefault(), "%d站",secondRecentBus.getSpaceNum()));

            String runtime = "";

            String distancestr="";

            try {
                int distance  =(int)Double.parseDouble(secondRecentBus.getDistance());
                if (distance >= 10) {
                    if (distance >= 1000)
                        distancestr = String.format("%skm\t\t", (distance /100 )* 1.0f / 10.0f);
                    else
                        distancestr = String.format(Locale.getDefault(),"%dm\t\t", distance);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            if (secondRecentBus.getRunTime() == 0||secondRecentBus.getRunTime() == -1)
                runtime = "--";
            else
                runtime = String.format(Locale.getDefault(),"%d分", secondRecentBus.getRunTime());

            tv_second_next.setText(String.format("%s%s",distancestr, runtime));
        } else {
            tv_nextbynextnum.setText("--");
            tv_second_next.setText("--");
        }

    }
    /**
     * Parses the temperature text. Unparsable text and the value −1 both show "--℃". Readings at
     * or above MyConstants.HIGHTEM use the high icons, and values print with two decimals, so 25.5
     * becomes "25.50℃".
     */
    private void setTemperature(String t, TextView tv, ImageView img, ImageView img_process) {

        double temperature=-1;
        try {
            temperature = Double.parseDouble(t);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(temperature == -1){
            tv.setText("--℃");
            img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.temperature_normal));
            img_process .setImageDrawable(mContext.getResources().getDrawable(R.drawable.process_normal));
        }else{
            tv.setText(String.format("%s℃", new DecimalFormat("#.00").format(temperature)));
            if (temperature >= MyConstants.HIGHTEM) {
                img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.temperature_high));
                img_process.setImageDrawable(mContext.getResources().getDrawable(R.drawable.process_high));
            } else {
                img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.temperature_normal));
                img_process.setImageDrawable(mContext.getResources().getDrawable(R.drawable.process_normal));
            }
        }

    }


    /**
     * Maps congestion levels "1", "2" and "3" to labels and icons; only "3" uses the high bar, and
     * anything else shows "--". Appending "" turns null into "null", so a null level reaches the
     * default branch instead of throwing from the string switch.
     */
    private void setDensity(String congLevel, TextView tv, ImageView img, ImageView img_process) {

        switch (congLevel+""){
            //1-宽敞；2-舒适；3-拥挤
            case "1":
                tv.setText("宽敞");
                img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.density_low));
                img_process .setImageDrawable(mContext.getResources().getDrawable(R.drawable.process_normal));
                break;
            case "2":
                tv.setText("舒适");
                img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.density_middle));
                img_process.setImageDrawable(mContext.getResources().getDrawable(R.drawable.process_normal));
                break;
            case "3":
                tv.setText("拥挤");
                img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.density_high));
                img_process.setImageDrawable(mContext.getResources().getDrawable(R.drawable.process_high));
                break;
                default:
                    tv.setText("--");
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.density_low));
                    img_process.setImageDrawable(mContext.getResources().getDrawable(R.drawable.process_normal));
        }

    }

    /**
     * Re-requests live data for the station selected in currentseg, under the route resolved from
     * SubRouteindex. It runs on each 110 message and after taps, so currentseg and segadapter must
     * already be set.
     */
    private void refreshRealTimeInfoCurrentStation() {

        String selectedStationId = this.currentseg.getStationList().get(segadapter.selectedindex).getStationID();
        if("1".equals(isHaveSubRouteCombine)){
            if(SubRouteindex==0)
                getRealTimeInfo(routeStaInfo.get(0).getRouteID(), selectedStationId, "1");
            else
                getRealTimeInfo(routeStaInfo.get(SubRouteindex-1).getRouteID(), selectedStationId, "0");
        }else{
            getRealTimeInfo(routeStaInfo.get(0).getRouteID(), selectedStationId, "0");
        }
    }

    /**
     * Selects the station of currentseg closest to the location LocationUtil last reported. On a
     * tie the earlier index is kept, and an empty station list leaves the selection at 0.
     */
    private void getMinDistanceStation() {
        double mindistance = 0;
        segadapter.selectedindex = 0;
        for (int i = 0; i < currentseg.getStationList().size(); i++) {
            double distance = MapHelper.GetDistance(LocationUtil.getInstance().getLatitude(), LocationUtil.getInstance().getLongitude(),
                    currentseg.getStationList().get(i).getStationPostion().getLatitude(), currentseg.getStationList().get(i).getStationPostion().getLongitude());
            if (i == 0) {
                mindistance = distance;
                segadapter.selectedindex = i;
            } else if (distance < mindistance) {
                mindistance = distance;
                segadapter.selectedindex = i;
            }
        }
    }

    /**
     * setSelection jumps to the station, then the smooth scroll places it a third of the screen
     * height from the top over 500 ms.
     */
    private void slideToSelectedPosition() {
        lv_routedetail.requestFocus();
        lv_routedetail.setSelection(segadapter.selectedindex);
        int height = getWindowManager().getDefaultDisplay().getHeight() / 3;
        lv_routedetail.smoothScrollToPositionFromTop(segadapter.selectedindex, height, 500);
    }

    /**
     * Sets the favourite icon from whether the selected station is a favourite of the resolved
     * route. In the combined view this is the first sub-route's ID.
     */
    private void refreshStationFavoriteStatus() {
        StationInfo station = currentseg.getStationList().get(segadapter.selectedindex);
        String routeid = "";

        if("1".equals(isHaveSubRouteCombine)){
            if(SubRouteindex==0)
                routeid=routeStaInfo.get(0).getRouteID();
            else
                routeid=routeStaInfo.get(SubRouteindex-1).getRouteID();
        }else{
            routeid=routeStaInfo.get(0).getRouteID();
        }

        if (FavoriteHelper.isFavorityRouteStation(routeid, station.getStationID())) {
            img_favorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bottom_favorite_selected));
        } else {
            img_favorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bottom_favorite_normal));
        }
    }

    /**
     * Uses the same route resolution as refreshStationFavoriteStatus. Any stored reminder for that
     * route and station turns the reminder icon on, and a database error leaves the icon
     * unchanged.
     */
    private void refreshArriveRemind() {
        String routeid = "";

        if("1".equals(isHaveSubRouteCombine)){
            if(SubRouteindex==0)
                routeid=routeStaInfo.get(0).getRouteID();
            else
                routeid=routeStaInfo.get(SubRouteindex-1).getRouteID();
        }else{
            routeid=routeStaInfo.get(0).getRouteID();
        }


        StationInfo station = currentseg.getStationList().get(segadapter.selectedindex);
        try {
            List<ArriveRemind> list = DbUtil.getInstance().getDbManager().selector(ArriveRemind.class)
                    .where("RouteID","=",routeid)
                    .and("StationID","=",station.getStationID()).findAll();
            if (list != null) {
                if (list.size() > 0) {
                    img_alert.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bottom_alert_selected));
                } else {
                    img_alert.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bottom_alert_normal));
                }
            }else{
                img_alert.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bottom_alert_normal));
            }
        } catch (DbException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Shares the app's page on the chosen platform; an empty MyConstants.AppShareUrl shows a toast
     * instead. The card uses the app name, a fixed description and the launcher icon as thumbnail.
     */
    private void shareThis(SHARE_MEDIA media) {
        String mShareUrl = MyConstants.AppShareUrl;
        if (TextUtils.isEmpty(mShareUrl)) {
            ToastUtils.showLong("正在开发中！");
            return;
        }
        String appName =  AppUtils.getAppName();
        UMWeb web = new UMWeb(mShareUrl);
        web.setTitle(appName);
        web.setDescription("最好用的公交查询App");
        web.setThumb(new UMImage(RouteInfoActivity.this.mContext, BitmapFactory.decodeResource(RouteInfoActivity.this.mContext.getResources(), R.mipmap.ic_launcher)));

        new ShareAction(RouteInfoActivity.this).setPlatform(media)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }

    /**
     * Only errors and cancellations give feedback; start and success are silent.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(RouteInfoActivity.this.mContext, "分享失败！" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(RouteInfoActivity.this.mContext, "分享已取消！", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so it can complete its share flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets UMShareAPI free what it holds for this activity.
        UMShareAPI.get(this).release();
    }

/**
 * Pairs the selected station with the route ID and name for the current dropdown choice, and
 * returns null before a segment is set. The combined view and lines that cannot be combined both
 * use the first sub-route.
 */
private MyRouteStation getCurrentRouteStation(){
        if(currentseg==null){
            return null;
        }
      StationInfo station = currentseg.getStationList().get(segadapter.selectedindex);
      String routeid = "";
      String routename="";

      if("1".equals(isHaveSubRouteCombine)){
          if(SubRouteindex==0){
              routeid=routeStaInfo.get(0).getRouteID();
              routename=routeStaInfo.get(0).getRouteName();
          }
          else{
              routeid=routeStaInfo.get(SubRouteindex-1).getRouteID();
              routename=routeStaInfo.get(SubRouteindex-1).getRouteName();
          }
      }else{
          routeid=routeStaInfo.get(0).getRouteID();
          routename=routeStaInfo.get(0).getRouteName();
      }

      return new MyRouteStation(routeid,routename,station);

    }

    /**
     * Holder returned by getCurrentRouteStation for the favourite and reminder toggles.
     */
    private class MyRouteStation{
      private String routeid;
      private String routename;
      private StationInfo sta;

        public MyRouteStation(String routeid,String routename, StationInfo sta) {
            this.routeid = routeid;
            this.routename=routename;
            this.sta = sta;
        }

        public String getRouteid() {
            return routeid;
        }

        public void setRouteid(String routeid) {
            this.routeid = routeid;
        }

        public StationInfo getSta() {
            return sta;
        }

        public void setSta(StationInfo sta) {
            this.sta = sta;
        }

        public String getRoutename() {
            return routename;
        }

        public void setRoutename(String routename) {
            this.routename = routename;
        }
    }

    /**
     * Background task that counts how often each route is opened. An existing RouteOpenTime row is
     * incremented; otherwise a row with count 1 is saved. An empty route ID writes nothing, and
     * database errors are printed and ignored.
     */
    class SaveOpenRecord extends AsyncTask<String, Integer, String> {

        public SaveOpenRecord() {
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String routeID=strings[0];
                if(!TextUtils.isEmpty(routeID)){
                    RouteOpenTime routeOpenTime = DbUtil.getInstance().getDbManager()
                            .selector(RouteOpenTime.class)
                            .where("RouteID", "=", routeID)
                            .findFirst();
                    if(routeOpenTime != null) {
                        routeOpenTime.setOpenTimes(routeOpenTime.getOpenTimes()+1);
                        DbUtil.getInstance().getDbManager().update(routeOpenTime);
                    }else {
                        RouteOpenTime time = new RouteOpenTime();
                        time.setRouteID(routeID);
                        time.setOpenTimes(1);
                        DbUtil.getInstance().getDbManager().save(time);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Shows the news icon when any unread cached news item of type "0" lists this route among its
     * comma-separated route IDs. The labelled break stops at the first match, and this method only
     * ever makes the icon visible.
     */
    private void getRouteNews() {
        List<BusCompInfoSummary> mList = RequestUtil.getInstance().getBusNewsFromDatabase("0");
        outer:
        for (BusCompInfoSummary summary : mList) {
            if (!TextUtils.isEmpty(summary.getRouteID()) && !summary.isRead()) {
                String[] routeIDs = summary.getRouteID().split(",");
                for (String id : routeIDs) {
                    if (mRouteID.equals(id)) {
                        iv_info.setVisibility(View.VISIBLE);
                        break outer;
                    }
                }
            }
        }
    }

    /**
     * Sends a 1–5 star score for this route when a user is logged in. The share popup closes only
     * on a non-null reply.
     */
    private void submitScore(int score){
        if(MyApplication.User == null) {
            Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestUtil.getInstance().submitScore(mRouteID, score, result -> {
            if(result != null)
                popup_share.dismiss();
        });
    }

}
