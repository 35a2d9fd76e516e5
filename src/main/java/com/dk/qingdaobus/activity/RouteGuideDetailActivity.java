/*
 * Shows the transit plans from one bus route search as swipeable pages, one page per path, each
 * page a vertical timeline of walk, bus and railway cards. start() passes in the endpoints, their
 * names, the search result and the chosen plan index. initData reads them back, builds every page
 * up front with getBusPathView and adds one indicator dot per page. getBusPathView classifies each
 * step with getStepType, picks a start, middle, end or single-card layout from the step's
 * position, and gets walk labels from getStringFrom and getStringTo. On a page change,
 * loadBottomInfo rebuilds the summary and getRealTimeInfos requests live data for the first step's
 * bus line, using selectindex, which the map button also reads.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.RealTimeInfo;
import com.dk.qingdaobus.bean.StationRealTimeInfo;
import com.dk.qingdaobus.util.NavigateUtil;
import com.dk.qingdaobus.util.RequestUtil;
import com.dk.qingdaobus.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the listener for its own pager and for the two header icons.
 */
public class RouteGuideDetailActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Kinds of a step's part, as stored in StepType.start and StepType.end; -1 means no part, and
     * a switch on -1 matches no case and adds no card.
     */
    public static final int BUS=1;
    public static final int TRAIN=2;
    public static final int WALK=0;

    /**
     * Same object as this; used to load the drawables for the walk and transfer icons.
     */
    private Context mContext = this;
    private ViewPager mViewPager;
    /**
     * Page views built once in initData, in the same order as mBusPathList; the adapter attaches
     * and detaches these same objects, and getRealTimeInfos finds its target card through them.
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * Index of the dot that is currently enabled, so onPageSelected can turn it off before
     * enabling the new one.
     */
    private int previousSelectPosition = 0;

    /**
     * Packs the inputs under the keys that initData reads back, so the key names must match on
     * both sides. selectindex picks the first page shown and must be below the number of paths in
     * mBusRouteResult, because initData indexes the dots with it.
     */
    public static void start(Context context, LatLng llfrom, LatLng llto, String str_from,
                             String str_to, BusRouteResult mBusRouteResult,int selectindex) {
        Intent starter = new Intent(context, RouteGuideDetailActivity.class);
        starter.putExtra("strfrom", str_from);
        starter.putExtra("strto", str_to);
        starter.putExtra("llfrom", llfrom);
        starter.putExtra("llto", llto);
        starter.putExtra("result", mBusRouteResult);
        starter.putExtra("index",selectindex);
        context.startActivity(starter);
    }
    /**
     * Holds one dot per path, in the same order as viewList.
     */
    private LinearLayout llPoints;
    /**
     * Filled by loadBottomInfo: tv_route with the chain of line names, tv_routedetails with time,
     * ride distance, walking distance and fare.
     */
    private TextView tv_route;
    private TextView tv_routedetails;


    /**
     * Show the formatted origin and destination; the first-walk cards copy tv_title_from's text
     * into their top label.
     */
    private TextView tv_title_from;
    private TextView tv_title_to;
    /**
     * The endpoints and names are handed to BusPathMapActivity; the names also label walk
     * navigation and the end cards.
     */
    private LatLng llfrom;
    private LatLng llto=null;

    private String str_from;
    private String str_to;
    private BusRouteResult mBusRouteResult = null;
    /**
     * Empty until a result arrives; the adapter's page count follows its size.
     */
    private List<BusPath> mBusPathList = new ArrayList<>();

    private ImageView iv_left;
    private ImageView iv_right;

    private int selectindex = 0 ;//选中的vp下标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_guide_detail);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title_from = (TextView) findViewById(R.id.tv_title_from);
        tv_title_to = (TextView) findViewById(R.id.tv_title_to);
        tv_route = (TextView) findViewById(R.id.tv_route);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        llPoints = (LinearLayout) findViewById(R.id.ll_points);
        tv_routedetails = (TextView) findViewById(R.id.tv_routedetails);

        // iv_right is made visible to act as the map button; both icons go to onClick.
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);

        // Runs after every view is bound, because initData writes to the titles, the summary and
        // the dot row.
        initData();
    }

    /**
     * 初始化起点终点，vp
     */
    private void initData() {

        // Missing extras give null names and endpoints and plan index 0; an empty name leaves that
        // title view unchanged.
        str_from = getIntent().getStringExtra("strfrom");
        str_to = getIntent().getStringExtra("strto");
        llfrom = getIntent().getParcelableExtra("llfrom");
        llto = getIntent().getParcelableExtra("llto");
        selectindex = getIntent().getIntExtra("index",0);
        if (!TextUtils.isEmpty(str_from))
            tv_title_from.setText(String.format(getString(R.string.from),str_from));
        if (!TextUtils.isEmpty(str_to))
            tv_title_to.setText(String.format(getString(R.string.to),str_to));

        // Without a result nothing below runs: the pager gets no adapter, no dots are added and no
        // live request is made. With one, the result's own path list replaces the empty default.
        mBusRouteResult = getIntent().getParcelableExtra("result");
        if (mBusRouteResult != null) {
            mBusPathList = mBusRouteResult.getPaths();

            // Each path adds its page view and its dot, so viewList, llPoints and mBusPathList
            // share indices.
            for (int i = 0; i < mBusPathList.size(); i++) {

                viewList.add(getBusPathView(mBusPathList.get(i)));
                View pointImg = new View(this);
                pointImg.setBackground(this.getResources().getDrawable(R.drawable.point_background));
                // Dot size and gap are raw pixels (15 by 15 with a 12 left margin), because
                // LayoutParams takes pixel values.
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(15, 15);
                params.leftMargin = 12;
                pointImg.setLayoutParams(params);
                // A disabled dot is not current; the dot of the shown page is enabled below and
                // changed in onPageSelected.
                pointImg.setEnabled(false);
                llPoints.addView(pointImg);
            }

            MyViewPaperAdapter myViewPaperAdapter = new MyViewPaperAdapter();
            mViewPager.setAdapter(myViewPaperAdapter);
            mViewPager.addOnPageChangeListener(this);
            mViewPager.setCurrentItem(selectindex);
            // Fills the summary for the starting plan; later plans get theirs from onPageSelected.
            loadBottomInfo(selectindex);

            // selectindex must be below the number of paths here, because getChildAt returns null
            // past the last dot.
            llPoints.getChildAt(selectindex).setEnabled(true);

            //调接口实时获取下车站数
            getRealTimeInfos();
        }
    }

    /**
     * iv_left closes the screen; iv_right opens the map for the plan on screen, taken from
     * selectindex as kept by onPageSelected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                BusPathMapActivity.start(this,llfrom,llto,
                        str_from,str_to,mBusPathList.get(selectindex));
                break;

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * getCount equals mBusPathList.size(), so position is already in range and the modulo leaves
     * it unchanged. The old dot is turned off before the new one is turned on.
     */
    @Override
    public void onPageSelected(int position) {

        loadBottomInfo(position);

        llPoints.getChildAt(previousSelectPosition).setEnabled(false);
        llPoints.getChildAt(position % mBusPathList.size()).setEnabled(true);
        previousSelectPosition = position%mBusPathList.size();
        // Set before getRealTimeInfos, which reads both the plan and the target page from this
        // field.
        selectindex = position;

        //调接口实时获取下车站数
        getRealTimeInfos();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Serves the prebuilt views in viewList instead of inflating new ones. instantiateItem returns
     * the view itself, so isViewFromObject can compare by identity. destroyItem only detaches the
     * view, so a page keeps its content, including live data written earlier, when it comes back.
     */
    class MyViewPaperAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mBusPathList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position % mBusPathList.size()));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(viewList.get(position % mBusPathList.size()));
            return viewList.get(position % mBusPathList.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 加载下方方案信息
     * @param position
     */
    private void loadBottomInfo(int position){

        // Only steps with bus lines add to the chain. A step's alternative lines are joined with
        // '/', and steps are joined with a grey '>' in HTML that Html.fromHtml colours. With steps
        // offering 1路(A--B) or 2路(C--D), then 3路(E--F), the text becomes '1路/2路 > 3路', since each
        // name is cut before its first '('.
        BusPath busPath = mBusPathList.get(position);
        List<BusStep> steps = busPath.getSteps();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < steps.size(); i++) {
            if(steps.get(i).getBusLines().size()>0){
                // The separator goes only after line names already added.
                if (stringBuilder.length()>0){
                    stringBuilder.append(" <font color='#7c7c7c'>></font> ");
                }
                for (int j = 0; j < steps.get(i).getBusLines().size(); j++) {
                    String busLineName = steps.get(i).getBusLines().get(j).getBusLineName();
                    if(busLineName.contains("(")){
                        busLineName = busLineName.substring(0,busLineName.indexOf("("));
                    }
                    stringBuilder.append(busLineName);
                    if (j!=steps.get(i).getBusLines().size()-1){
                        stringBuilder.append("/");
                    }
                }
            }
        }
        Spanned tvText = Html.fromHtml(stringBuilder.toString());
        tv_route.setText(tvText);

        // Duration is in seconds. 7200 gives 2小时, 5400 gives 1小时30分钟 (5400/3600 is 1, and 1800/60
        // is 30), and 1500 gives 25分钟; integer division drops leftover seconds.
        String duration = busPath.getDuration() >= 3600 ? (
                busPath.getDuration() % 3600 == 0 ? String.format(Locale.getDefault(),"%d小时", busPath.getDuration() / 3600) :
                        String.format(Locale.getDefault(), "%d小时%d分钟", busPath.getDuration() / 3600,
                                busPath.getDuration() % 3600 / 60)
        ) : String.format(Locale.getDefault(),"%d分钟", busPath.getDuration() / 60);
        // Ride distance shows in km with one decimal from 1000 m up, so 2300 gives ' · 2.3km', and
        // in whole metres below that. Walking distance uses the same split with Chinese units.
        String distance = busPath.getBusDistance() >= 1000 ?
                String.format(Locale.getDefault()," · %.1fkm", busPath.getBusDistance() / 1000) :
                String.format(Locale.getDefault()," · %.0fm", busPath.getBusDistance());
        String walk = busPath.getWalkDistance() >= 1000 ?
                String.format(Locale.getDefault()," · 步行%.1f千米", busPath.getWalkDistance() / 1000) :
                String.format(Locale.getDefault()," · 步行%.0f米", busPath.getWalkDistance());
        // A zero fare leaves the fare part out entirely.
        String cost = busPath.getCost() != 0 ? String.format(Locale.getDefault()," · %.1f元",
                busPath.getCost()) : "";
        // Each part after the duration already starts with ' · ', so plain concatenation gives,
        // for example, '25分钟 · 2.3km · 步行850米 · 2.0元'.
        tv_routedetails.setText(String.format("%s%s%s%s",duration,distance,walk,cost));
    }

    /**
     * Part kinds of one step: start is the part travelled first and end the part after it within
     * the same step, each WALK, BUS, TRAIN or -1.
     */
    private class StepType{
        public StepType(int start,int end){
            this.start = start;
            this.end =end;
        }
        int start ;
        int end;
    }

    /**
     * Kinds are tested in the order walk, bus, railway. The first one present becomes start and
     * later ones go to end, so a step holding all three gets start WALK and end TRAIN. A step with
     * one kind returns end -1 and skips the coordinate check.
     */
    private StepType getStepType(BusStep busStep){
        int start = -1;
        int end = -1;
        // 判断步骤之间的类型
        if (busStep.getWalk()!=null&&busStep.getWalk().getSteps().size()>0){
            start =WALK;
        }
        // A non-null but empty bus list counts as no bus part.
        if (busStep.getBusLines()!=null&&busStep.getBusLines().size()>0){
            if (start != -1){
                end = BUS;
            }else {
                start = BUS;
            }
        }
        if (busStep.getRailway()!=null){
            if (start == -1){
                start = TRAIN;
            }else {
                end = TRAIN;
            }
        }
        // Positions are compared only when two kinds were found. Start's point is the walk's
        // destination or the boarding stop of its bus or railway; end's point is the boarding stop
        // of its kind.
        if (start!=-1&&end!=-1){
            double startLatitude = 0;
            double startLongitude = 0;
            double endLatitude = 0;
            double endLongitude = 0;
            switch (start){
                case WALK:
                    startLatitude = busStep.getWalk().getDestination().getLatitude();
                    startLongitude = busStep.getWalk().getDestination().getLongitude();
                    break;
                case BUS:
                    startLatitude = busStep.getBusLines().get(0).getDepartureBusStation()
                            .getLatLonPoint().getLatitude();
                    startLongitude = busStep.getBusLines().get(0).getDepartureBusStation()
                            .getLatLonPoint().getLongitude();
                    break;
                case TRAIN:
                    startLatitude = busStep.getRailway().getDeparturestop()
                            .getLocation().getLatitude();
                    startLongitude = busStep.getRailway().getDeparturestop()
                            .getLocation().getLongitude();
                    break;
            }
            // end can never be WALK, because WALK is only ever assigned to start.
            switch (end){
                case BUS:
                    endLatitude = busStep.getBusLines().get(0).getDepartureBusStation()
                            .getLatLonPoint().getLatitude();
                    endLongitude = busStep.getBusLines().get(0).getDepartureBusStation()
                            .getLatLonPoint().getLongitude();
                    break;
                case TRAIN:
                    endLatitude = busStep.getRailway().getDeparturestop()
                            .getLocation().getLatitude();
                    endLongitude = busStep.getRailway().getDeparturestop()
                            .getLocation().getLongitude();
                    break;
            }
            // The coordinates match when they differ by less than 0.01 degree, so a walk that
            // ends at a station entrance a few metres from the stop still leads to it. If the
            // walk's destination is not the boarding point of the second kind, the two kinds are
            // swapped, so start names whichever part the step actually begins with.
            if (Math.abs(startLatitude - endLatitude) >= 0.01 || Math.abs(startLongitude - endLongitude) >= 0.01){
                // Example: a walk ending at latitude 10.000, longitude 20.000 and a bus boarding
                // at 10.000, 20.020 differ by 0.02 in longitude, so start becomes BUS and end
                // becomes WALK.
                int exChange = start;
                start = end;
                end = exChange;
            }

        }
        return new StepType(start,end);
    }

    /**
     * 获取路线图
     */
    private View getBusPathView(BusPath busPath) {
        // Inflates a new page for each path; cards go into ly_path in travel order, and
        // getRealTimeInfos later searches that layout by id.
        View view = View.inflate(this, R.layout.view_route_guide_path, null);
        LinearLayout lyPath = (LinearLayout) view.findViewById(R.id.ly_path);

        List<BusStep> steps = busPath.getSteps();
        // Kind of the last part drawn as a start or middle card. It decides whether a bus or
        // railway card gets a same-station transfer row first, and which stop getStringFrom names
        // as a walk's start.
        int lastfirst = 0;
        for (int i = 0; i < steps.size(); i++) {
            BusStep busStep = steps.get(i);
            // 判断步骤之间的类型
            StepType stepType = getStepType(busStep);
            // Both labels are computed before the switch below updates lastfirst, so getStringFrom
            // still sees the kind drawn by earlier steps.
            String stringFrom = getStringFrom(steps, i, stepType.start, stepType.end,lastfirst);
            String stringTo = getStringTo(steps, i, stepType.start, stepType.end);
            // A first step that is the path's only step and holds one kind gets the one-card
            // StartEnd layout. Any other first step gets a start card for its start part.
            if (i == 0) {
                if (stepType.end != -1 || i != steps.size() - 1) {
                    lastfirst = stepType.start;
                    switch (stepType.start) {
                        case WALK:
                            addWalkStartView(lyPath, busStep.getWalk(), stringFrom, stringTo);
                            break;
                        case BUS:
                            addBusStartView(lyPath, busStep.getBusLines());
                            break;
                        case TRAIN:
                            addTrainStartView(lyPath, busStep.getRailway());
                            break;
                    }
                }else{
                    switch (stepType.start) {
                        case WALK:
                            addWalkStartEndView(lyPath, busStep.getWalk(), stringFrom, stringTo);
                            break;
                        case BUS:
                            addBusStartEndView(lyPath, busStep.getBusLines());
                            break;
                        case TRAIN:
                            addTrainStartEndView(lyPath, busStep.getRailway());
                            break;
                    }
                }
            } else if (i == steps.size() - 1 && stepType.end == -1) {
                switch (stepType.start) {
                    case WALK:
                        addWalkEndView(lyPath, busStep.getWalk(), stringFrom, stringTo);
                        break;
                    case BUS:
                        addBusEndView(lyPath, busStep.getBusLines());
                        break;
                    case TRAIN:
                        addTrainEndView(lyPath, busStep.getRailway());
                        break;
                }
            } else {
                // Middle parts: a bus or railway card that does not follow a walk is preceded by
                // the transfer row.
                switch (stepType.start) {
                    case WALK:
                        lastfirst = stepType.start;
                        addWalkView(lyPath, busStep.getWalk(), stringFrom, stringTo);
                        break;
                    case BUS:
                        if(lastfirst != WALK){
                            addSameStationChangeView(lyPath);
                        }
                        lastfirst = stepType.start;
                        addBusView(lyPath, busStep.getBusLines());
                        break;
                    case TRAIN:
                        if(lastfirst != WALK){
                            addSameStationChangeView(lyPath);
                        }
                        lastfirst = stepType.start;
                        addTrainView(lyPath, busStep.getRailway());
                        break;
                }
            }
            // The second part of a two-part step is drawn after the first: an end card on the last
            // step, otherwise a middle card with the same transfer rule.
            if (stepType.end != -1) {
                if(i == steps.size() - 1){
                    switch (stepType.end) {
                        // Reached only when getStepType swapped WALK into end.
                        case WALK:
                            addWalkEndView(lyPath, busStep.getWalk(), stringFrom, stringTo);
                            break;
                        case BUS:
                            addBusEndView(lyPath, busStep.getBusLines());
                            break;
                        case TRAIN:
                            addTrainEndView(lyPath, busStep.getRailway());
                            break;
                    }
                }else{
                    switch (stepType.end) {
                        case WALK:
                            lastfirst = stepType.end;
                            addWalkView(lyPath, busStep.getWalk(), stringFrom, stringTo);
                            break;
                        case BUS:
                            if(lastfirst != WALK){
                                addSameStationChangeView(lyPath);
                            }
                            lastfirst = stepType.end;
                            addBusView(lyPath, busStep.getBusLines());
                            break;
                        case TRAIN:
                            if(lastfirst != WALK){
                                addSameStationChangeView(lyPath);
                            }
                            lastfirst = stepType.end;
                            addTrainView(lyPath, busStep.getRailway());
                            break;
                    }

                }
            }
        }
        return view;
    }

    /**
     * Returns the name of the place a walk starts, which is passed as the origin label to walk
     * navigation. A walk in step 0 starts at str_from; a later walk starts at the previous step's
     * arrival stop, picked by lastfirst. A bus or railway part followed by a walk in the same step
     * gives that part's boarding stop. Any other case, including lastfirst WALK, gives an empty
     * string. The first check returns for step 0, so i-1 below is always a valid index.
     */
    private String getStringFrom(List<BusStep> steps, int i, int first,int last,int lastfirst) {
        if(i==0&&first==WALK){
            return str_from;
        }
        if(first ==WALK){
            switch(lastfirst){
                case WALK:
                    break;
                case BUS:
                    return steps.get(i-1).getBusLines().get(0).getArrivalBusStation().getBusStationName();
                case TRAIN:
                    return  steps.get(i-1).getRailway().getArrivalstop().getName();
            }
        }else if(last==WALK){
            switch(first){
                case BUS:
                    return steps.get(i).getBusLines().get(0).getDepartureBusStation().getBusStationName();
                case TRAIN:
                    return steps.get(i).getRailway().getDeparturestop().getName();
            }
        }
        return "";
    }

    /**
     * Returns the name of the place a walk ends. The condition reads as (last step and end WALK)
     * or (walk-only step), because && binds tighter than ||; both give str_to. A walk followed by
     * a bus or railway part ends at that part's boarding stop. Other cases give an empty string.
     */
    private String getStringTo(List<BusStep> steps, int i, int start, int end) {
        if (i==steps.size()-1&&end==WALK||(start==WALK&&end==-1)){
            return str_to;
        }
        if(start ==WALK){
            switch(end){
                case BUS:
                    return steps.get(i).getBusLines().get(0).getDepartureBusStation().getBusStationName();
                case TRAIN:
                    return  steps.get(i).getRailway().getDeparturestop().getName();
            }
        }else if(end==WALK){
            int first = getStepType(steps.get(i+1)).start;
            switch(first){
                case BUS:
                    return steps.get(i+1).getBusLines().get(0).getArrivalBusStation().getBusStationName();
                case TRAIN:
                    return steps.get(i+1).getRailway().getArrivalstop().getName();
            }
        }
        return "";
    }

    /*同站换乘*/
    private void addSameStationChangeView(LinearLayout linearLayout){
        // Reuses the walk row layout with the transfer icon; the divider and the footprint icon
        // are hidden, so this row has no tap action.
        View view = View.inflate(this, R.layout.item_route_guide_walk, null);
        ImageView img_walkstep = (ImageView) view.findViewById(R.id.img_walkstep);
        TextView tv_walkinfo = (TextView) view.findViewById(R.id.tv_walkinfo);
        View v_divider = view.findViewById(R.id.v_divider);
        ImageView iv_footprint = (ImageView) view.findViewById(R.id.iv_footprint);

        tv_walkinfo.setText("同站换乘");

        img_walkstep.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bus_step_change));
        v_divider.setVisibility(View.INVISIBLE);
        iv_footprint.setVisibility(View.INVISIBLE);
        linearLayout.addView(view);
    }


    /**
     * 只步行
     * @param linearLayout
     * @param walkItem
     */
    private void addWalkStartEndView(LinearLayout linearLayout, RouteBusWalkItem walkItem,
                                   String origin, String destination) {
        // Single card for a path that is one walk only; the top label repeats the title's
        // formatted origin.
        View view = View.inflate(this, R.layout.item_route_guide_walk_all, null);
        TextView tv_placefrom = (TextView) view.findViewById(R.id.tv_placefrom);
        TextView tv_walkinfo = (TextView) view.findViewById(R.id.tv_walkinfo);
        ImageView iv_footprint = (ImageView) view.findViewById(R.id.iv_footprint);
        String time;
        tv_placefrom.setText(tv_title_from.getText().toString());

        //获取步行时间
        if (walkItem.getDuration() >= 60) {
            // One minute or more shows as minutes with one decimal: 90 s gives 1.5分钟 and 120 s
            // gives 2.0分钟. This branch only sees values of at least 1, so the '#' integer digit is
            // never dropped. Shorter walks show whole seconds, so 45 gives 45秒.
            DecimalFormat df = new DecimalFormat("#.0");//格式化小数
            double mins = walkItem.getDuration() / 60.0;
            time = df.format(mins) + "分钟";
        } else {
            time = String.valueOf(walkItem.getDuration()) + "秒";
        }


        // Final so that the click listener below can capture it.
        final double distance = walkItem.getDistance();

        //获取步行距离
        if (distance >= 1000) {
            // From 1000 m up the distance shows in km with one decimal, so 1500 gives 1.5公里;
            // shorter distances print the raw value through String.valueOf.
            DecimalFormat df = new DecimalFormat("#.0");//格式化小数
            double km = distance / 1000.0;
            tv_walkinfo.setText(String.format("步行%s公里 约%s", df.format(km), time));
        } else {
            tv_walkinfo.setText(String.format("步行%s米 约%s", String.valueOf(walkItem.getDistance()), time));
        }
        // A tap on a walk of 10 m or less does nothing. Longer walks start walking navigation from
        // the walk's origin to its destination, labelled with the getStringFrom and getStringTo
        // names. The PoiItems only carry a point and a title, and the LatLngs are rebuilt from the
        // same coordinates.
        iv_footprint.setOnClickListener(v -> {
            if(distance>10){
                LatLonPoint startLatLonPoint =new LatLonPoint(walkItem.getOrigin().getLatitude(),walkItem.getOrigin().getLongitude());
                LatLonPoint endLatLonPoint=new LatLonPoint(walkItem.getDestination().getLatitude(),walkItem.getDestination().getLongitude());
                PoiItem startPoi = new PoiItem("id", startLatLonPoint, origin, "address");
                PoiItem endPoi = new PoiItem("id", endLatLonPoint, destination, "address");
                NavigateUtil.callNavi(this,new LatLng(startPoi.getLatLonPoint().getLatitude(),startPoi.getLatLonPoint().getLongitude()),
                        origin,new LatLng(endPoi.getLatLonPoint().getLatitude(),endPoi.getLatLonPoint().getLongitude()),endPoi.getTitle(), NavigateUtil.NAVI_TYPE_WALK);
            }
        });
        linearLayout.addView(view);
    }


    /**
     * 只公交
     * @param linearLayout
     * @param routeBusLineItemList
     */
    private void addBusStartEndView(LinearLayout linearLayout, List<RouteBusLineItem> routeBusLineItemList) {
        // Single card for a path made of one bus step. Only the first of the step's alternative
        // lines is shown, and the alighting text also names the destination.
        View view = View.inflate(this, R.layout.item_route_guide_bus_all, null);
        TextView tv_route_name = (TextView) view.findViewById(R.id.tv_route_name);
        TextView tv_nextnum = (TextView) view.findViewById(R.id.tv_nextnum);
        TextView tv_firststation = (TextView) view.findViewById(R.id.tv_firststation);
        TextView tv_routeinfos = (TextView) view.findViewById(R.id.tv_routeinfos);
        TextView tv_passnum = (TextView) view.findViewById(R.id.tv_passnum);
        TextView tv_passendstationname = (TextView) view.findViewById(R.id.tv_passendstationname);
        LinearLayout expand_value = (LinearLayout) view.findViewById(R.id.expand_value);

        // The step must have at least one bus line; getBusPathView calls this only when
        // getStepType found one.
        String busLineName = routeBusLineItemList.get(0).getBusLineName();

        tv_routeinfos.setVisibility(View.GONE);
        // The direction is the text after the first '--' with closing brackets removed, so
        // 5路(A站--B站) shows 开往B站 and the name is cut to 5路. Without '--', or with only brackets
        // after it, the direction row stays hidden.
        if(busLineName.contains("--")){
            String direction = busLineName.split("--")[1].replace(")","").replace("）","");
            if(!TextUtils.isEmpty(direction)){
                tv_routeinfos.setVisibility(View.VISIBLE);
                tv_routeinfos.setText(String.format("开往%s",direction));
            }
        }
        tv_route_name.setText(busLineName.contains("(") ? busLineName.substring(0, busLineName.indexOf("(")) : busLineName);
        // Placeholder until getRealTimeInfos writes the live stop count into this view.
        tv_nextnum.setText("--");
        tv_firststation.setText(String.format("%s上车", routeBusLineItemList.get(0).getDepartureBusStation().getBusStationName()));
        // The stop count includes the alighting stop, so 3 intermediate stops show as 4站.
        tv_passnum.setText(String.format("%s站", String.valueOf(routeBusLineItemList.get(0).getPassStationNum() + 1)));
        tv_passendstationname.setText(String.format("%s下车  到达%s", routeBusLineItemList.get(0)
                .getArrivalBusStation().getBusStationName(), str_to));
        tv_route_name.setBackgroundResource(R.color.bluetext);
        tv_nextnum.setTextColor(getBaseContext().getResources().getColorStateList(R.color.bluetext));
        // Adds one row per intermediate stop, read by index from getPassStations, so that list
        // needs at least getPassStationNum entries.
        for (int i = 0; i < routeBusLineItemList.get(0).getPassStationNum(); i++) {
            View inflate = View.inflate(this, R.layout.listitem_pass_station, null);
            TextView tv_passstationname = (TextView) inflate.findViewById(R.id.tv_passstationname);
            tv_passstationname.setText(routeBusLineItemList.get(0).getPassStations().get(i).getBusStationName());
            expand_value.addView(inflate);
        }
        linearLayout.addView(view);
    }

    /**
     * 只高铁
     * @param linearLayout
     * @param routeRailwayItem
     */
    private void addTrainStartEndView(LinearLayout linearLayout, RouteRailwayItem routeRailwayItem) {
        // Railway cards show the train name cut at '(' plus the boarding and alighting stops; they
        // have no live count and no intermediate stop list.
        View view = View.inflate(this, R.layout.item_route_guide_railway_all, null);
        TextView tv_route_name = (TextView) view.findViewById(R.id.tv_route_name);
        TextView tv_firststation = (TextView) view.findViewById(R.id.tv_firststation);
        TextView tv_passendstationname = (TextView) view.findViewById(R.id.tv_passendstationname);

        String name_route = routeRailwayItem.getName();


        tv_route_name.setText(name_route.contains("(") ? name_route.substring(0,name_route.indexOf("(")) : name_route);
        tv_firststation.setText(String.format("%s站上车",routeRailwayItem.getDeparturestop().getName()));
        tv_passendstationname.setText(String.format("%s站下车  到达%s",routeRailwayItem.
                getArrivalstop().getName(),str_to));
        tv_route_name.setBackgroundResource(R.color.bluetext);

        linearLayout.addView(view);
    }


    /**
     * 开始步行
     *
     * @param linearLayout
     * @param walkItem
     */
    private void addWalkStartView(LinearLayout linearLayout, RouteBusWalkItem walkItem,
                                   String origin, String destination) {
        // Walk card that opens a longer path; time, distance and tap handling match the
        // single-walk card, but in the start layout.
        View view = View.inflate(this, R.layout.item_route_guide_walk_start, null);
        TextView tv_placefrom = (TextView) view.findViewById(R.id.tv_placefrom);
        TextView tv_walkinfo = (TextView) view.findViewById(R.id.tv_walkinfo);
        ImageView iv_footprint = (ImageView) view.findViewById(R.id.iv_footprint);
        tv_placefrom.setText(tv_title_from.getText().toString());

        String time;
        //获取步行时间
        if (walkItem.getDuration() >= 60) {
            DecimalFormat df = new DecimalFormat("#.0");//格式化小数
            double mins = walkItem.getDuration() / 60.0;
            time = df.format(mins) + "分钟";
        } else {
            time = String.valueOf(walkItem.getDuration()) + "秒";
        }


        final double distance = walkItem.getDistance();

        //获取步行距离
        if (distance >= 1000) {
            DecimalFormat df = new DecimalFormat("#.0");//格式化小数
            double km = distance / 1000.0;
            tv_walkinfo.setText(String.format("步行%s公里 约%s", df.format(km), time));
        } else {
            tv_walkinfo.setText(String.format("步行%s米 约%s", String.valueOf(walkItem.getDistance()), time));
        }
        iv_footprint.setOnClickListener(v -> {
            if(distance>10){
                LatLonPoint startLatLonPoint =new LatLonPoint(walkItem.getOrigin().getLatitude(),walkItem.getOrigin().getLongitude());
                LatLonPoint endLatLonPoint=new LatLonPoint(walkItem.getDestination().getLatitude(),walkItem.getDestination().getLongitude());
                PoiItem startPoi = new PoiItem("id", startLatLonPoint, origin, "address");
                PoiItem endPoi = new PoiItem("id", endLatLonPoint, destination, "address");
                NavigateUtil.callNavi(this,new LatLng(startPoi.getLatLonPoint().getLatitude(),startPoi.getLatLonPoint().getLongitude()),
                        origin,new LatLng(endPoi.getLatLonPoint().getLatitude(),endPoi.getLatLonPoint().getLongitude()),endPoi.getTitle(), NavigateUtil.NAVI_TYPE_WALK);
            }
        });
        linearLayout.addView(view);
    }

    /**
     * 开始公交
     *
     * @param linearLayout
     */
    private void addBusStartView(LinearLayout linearLayout, List<RouteBusLineItem> routeBusLineItemList) {
        // Bus card that opens a longer path; built like the single-bus card, except that the
        // alighting text leaves out the destination.
        View view = View.inflate(this, R.layout.item_route_guide_bus_start, null);
        TextView tv_route_name = (TextView) view.findViewById(R.id.tv_route_name);
        TextView tv_nextnum = (TextView) view.findViewById(R.id.tv_nextnum);
        TextView tv_firststation = (TextView) view.findViewById(R.id.tv_firststation);
        TextView tv_routeinfos = (TextView) view.findViewById(R.id.tv_routeinfos);
        TextView tv_passnum = (TextView) view.findViewById(R.id.tv_passnum);
        TextView tv_passendstationname = (TextView) view.findViewById(R.id.tv_passendstationname);
        LinearLayout expand_value = (LinearLayout) view.findViewById(R.id.expand_value);

        String busLineName = routeBusLineItemList.get(0).getBusLineName();

        tv_routeinfos.setVisibility(View.GONE);
        if(busLineName.contains("--")){
            String direction = busLineName.split("--")[1].replace(")","").replace("）","");
            if(!TextUtils.isEmpty(direction)){
                tv_routeinfos.setVisibility(View.VISIBLE);
                tv_routeinfos.setText(String.format("开往%s",direction));
            }
        }
        tv_route_name.setText(busLineName.contains("(") ? busLineName.substring(0, busLineName.indexOf("(")) : busLineName);
        tv_nextnum.setText("--");
        tv_firststation.setText(String.format("%s上车", routeBusLineItemList.get(0).getDepartureBusStation().getBusStationName()));
        tv_passnum.setText(String.format("%s站", String.valueOf(routeBusLineItemList.get(0).getPassStationNum() + 1)));
        tv_passendstationname.setText(String.format("%s下车", routeBusLineItemList.get(0).getArrivalBusStation().getBusStationName()));
        tv_route_name.setBackgroundResource(R.color.bluetext);
        tv_nextnum.setTextColor(getBaseContext().getResources().getColorStateList(R.color.bluetext));
        for (int i = 0; i < routeBusLineItemList.get(0).getPassStationNum(); i++) {
            View inflate = View.inflate(this, R.layout.listitem_pass_station, null);
            TextView tv_passstationname = (TextView) inflate.findViewById(R.id.tv_passstationname);
            tv_passstationname.setText(routeBusLineItemList.get(0).getPassStations().get(i).getBusStationName());
            expand_value.addView(inflate);
        }
        linearLayout.addView(view);
    }

    private void addTrainStartView(LinearLayout linearLayout, RouteRailwayItem routeRailwayItem) {
        // Railway card that opens a longer path; unlike the single and end versions, it leaves out
        // the destination.
        View view = View.inflate(this, R.layout.item_route_guide_railway_start, null);
        TextView tv_route_name = (TextView) view.findViewById(R.id.tv_route_name);
        TextView tv_firststation = (TextView) view.findViewById(R.id.tv_firststation);
        TextView tv_passendstationname = (TextView) view.findViewById(R.id.tv_passendstationname);

        String name_route = routeRailwayItem.getName();


        tv_route_name.setText(name_route.contains("(") ? name_route.substring(0,name_route.indexOf("(")) : name_route);
        tv_firststation.setText(String.format("%s站上车",routeRailwayItem.getDeparturestop().getName()));
        tv_passendstationname.setText(String.format("%s站下车",routeRailwayItem.
                getArrivalstop().getName()));
        tv_route_name.setBackgroundResource(R.color.bluetext);

        linearLayout.addView(view);
    }


    /**
     * 获取换步行view
     * @param linearLayout
     * @param walkItem
     */
    private void addWalkView(LinearLayout linearLayout, RouteBusWalkItem walkItem,
                              String origin, String destination) {
        // Walk row in the middle of a path, with the green walking icon; text and tap handling
        // match the other walk cards.
        View view = View.inflate(this, R.layout.item_route_guide_walk, null);
        ImageView img_walkstep = (ImageView) view.findViewById(R.id.img_walkstep);
        TextView tv_walkinfo = (TextView) view.findViewById(R.id.tv_walkinfo);
        ImageView iv_footprint = (ImageView) view.findViewById(R.id.iv_footprint);

        String time;
        //获取步行时间
        if (walkItem.getDuration() >= 60) {
            DecimalFormat df = new DecimalFormat("#.0");//格式化小数
            double mins = walkItem.getDuration() / 60.0;
            time = df.format(mins) + "分钟";
        } else {
            time = String.valueOf(walkItem.getDuration()) + "秒";
        }


        final double distance = walkItem.getDistance();

        //获取步行距离
        if (distance >= 1000) {
            DecimalFormat df = new DecimalFormat("#.0");//格式化小数
            double km = distance / 1000.0;
            tv_walkinfo.setText(String.format("步行%s公里 约%s", df.format(km), time));
        } else {
            tv_walkinfo.setText(String.format("步行%s米 约%s", String.valueOf(walkItem.getDistance()), time));
        }
        img_walkstep.setImageDrawable(mContext.getResources().getDrawable(R.drawable.people_green));
        iv_footprint.setOnClickListener(v -> {
            if(distance>10){
                LatLonPoint startLatLonPoint =new LatLonPoint(walkItem.getOrigin().getLatitude(),walkItem.getOrigin().getLongitude());
                LatLonPoint endLatLonPoint=new LatLonPoint(walkItem.getDestination().getLatitude(),walkItem.getDestination().getLongitude());
                PoiItem startPoi = new PoiItem("id", startLatLonPoint, origin, "address");
                PoiItem endPoi = new PoiItem("id", endLatLonPoint, destination, "address");
                NavigateUtil.callNavi(this,new LatLng(startPoi.getLatLonPoint().getLatitude(),startPoi.getLatLonPoint().getLongitude()),
                        origin,new LatLng(endPoi.getLatLonPoint().getLatitude(),endPoi.getLatLonPoint().getLongitude()),endPoi.getTitle(), NavigateUtil.NAVI_TYPE_WALK);
            }
        });
        linearLayout.addView(view);

    }

    /**
     * 中途公交
     *
     * @param linearLayout
     * @param routeBusLineItemList
     */
    private void addBusView(LinearLayout linearLayout, List<RouteBusLineItem> routeBusLineItemList) {
        // Bus card in the middle of a path; same fields and rules as the start card, in the middle
        // layout, and its count also waits for live data.
        View view = View.inflate(this, R.layout.item_route_guide_bus, null);
        TextView tv_route_name = (TextView) view.findViewById(R.id.tv_route_name);
        TextView tv_nextnum = (TextView) view.findViewById(R.id.tv_nextnum);
        TextView tv_firststation = (TextView) view.findViewById(R.id.tv_firststation);
        TextView tv_routeinfos = (TextView) view.findViewById(R.id.tv_routeinfos);
        TextView tv_passnum = (TextView) view.findViewById(R.id.tv_passnum);
        TextView tv_passendstationname = (TextView) view.findViewById(R.id.tv_passendstationname);
        LinearLayout expand_value = (LinearLayout) view.findViewById(R.id.expand_value);
        String busLineName = routeBusLineItemList.get(0).getBusLineName();

        tv_routeinfos.setVisibility(View.GONE);
        if(busLineName.contains("--")){
            String direction = busLineName.split("--")[1].replace(")","").replace("）","");
            if(!TextUtils.isEmpty(direction)){
                tv_routeinfos.setVisibility(View.VISIBLE);
                tv_routeinfos.setText(String.format("开往%s",direction));
            }
        }
        tv_route_name.setText(busLineName.contains("(") ? busLineName.substring(0, busLineName.indexOf("(")) : busLineName);
        tv_nextnum.setText("--");
        tv_firststation.setText(String.format("%s上车", routeBusLineItemList.get(0).getDepartureBusStation().getBusStationName()));
        tv_passnum.setText(String.format("%s站", String.valueOf(routeBusLineItemList.get(0).getPassStationNum() + 1)));
        tv_passendstationname.setText(String.format("%s下车", routeBusLineItemList.get(0).getArrivalBusStation().getBusStationName()));
        tv_route_name.setBackgroundResource(R.color.bluetext);
        tv_nextnum.setTextColor(getBaseContext().getResources().getColorStateList(R.color.bluetext));
        for (int i = 0; i < routeBusLineItemList.get(0).getPassStationNum(); i++) {
            View inflate = View.inflate(this, R.layout.listitem_pass_station, null);
            TextView tv_passstationname = (TextView) inflate.findViewById(R.id.tv_passstationname);
            tv_passstationname.setText(routeBusLineItemList.get(0).getPassStations().get(i).getBusStationName());
            expand_value.addView(inflate);
        }
        linearLayout.addView(view);

    }

    private void addTrainView(LinearLayout linearLayout, RouteRailwayItem routeRailwayItem) {
        // Railway card in the middle of a path; same text as the start version, in the middle
        // layout.
        View view = View.inflate(this, R.layout.item_route_guide_railway, null);
        TextView tv_route_name = (TextView) view.findViewById(R.id.tv_route_name);
        TextView tv_firststation = (TextView) view.findViewById(R.id.tv_firststation);
        TextView tv_passendstationname = (TextView) view.findViewById(R.id.tv_passendstationname);

        String name_route = routeRailwayItem.getName();


        tv_route_name.setText(name_route.contains("(") ? name_route.substring(0,name_route.indexOf("(")) : name_route);
        tv_firststation.setText(String.format("%s站上车",routeRailwayItem.getDeparturestop().getName()));
        tv_passendstationname.setText(String.format("%s站下车",routeRailwayItem.
                getArrivalstop().getName()));
        tv_route_name.setBackgroundResource(R.color.bluetext);

        linearLayout.addView(view);
    }



    /**
     * 终点步行
     *
     * @param linearLayout
     * @param walkItem
     */
    private void addWalkEndView(LinearLayout linearLayout, RouteBusWalkItem walkItem,
                         String origin, String destination) {
        // Walk card that closes the path; its top label is the arrival text formatted with str_to.
        View view = View.inflate(this, R.layout.item_route_guide_walk_end, null);
        TextView tv_placeto = (TextView) view.findViewById(R.id.tv_placeto);
        TextView tv_walkinfo = (TextView) view.findViewById(R.id.tv_walkinfo);
        ImageView iv_footprint = (ImageView) view.findViewById(R.id.iv_footprint);

        tv_placeto.setText(String.format(getString(R.string.arrive),str_to));

        String time;
        //获取步行时间
        if (walkItem.getDuration() >= 60) {
            DecimalFormat df = new DecimalFormat("#.0");//格式化小数
            double mins = walkItem.getDuration() / 60.0;
            time = df.format(mins) + "分钟";
        } else {
            time = String.valueOf(walkItem.getDuration()) + "秒";
        }
        final double distance = walkItem.getDistance();

        //获取步行距离
        if (distance>= 1000) {
            DecimalFormat df = new DecimalFormat("#.0");//格式化小数
            double km = distance / 1000.0;
            tv_walkinfo.setText(String.format("步行%s公里 约%s", df.format(km), time));
        } else {
            tv_walkinfo.setText(String.format("步行%s米 约%s", String.valueOf(walkItem.getDistance()), time));
        }
        iv_footprint.setOnClickListener(v -> {
            if(distance>10){
                LatLonPoint startLatLonPoint =new LatLonPoint(walkItem.getOrigin().getLatitude(),walkItem.getOrigin().getLongitude());
                LatLonPoint endLatLonPoint=new LatLonPoint(walkItem.getDestination().getLatitude(),walkItem.getDestination().getLongitude());
                PoiItem startPoi = new PoiItem("id", startLatLonPoint, origin, "address");
                PoiItem endPoi = new PoiItem("id", endLatLonPoint, destination, "address");
                NavigateUtil.callNavi(this,new LatLng(startPoi.getLatLonPoint().getLatitude(),startPoi.getLatLonPoint().getLongitude()),
                        origin,new LatLng(endPoi.getLatLonPoint().getLatitude(),endPoi.getLatLonPoint().getLongitude()),endPoi.getTitle(), NavigateUtil.NAVI_TYPE_WALK);
            }
        });
        linearLayout.addView(view);
    }

    private void addBusEndView(LinearLayout linearLayout, List<RouteBusLineItem> routeBusLineItemList) {
        // Bus card that closes the path; its alighting text also names str_to.
        View view = View.inflate(this, R.layout.item_route_guide_bus_end, null);
        TextView tv_route_name = (TextView) view.findViewById(R.id.tv_route_name);
        TextView tv_nextnum = (TextView) view.findViewById(R.id.tv_nextnum);
        TextView tv_firststation = (TextView) view.findViewById(R.id.tv_firststation);
        TextView tv_routeinfos = (TextView) view.findViewById(R.id.tv_routeinfos);
        TextView tv_passnum = (TextView) view.findViewById(R.id.tv_passnum);
        TextView tv_passendstationname = (TextView) view.findViewById(R.id.tv_passendstationname);
        LinearLayout expand_value = (LinearLayout) view.findViewById(R.id.expand_value);

        String busLineName = routeBusLineItemList.get(0).getBusLineName();

        tv_routeinfos.setVisibility(View.GONE);
        if(busLineName.contains("--")){
            String direction = busLineName.split("--")[1].replace(")","").replace("）","");
            if(!TextUtils.isEmpty(direction)){
                tv_routeinfos.setVisibility(View.VISIBLE);
                tv_routeinfos.setText(String.format("开往%s",direction));
            }
        }
        tv_route_name.setText(busLineName.contains("(") ? busLineName.substring(0, busLineName.indexOf("(")) : busLineName);
        tv_nextnum.setText("--");
        tv_firststation.setText(String.format("%s上车", routeBusLineItemList.get(0).getDepartureBusStation().getBusStationName()));
        tv_passnum.setText(String.format("%s站", String.valueOf(routeBusLineItemList.get(0).getPassStationNum() + 1)));
        tv_passendstationname.setText(String.format("%s下车  到达%s", routeBusLineItemList.get(0)
                .getArrivalBusStation().getBusStationName(), str_to));
        tv_route_name.setBackgroundResource(R.color.bluetext);
        tv_nextnum.setTextColor(getBaseContext().getResources().getColorStateList(R.color.bluetext));
        for (int i = 0; i < routeBusLineItemList.get(0).getPassStationNum(); i++) {
            View inflate = View.inflate(this, R.layout.listitem_pass_station, null);
            TextView tv_passstationname = (TextView) inflate.findViewById(R.id.tv_passstationname);
            tv_passstationname.setText(routeBusLineItemList.get(0).getPassStations().get(i).getBusStationName());
            expand_value.addView(inflate);
        }
        linearLayout.addView(view);
    }

    private void addTrainEndView(LinearLayout linearLayout, RouteRailwayItem routeRailwayItem) {
        // Railway card that closes the path; its alighting text also names str_to.
        View view = View.inflate(this, R.layout.item_route_guide_railway_end, null);
        TextView tv_route_name = (TextView) view.findViewById(R.id.tv_route_name);
        TextView tv_firststation = (TextView) view.findViewById(R.id.tv_firststation);
        TextView tv_passendstationname = (TextView) view.findViewById(R.id.tv_passendstationname);

        String name_route = routeRailwayItem.getName();


        tv_route_name.setText(name_route.contains("(") ? name_route.substring(0,name_route.indexOf("(")) : name_route);
        tv_firststation.setText(String.format("%s站上车",routeRailwayItem.getDeparturestop().getName()));
        tv_passendstationname.setText(String.format("%s站下车  到达%s",routeRailwayItem.
                getArrivalstop().getName(),str_to));
        tv_route_name.setBackgroundResource(R.color.bluetext);

        linearLayout.addView(view);
    }

    private void getRealTimeInfos() {
        // Looks only at the first step of the selected plan, which must have at least one step. If
        // that step has no bus line, a toast is shown and no request is made.
        BusStep busStep = mBusPathList.get(selectindex).getSteps().get(0);
        List<RouteBusLineItem> busLines = busStep.getBusLines();
        if(busLines==null||busLines.size()==0){
            ToastUtil.shortToast(getString(R.string.route_info_not_exist));
            return;
        }
        RouteBusLineItem busLine = busStep.getBusLines().get(0);
        int index = selectindex;
        // The request is skipped without notice when the line id or either station is missing.
        if(busLine!=null&&busLine.getBusLineId()!=null&&busLine.getDepartureBusStation()!=null&&
                busLine.getArrivalBusStation()!=null){
            // Sends the line id, the boarding and alighting station names, and the stop count in
            // the same +1 form the cards show.
            RequestUtil.getInstance().getRealTimeInfoByIdAndStationName(busLine.getBusLineId(),busLine.
                    getDepartureBusStation().getBusStationName(),busLine.
                    getArrivalBusStation().getBusStationName(),String.valueOf(busLine.getPassStationNum()+1), list -> {
                // Only the first station result and its first real-time entry are used; an empty
                // reply leaves the '--' placeholder in place.
                if(list!=null&&list.size()>0){
                    StationRealTimeInfo stationRealTimeInfo = list.get(0);
                    if(stationRealTimeInfo.getRealtimeInfoList().size()>0){
                        RealTimeInfo realTimeInfo = stationRealTimeInfo.getRealtimeInfoList().get(0);
                        // The reply goes to the page it was asked for, even after a swipe.
                        LinearLayout itemLayout =  viewList.get(index).findViewById(R.id
                                .ly_path);
                        // The first bus card is the first view of ly_path with these ids: child 1
                        // after a starting walk, child 0 when step 0 starts directly with a bus.
                        TextView nextNum = itemLayout.findViewById(R.id.tv_nextnum);
                        TextView tv_route_name = itemLayout.findViewById(R.id.tv_route_name);
                        nextNum.setText(String.format(getString(R.string.station),
                                realTimeInfo.getSpaceNum()));
                        // Two stops or fewer away turns the name and count orange; at 3 the name
                        // turns blue and the count takes the main text colour.
                        if (realTimeInfo.getSpaceNum() <= 2) {
                            tv_route_name.setBackgroundColor(getResources().getColor(R.color.text_orange));
                            nextNum.setTextColor(getResources().getColor(R.color.text_orange));
                        } else {
                            tv_route_name.setBackgroundColor(getResources().getColor(R.color.text_blue));
                            nextNum.setTextColor(getResources().getColor(R.color.text_main));
                        }
                    }
                }
            });
        }
    }
}
