/*
 * Shows two lists in a swipeable pager, an InquiryGood list on the first page and a LostGoodsInfo
 * list on the second, with tab labels and a sliding cursor image marking the current page.
 * onCreate builds views and the pager, attaches click listeners, then creates adapters and starts
 * both network loads, each callback refilling its own list. With MyConstants.HIDELOST set, the
 * first page, tabs, cursor and add button are hidden and the pager holds only the second list. The
 * add button opens FindlostCreateActivity only for a logged-in user with FIND_LOST_ADD enabled.
 */
package com.dk.qingdaobus.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.adapter.FindlostAdapter;
import com.dk.qingdaobus.adapter.FindlosterAdapter;
import com.dk.qingdaobus.bean.InquiryGood;
import com.dk.qingdaobus.bean.LostGoodsInfo;
import com.dk.qingdaobus.global.MyApplication;
import com.dk.qingdaobus.util.RequestUtil;
import com.dk.qingdaobus.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FindLostListActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext = this;
    private ImageView ivLeft,ivAdd,ivCall,ivCursor;
    private TextView tvTabLeft,tvTabRight;
    private ViewPager vpContent;
    private View v_loster,v_lost;
    private ListView lv_loster,lv_lost;
    private FindlosterAdapter losteradapter;
    private FindlostAdapter findlostAdapter;
    private List<LostGoodsInfo> losterlist = new ArrayList<>();
    /**
     * Each list is changed only inside its load callback, by clear then addAll.
     */
    private List<InquiryGood> lostlist = new ArrayList<InquiryGood>();

    /**
     * Pager pages in order: v_lost then v_loster, or only v_loster when HIDELOST is set.
     */
    private List<View> listViews = new ArrayList<View>();// Tab页面列表
    /**
     * Left margin that centres the cursor image under the first tab; set by InitImageView.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * Page the cursor last moved to; onPageSelected reads it to pick the animation start and then
     * overwrites it.
     */
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findlost_list);
        initView();
        initEvent();
        initData();
    }

    /**
     * Adapters are created after initView and handed the lists the load callbacks refill; both
     * requests start together and may finish in either order.
     */
    private void initData() {

        losteradapter = new FindlosterAdapter(mContext,losterlist);
        findlostAdapter = new FindlostAdapter(mContext,lostlist);

        lv_loster.setAdapter(losteradapter);
        lv_lost.setAdapter(findlostAdapter);
        // 获取失主数据
        getLosterData();
        // 获取寻物数据
        getLostData();
    }

    private void initEvent() {
        ivLeft.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        ivCall.setOnClickListener(this);
    }

    private void initView() {
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        ivCall = (ImageView) findViewById(R.id.iv_call);
        tvTabLeft = (TextView) findViewById(R.id.tv_tab_left);
        tvTabRight = (TextView) findViewById(R.id.tv_tab_right);
        ivCursor = (ImageView) findViewById(R.id.iv_cursor); // 指示器

        vpContent = (ViewPager) findViewById(R.id.vp_content);

        // 获取视图
        v_loster = View.inflate(this,R.layout.view_findloster,null);
        // The page layouts are inflated with no parent, so they enter the view tree only when the
        // pager adds them.
        lv_loster = (ListView) v_loster.findViewById(R.id.lv_loster);
        v_lost = View.inflate(this,R.layout.view_findlost,null);
        lv_lost= (ListView) v_lost.findViewById(R.id.lv_lost);
        // The left tab starts highlighted because page 0 shows first; onPageSelected swaps the two
        // colours afterwards.
        tvTabLeft.setTextColor(Color.rgb(0x18, 0xb4, 0xed));
        tvTabLeft.setOnClickListener(this);
        tvTabRight.setOnClickListener(this);

        // Must run before MyOnPageChangeListener is created below, since that listener computes
        // its fields from offset and bmpW when constructed.
        InitImageView();

        if(!MyConstants.HIDELOST) listViews.add(v_lost);

        listViews.add(v_loster);

        vpContent.setAdapter(new MyPagerAdapter(listViews));
        vpContent.setCurrentItem(0);
        vpContent.addOnPageChangeListener(new MyOnPageChangeListener());
        // INVISIBLE keeps the add button's space in the header, while GONE takes the tabs and
        // cursor out of the layout.
        if(MyConstants.HIDELOST){
            ivAdd.setVisibility(View.INVISIBLE);
            tvTabLeft.setVisibility(View.GONE);
            tvTabRight.setVisibility(View.GONE);
            ivCursor.setVisibility(View.GONE);
            v_lost.setVisibility(View.GONE);
            lv_lost.setVisibility(View.GONE);
        }
    }

    // 获取失主列表
    private void getLosterData(){
        // The adapter is notified even for a null or empty result, so the page then shows an empty
        // list rather than stale rows.
        RequestUtil.getInstance().getLostGoods(result -> {
            losterlist.clear();
            if(result!=null&&result.size()>0){
                losterlist.addAll(result);
            }
            losteradapter.notifyDataSetChanged();
        });
    }

    // 获取寻物列表
    private void getLostData(){
        RequestUtil.getInstance().getInqueryGoods(result -> {
            lostlist.clear();
            if(result!=null&&result.size()>0){
                lostlist.addAll(result);
            }
            findlostAdapter.notifyDataSetChanged();
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_call:
                // 拨打电话
                String []items = MyConstants.PHONE_NO;
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // With BULENUM set, only entries containing 电话 open the dialer; the chosen text is
                // appended to tel: unchanged.
                builder.setTitle(MyConstants.COMPANY_NAME).setItems(items, (dialog, which) -> {
                    if(MyConstants.BULENUM){
                        if(MyConstants.PHONE_NO[which].contains("电话")){
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ MyConstants.PHONE_NO[which])));
                        }
                    }else{
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ MyConstants.PHONE_NO[which])));
                    }

                });
                builder.create().show();
                break;
            case R.id.iv_add:
                // A null User means not logged in; the flag is checked only after that, so a
                // logged-in user with FIND_LOST_ADD off gets a not-supported toast.
                if ((MyApplication.User != null)) {
                    if(MyConstants.FIND_LOST_ADD) startActivity(new Intent(mContext,FindlostCreateActivity.class));
                    else{
                        ToastUtil.shortToast("暂不支持该功能");
                    }
                } else {
                    Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_tab_left:
                vpContent.setCurrentItem(0);
                break;
            case R.id.tv_tab_right:
                vpContent.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化动画
     */
    private void InitImageView() {
        // Decodes the bitmap only to read its width.
        bmpW = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_tab_winter_a).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Example: a 1080 px screen and a 200 px cursor give offset (540 - 200) / 2 = 170,
        // centring the cursor in the left half.
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        ivCursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * With the example above, one = 170 * 2 + 200 = 540, half the screen and the distance
         * between the two tab centres; two is twice that.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageSelected(int arg0) {
            Animation animation = null;
            switch (arg0) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    }
                    tvTabLeft.setTextColor(Color.rgb(0x18, 0xb4, 0xed));
                    tvTabRight.setTextColor(Color.rgb(0x8c, 0x8f, 0x94));
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, one, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, one, 0, 0);
                    }
                    tvTabRight.setTextColor(Color.rgb(0x18, 0xb4, 0xed));
                    tvTabLeft.setTextColor(Color.rgb(0x8c, 0x8f, 0x94));
                    break;
                case 2:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, two, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                    }
                    break;
            }
            // Updated before the animation starts so the next selection starts from this page's
            // position.
            currIndex = arg0;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            ivCursor.startAnimation(animation);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }


    }

    /**
     * viewpager页面设置
     */

    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {
            // The view is added at child index 0 and returned itself, which isViewFromObject
            // matches by identity; with one or two pages the position is 0 or 1, so arg1 % 2
            // equals it.
            if (arg1 < 2)
                arg0.addView(mListViews.get(arg1 % 2), 0);

            return mListViews.get(arg1 % 2);
        }

        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
            // Removes by position, the same view instantiateItem returned for that position.
            arg0.removeView(mListViews.get(arg1));
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
