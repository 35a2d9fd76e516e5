/*
 * Runs the home screen: a title bar with the live weather and the located address, a news ticker
 * that changes every 3 seconds, and a two-page pager for nearby and favorite stations with a
 * sliding cursor under the tabs. onCreateView finds the views and builds the pager.
 * onActivityCreated then sets the click listeners, starts the ticker on the shared Handler, starts
 * the weather query and the news fetch, and registers a local broadcast receiver. The ticker, the
 * click handler and refreshNews all share newslist and count.
 */
package com.dk.qingdaobus.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.dk.customwidget.view.AutoTextView;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.AboutUsActivity;
import com.dk.qingdaobus.activity.BusNewsDetailActivity;
import com.dk.qingdaobus.activity.SearchTotalActivity;
import com.dk.qingdaobus.activity.StationMapActivity;
import com.dk.qingdaobus.bean.BusCompInfoSummary;
import com.dk.qingdaobus.tools.DPHelper;
import com.dk.qingdaobus.tools.ResourceHelper;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.LocationUtil;
import com.dk.qingdaobus.util.MessageManager;
import com.dk.qingdaobus.util.RequestUtil;
import com.dk.qingdaobus.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class HomeFragment extends Fragment implements View.OnClickListener {
	private TextView tv_search, tv_tips, tv_tab1, tv_tab2,
			tv_temperature;
	private TextView tv_icon;
	private AutoTextView tv_newsinfo;
	private ImageView iv_right;
	private ImageView iv_weather;
	private Context mContext;
	private WeatherSearchQuery mQuery;
	private WeatherSearch mWeatherSearch;
	private ViewPager mPager;// 页卡内容
	private ImageView cursor;// 动画图片
	/**
	 * Left margin in pixels that centers the cursor inside the first tab's half of the screen; set
	 * in InitImageView.
	 */
	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度
	private Handler handler = new Handler();
	private List<BusCompInfoSummary> newslist = new ArrayList<>();
	/**
	 * Ticker position; it only grows, and every read reduces it modulo newslist.size(), so the
	 * ticker and the click handler always pick the same item.
	 */
	private int count = 0;
	
	private static final int NEARBY = 0;
	private static final int FAVORITE = 1;
	/**
	 * Both page fragments are created once per HomeFragment and reused each time the view is
	 * rebuilt.
	 */
	private StationsNearbyFragment nearbyFragment = new StationsNearbyFragment();
	private StationsFavoriteFragment favoriteFragment = new StationsFavoriteFragment();
	private List<Fragment> fragments = new ArrayList<>();
	
	private ImageView iv_welcome_cache;
	/**
	 * Android needs a public no-argument constructor to recreate the fragment.
	 */
	public HomeFragment() {
	
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onActivityCreated.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
		// Stops the ticker, which initEvent starts again with the next view.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			  Bundle savedInstanceState) {
		mContext = getActivity();
		View v = inflater.inflate(R.layout.fragment_home, container, false);

		// fragments is a field that outlives the view, so it is emptied before each onCreateView
		// adds the pair again; the adapter keeps two pages, nearby and favorite.
		fragments.clear();
		fragments.add(nearbyFragment);
		fragments.add(favoriteFragment);
		
		InitImageView(v);
		initView(v);
		
		getStartPageCache(v);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs after onCreateView, so the views that initView found already exist when listeners
		// are set on them.
		initEvent();
		tv_tips.setText(LocationUtil.getInstance().getAddress());
		
		initWeather();
		
		// Shows the stored rows at once, before any fetched news arrives.
		refreshNews();
		// Fetches the news; its broadcast 0 fills the ticker from the stored rows.
		RequestUtil.getInstance().refreshNews();
		
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, MessageManager.getInstance().getIntentFilter());
	}
	
	private void initEvent() {
		tv_search.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		tv_newsinfo.setOnClickListener(this);
		Runnable tv_info = new Runnable() {
			public void run() {
				try {
					// Reschedules itself before doing its work, so an exception caught below does
					// not end the loop.
					handler.postDelayed(this, 3000);// 3秒刷新一次
					if (tv_newsinfo.getVisibility() == View.VISIBLE) {// 可用
						tv_newsinfo.next();
						// Example: with 3 items and count going from 3 to 4, item 4 % 3 = 1 is
						// shown.
						++count;
						tv_newsinfo.setText(newslist.get(count
								% newslist.size()).getTitle());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		// The first tick runs at once, then every 3 seconds.
		handler.postDelayed(tv_info, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_icon:
			AboutUsActivity.start(mContext);
			break;
		case R.id.tv_search:
			startActivity(new Intent(mContext, SearchTotalActivity.class));
			break;
		case R.id.tv_newsinfo:
			// tv_newsinfo is visible, and so clickable, only while newslist has items, so the
			// divisor here is not zero.
			saveIsRead(newslist.get(count % newslist.size()).getID());
			BusNewsDetailActivity.start(mContext, newslist.get(count % newslist.size()));
			break;
		case R.id.iv_right:
			// Opens the map with the nearby fragment's current stations, or shows a toast when it
			// has none yet.
			List nearby = nearbyFragment.getNearbyStations();
			if (nearby.size() > 0) {
				StationMapActivity.start(mContext, nearby);
			} else {
				ToastUtil.shortToast("附近站点无数据，请刷新后重试");
			}
			break;
		// Tabs only change the page; onPageSelected then recolors the tabs and moves the cursor.
		case R.id.tv_tab1:
			mPager.setCurrentItem(NEARBY);
			break;
		case R.id.tv_tab2:
			mPager.setCurrentItem(FAVORITE);
			break;
		default:
			break;
		}
	}

	private void initWeather() {
		// Asks for live weather, not a forecast, for the configured city; the result arrives later
		// in the listener below.
		mQuery = new WeatherSearchQuery(MyConstants.CITY_NAME, WeatherSearchQuery.WEATHER_TYPE_LIVE);
		mWeatherSearch = new WeatherSearch(mContext);
		mWeatherSearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
			@Override
			public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int i) {
				// On any other code the temperature and icon keep their layout defaults.
				if (i == AMapException.CODE_AMAP_SUCCESS){
					tv_temperature.setText(String.format("%s℃", localWeatherLiveResult.getLiveResult().getTemperature()));
					// ResourceHelper maps the weather text to a drawable id.
					iv_weather.setImageDrawable(mContext.getResources().getDrawable(ResourceHelper.getWeatherImage(localWeatherLiveResult.getLiveResult().getWeather())));
				}
			}

			@Override
			public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {

			}
		});
		mWeatherSearch.setQuery(mQuery);
		mWeatherSearch.searchWeatherAsyn();
	}

	private void initView(View v) {
		LinearLayout ll_title = v.findViewById(R.id.ll_title);
		tv_search = v.findViewById(R.id.tv_search);
		iv_right = v.findViewById(R.id.iv_right);
		iv_weather = v.findViewById(R.id.iv_weather);
		tv_temperature = v.findViewById(R.id.tv_temperature);
		tv_newsinfo = v.findViewById(R.id.tv_newsinfo);
		tv_tips = v.findViewById(R.id.tv_tips);
		tv_icon = v.findViewById(R.id.tv_icon);

		tv_tab1 = v.findViewById(R.id.tv_tab1);
		tv_tab2 = v.findViewById(R.id.tv_tab2);

		// The first tab starts highlighted to match the initial NEARBY page.
		tv_tab1.setTextColor(Color.rgb(24, 180, 237));
		tv_tab1.setOnClickListener(this);
		tv_tab2.setOnClickListener(this);

		// When ICON_SHOW is set, the title bar grows from 80 to 98 dp to make room for the icon,
		// which opens the about screen.
		if (MyConstants.ICON_SHOW) {
			ViewGroup.LayoutParams params = ll_title.getLayoutParams();
			params.height = DPHelper.dip2px(mContext, 98);
			ll_title.setLayoutParams(params);
			
			tv_icon.setVisibility(View.VISIBLE);
			tv_icon.setOnClickListener(this);
		} else {
			ViewGroup.LayoutParams params = ll_title.getLayoutParams();
			params.height = DPHelper.dip2px(mContext, 80);
			ll_title.setLayoutParams(params);
			
			tv_icon.setVisibility(View.GONE);
		}

		mPager = v.findViewById(R.id.vPager);
		FragmentManager man = getChildFragmentManager();// 创建页卡视图数据源
		// Pages come from the fragments list, so its order fixes NEARBY at position 0 and FAVORITE
		// at position 1.
		mPager.setAdapter(new FragmentPagerAdapter(man) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		mPager.setCurrentItem(NEARBY);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Distance between the two cursor positions, which is half the screen width. It is
			// computed when the listener is created, after InitImageView has set offset and bmpW.
			int one = offset * 2 + bmpW;

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int pos) {
				Animation animation = null;
				switch (pos) {
				case 0:
					// Page 0 slides the cursor back to its rest position; any other page slides it
					// to one.
					animation = new TranslateAnimation(one, 0, 0, 0);
					tv_tab1.setTextColor(Color.rgb(24, 180, 237));
					tv_tab2.setTextColor(Color.rgb(140, 143, 148));
					break;
				default:
					animation = new TranslateAnimation(offset, one, 0, 0);
					tv_tab1.setTextColor(Color.rgb(140, 143, 148));
					tv_tab2.setTextColor(Color.rgb(24, 180, 237));
					break;
				}
				animation.setFillAfter(true);// True:图片停在动画结束位置
				// The slide takes 300 ms.
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
		});
	}

	private void InitImageView(View v) {
		cursor = v.findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_tab_winter_a).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Example: a 1080 px screen and a 100 px image give offset (540 - 100) / 2 = 220, so one
		// is 220 * 2 + 100 = 540.
		offset = (screenW / 2 - bmpW) / 2;// 计算设置
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// The image matrix, not the layout, holds the cursor's starting shift.
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * Loads the row with this ID, sets its read flag and saves it again; a missing row changes
	 * nothing, and database errors are only printed.
	 */
	private void saveIsRead(String id) {
		try {
			List<BusCompInfoSummary> list = DbUtil.getInstance().getDbManager()
					.selector(BusCompInfoSummary.class)
					.where("ID", "=", id)
					.findAll();
			if (list != null && list.size() > 0) {
				BusCompInfoSummary db = list.get(0);
				db.setRead(true);
				DbUtil.getInstance().getDbManager().saveOrUpdate(db);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Also called by the receiver. It loads either only rows with UseFor 0 (when ONLY_NEWS is set)
	 * or all rows, keeps those whose HomePage is "1", and shows the ticker if any remain,
	 * otherwise the address tips.
	 */
	public void refreshNews() {
		List<BusCompInfoSummary> list = null;
		try {
			if (MyConstants.ONLY_NEWS) {
				list = DbUtil.getInstance().getDbManager()
						.selector(BusCompInfoSummary.class)
						.where("UseFor", "=", 0)
						.findAll();
			} else {
				list = DbUtil.getInstance().getDbManager().findAll(BusCompInfoSummary.class);
			}
		} catch (DbException dbe) {
			dbe.printStackTrace();
		}
		// After a database error the list is still null and is treated as empty, so the tips show.
		if (list == null) {
			list = new ArrayList<>();
		}
		// Cleared in place, so the ticker and click handler keep reading the same list object.
		newslist.clear();
		for (BusCompInfoSummary item : list) {
			if (item.getHomePage() != null && item.getHomePage().equals("1")) {
				newslist.add(item);
			}
		}
		if (newslist.size() > 0) {
			tv_tips.setVisibility(View.GONE);
			tv_newsinfo.setVisibility(View.VISIBLE);
		} else {
			tv_tips.setVisibility(View.VISIBLE);
			tv_newsinfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Reacts to the app's local broadcasts: news refreshes reload the ticker and location changes
	 * update the address.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = MessageManager.getInstance().getFlag(intent);
			switch (flag) {
			case MessageManager.NEWS_REFRESHED:// 首页资讯刷新
				refreshNews();
				break;

			case MessageManager.LOCATION_CHANGED:// 定位更新
				tv_tips.setText(LocationUtil.getInstance().getAddress());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Shows the start-page image whose URL is stored under "StartPage"; nothing is loaded when no
	 * URL is stored.
	 */
	private void getStartPageCache(View v) {
		iv_welcome_cache = (ImageView) v.findViewById(R.id.iv_welcome_cache);

		String imageUrl = SPUtils.getInstance().getString("StartPage");
		if (!TextUtils.isEmpty(imageUrl)){
			Glide.with(this).load(imageUrl).into(iv_welcome_cache);
		}
	}
}
