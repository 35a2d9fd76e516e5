/*
 * Runs the app's main screen: a pager of tab fragments whose set and order come from MyConstants
 * feature flags, plus a bottom bar whose clicks move the pager and whose highlight follows each
 * page change. onCreate finds the views, builds the fragment list and adapter, loads cached data,
 * and starts background work. That work is a database task on a shared thread pool, a location and
 * storage permission prompt limited to once per 48 hours, a bound RemindService with location
 * tracking switched on, and local broadcast receivers that refresh unread badges. Tabs find their
 * page through mFragments.indexOf, so no page number is hard-coded. onDestroy releases the
 * receivers, the service binding and the share API.
 */
package com.dk.qingdaobus.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.SPUtils;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.BusCompInfoSummary;
import com.dk.qingdaobus.bean.UserInfo;
import com.dk.qingdaobus.bean.dbmodel.Typeentry;
import com.dk.qingdaobus.customize.CustomizeFragment;
import com.dk.qingdaobus.customize.PayFragment;
import com.dk.qingdaobus.fragment.ArroundFragment;
import com.dk.qingdaobus.fragment.BikeFragment;
import com.dk.qingdaobus.fragment.HomeFragment;
import com.dk.qingdaobus.fragment.NewsFragment;
import com.dk.qingdaobus.fragment.RouteGuideFragment;
import com.dk.qingdaobus.fragment.SettingFragment;
import com.dk.qingdaobus.global.MyApplication;
import com.dk.qingdaobus.service.RemindService;
import com.dk.qingdaobus.task.DBQueueTask;
import com.dk.qingdaobus.task.PutDBQueueTask;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.JpushUtil;
import com.dk.qingdaobus.util.LocationUtil;
import com.dk.qingdaobus.util.MessageManager;
import com.dk.qingdaobus.util.PermissionUtil;
import com.dk.qingdaobus.util.RequestUtil;
import com.dk.qingdaobus.util.ToastUtil;
import com.dk.qingdaobus.view.MyViewPager;
import com.e2future.utils.DateUtils;
import com.umeng.socialize.UMShareAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One onClick serves every bottom-bar view that registers this activity as its listener; the page
 * change listener then keeps the highlighted tab in step with the pager.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener{

	/**
	 * Used as the dialog context in requestLocation and cast back to Activity there for
	 * requestPermissions.
	 */
	private Context mContext = this;
	private HomeFragment mHomeFragment;/* 首页 */
	private RouteGuideFragment mRouteGuideFragment;
	private ArroundFragment mArroundFragment;/* 周边 */
	private BikeFragment mBikeFragment;
	private SettingFragment mSettingFragment;/* 设置 */
	private NewsFragment mNewsFragment;
	private CustomizeFragment mCustomizeFragment;/* 定制 */
	private PayFragment mPayFragment;

	private MyViewPager viewPager;
	private ImageView img_home, img_guide, img_arround, img_mycenter, iv_news, img_bike, img_unread_mycenter, 
			img_current, iv_unread_news_main;
	private TextView tv_home, tv_guide, tv_arround, tv_mycenter, tv_news, tv_bike, tv_current;
	private LinearLayout ll_home, ll_guide, ll_arround, ll_bike, ll_pay;
	private RelativeLayout rl_mycenter, rl_news;

	/**
	 * Back-press state: true for 2 seconds after the first press, so a second press inside that
	 * window really exits.
	 */
	private Boolean isExit = false;

	/**
	 * Page order for the pager, read by the adapter on each getCount and getItem. A fragment's
	 * index here is its tab's page number; with IS_DEMO, BIKE_SHOW and NEWS_FRAGMENT_SHOW off and
	 * ARROUND_SHOW on, home is 0, guide 1, nearby 2 and settings 3.
	 */
	List<Fragment> mFragments = new ArrayList<>();
	/**
	 * Shared by DBQueueTask and PutDBQueueTask so database work stays off the main thread.
	 */
	ExecutorService service = Executors.newCachedThreadPool();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		checkBeer();
		
		// initView must run first: initEvent, initData and refreshMycenter all use the views it
		// finds.
		initView();
		initEvent();
		initData();
		
		refreshMycenter();
		
    	// Unregistered in onDestroy; the filter comes from MessageManager and mReceiver decides
    	// what to do from the intent's flag.
    	LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, MessageManager.getInstance().getIntentFilter());

		/** 队列异步 执行初始化数据库　**/
		DBQueueTask dbQueue = new DBQueueTask(this);
		// Runs on the pool, so onCreate goes on without waiting for the database work.
		service.execute(dbQueue);
		
		/**6.0权限**/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	// Runtime permission requests exist only from API 23; below that they are granted at
        	// install.
        	requestLocation();
        }

        /**定位相关**/
        Intent service_location=new Intent(getApplicationContext(),RemindService.class);
        // BIND_AUTO_CREATE creates the service if needed; the binder arrives later in
        // myServiceConnection.onServiceConnected.
        bindService(service_location, myServiceConnection, BIND_AUTO_CREATE);
        
        JpushUtil.customPushNotification(this, 1, R.layout.custom_push_notification, R.drawable.ic_launcher, R.drawable.ic_launcher);

        registerMessageReceiver();
	}
	
	/**
	 * The receiver is kept in mMessageReceiver so onDestroy can unregister the same instance.
	 */
	public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }
	
	@Override
	protected void onResume() {
		// Static flag, set before super.onResume and cleared in onPause, so other classes can read
		// whether this screen is showing.
		isForeground = true;
		
		super.onResume();
		
		if(MyConstants.NEWS_FRAGMENT_SHOW){
			try {
    			// News badge: shown if any summary with UseFor "14" is unread; a null or empty
    			// result leaves it hidden. A database error is printed and the badge keeps its
    			// previous state.
    			List<BusCompInfoSummary> busCompInfoSummaries = DbUtil.getInstance().getDbManager()
    					.selector(BusCompInfoSummary.class).where("UseFor", "=", "14").findAll();
    			boolean unread = false;
    			if (busCompInfoSummaries != null && busCompInfoSummaries.size() > 0) {
    				for(BusCompInfoSummary summary : busCompInfoSummaries) {
    					if (summary.isRead() == false) {
    						unread = true;
    						break;
    					}
    				}
    			}
    			iv_unread_news_main.setVisibility(unread == false ? View.GONE : View.VISIBLE);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
		}
		// Runs on every resume so the badge follows items read while this screen was paused.
		refreshMycenter();
	}
	
	@Override
	protected void onPause() {
		isForeground = false;
		
		super.onPause();
	}
	
	/**
	 * Adds fragments in a fixed order: home, guide, pay (demo), nearby, bike, news, customize
	 * (demo), then settings, which is always last. A tab whose flag is off is hidden and its
	 * fragment field stays null.
	 */
	private void initData() {
		mHomeFragment = new HomeFragment();
		mRouteGuideFragment = new RouteGuideFragment();
		mSettingFragment = new SettingFragment();
		
		mFragments.add(mHomeFragment);
		mFragments.add(mRouteGuideFragment);
		
		if (MyConstants.IS_DEMO) {
			mPayFragment = new PayFragment();
			mFragments.add(mPayFragment);
		}
		if (MyConstants.ARROUND_SHOW){
			mArroundFragment = new ArroundFragment();
			mFragments.add(mArroundFragment);
			ll_arround.setVisibility(View.VISIBLE);
		} else {
			ll_arround.setVisibility(View.GONE);
		}
		
		if (MyConstants.BIKE_SHOW){
			mBikeFragment = new BikeFragment();
			mFragments.add(mBikeFragment);
			ll_bike.setVisibility(View.VISIBLE);
			ll_bike.setOnClickListener(MainActivity.this);
		} else {
			ll_bike.setVisibility(View.GONE);
		}

		if(MyConstants.NEWS_FRAGMENT_SHOW){
			mNewsFragment = new NewsFragment();
			mFragments.add(mNewsFragment);
			rl_news.setVisibility(View.VISIBLE);
			rl_news.setOnClickListener(this);
		}else {
			rl_news.setVisibility(View.GONE);
		}

		// In demo mode the news slot is reused as the customize tab, relabelled, and onClick sends
		// rl_news to the customize page. If NEWS_FRAGMENT_SHOW is also on, both fragments are in
		// the list.
		if (MyConstants.IS_DEMO) {
			ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
			ll_pay.setVisibility(View.VISIBLE);
			ll_pay.setOnClickListener(this);
			rl_news.setVisibility(View.VISIBLE);
			rl_news.setOnClickListener(this);
			tv_news.setText("定制");
			
			mCustomizeFragment = new CustomizeFragment();
			mFragments.add(mCustomizeFragment);
		}
		
		mFragments.add(mSettingFragment);

		// The adapter reads mFragments directly, so the list must be complete before it is set; a
		// later change would need notifyDataSetChanged.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		});
		// Pages are meant to change through setCurrentItem from onClick rather than by swiping.
		viewPager.setScrollable(false);
    	
		loadIdeaType();
		
		autoLogin();
		
		/**检查更新**/
		RequestUtil.getInstance().checkForUpdate(MainActivity.this, new RequestUtil.RequestListener<String>() {

			@Override
			public void result(String str) {
				ToastUtil.shortToast(str);
			}
		});
	}
	
	private void initEvent() {
		ll_home.setOnClickListener(this);
		ll_guide.setOnClickListener(this);
		ll_arround.setOnClickListener(this);
		rl_mycenter.setOnClickListener(this);

		// Called for every page change, including those started by onClick, so the highlight
		// always follows the pager.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				changeTab(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Keeps up to four pages on each side alive, so switching tabs does not rebuild their
		// fragments.
		viewPager.setOffscreenPageLimit(4);
	}

	private void initView() {
		viewPager = (MyViewPager) findViewById(R.id.viewPager);
		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		ll_guide = (LinearLayout) findViewById(R.id.ll_guide);
		ll_arround = (LinearLayout) findViewById(R.id.ll_arround);
		rl_mycenter = (RelativeLayout) findViewById(R.id.rl_mycenter);
		ll_bike = (LinearLayout) findViewById(R.id.ll_bike);
		rl_news = (RelativeLayout) findViewById(R.id.rl_news);

		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_guide = (TextView) findViewById(R.id.tv_guide);
		tv_arround = (TextView) findViewById(R.id.tv_arround);
		tv_mycenter = (TextView) findViewById(R.id.tv_mycenter);
		tv_bike = (TextView) findViewById(R.id.tv_bike);
		tv_news = (TextView)findViewById(R.id.tv_news);

		img_home = (ImageView) findViewById(R.id.img_home);
		img_guide = (ImageView) findViewById(R.id.img_guide);
		img_arround = (ImageView) findViewById(R.id.img_arround);
		img_mycenter = (ImageView) findViewById(R.id.img_mycenter);
		img_unread_mycenter = (ImageView) findViewById(R.id.img_unread_mycenter);
		img_bike = (ImageView) findViewById(R.id.img_bike);
		iv_news = (ImageView)findViewById(R.id.iv_news);
		iv_unread_news_main = (ImageView) findViewById(R.id.iv_unread_news_main);

		// Home starts highlighted; img_current and tv_current record the highlighted pair so
		// changeTab can clear it.
		img_home.setSelected(true);
		tv_home.setSelected(true);
		img_current = img_home;
		tv_current = tv_home;
		
		// Picks the nearby tab's label and icon from MyApplication.isBeer().
		checkbeer();
	}

	// 点击两次返回键，程序退出
	@Override
	public void onBackPressed() {
		// On the bike tab the web view first goes back a page, while it can.
		if (mBikeFragment != null && viewPager.getCurrentItem() == mFragments.indexOf(mBikeFragment) && mBikeFragment.webGoBack()) {
			return;
		}
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, getString(R.string.one_more_press_to_exit), Toast.LENGTH_SHORT)
					.show();
			// The Handler posts to this thread's looper and clears the flag after 2000 ms.
			new Handler().postDelayed(() -> isExit = false, 2000);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Both branches set the text and the icon, so the nearby tab never mixes one mode's label with
	 * the other's icon.
	 */
	private void checkbeer() {
		if (MyApplication.isBeer()){
			tv_arround.setText(R.string.beer_festival_guide);
			img_arround.setImageDrawable(getResources().getDrawable(R.drawable.tab_beer));
		}else {
			tv_arround.setText(R.string.nearby);
			img_arround.setImageDrawable(getResources().getDrawable(R.drawable.tab_arround));
		}
	}
	
	/**
	 * Hides the my-centre badge first, then shows it when any summary from
	 * getBusNewsFromDatabase("0") is unread; the loop stops at the first unread one, and an empty
	 * list leaves it hidden.
	 */
	private void refreshMycenter() {
		img_unread_mycenter.setVisibility(View.GONE);
		for(BusCompInfoSummary summary : RequestUtil.getInstance().getBusNewsFromDatabase("0")) {
			if (summary.isRead() == false) {
				img_unread_mycenter.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		
		// mBinder is null if the service never connected, so tracking is only switched off when a
		// binder exists.
		if(myServiceConnection.mBinder!=null){
			myServiceConnection.mBinder.setLocation(false);
		}
		// Pairs with the bindService call in onCreate.
		unbindService(myServiceConnection);

        /** UM分享 **/
        UMShareAPI.get(this).release();
        
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share API gets every result so its callbacks complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == MyConstants.UPDATE) {
			finish();
		}
	}

	/**
	 * Receives the RemindService binder; mBinder is public so onDestroy can turn location tracking
	 * off through it.
	 */
	public class MyServiceConnection implements ServiceConnection {
		public RemindService.RemindBinder mBinder;
		private RemindService remindService;

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// Any other binder type is ignored, leaving mBinder null.
			if (binder instanceof RemindService.RemindBinder) {
				mBinder = (RemindService.RemindBinder) binder;
				remindService = mBinder.getService();
				// Tracks the position, so the nearby list follows a move; onDestroy turns it off.
				mBinder.setLocation(true);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		
	}

	public MyServiceConnection myServiceConnection = new MyServiceConnection();

	/**
	 * Each tab moves the pager to its own fragment's index. Tabs whose fragment is absent are
	 * GONE, so they cannot be clicked.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_home:
			viewPager.setCurrentItem(mFragments.indexOf(mHomeFragment));
			break;
		case R.id.ll_arround:
			viewPager.setCurrentItem(mFragments.indexOf(mArroundFragment));
			break;
		case R.id.ll_guide:
			viewPager.setCurrentItem(mFragments.indexOf(mRouteGuideFragment));
			break;
		case R.id.rl_mycenter:
			viewPager.setCurrentItem(mFragments.indexOf(mSettingFragment));
			break;
		case R.id.ll_bike:
			viewPager.setCurrentItem(mFragments.indexOf(mBikeFragment));
			break;
		case R.id.ll_pay:
			viewPager.setCurrentItem(mFragments.indexOf(mPayFragment));
			break;
		case R.id.rl_news:
			// Demo mode sends the news slot to the customize page, matching the relabelling in
			// initData.
			if (MyConstants.IS_DEMO) {
				viewPager.setCurrentItem(mFragments.indexOf(mCustomizeFragment));
			}
			else
				viewPager.setCurrentItem(mFragments.indexOf(mNewsFragment));
			break;
			default:
				break;
		}
	}
	
	/**
	 * Clears the old highlight, then finds which fragment sits at the new position and highlights
	 * its icon and label. News and customize share iv_news and tv_news, so either page lights the
	 * same tab; for example, in demo mode the customize page highlights the tab labelled "定制".
	 */
	private void changeTab(int position) {
		img_current.setSelected(false);
		tv_current.setSelected(false);
		if (mHomeFragment != null && position == mFragments.indexOf(mHomeFragment)) {
			img_home.setSelected(true);
			img_current = img_home;
			tv_home.setSelected(true);
			tv_current = tv_home;
		} else if (mRouteGuideFragment != null && position == mFragments.indexOf(mRouteGuideFragment)) {
			img_guide.setSelected(true);
			img_current = img_guide;
			tv_guide.setSelected(true);
			tv_current = tv_guide;
		} else if (mArroundFragment != null && position == mFragments.indexOf(mArroundFragment)) {
			img_arround.setSelected(true);
			img_current = img_arround;
			tv_arround.setSelected(true);
			tv_current = tv_arround;
		}else if(mNewsFragment != null && position == mFragments.indexOf(mNewsFragment)){
			iv_news.setSelected(true);
			img_current = iv_news;
			tv_news.setSelected(true);
			tv_current = tv_news;
		}else if(mBikeFragment != null && position == mFragments.indexOf(mBikeFragment)){
			img_bike.setSelected(true);
			img_current = img_bike;
			tv_bike.setSelected(true);
			tv_current = tv_bike;
		}else if (mSettingFragment != null && position == mFragments.indexOf(mSettingFragment)) {
			img_mycenter.setSelected(true);
			img_current = img_mycenter;
			tv_mycenter.setSelected(true);
			tv_current = tv_mycenter;
		}else if(mCustomizeFragment != null && position == mFragments.indexOf(mCustomizeFragment)){
			iv_news.setSelected(true);
			img_current = iv_news;
			tv_news.setSelected(true);
			tv_current = tv_news;
		}
	}

	/**
	 * Decides whether the cached Typeentry rows need fetching: with no rows the action is
	 * "insert"; when the first row's update date differs from today's it is "update". The value is
	 * only tested for being non-empty. For example, a row stamped yesterday gives "update" and
	 * triggers a fetch. A missing or unparseable updateTime ends in the catch, so nothing is
	 * fetched.
	 */
	private void loadIdeaType() {
		
		try {
			List<Typeentry> typeentries = DbUtil.getInstance().getDbManager().findAll(Typeentry.class);
			
			String action = "";
			if (typeentries != null && typeentries.size() > 0) {
				Typeentry typeentry = typeentries.get(0);
				String updateTime = typeentry.getUpdateTime();
				SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.date_yyyy_MM_dd), Locale.getDefault());
				Date curDate = formatter.parse(updateTime);
				Date myDate = new Date();
				// The stored update date is compared with today's date as a whole.
				if (!formatter.format(curDate).equals(formatter.format(myDate))) {
					action = "update";
				}
			} else {
				action = "insert";
			}
			if (!TextUtils.isEmpty(action)) {
				RequestUtil.getInstance().getTypeEntry(new RequestUtil.RequestListener<String>() {
					
					@Override
					public void result(String s) {
						// An empty response is dropped; otherwise the JSON is handed to
						// PutDBQueueTask under the tag "loadIdeaType" and stored on the pool.
						if (!TextUtils.isEmpty(s)) {
							PutDBQueueTask putDBQueueTask = new PutDBQueueTask(MainActivity.this, "loadIdeaType", s);
							service.execute(putDBQueueTask);
						}
					}
				});
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 自动登录 */
	private void autoLogin() {
		try {
			UserInfo userInfo = DbUtil.getInstance().getDbManager().findFirst(UserInfo.class);
			if (userInfo != null) {
				MyApplication.User = userInfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Request codes, matched again in onRequestPermissionsResult.
     */
    public static final int LOCATION=0;
    public static final int STORAGE=1;
    MaterialDialog mDialogPermission;
    /**
     * Asks at most once per 48 hours. The last ask time is read from SPUtils under
     * "AskPermissionTime"; a missing or unparseable value allows asking. For example, a value of
     * 10:00 on one day blocks asking until 10:00 two days later.
     */
    private void requestLocation() {

		boolean isRequestTime = false;
		String askTime = SPUtils.getInstance().getString("AskPermissionTime", "");
		if (!"".equals(askTime)) {
			Date date = DateUtils.fromString(askTime, DateUtils.DATE_FORMAT_DATETIME);
			if (date != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				calendar.add(Calendar.HOUR, 48);
				date = calendar.getTime();
				Date now = new Date();
				if (now.before(date)) {
					isRequestTime = false;
				} else {
					isRequestTime = true;
				}
			} else {
				isRequestTime = true;
			}
		} else {
			isRequestTime = true;
		}
		if (!isRequestTime) {
			return;
		}

		// The time is saved before permissions are checked, so the 48-hour window restarts even
		// when everything is already granted and no dialog appears.
		askTime = DateUtils.toString(new Date(), DateUtils.DATE_FORMAT_DATETIME);
		SPUtils.getInstance().put("AskPermissionTime", askTime);

    	// The explanation dialog appears if any one of the three permissions is missing; agreeing
    	// requests all three together under the LOCATION code.
    	if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED
    			|| ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED
    			|| ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED) 
    	{
			mDialogPermission = new MaterialDialog.Builder(mContext)
			.title("定位权限，存储权限使用说明")
			.content("定位权限用于获取附近站点信息、导乘定位等功能。存储权限用于存储公交数据、收藏等功能。")
			.positiveText("同意")
			.negativeText("拒绝")
			.onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
					dialog.dismiss();
					ActivityCompat.requestPermissions(
							(Activity)mContext
							, new String[] {
									Manifest.permission.ACCESS_FINE_LOCATION,
									Manifest.permission.ACCESS_COARSE_LOCATION,
									Manifest.permission.WRITE_EXTERNAL_STORAGE
							}
							, LOCATION);
				}
			})
			.onNegative(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
					dialog.dismiss();
				}
			})
			.autoDismiss(false)
			.build();

			mDialogPermission.show();
    	}
    }
    /**
     * Opens this app's system settings page and uses code as the request code, so the return lands
     * in onActivityResult.
     */
    private void tipDialog(final int code) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(
                "获取存储、位置权限失败，请前往手动开启，如不开启将影响部分功能的使用");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, code);
            }
        });
        builder.setNeutralButton("取消", null);
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case LOCATION:
                // When PermissionUtil accepts the results, a location fix is started at once with
                // no callback; otherwise a toast explains the failure.
                if (PermissionUtil.verifyPermissions(grantResults)) {
                    LocationUtil.getInstance().getCurrentLocation(null);
                } else {
                	ToastUtil.shortToast(getString(R.string.fail_to_get_permission_of_location));
                }
                break;
            case STORAGE:
                if (!PermissionUtil.verifyPermissions(grantResults)) {
                	ToastUtil.shortToast(getString(R.string.fail_to_get_permission_of_storage));
                }
                break;
        }
    }

    private void checkBeer() {
    }

    /**
     * Registered for MESSAGE_RECEIVED_ACTION by registerMessageReceiver; its onReceive takes no
     * action.
     */
    public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
        }
    }

    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_TITLE = "title";
    /**
     * Static, so it reflects whichever MainActivity instance last ran onResume or onPause.
     */
    public static boolean isForeground = false;
    /**
     * Action string the MessageReceiver filter matches on the local broadcast manager.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.dk.qingdaobus.activity.MESSAGE_RECEIVED_ACTION";
    private MessageReceiver mMessageReceiver;
    
    /**
     * Refreshes the my-centre badge only when MessageManager reports flag 0 for the intent; other
     * flags are ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
    	
    	@Override
    	public void onReceive(Context context, Intent intent) {
			if (MessageManager.getInstance().getFlag(intent) == 0) {
				refreshMycenter();
			}
		}
	};
    
}
