/*
 * Builds the personal and settings tab: it inflates a fixed menu, hides or relabels entries
 * according to MyConstants feature flags, and routes each tap to a screen, a web page or the share
 * sheet. Login state lives in MyApplication.User. loadUser redraws the avatar, nickname and
 * log-out button from it, and checkLogin gates some entries by sending anonymous users to
 * SendMessageActivity. A local broadcast receiver, registered in onActivityCreated and removed in
 * onDestroyView, redraws the user area, the unread-news dot or the beer entry when other screens
 * announce changes. onResume repeats the news and beer checks.
 */
package com.dk.qingdaobus.fragment;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.AboutUsActivity;
import com.dk.qingdaobus.activity.AppSettingActivity;
import com.dk.qingdaobus.activity.ArroundQuickSearchActivity;
import com.dk.qingdaobus.activity.BalanceActivity;
import com.dk.qingdaobus.activity.BusNewsListActivity;
import com.dk.qingdaobus.activity.CheckMoreServicesActivity;
import com.dk.qingdaobus.activity.FeedbackListActivity;
import com.dk.qingdaobus.activity.FindLostListActivity;
import com.dk.qingdaobus.activity.SearchBusActivity;
import com.dk.qingdaobus.activity.SendMessageActivity;
import com.dk.qingdaobus.activity.UserInfoActivity;
import com.dk.qingdaobus.activity.WebviewActivity;
import com.dk.qingdaobus.bean.BusCompInfoSummary;
import com.dk.qingdaobus.bean.UserInfo;
import com.dk.qingdaobus.customize.BillsActivity;
import com.dk.qingdaobus.customize.CustomizeListActivity;
import com.dk.qingdaobus.global.MyApplication;
import com.dk.qingdaobus.tools.MyStringHelper;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.MessageManager;
import com.dk.qingdaobus.util.RequestUtil;
import com.dk.qingdaobus.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.util.List;

public class SettingFragment extends Fragment implements View.OnClickListener {

