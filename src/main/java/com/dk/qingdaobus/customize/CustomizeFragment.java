/*
 * Builds the custom bus home tab: a rotating banner and four entries for booking, ordering,
 * recruiting and the personal page. Each time the tab resumes, it seeds the route table if needed
 * and then sums the stored rider counts per route type into each entry's label, so changes saved
 * on the detail screens appear on return. The first three entries open the route list for type 0,
 * 1 or 2, and the fourth opens the personal screen.
 */
package com.dk.qingdaobus.customize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.BannerInfo;
import com.dk.qingdaobus.util.BannerImageLoader;
import com.dk.qingdaobus.util.DbUtil;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.ex.DbException;

/**
 * 定制公交 Fragment
 */
public class CustomizeFragment extends Fragment implements View.OnClickListener
{
    private Context mContext;

    private ImageView ivLeft;
    private TextView tvTitle;

    private Banner customizeBanner;

    /**
     * Kept as a field, so the placeholder items are added only once even when the view is created
     * again.
     */
    private List<BannerInfo> bannerList = new ArrayList<>();

    private LinearLayout llBook;
    private LinearLayout llOrder;
    private LinearLayout llRecruit;
    private LinearLayout llPersonal;

    private ImageView ivBook;
    private ImageView ivOrder;
    private ImageView ivRecruit;
    private ImageView ivPersonal;

    private TextView tvBook;
    private TextView tvOrder;
    private TextView tvRecruit;
    private TextView tvPersonal;

    private TextView tvBookNum;
    private TextView tvOrderNum;
    private TextView tvRecruitNum;
    private TextView tvPersonalNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_customize, container, false);
        mContext = getContext();

        ivLeft = (ImageView) view.findViewById(R.id.iv_left);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);

        customizeBanner = (Banner) view.findViewById(R.id.customize_banner);

        llBook = (LinearLayout) view.findViewById(R.id.ll_book);
        ivBook = (ImageView) view.findViewById(R.id.iv_book);
        tvBook = (TextView) view.findViewById(R.id.tv_book);
        tvBookNum = (TextView) view.findViewById(R.id.tv_book_num);

        llOrder = (LinearLayout) view.findViewById(R.id.ll_order);
        ivOrder = (ImageView) view.findViewById(R.id.iv_order);
        tvOrder = (TextView) view.findViewById(R.id.tv_order);
        tvOrderNum = (TextView) view.findViewById(R.id.tv_order_num);

        llRecruit = (LinearLayout) view.findViewById(R.id.ll_recruit);
        ivRecruit = (ImageView) view.findViewById(R.id.iv_recruit);
        tvRecruit = (TextView) view.findViewById(R.id.tv_recruit);
        tvRecruitNum = (TextView) view.findViewById(R.id.tv_recruit_num);

        llPersonal = (LinearLayout) view.findViewById(R.id.ll_personal);
        ivPersonal = (ImageView) view.findViewById(R.id.iv_personal);
        tvPersonal = (TextView) view.findViewById(R.id.tv_personal);
        tvPersonalNum = (TextView) view.findViewById(R.id.tv_personal_num);

        ivLeft.setVisibility(View.GONE);
        tvTitle.setText("定制公交");

        llOrder.setOnClickListener(this);
        llBook.setOnClickListener(this);
        llRecruit.setOnClickListener(this);
        llPersonal.setOnClickListener(this);

        // The loader is built with a local drawable resource, and the banner rotates with a delay
        // of 5000.
        customizeBanner.setImageLoader(new BannerImageLoader(R.drawable.ad_test));
        customizeBanner.setDelayTime(5000);
        // With no banner data, the same empty BannerInfo is added twice, which gives the banner
        // two items to rotate through.
        if (bannerList.size() == 0) {
            BannerInfo bannerInfo = new BannerInfo();
            bannerList.add(bannerInfo);
            bannerList.add(bannerInfo);
        }
        customizeBanner.setImages(bannerList);
        customizeBanner.start();

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Recomputed on every resume rather than once in onCreateView, so the counts include
        // bookings saved while the tab was hidden.
        initData();
    }

    private void initData()
    {
        // Seeding runs before the counts are read, so the first launch already shows the seeded
        // totals.
        initDatabase();

        tvBookNum.setText(String.format(Locale.getDefault(), "累计%d人", getTotalCounts(0)));

        tvOrderNum.setText(String.format(Locale.getDefault(), "累计%d人", getTotalCounts(1)));

        tvRecruitNum.setText(String.format(Locale.getDefault(), "累计%d人", getTotalCounts(2)));

        tvPersonalNum.setText(String.format(Locale.getDefault(), "累计%d人", getTotalCounts(3)));
    }

    /**
     * Adds the peopleSum of every stored route of the given type. Type 3 starts from a fixed base
     * of 2769 and the other types start at zero. For example, two type 0 routes with sums 5 and 7
     * give 12. A failed query is logged and returns just the base.
     */
    private int getTotalCounts(int type)
    {
        int sum = 0;
        if (type == 3)
            sum = 2769;
        List<CustomizeRouteModel> routeModels = null;
        try {
            routeModels = DbUtil.getInstance().getDbManager().selector(CustomizeRouteModel.class).where("type", "=", type).findAll();
        }catch (DbException e) {
            e.printStackTrace();
        }
        if (routeModels != null) {
            for (CustomizeRouteModel model : routeModels)
                sum += model.getPeopleSum();
        }
        return sum;
    }

    /**
     * Seeds the table with the FakeData routes only when findAll returns null. A failed read also
     * leaves the result null and so also leads to seeding, while a non-null list, even an empty
     * one, does not.
     */
    private void initDatabase()
    {
        List<CustomizeRouteModel> routeModels = null;
        try {
            routeModels = DbUtil.getInstance().getDbManager().findAll(CustomizeRouteModel.class);
        }catch (DbException e) {
            e.printStackTrace();
        }

        // 数据库内无数据，即第一次打开app时
        if (routeModels == null) {
            try {
                DbUtil.getInstance().getDbManager().save(FakeData.getsRoutes());
            }catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.ll_book:
                // The integer passed is the same route type code that the adapter and the counts
                // above use.
                CustomizeListActivity.start(mContext, 0);
                break;
            case R.id.ll_order:
                CustomizeListActivity.start(mContext, 1);
                break;
            case R.id.ll_recruit:
                CustomizeListActivity.start(mContext, 2);
                break;
            case R.id.ll_personal:
                startActivity(new Intent(mContext, PersonalActivity.class));
                break;
        }
    }
}
