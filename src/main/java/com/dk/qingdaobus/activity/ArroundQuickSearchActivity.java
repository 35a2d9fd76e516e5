/*
 * Builds a nearby quick-search screen from POI categories stored in the local database. initData
 * reads all categories once and splits them into top-level entries (those with an empty parent ID)
 * and hot entries (those with the fast-tips flag "1"). It then adds a hot section, followed by one
 * section for each top-level category holding that category's direct children. Each chip made by
 * getItemView opens POISearchActivity with its category ID and label, and the built-in fallback
 * chips use the ID "-1". initView must bind the views before initData runs.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.wolfspider.autowraplinelayout.AutoWrapLineLayout;

import com.bumptech.glide.Glide;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.POIClassifyInfo;
import com.dk.qingdaobus.util.DbUtil;

import java.util.ArrayList;
import java.util.List;

public class ArroundQuickSearchActivity extends BaseActivity {
    private ImageView iv_left;
    private LinearLayout ll_content;
    private Context mContext = this;
    private List<POIClassifyInfo> parentcls = new ArrayList<>();
    private List<POIClassifyInfo> hotcls = new ArrayList<>();
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_search);
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        iv_left.setOnClickListener(view -> finish());
    }

    private void initData() {
        tv_title.setText(R.string.nearby_quick_search);
        // Any exception raised while reading or building is printed and stops the work, so
        // sections already added stay on screen.
        try {
            List<POIClassifyInfo> list = DbUtil.getInstance().getDbManager().findAll(POIClassifyInfo
                    .class);
            if (list != null) {
                for (POIClassifyInfo poiClassifyInfo : list) {
                    // A category can go into both lists, so a top-level category flagged "1" also
                    // appears as a chip in the hot section.
                    if (TextUtils.isEmpty(poiClassifyInfo.getParentid())) {
                        parentcls.add(poiClassifyInfo);
                    }
                    if (poiClassifyInfo.getIsfasttips().equals("1")) {
                        hotcls.add(poiClassifyInfo);
                    }
                }
                // A table that exists but has no rows also reaches this point. It shows only the
                // default hot section, because there are no parents to loop over.
                if (hotcls.size() == 0) {
                    addDefaultHot();
                } else {
                    addHot();
                }
                for (int i = 0; i < parentcls.size(); i++) {
                    POIClassifyInfo p = parentcls.get(i);
                    View v = LayoutInflater.from(mContext).inflate(R.layout
                            .item_quick_search_type, ll_content, false);
                    TextView tv_type = (TextView) v.findViewById(R.id.tv_type);
                    ImageView iv_type = (ImageView) v.findViewById(R.id.iv_type);
                    // The fallback icon depends on the section's position. For example, index 6
                    // reuses the first drawable.
                    Glide.with(this).load(p.getIcourl()).placeholder(getDefaultTypeIcon(i)).error
                            (getDefaultTypeIcon(i)).into(iv_type);
                    tv_type.setText(p.getName());
                    AutoWrapLineLayout a_w = (AutoWrapLineLayout) v.findViewById(R.id
                            .auto_wrap_line_layout);
                    // The whole list is rescanned for each parent, and only direct children match.
                    // Categories two levels down appear under no section.
                    for (POIClassifyInfo poiClassifyInfo : list) {
                        if (p.getPoiclassifyid().equals(poiClassifyInfo.getParentid())) {
                            a_w.addView(getItemView(poiClassifyInfo.getName(), poiClassifyInfo
                                    .getPoiclassifyid(), poiClassifyInfo.getIsextendshow()));
                        }
                    }
                    ll_content.addView(v);
                }
            } else {
                addDefaultHot();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addHot() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_quick_search_type,
                ll_content, false);
        TextView tv_type = (TextView) v.findViewById(R.id.tv_type);
        tv_type.setText(R.string.hot_recommand);
        AutoWrapLineLayout a_w = (AutoWrapLineLayout) v.findViewById(R.id.auto_wrap_line_layout);
        // Hot chips are always passed "1" for the extend flag, whatever value is stored.
        for (POIClassifyInfo poiClassifyInfo : hotcls) {
            a_w.addView(getItemView(poiClassifyInfo.getName(), poiClassifyInfo.getPoiclassifyid(),
                    "1"));
        }
        ll_content.addView(v);
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    private void addDefaultHot() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_quick_search_type,
                ll_content, false);
        TextView tv_type = (TextView) v.findViewById(R.id.tv_type);
        tv_type.setText(R.string.hot_recommand);
        AutoWrapLineLayout a_w = (AutoWrapLineLayout) v.findViewById(R.id.auto_wrap_line_layout);
        String[] tips = getResources().getStringArray(R.array.default_quick_item);
        for (String tip : tips) {
            // Default chips carry the ID "-1", so POISearchActivity receives that value instead of
            // a real category ID.
            a_w.addView(getItemView(tip, "-1", "1"));
        }
        ll_content.addView(v);
    }

    private View getItemView(String tip, final String poiClassifyId, String isextendshow) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.item_quick_search,
                ll_content, false);
        TextView tv_quick_item = (TextView) item.findViewById(R.id.tv_quick_item);
        tv_quick_item.setText(tip);
        // The lambda captures this chip's own label and ID, so each chip searches for itself.
        item.setOnClickListener(v -> POISearchActivity.start(mContext, poiClassifyId, tip));
        return item;
    }

    /**
     * Index 0 and every multiple of 6 get the first drawable, while remainders 1 to 5 pick the
     * second to sixth drawables. For example, index 8 gives 8 % 6 = 2, which is the third
     * drawable.
     */
    private int getDefaultTypeIcon(int index) {
        switch (index % 6) {
            case 1:
                return R.drawable.img_default_class2;
            case 2:
                return R.drawable.img_default_class3;
            case 3:
                return R.drawable.img_default_class4;
            case 4:
                return R.drawable.img_default_class5;
            case 5:
                return R.drawable.img_default_class6;
            default:
                return R.drawable.img_default_class1;
        }
    }
}