    private TextView tv_setting;
    private LinearLayout ll_feedback;
    private LinearLayout ll_beer;
    private LinearLayout ll_lost;
    private LinearLayout ll_about_us;
    private TextView tv_version;
    private TextView tv_help;
    private RelativeLayout rl_businfo;
    private LinearLayout ll_arround;
    private TextView tv_history;
    private TextView tv_share;
    private TextView tv_favorite;
    private TextView tv_more_service;
    private ImageView iv_lost;
    private TextView tv_lost;
    private LinearLayout ly_root;
    private TextView tv_feedback;
    private ImageView img_busnewspoint;
    private ImageView img_user;
    private TextView tv_username;
    private TextView tv_news;
    private TextView tv_search_bus;
    private Button btn_logout;
    private LinearLayout ll_demo;
    private TextView tv_cash;
    private TextView tv_order;
    private TextView tv_bill;
    /**
     * Taken from the container in onCreateView and used for intents, resources and the broadcast
     * manager; share() casts it to Activity, so the container's context must be an Activity.
     */
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Captured before initView, because initView already reads resources through mContext when
        // SUGGESTTION_URL is set.
        mContext = container.getContext();
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // 注销动态广播
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view initView looked up exists before listeners are
        // attached. The user area and news dot are drawn once here; the receiver registered
        // afterwards keeps them current until onDestroyView unregisters it.
        initEvent();
        loadUser();
        refreshNews();
        // 注册广播
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, MessageManager.getInstance().getIntentFilter());
    }

    /**
     * 设置监听器
     */
    private void initEvent() {
        // The three demo entries are not wired here; initView attaches their listeners only in
        // demo mode, because only then are those views looked up.
        ll_beer.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        ll_lost.setOnClickListener(this);
        rl_businfo.setOnClickListener(this);
        ll_arround.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_history.setOnClickListener(this);
        tv_favorite.setOnClickListener(this);
        tv_more_service.setOnClickListener(this);
        img_user.setOnClickListener(this);
        tv_username.setOnClickListener(this);
        tv_search_bus.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
    }

    /**
     * 初始化界面
     *
     * @param view
     */
    private void initView(View view) {

        tv_search_bus = (TextView) view.findViewById(R.id.tv_search_bus);
        // The vehicle search entry follows the vehicle inquiry flag; its click listener is set in
        // initEvent.
        if (!MyConstants.BUS_INQUIRY) {
            tv_search_bus.setVisibility(View.GONE);
        }
        ll_beer = (LinearLayout) view.findViewById(R.id.ll_beer);
        ll_feedback = (LinearLayout) view.findViewById(R.id.ll_feedback);
        tv_feedback = (TextView) view.findViewById(R.id.tv_feedback);
        ll_lost = (LinearLayout) view.findViewById(R.id.ll_lost);
        iv_lost = (ImageView) view.findViewById(R.id.iv_lost);
        tv_lost = (TextView) view.findViewById(R.id.tv_lost);
        rl_businfo = (RelativeLayout) view.findViewById(R.id.rl_businfo);
        ll_arround = (LinearLayout) view.findViewById(R.id.ll_arround);
        tv_setting = (TextView) view.findViewById(R.id.tv_setting);
        ll_about_us = (LinearLayout) view.findViewById(R.id.ll_about_us);
        tv_version = (TextView) view.findViewById(R.id.tv_version);
        tv_help = (TextView) view.findViewById(R.id.tv_help);
        tv_share = (TextView) view.findViewById(R.id.tv_share);
        tv_history = (TextView) view.findViewById(R.id.tv_history);
        tv_favorite = (TextView) view.findViewById(R.id.tv_favorite);
        tv_more_service = (TextView) view.findViewById(R.id.tv_more_service);
        ly_root = (LinearLayout) view.findViewById(R.id.ly_root);
        img_busnewspoint = (ImageView) view.findViewById(R.id.img_busnewspoint);
        img_user = (ImageView) view.findViewById(R.id.img_user);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_news = (TextView) view.findViewById(R.id.tv_news);
        btn_logout = (Button) view.findViewById(R.id.btn_logout);

        // 检查是否显示扫码点酒水功能
        checkBeer();

        // A configured complaint URL turns the feedback and lost-item entries into complaint and
        // satisfaction-survey entries and hides the announcement row. onClick decides the actual
        // target of the second entry from SATISFACTION_URL, not from this flag.
        if (!TextUtils.isEmpty(MyConstants.SUGGESTTION_URL)) {
            tv_feedback.setText("投诉建议");
            iv_lost.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_satisfaction));
            tv_lost.setText("满意度调查");
            rl_businfo.setVisibility(View.GONE);
        }

        if (!MyConstants.MORE_FUNCTIONS_SHOW) {
            tv_more_service.setVisibility(View.GONE);
        }

        if (!MyConstants.FIND_LOST_SHOW) {
            ll_lost.setVisibility(View.GONE);
        }

        // 是否统一显示新闻看板
        if (MyConstants.NEWS_FRAGMENT_SHOW) {
            tv_news.setText(R.string.route_news);
        }


        // For example, a version name of 2.1 is shown as 当前版本：2.1.
        tv_version.setText(String.format("当前版本：%s", MyApplication.getVersionName()));

        // 演示版显示余额、订单和账单入口
        if (MyConstants.IS_DEMO) {
            // Outside demo mode these four fields stay null; that is harmless because their click
            // cases can only fire once listeners are set here.
            ll_demo = (LinearLayout) view.findViewById(R.id.ll_demo);
            tv_cash = (TextView) view.findViewById(R.id.tv_cash);
            tv_order = (TextView) view.findViewById(R.id.tv_order);
            tv_bill = (TextView) view.findViewById(R.id.tv_bill);
            ll_demo.setVisibility(View.VISIBLE);
            tv_cash.setOnClickListener(this);
            tv_order.setOnClickListener(this);
            tv_bill.setOnClickListener(this);
        }

        // With login hidden, checkLogin treats every user as logged in, so gated entries open
        // directly.
        if (!MyConstants.LOGIN_SHOW) {
            img_user.setVisibility(View.GONE);
            tv_username.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Started through the host activity with request code UPDATE, so the result reaches
            // the activity's onActivityResult rather than this fragment's.
            case R.id.tv_setting:
                // 设置
                getActivity().startActivityForResult(new Intent(mContext, AppSettingActivity.class), MyConstants.UPDATE);
                break;
            case R.id.ll_about_us:
                // 关于我们
                AboutUsActivity.start(mContext);
                break;
            // Announcements use news type 0, the same type refreshNews scans for unread items; the
            // beer entry below reuses the list screen with type 1.
            case R.id.rl_businfo:
                // 公告新闻
                BusNewsListActivity.start(mContext, "0", null);
                break;
            case R.id.ll_beer:
                // 扫码点酒水
                BusNewsListActivity.start(mContext, "1", null);
                break;
            case R.id.ll_feedback:
                // 投诉建议
                boolean submit_feedback = true;
                // Login is demanded only when this flag is set; otherwise submit_feedback stays
                // true and the entry opens for anyone.
                if (MyConstants.LOGIN_TO_SUBMIT_FEEDBACK_OR_LOST) {
                    submit_feedback = checkLogin();
                }
                if (submit_feedback) {
                    // No complaint URL means the native feedback list; otherwise the URL opens in
                    // the in-app web view.
                    if (TextUtils.isEmpty(MyConstants.SUGGESTTION_URL))
                        startActivity(new Intent(mContext, FeedbackListActivity.class));
                    else
                        WebviewActivity.start(mContext, "投诉建议", MyConstants.SUGGESTTION_URL);
                }
                break;
            case R.id.ll_lost:
                // 寻物启事或满意度评价
                boolean submit_lost = true;
                if (MyConstants.LOGIN_TO_SUBMIT_FEEDBACK_OR_LOST) {
                    submit_lost = checkLogin();
                }
                if (submit_lost) {
                    // The target here depends on SATISFACTION_URL, while the label was chosen in
                    // initView from SUGGESTTION_URL.
                    if (TextUtils.isEmpty(MyConstants.SATISFACTION_URL))
                        startActivity(new Intent(mContext, FindLostListActivity.class));
                    else
                        WebviewActivity.start(mContext, "满意度调查", MyConstants.SATISFACTION_URL);
                }
                break;
            case R.id.ll_arround:
                // 周边搜索
                startActivity(new Intent(mContext, ArroundQuickSearchActivity.class));
                break;
            case R.id.tv_more_service:
                // 更多
                startActivity(new Intent(mContext, CheckMoreServicesActivity.class));
                break;
            case R.id.tv_order:
                CustomizeListActivity.start(mContext,4);
                break;
            case R.id.tv_cash:
                // Of the three demo entries, only the balance screen is gated by checkLogin.
                if (checkLogin())
                    startActivity(new Intent(mContext, BalanceActivity.class));
                break;
            case R.id.tv_bill:
                BillsActivity.start(mContext);
                break;
            case R.id.tv_search_bus:
                // 查询车辆
                startActivity(new Intent(mContext, SearchBusActivity.class));
                break;
            case R.id.img_user:
            case R.id.tv_username:
                // 跳转至个人中心界面
                if (checkLogin()) {
                    startActivity(new Intent(mContext, UserInfoActivity.class));
                }
                break;
            case R.id.tv_share:
                share();
                break;
            case R.id.btn_logout:
                // 退出登录，清空数据库USERINFO
                try {
                    // Removes every stored UserInfo row. A DbException is only printed, and the
                    // in-memory user below is cleared regardless, so the screen shows logged-out
                    // even if the delete fails.
                    DbUtil.getInstance().getDbManager().delete(UserInfo.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // 清除本地保存USER
                MyApplication.User = null;
                // 刷新首界面
                loadUser();
                // 用户退出，发送消息通知
                MessageManager.getInstance().sendMessege(MessageManager.LOGIN_STATUS_CHANGED);
                break;
        }
    }

    // 判断是否已经登录
    private boolean checkLogin() {
        // With login hidden, return true so callers never block on a missing user.
        if (!MyConstants.LOGIN_SHOW)
            return true;
        if (MyApplication.User == null) {
            // 未登录跳转至登录界面
            startActivity(new Intent(mContext, SendMessageActivity.class));
            // Returning false stops the caller from opening the gated screen; the user must tap
            // again after logging in.
            return false;
        }
        return true;
    }

    //判断当前是否已经登录，未登录显示登录入口，已登录则显示个人信息
    private void loadUser() {
        // The log-out button follows the login state; INVISIBLE rather than GONE keeps its space.
        btn_logout.setVisibility(MyApplication.User == null ? View.INVISIBLE : View.VISIBLE);
        // The text check skips resetting the default head and prompt when they are already shown.
        // The receiver calls loadUser again after a log-out broadcast, and this check makes that
        // second call a no-op.
        if (MyApplication.User == null) {
            if (!tv_username.getText().toString().equals("登录/注册>")) {
                img_user.setImageDrawable(mContext.getResources().getDrawable(R.drawable.my_user_default_head));
                tv_username.setText("登录/注册>");
            }
        } else {
            // 如果头像不为空则填充
            String photoUrl = MyApplication.User.getPhoto();
            // An empty photo URL leaves whatever image img_user already holds.
            if (!TextUtils.isEmpty(photoUrl)) {
                // 需将上传头像的地址进行调整
                photoUrl = photoUrl.replace("\\", "");

                // The picture is cropped to a circle and loaded by xUtils into img_user
                // asynchronously.
                ImageOptions options = new ImageOptions.Builder()
                        .setCircular(true)
                        .build();

                x.image().bind(img_user, photoUrl, options);
            }
            // 用户昵称，纯数字昵称隐藏中间四位
            String tempName = MyApplication.User.getNickName();
            // All-digit nicknames of seven or more characters lose characters 3 to 6. For example,
            // 13812345678 becomes 138****5678, and 1234567 becomes 123****.
            if (MyStringHelper.isDigit(tempName) && tempName.length() >= 7)
                tempName = tempName.substring(0, 3) + "****" + tempName.substring(7);
            tv_username.setText(tempName);
        }
    }

    // 刷新最新公交资讯
    private void refreshNews() {
        // The dot is hidden first and shown only if some type-0 item is unread; an empty list
        // leaves it hidden.
        img_busnewspoint.setVisibility(View.GONE);
        List<BusCompInfoSummary> busNewsFromDatabase = RequestUtil.getInstance().getBusNewsFromDatabase("0");
        for (BusCompInfoSummary info : busNewsFromDatabase) {
            if (!info.isRead()) {
                img_busnewspoint.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    private void share() {
        String shareUrl = MyConstants.AppShareUrl;
        // With no share URL configured, only a toast is shown and no share board opens.
        if (TextUtils.isEmpty(shareUrl)) {
            ToastUtils.showLong("正在开发中！");
            return;
        }
        String title = AppUtils.getAppName();
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);//标题
        web.setDescription("最好用的公交查询App");//描述
        web.setThumb(new UMImage(mContext, R.mipmap.ic_launcher));
        //放在任意地方的按钮调出分享
        ShareAction action = new ShareAction((Activity) mContext)
                .setCallback(umShareListener);
        // Only the two WeChat targets are offered on the share board, which opens with circular
        // item backgrounds; results go to umShareListener.
        action.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        action.withMedia(web);
        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        action.open(config);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 检查按钮状态
        checkBeer();
        // 查询数据库是否存在未阅读资讯
        refreshNews();
    }

    /**
     * 显示或隐藏酒水扫码点按钮
     */
    private void checkBeer() {
        if (MyApplication.isBeer()) {
            ll_beer.setVisibility(View.VISIBLE);
        } else {
            ll_beer.setVisibility(View.GONE);
        }
    }

    // 接收本地动态数据
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only these four flags are handled; any other flag from MessageManager's filter is
            // ignored.
            int flag = MessageManager.getInstance().getFlag(intent);

            switch (flag) {
                case MessageManager.LOGIN_STATUS_CHANGED:
                case MessageManager.USER_PHOTO_CHANGED:
                    loadUser();
                    break;
                case MessageManager.NEWS_REFRESHED:
                    refreshNews();
                    break;
                case MessageManager.SET_BEER:
                    checkBeer();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so it can finish a share that went through
        // another app.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the share SDK's resources held for this context when the fragment is destroyed.
        UMShareAPI.get(mContext).release();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The failure toast appends the throwable's message; onStart and onResult deliberately
            // give no feedback.
            ToastUtil.longToast("分享失败！" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.longToast("分享已取消！");
        }
    };
}
