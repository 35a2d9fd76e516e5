/*
 * Runs the first-start guide. It first queries each local database model class, then builds one
 * full-screen ImageView per guide drawable. A ViewPager shows these images and then one extra
 * blank page. On the last image a start button appears. Tapping that button, or swiping well onto
 * the blank page, opens MainActivity and finishes the guide.
 */
package com.dk.qingdaobus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.dbmodel.AppUseRecord;
import com.dk.qingdaobus.bean.dbmodel.ArriveRemind;
import com.dk.qingdaobus.bean.dbmodel.FavoritePlace;
import com.dk.qingdaobus.bean.dbmodel.FavoriteStation;
import com.dk.qingdaobus.bean.dbmodel.RouteBean;
import com.dk.qingdaobus.bean.dbmodel.RouteGuideRecord;
import com.dk.qingdaobus.bean.dbmodel.SearchRecord;
import com.dk.qingdaobus.util.DbUtil;

import java.util.ArrayList;
import java.util.List;

public class NewUserGuideActivity extends BaseActivity {

    /**
     * The pager adapter reads this list for its page count and page views, so it must be filled
     * before the adapter is set.
     */
    private List<ImageView> imageViewList = new ArrayList<>();
    private ViewPager mViewPager;
    private TextView tv_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Runs before any view is set up. The query results are discarded, and each query has its
        // own try block.
        initDB();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        tv_start = (TextView) findViewById(R.id.tv_start);
        // Hidden at first; onPageSelected shows it only on the last image.
        tv_start.setVisibility(View.GONE);
        // Must come before setAdapter, because getCount reads the list size when the adapter is
        // attached.
        initData();

        mViewPager.setAdapter(new ViewPagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

                // With three images, position 2 is the last image; once more than half of the
                // blank fourth page is visible the guide ends. This depends on getImageResIDs
                // returning exactly three entries. Once finishing, later frames start nothing.
                if (arg0 == 2 && arg1 > 0.5 && !isFinishing()) {
                    Intent intent = new Intent(NewUserGuideActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onPageSelected(int arg0) {

                // Page 2 is the third and last image. Every other page hides the button, including
                // the blank page 3.
                if (arg0 == 2) {
                    tv_start.setVisibility(View.VISIBLE);
                } else {
                    tv_start.setVisibility(View.GONE);
                }
            }
        });

        // Starts the guide on the first image.
        mViewPager.setCurrentItem(0);

        // Does the same as swiping onto the blank page: it opens the main screen and closes the
        // guide.
        tv_start.setOnClickListener(view -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }

    private void initData() {
        // Replaces the list with a new one, so running this again rebuilds the pages rather than
        // adding duplicates.
        imageViewList = new ArrayList<>();
        int[] imageIDS = getImageResIDs();
        for (int i = 0; i < imageIDS.length; i++) {
            ImageView imageView = new ImageView(this);
            // FIT_XY stretches each image to fill its page, whatever the image's own aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(getResources().getDrawable(imageIDS[i]));
            imageViewList.add(imageView);
        }
    }

    /**
     * The array order is the page order, and its length sets which page is the last image.
     */
    private int[] getImageResIDs() {
        return new int[]{
                R.drawable.guide1,
                R.drawable.guide2,
                R.drawable.guide3
        };
    }

    /**
     * Each model class is queried in its own try block, so one failing query does not stop the
     * queries after it.
     */
    private void initDB() {
        try {
            DbUtil.getInstance().getDbManager().findFirst(AppUseRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DbUtil.getInstance().getDbManager().findFirst(ArriveRemind.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DbUtil.getInstance().getDbManager().findFirst(FavoritePlace.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DbUtil.getInstance().getDbManager().findFirst(FavoriteStation.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DbUtil.getInstance().getDbManager().findFirst(RouteBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DbUtil.getInstance().getDbManager().findFirst(RouteGuideRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DbUtil.getInstance().getDbManager().findFirst(SearchRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages come straight from imageViewList; the page after the last image is a blank
     * placeholder.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The extra page is the blank one: three images give a count of 4, with positions 0 to
            // 3.
            return imageViewList.size() + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Comparing by identity works because instantiateItem returns the exact view it added.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // The blank page's view was never added to the container, so only image positions need
            // removing.
            if (position < imageViewList.size()) {
                container.removeView(imageViewList.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position >= imageViewList.size()){
                // A new View that is never added to the container: the page shows nothing, and
                // swiping onto it ends the guide.
                return new View(NewUserGuideActivity.this);
            } else {
                // The same ImageView is reused each time the page comes back; destroyItem removes
                // it from the container before it can be added again.
                container.addView(imageViewList.get(position));
                return imageViewList.get(position);
            }
        }
    }
}
